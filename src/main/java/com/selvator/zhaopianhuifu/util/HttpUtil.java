/*
 * Fetches a URL's body as UTF-8 text, waiting at most ten seconds to connect and ten seconds for
 * each read. Any IOException, including an error status that makes getInputStream throw, returns
 * an empty string, the same as an empty body.
 */
package com.selvator.zhaopianhuifu.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * The body of a GET, or "" when the request fails.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                FileUtil.copy(in, out);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
