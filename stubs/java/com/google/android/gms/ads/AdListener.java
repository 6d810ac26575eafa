// Stand-in for Google Mobile Ads (not served): the ad callbacks under the names the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void a() {
    }

    public void onAdFailedToLoad(int error) {
    }

    /** The user left the app from the ad. */
    public void b() {
    }

    /** The ad has loaded. */
    public void c() {
    }

    /** The ad was opened. */
    public void d() {
    }
}
