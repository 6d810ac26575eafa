/*
 * Holds one event bus shared by every caller of getBus.
 */
package com.valritra.baseapp;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }

}
