/*
 * Blocking HTTP client over HttpURLConnection. Both public calls share request, which sets JSON
 * headers and writes an optional UTF-8 body. Any non-2xx status or IOException is logged and
 * turned into null.
 */
package com.zenvalin.imdc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class HttpUtil {

    /**
     * Posts json with a JSON content type and returns the reply body, or null when the call fails.
     */
    public static String doPost(String url, String json) {
        return request("POST", url, json);
    }

    /**
     * Returns the reply body of a GET, or null when the call fails.
     */
    public static String doGet(String url) {
        return request("GET", url, null);
    }

    private static String request(String method, String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The JSON content type is sent on GET too, even though there is no body.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // Only POST passes a body, and setDoOutput must come before getOutputStream.
            if (json != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 404
            // gives 4 and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                log.error("{} {} : HTTP {}", method, url, connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log.error("{} {} : {}", method, url, e.toString());
            return null;
        } finally {
            // Runs after a success, an error status and an IOException alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
