/*
 * Builds a single-part multipart POST by hand: a boundary line, the part headers, the file's bytes
 * in 8 KB chunks, then the closing boundary. The reply is read as UTF-8 text. Any failure,
 * including an HTTP error status (which makes getInputStream throw), returns "".
 */
package com.wk.asshop.unit;

import com.wk.asshop.Application.HttpUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** Uploads one file as multipart form data (field "file") and returns the server's answer. */
public class UploadUtil {

    /** The body of the answer, or "" when the upload fails. */
    public static String uploadFile(File file, String url) {
        // A random UUID makes it very unlikely that the boundary text also appears inside the
        // file's bytes.
        String boundary = UUID.randomUUID().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The leading CRLF ends the file data; the boundary followed by -- marks the last
            // part.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            return HttpUtils.readAll(conn.getInputStream(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
