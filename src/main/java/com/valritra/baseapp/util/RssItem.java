/*
 * Set only through the constructor; RssParser builds each one with trimmed title, link and
 * publication date text, and RssListAdapter shows the title and date.
 */
package com.valritra.baseapp.util;

/**
 * One item of an RSS 2.0 feed.
 */
public class RssItem {

    private String title, link, pubDate;

    public RssItem(String title, String link, String pubDate) {
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }
}
