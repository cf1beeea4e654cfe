package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/**
 * Stand-in for the Google Mobile Ads native ad view delegate (minified aul), not the real SDK.
 */
public interface aul {

    void a(com.google.android.gms.a.a nativeAdWrapper) throws RemoteException;
}
