package com.facebook.ads;

import android.view.View;

/**
 * Stand-in for the Facebook Audience Network NativeAdBase, not the real SDK.
 */
public class NativeAdBase {

    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
