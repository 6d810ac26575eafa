// Stand-in for the ad-request helper (not served): builds a plain ad request.
package com.adsupport.request;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {

    public static AdRequest create(Context context) {
        return new AdRequest.Builder().build();
    }
}
