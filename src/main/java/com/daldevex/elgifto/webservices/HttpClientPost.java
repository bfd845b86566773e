/*
 * Sends a JSON object as a UTF-8 POST body with HttpURLConnection and returns the reply body as
 * one string, read through HttpClientGet.readAll. An IOException is logged and turned into a null
 * return instead of being thrown, and the shared status code is then set to -1.
 */
package com.daldevex.elgifto.webservices;

import android.util.Log;

import com.daldevex.elgifto.fragments.Elgifto_Constants;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body and returns the answer; the status goes to Elgifto_Constants.nRestWSStatusCode
 * (-1 when the server cannot be reached, and then null is returned).
 */
public class HttpClientPost {
    private static final String TAG = HttpClientPost.class.getSimpleName();

    public static String SendHttpPost(String url, JSONObject jsonObjSend) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // Encodes the JSON text as UTF-8 to match the charset named in the Content-Type
            // header.
            out.write(jsonObjSend.toString().getBytes("UTF-8"));
            out.close();
            Elgifto_Constants.nRestWSStatusCode = connection.getResponseCode();
            // For statuses of 400 and above the error body is returned, so a non-null result does
            // not mean success; check nRestWSStatusCode.
            return HttpClientGet.readAll(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            Log.e(TAG, "post to " + url + " failed: " + e);
            Elgifto_Constants.nRestWSStatusCode = -1;
            // Callers can tell a network failure from a reply by this null together with the -1
            // code.
            return null;
        }
    }
}
