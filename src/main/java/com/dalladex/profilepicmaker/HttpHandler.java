/*
 * Performs a blocking HTTP GET and returns the whole body decoded as UTF-8. It returns null on any
 * exception, which includes error statuses, because getInputStream throws for them.
 */
package com.dalladex.profilepicmaker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    /** An HTTP GET of the url: the body, or null when the call fails. */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            in.close();
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 1024-byte reads stays intact.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
