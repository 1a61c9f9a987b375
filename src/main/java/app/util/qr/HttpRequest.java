/*
 * Sends one HTTP request with HttpURLConnection and returns the response body as UTF-8 text.
 * execute() resolves the URL through target() and sets a 10 s connect and a 15 s read timeout. It
 * writes the optional body as UTF-8, then reads the normal or the error stream depending on the
 * status code. Any exception is logged and turns into null.
 */
package app.util.qr;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request. When the system property "pik.server" is set (for example
 * "http://127.0.0.1:8080"), it replaces the scheme, host and port of the URL.
 */
public class HttpRequest {
    public static final String SERVER_PROPERTY = "pik.server";

    private final String method;
    private final String url;
    private final String body;
    /**
     * Optional; when it is still null at execute(), no Content-Type header is sent.
     */
    private String contentType;

    public HttpRequest(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return the response body, or null when the request could not be made
     */
    public String execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            // Output is enabled only when there is a body, so a request with a null body sends no
            // payload.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A status of 400 or more reads the error stream, so a 404 still returns its body text
            // instead of null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream skips the loop and yields an empty string, not null.
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            return response.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Log.e("HttpRequest", method + " " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on every path, including after an exception.
                connection.disconnect();
            }
        }
    }

    static String target(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL u;
        try {
            u = new URL(url);
        } catch (Exception e) {
            return url;
        }
        String rest = u.getFile();
        return server.replaceAll("/+$", "") + rest;
    }
}
