package com.valritra.baseapp.server;

import java.util.List;

/**
 * The tracks server's list; pimage is a JSON array of ThumbResult.
 */
public class MusicListResult {

    private List<Track> list;

    public List<Track> getList() {
        return list;
    }

    public static class Track {

        /**
         * pimage holds a JSON array as text, not a URL. Parse it into ThumbResult entries to reach
         * the image paths.
         */
        private String phash, ptitle, pimage;

        public String getPhash() {
            return phash;
        }

        public String getPtitle() {
            return ptitle;
        }

        public String getPimage() {
            return pimage;
        }
    }
}
