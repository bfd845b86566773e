/*
 * Builds a multipart/form-data POST while writing it. The constructor opens the connection and its
 * output stream, each add call appends one part opened by the boundary, and finish writes the
 * closing boundary and reads the reply. Calls must follow that order, and after finish the writer
 * is closed, so no part can be added. Text headers go through the PrintWriter while file bytes go
 * straight to the underlying stream, so the writer is flushed around the raw bytes to keep
 * everything in order.
 */
package com.daldevex.elgifto.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a multipart/form-data request: form fields, files and device contact pictures.
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";
    /**
     * The creation time in milliseconds makes the boundary unlikely to appear inside any part's
     * content.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final Context context;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(Context context, String requestURL, String charset) throws IOException {
        this.context = context;
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        // With output enabled and no method set, HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every request header must be set above this line;
        // a connection failure surfaces as IOException from the constructor.
        outputStream = connection.getOutputStream();
        // Auto-flush covers only println-style calls, so the add methods flush explicitly after
        // using append.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        // The blank line ends the part's headers; the value is written exactly as given.
        writer.append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        addStreamPart(fieldName, uploadFile.getName(), new FileInputStream(uploadFile));
    }

    public void addDeviceContactFilePart(String fieldName, String uri) throws IOException {
        // The field name doubles as the part's file name, and the content resolver opens the URI,
        // for example a device contact's photo.
        addStreamPart(fieldName, fieldName, context.getContentResolver().openInputStream(Uri.parse(uri)));
    }

    private void addStreamPart(String fieldName, String fileName, InputStream in) throws IOException {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
        // Flushing here puts the headers on the stream ahead of the bytes written directly to
        // outputStream.
        writer.append(LINE_FEED).flush();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, n);
        }
        outputStream.flush();
        in.close();
        // The line feed after the raw bytes separates the content from the next boundary line.
        writer.append(LINE_FEED).flush();
    }

    /**
     * Ends the request and returns the answer's lines (the error body's on an error status).
     */
    public List<String> finish() throws IOException {
        // The closing boundary ends in two extra hyphens; closing the writer also closes the
        // request body stream.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        // For statuses of 400 and above the body is in the error stream, because getInputStream
        // would throw for them.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
        String line;
        // Line breaks are dropped, and each line of the reply becomes one list entry.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        connection.disconnect();
        return lines;
    }
}
