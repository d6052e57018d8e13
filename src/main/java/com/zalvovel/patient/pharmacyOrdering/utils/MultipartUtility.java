/*
 * Builds the request body piece by piece on a live connection: the constructor opens the output
 * stream, each addFormField or addFilePart writes one boundary-delimited part straight to it, and
 * finish must come last, once, since it closes the writer and disconnects. Text goes through the
 * PrintWriter and file bytes through the raw stream beneath it, so each side is flushed before the
 * other writes.
 */
package com.zalvovel.patient.pharmacyOrdering.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: the connection opens on construction, fields and files are written
 * as they are added, and finish() sends the closing boundary and returns the reply lines.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    /**
     * The timestamp makes the separator unlikely to occur inside a part; it also goes into the
     * Content-Type header, so it must stay fixed for the object's life.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    private final String charset;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset, Context context) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Asking for the output stream opens the connection, so every header must be set above
        // this line.
        outputStream = connection.getOutputStream();
        // Autoflush on a PrintWriter fires only for println, printf and format, not for append, so
        // the methods below flush by hand.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        // A field comes out as the boundary line, its two headers, an empty line, then the value;
        // for example, name "age" and value "30" end with the line "30".
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(fileName)).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The headers must leave the writer before the file's bytes go onto the raw stream, or
        // they would land after the data.
        writer.flush();
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * @throws IOException when the server answers with another status than 200
     */
    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<>();
        // The closing delimiter is the boundary with two trailing dashes; closing the writer also
        // closes the request stream beneath it.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("Server returned non-OK status: " + status);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
                String line;
                while ((line = reader.readLine()) != null) response.add(line);
            }
        } finally {
            // Disconnecting in finally releases the connection whether the status check throws or
            // the read completes.
            connection.disconnect();
        }
        return response;
    }
}
