/*
 * Each nested class stands for one level of the JSON answer, so a video's id is read as
 * item.getId().getVideoId() and its picture as
 * item.getSnippet().getThumbnails().getMedium().getUrl().
 */
package com.valritra.baseapp.server;

import java.util.List;

/**
 * The fields of a YouTube Data API v3 search answer that the app reads.
 */
public class YoutubeResult {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        private Id id;
        private Snippet snippet;

        public Id getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Id {

        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {

        private String title;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {

        /**
         * Only the medium size is mapped; other thumbnail sizes in the answer are not read.
         */
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
