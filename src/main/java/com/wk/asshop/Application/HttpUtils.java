/*
 * Builds an application/x-www-form-urlencoded body from the map and POSTs it over
 * HttpURLConnection on the calling thread. It then reads the whole reply into a string through
 * readAll. sendPostMessage turns every failure, from encoding through I/O, into an empty string,
 * so callers cannot tell a failed request from an empty reply.
 */
package com.wk.asshop.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** A blocking form POST, for the app's worker threads. */
public class HttpUtils {

    /** Posts the params form-encoded in the given encoding and returns the body, or "" when the request fails. */
    public static String sendPostMessage(Map<String, String> params, String encoding, String url) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The '&' goes only between pairs: {a=1, b=x y} in UTF-8 becomes "a=1&b=x+y".
                if (body.length() > 0) {
                    body.append('&');
                }
                // String.valueOf turns a null value into the text "null" instead of throwing.
                body.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), encoding));
            }
            byte[] data = body.toString().getBytes(encoding);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Statuses of 400 and above are read from the error stream, so a server error page
            // comes back as the result rather than as an exception.
            String result = readAll(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream(), encoding);
            conn.disconnect();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Reads the stream to its end and closes it. */
    public static String readAll(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // A null stream ends the loop at once, which gives an empty string.
        for (int n; in != null && (n = in.read(buf)) != -1; ) {
            result.write(buf, 0, n);
        }
        if (in != null) {
            in.close();
        }
        return result.toString(encoding);
    }
}
