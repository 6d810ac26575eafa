/*
 * Base for the app's activities, giving each instance a Gson, a database manager, a consent form
 * and up to three Retrofit clients. These are public fields that fragments reach through their
 * activity. onCreate stores the application context in a static field shared by all instances,
 * then builds the server client, the database manager and the consent form. The album and
 * video-search clients stay null until initAlbumRetrofit or initYoutubeRetrofit runs, so any use
 * of those fields must follow an init call. Each init call builds a new client that replaces the
 * previous one.
 */
package com.valritra.baseapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.ads.consent.ConsentForm;
import com.google.gson.Gson;
import com.valritra.baseapp.storage.DatabaseManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The application context, so that no finished activity is kept.
     */
    protected static Context appContext;

    /**
     * Null until initYoutubeRetrofit is called.
     */
    public Retrofit youtubeRetrofit;

    /**
     * Null until initAlbumRetrofit is called.
     */
    public Retrofit albumRetrofit;

    /**
     * Built in onCreate and rebuilt by each later initServerRetrofit call.
     */
    public Retrofit serverRetrofit;

    public Gson gson;

    public DatabaseManager database;

    public ConsentForm consentForm;

    /**
     * Swaps whatever fragment is in containerViewId for fragment, registered under tag. With
     * addBackStack, the back button restores the previous fragment.
     */
    public void replaceFragment(int containerViewId, Fragment fragment,
                                String tag, boolean addBackStack) {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        if (addBackStack)
            transaction.addToBackStack(null);
        // commit schedules the change to run later; calling it after the activity's state is saved
        // throws IllegalStateException.
        transaction.commit();
    }

    /**
     * A null url falls back to a default base URL. Retrofit requires a base URL ending in '/',
     * which each default here does.
     */
    public void initServerRetrofit(String url) {
        String safeUrl = url;
        if (safeUrl == null) {
            safeUrl = "http://api.service-one.example/youtube/api/";
        }
        // The scalars converter is registered before Gson, so String bodies are handled by it and
        // every other type falls through to Gson.
        serverRetrofit = new Retrofit.Builder()
                .baseUrl(safeUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public void initYoutubeRetrofit(String url) {
        String safeUrl = url;
        if (safeUrl == null) {
            safeUrl = "https://www.googleapis.com/youtube/v3/";
        }
        youtubeRetrofit = new Retrofit.Builder()
                .baseUrl(safeUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public void initAlbumRetrofit(String url) {
        String safeUrl = url;
        if (safeUrl == null) {
            safeUrl = "http://api.service-two.example/api/music/";
        }
        albumRetrofit = new Retrofit.Builder()
                .baseUrl(safeUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Pass-through overrides that add no behaviour beyond the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so code using appContext during the rest of onCreate has it.
        appContext = getApplicationContext();
        gson = new Gson();
        initServerRetrofit("http://api.service-one.example/youtube/api/");
        // The manager receives the application context, not this activity.
        database = new DatabaseManager(getApplicationContext());
        consentForm = new ConsentForm(this, "pub-XXXXXXXXXXXXXXXX", "http://api.service-three.example/api/privacy/eu_music.html", false);
    }
}
