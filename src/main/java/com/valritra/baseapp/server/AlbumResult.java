/*
 * Holds the album_list.php answer that NetWorkApi.AlbumResult returns; list carries the AlbumInfo
 * entries that AlbumAdapter casts its untyped items to.
 */
package com.valritra.baseapp.server;

import java.util.List;

/**
 * One page of the album server's albums for an artist.
 */
public class AlbumResult {

    private String status;
    private List<AlbumInfo> list;

    public String getStatus() {
        return status;
    }

    public List<AlbumInfo> getList() {
        return list;
    }

    public static class AlbumInfo {

        private String title, image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
