package com.valritra.baseapp.server;

/**
 * Event posted on the bus when the song library changes; the type names the screen that changed it.
 */
public class BusResult {

    private String type;

    public String getType() {
        return type;
    }

    /**
     * Set by whoever posts the event. LikesFragment reloads whatever the value is.
     */
    public void setType(String type) {
        this.type = type;
    }
}
