/*
 * Unpacks every zip entry under the destination folder. unzip can be called directly and throws on
 * failure. Run as a task, it moves the same work to a worker thread and hands null or the error
 * text to the completion handler.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import wendu.dsbridge.CompletionHandler;

/**
 * Unpacks the zip into the folder in the background. The result is null on success, else the
 * error's message.
 */
public class Unzip extends AsyncTask<String, Integer, String> {

    CompletionHandler<String> mhandler =null;
    public Unzip(CompletionHandler<String> handler) {
        mhandler = handler;
    }

    public static void unzip(String zipPath, String destDir) throws IOException {
        // try-with-resources closes the zip even when an entry fails partway.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined to the destination as they stand, so "sub/in.txt" becomes
                // destDir/sub/in.txt.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because a zip need not list directory
                // entries before their files.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 1024-byte chunks; write uses only the bytes actually read, which
                    // matters for the last, short chunk.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            unzip(strings[0], strings[1]);
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null message into "null", so a failure never reports the null
            // that means success.
            return String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        mhandler.complete(result);
    }
}
