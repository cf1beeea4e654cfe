/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until that has run.
 */
package com.elsarix.fullhdvideoplayer;

import android.app.Application;

public class MainApps extends Application {
    public static boolean adsShown = false;
    public static int adCount = 0;
    private static MainApps instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MainApps getInstance() {
        return instance;
    }
}
