package com.belretra.baijinka.net;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image file for upload as Base64 text.
 */
public class ReadImgToBinary2 {
    /** The file's bytes as Base64 without line breaks; "" when the file cannot be read. */
    public static String imgToBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the text on one line with no breaks. Every 3 bytes become 4
            // characters, so a 3000-byte file gives 4000.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // Failure gives "", not null. An empty file also gives "", so the two cannot be told
            // apart.
            return "";
        } finally {
            // in is still null when the file could not be opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
