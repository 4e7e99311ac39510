package com.belsario.minuts.bussiness.minuts.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a memo's content file from the address the server gave for it.
 */
public class MinutsContentLoader {

    /**
     * The memo's text (UTF-8), or "" when it cannot be had.
     */
    public static String loadContent(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(WebServiceClient.TIMEOUT);
            connection.setReadTimeout(WebServiceClient.TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            return WebServiceClient.read(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
