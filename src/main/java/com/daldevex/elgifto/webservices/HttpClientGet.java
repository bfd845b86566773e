/*
 * Performs a blocking request with HttpURLConnection and keeps the body as one string for
 * getResponse. The status is published through the shared static
 * Elgifto_Constants.nRestWSStatusCode, so callers read it right after Execute. HttpClientPost
 * reuses readAll.
 */
package com.daldevex.elgifto.webservices;

import com.daldevex.elgifto.fragments.Elgifto_Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain blocking HTTP request; the body is kept for getResponse and the status goes to
 * Elgifto_Constants.nRestWSStatusCode (-1 when the server cannot be reached).
 */
public class HttpClientGet {

    public enum RequestMethod {
        GET
    }

    private String url;
    private String response;

    public HttpClientGet(String url) {
        this.url = url;
    }

    /**
     * Blocks on the network, so it must not run on the main thread, where Android rejects network
     * calls with NetworkOnMainThreadException.
     */
    public void Execute(RequestMethod method) throws Exception {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            Elgifto_Constants.nRestWSStatusCode = connection.getResponseCode();
            // For statuses of 400 and above the error body is kept; readAll gives null when the
            // server sent no error body.
            response = readAll(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            // On a network failure the code becomes -1 and the exception still reaches the caller,
            // while response keeps whatever it held before.
            Elgifto_Constants.nRestWSStatusCode = -1;
            throw e;
        }
    }

    public String getResponse() {
        return response;
    }

    static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators, so "a\nb" becomes "ab"; this does no harm to
            // JSON but changes plain text.
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
