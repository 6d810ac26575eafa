// Stand-in for Google Mobile Ads (not served): a banner is a grey box of its size marked "AD".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize size = AdSize.BANNER;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    /**
     * Fetches nothing, unlike Google Mobile Ads, which requests an ad.
     */
    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setText("AD " + adUnitId);
    }
}
