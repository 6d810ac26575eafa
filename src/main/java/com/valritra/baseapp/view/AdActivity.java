/*
 * Creates an InterstitialAd for the unit id stored under ad_full_key, loads it, and drives the
 * screen from its listener: onAdLoaded shows the ad, and the activity finishes when it is closed
 * or fails to load. The activity sets no content view of its own.
 */
package com.valritra.baseapp.view;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseActivity;

/**
 * Shows the full-screen ad for ad_full_key once it has loaded and finishes when it closes or
 * fails to load.
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the anonymous listener can call show on this same ad.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.getSettingString(this, "ad_full_key"));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                finish();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
