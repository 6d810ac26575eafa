// Stand-in for Google Mobile Ads (not served): the two banner sizes the app asks for, in dp.
package com.google.android.gms.ads;

public class AdSize {

    /** Standard banner. */
    public static final AdSize a = new AdSize(320, 50);
    /** Medium rectangle. */
    public static final AdSize e = new AdSize(300, 250);

    final int width, height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
