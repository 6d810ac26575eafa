package com.valritra.baseapp.server;

/**
 * One entry of a track's thumbnail list (the JSON array held in pimage).
 */
public class ThumbResult {

    private String path;

    /**
     * The path of one thumbnail image, as the server wrote it.
     */
    public String getPath() {
        return path;
    }
}
