package com.valritra.baseapp.server;

/**
 * One song row: a YouTube video hash with its title and thumbnail, the library columns, and the
 * list flags (removelist: left out of playback; playnow: the row being played).
 */
public class MusicItem {

    /**
     * These fields mirror the data table's columns. Cat, subcat, date and regdate are written here
     * but have no getters.
     */
    private String idx, hash, title, cat, subcat, image, date, regdate;
    /**
     * Both flags start false: a new item is part of playback and is not the one playing.
     */
    private boolean removelist, playnow;

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setSubcat(String subcat) {
        this.subcat = subcat;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public boolean isRemovelist() {
        return removelist;
    }

    public void setRemovelist(boolean removelist) {
        this.removelist = removelist;
    }

    public boolean isPlaynow() {
        return playnow;
    }

    public void setPlaynow(boolean playnow) {
        this.playnow = playnow;
    }
}
