/*
 * Holds the app_list.php answer from NetWorkApi.AppListInfo; each AppInfo gives the title and
 * image that AppListAdapter shows, plus pkg. Entries arrive under data, not list as in
 * AlbumResult.
 */
package com.valritra.baseapp.server;

import java.util.List;

/**
 * The server's app list for one package.
 */
public class AppListResult {

    private String status;
    private List<AppInfo> data;

    public String getStatus() {
        return status;
    }

    public List<AppInfo> getData() {
        return data;
    }

    public static class AppInfo {

        private String pkg, title, image;

        public String getPkg() {
            return pkg;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
