/*
 * Declares the Retrofit GET calls; each returns a Call that the caller runs, as SplashActivity
 * does with enqueue for SettingInfo. Paths are relative, so the base URL of the Retrofit that
 * creates the interface decides which server answers.
 */
package com.valritra.baseapp.server;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's HTTP calls; each Retrofit built in BaseActivity points it at one host.
 */
public interface NetWorkApi {

    @GET("setting.php")
    Call<SettingResult> SettingInfo(@Query("pkg") String pkg);

    @GET("app_list.php")
    Call<AppListResult> AppListInfo(@Query("pkg") String pkg);

    @GET("music_list.php")
    Call<MusicListResult> PlayResult(@Query("cat") String cat, @Query("subcat") String subcat,
                                     @Query("genre") String genre, @Query("page") String page,
                                     @Query("order") String order);

    @GET("album_list.php")
    Call<AlbumResult> AlbumResult(@Query("artist") String artist, @Query("page") int page);

    /**
     * The fixed query part asks for video results only, at most 50 per page; pageToken selects a
     * later page of the same search.
     */
    @GET("search?part=snippet&type=video&maxResults=50")
    Call<YoutubeResult> YoutubeSearch(@Query("q") String q, @Query("key") String key,
                                      @Query("order") String order, @Query("pageToken") String pageToken);

    /**
     * Same request and parameters as YoutubeSearch, under a second method name.
     */
    @GET("search?part=snippet&type=video&maxResults=50")
    Call<YoutubeResult> SongInfoResult(@Query("q") String q, @Query("key") String key,
                                       @Query("order") String order, @Query("pageToken") String pageToken);
}
