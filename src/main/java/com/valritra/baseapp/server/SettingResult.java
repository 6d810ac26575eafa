package com.valritra.baseapp.server;

import java.util.List;

/**
 * The server's settings for one package, as name and value pairs.
 */
public class SettingResult {

    /**
     * SplashActivity compares this with the literal "SUCESS"; any other value counts as a failed
     * load.
     */
    private String status;
    private List<Setting> data;

    public String getStatus() {
        return status;
    }

    public List<Setting> getData() {
        return data;
    }

    /**
     * SplashActivity stores each pair as a string setting under the same name.
     */
    public static class Setting {

        private String name, value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
