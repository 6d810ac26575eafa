package com.valritra.baseapp;

import com.b.a.b;

public class BusProvider {

    /**
     * One shared event bus for the whole process.
     */
    private static final b bus = new b();

    public static b getBus() {
        return bus;
    }

}
