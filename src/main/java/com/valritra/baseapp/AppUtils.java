/*
 * Static helpers for three things: typed key-value settings, launcher metadata and a bundled
 * database file. Ints, strings and booleans each go to their own private SharedPreferences file,
 * and timer ints go to a fourth one. Because the files are separate, the same key name can hold an
 * int and a string without either one overwriting the other. getLauncherActivityName feeds
 * set_badge_count, which broadcasts a badge count tagged with this app's launcher activity.
 * copyMusicDatabase places the bundled database file on first run.
 */
package com.valritra.baseapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppUtils {

    /**
     * Stores an int under name in the SETTING_INT file. Only getSettingInt reads this file back,
     * since the other getters read other files.
     */
    public static void putSettingInt(Context context, String name, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_INT",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, count);
        // commit writes synchronously on the calling thread, so the value is on disk before this
        // method returns.
        editor.commit();
    }

    /**
     * Returns def when name was never stored with putSettingInt.
     */
    public static int getSettingInt(Context context, String name, int def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_INT",
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, def);
    }

    public static void putSettingString(Context context, String name, String count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_STRING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, count);
        editor.commit();
    }

    public static void putSettingBoolean(Context context, String name, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_BOOLEAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, flag);
        editor.commit();
    }

    /**
     * There is no default parameter: a missing key yields the empty string rather than null, so an
     * unset key and a key set to "" look the same to callers.
     */
    public static String getSettingString(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_STRING",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, "");
    }

    /**
     * flag is the value returned when name was never stored in SETTING_BOOLEAN.
     */
    public static boolean getSettingBoolean(Context context, String name, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SETTING_BOOLEAN",
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(name, flag);
    }

    /**
     * Timer values live in their own Timer file, so putSettingInt and putTimerInt with the same
     * name keep separate values.
     */
    public static void putTimerInt(Context context, String name, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, count);
        editor.commit();
    }

    public static int getTimerInt(Context context, String name, int def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Timer", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(name, def);
    }

    /**
     * Queries every MAIN/LAUNCHER activity visible to the package manager and returns the first
     * one whose package equals this app's package, ignoring case. Returns null when none matches.
     */
    public static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : resInfos) {
            String pkgName = resInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static void set_badge_count(Context context, int count) {
        // The count, package name and launcher class travel as extras of a custom broadcast
        // action. The class extra is null when getLauncherActivityName finds no match.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
        context.sendBroadcast(intent);
    }

    // Copies the bundled music.db from the assets when no database file exists yet
    public static void copyMusicDatabase(Context context) {
        // Creating the directory first gives createNewFile below a parent folder to create the
        // file in.
        File filePath = new File("/data/data/com.valritra.kimyonglim/databases/");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        AssetManager assetManager = context.getResources().getAssets();
        File file = new File("/data/data/com.valritra.kimyonglim/databases/music.db");

        try (InputStream is = assetManager.open("music.db", AssetManager.ACCESS_BUFFER)) {
            // The asset's available byte count sizes the single buffer, so the whole copy is held
            // in memory at once.
            long size = is.available();
            // A missing file has length 0, so an existing non-empty database is never overwritten.
            if (file.length() <= 0) {
                byte buffer[] = new byte[(int) size];
                is.read(buffer);
                file.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(buffer);
                }
            }
        } catch (IOException ignored) {

        }
    }

}
