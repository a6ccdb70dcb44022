/*
 * Holds two static AdMob interstitial ad references shared across the app.
 */
package com.dalladex.profilepicmaker;

import com.google.android.gms.ads.InterstitialAd;

public class MyApplicationClass {
    public static InterstitialAd interstitialAd_admob;
    public static InterstitialAd launchAdmobFullScreenAd;
}
