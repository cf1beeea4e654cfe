package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network AdSettings, not the real SDK.
 */
public class AdSettings {

    public static void addTestDevice(String deviceHash) {
    }
}
