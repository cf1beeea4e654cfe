package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network AdError, not the real SDK.
 */
public class AdError {

    public String getErrorMessage() {
        return "";
    }
}
