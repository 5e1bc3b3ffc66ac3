/*
 * Reads config.properties from the working directory and returns the value for a key, which is
 * null when the key is absent, or an empty string when the file cannot be read.
 */
package com.zenvalin.imdc.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ConfigUtil {

    private final static String CONFIG_PROPERTIES = "config.properties";

    public static String getProperties(String key){
        try {
            String userDir = System.getProperty("user.dir");

            Properties properties = new Properties();
            // The file is opened and parsed again on every call, so edits take effect on the next
            // lookup without a restart.
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(userDir + "/" + CONFIG_PROPERTIES))) {
                properties.load(bufferedReader);
            }
            return properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
