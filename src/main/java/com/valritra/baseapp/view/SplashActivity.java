/*
 * Requests SettingInfo for this package name through serverRetrofit; on a body whose status is
 * "SUCESS" each name and value pair is stored with AppUtils.putSettingString before Home opens.
 * Any other status, a missing body or an exception while reading it falls through to onFailure,
 * which shows network_error and opens Home with whatever settings are already stored.
 */
package com.valritra.baseapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valritra.baseapp.AppUtils;
import com.valritra.baseapp.BaseActivity;
import com.valritra.baseapp.server.NetWorkApi;
import com.valritra.baseapp.server.SettingResult;
import com.valritra.kimyonglim.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: loads this package's settings from the server into the string settings, then
 * opens Home. On a failed load Home opens with what is stored.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverRetrofit.create(NetWorkApi.class).SettingInfo(getPackageName()).enqueue(new Callback<SettingResult>() {
            @Override
            public void onResponse(Call<SettingResult> call, Response<SettingResult> response) {
                try {
                    // Retrofit gives a null body on an HTTP error status, so the
                    // NullPointerException here lands in the catch and takes the failure path.
                    if (response.body().getStatus().equals("SUCESS")) {
                        for (SettingResult.Setting setting : response.body().getData())
                            AppUtils.putSettingString(SplashActivity.this, setting.getName(), setting.getValue());
                        openHome();
                        return;
                    }
                } catch (Exception e) {
                }
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<SettingResult> call, Throwable t) {
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                openHome();
            }
        });
    }

    /**
     * finish removes the splash so Back from Home does not return to it.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
