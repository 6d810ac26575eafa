// Stand-in for the ad consent helper (not served): consent is required when the device's country
// is in the European Economic Area; the form is a plain dialog that reports the user's answer.
package com.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.List;

public class ConsentForm {

    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL",
            "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    private final Context context;
    private final String privacyUrl;

    public interface OnConsentListener {
        void onConsentResult(boolean isChange, int nowAdsCount);
    }

    public ConsentForm(Context context, String publisherId, String privacyUrl, boolean debug) {
        this.context = context;
        this.privacyUrl = privacyUrl;
    }

    public static boolean isConsentRequired(Context context) {
        return EEA.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public void show(final OnConsentListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(privacyUrl)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConsentResult(true, 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConsentResult(false, 0);
                    }
                })
                .show();
    }
}
