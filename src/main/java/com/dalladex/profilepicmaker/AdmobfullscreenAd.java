/*
 * Loads a full-screen interstitial ad with the Google Mobile Ads library and shows it as soon as
 * it finishes loading. The ad object lives in a static field of MyApplicationClass, and each call
 * to AdmobFullScreenAd replaces it.
 */
package com.dalladex.profilepicmaker;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobfullscreenAd {
    private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    Context context;

    public AdmobfullscreenAd(Context context) {
        this.context = context;
    }

    /** Loads the launch interstitial and shows it once it has loaded. */
    public void AdmobFullScreenAd(Activity activity) {
        // Each call overwrites the shared static field, so the listener below shows whichever ad
        // the field holds when loading ends, not necessarily the one built here.
        MyApplicationClass.interstitialAd_admob = new InterstitialAd(activity);
        MyApplicationClass.interstitialAd_admob.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        MyApplicationClass.interstitialAd_admob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MyApplicationClass.interstitialAd_admob.show();
            }
        });
        MyApplicationClass.interstitialAd_admob.loadAd(new AdRequest.Builder().build());
    }
}
