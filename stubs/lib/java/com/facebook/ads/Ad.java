package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network Ad, not the real SDK.
 */
public interface Ad {
}
