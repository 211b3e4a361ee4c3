package com.lorlaren.dyrs.life.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The gzip pair of DataUtils' zipString/unzipString: text gzipped and Base64-encoded, as the
 * annual-meeting requests send their data when asked with zip=1.
 */
public class ZipUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Gzips the text and returns it Base64-encoded; null stays null.
     */
    public static String zipString(String unzip) {
        if (unzip == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The gzip trailer is written only on close, so the bytes are read after close; read
            // before it, the data would be cut short.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(unzip.getBytes(UTF_8));
            gzip.close();
            // NO_WRAP keeps the text on one line, so it can go into a request unchanged.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes Base64 and gunzips it back to text; null or unreadable input gives null.
     */
    public static String unzipString(String zip) {
        if (zip == null) {
            return null;
        }
        try {
            // DEFAULT also accepts Base64 split over several lines.
            byte[] bytes = Base64.decode(zip, Base64.DEFAULT);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the data, which ends the loop.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            // Bad Base64 throws IllegalArgumentException, and bad gzip data throws IOException;
            // both give null.
            return null;
        }
    }
}
