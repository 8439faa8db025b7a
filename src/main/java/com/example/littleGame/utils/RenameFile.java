/*
 * Runs as an Android AsyncTask: doInBackground copies the first path's file to the second path,
 * and onPostExecute passes the resulting string to the stored CompletionHandler.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import wendu.dsbridge.CompletionHandler;

/**
 * Copies the source file to the destination path in the background.
 */
public class RenameFile extends AsyncTask<String, Integer, String> {

    CompletionHandler<String> mhandler =null;
    public RenameFile(CompletionHandler<String> handler) {
        mhandler = handler;
    }

    @Override
    protected String doInBackground(String... strings) {
        // execute must be given at least two arguments: the source first, then the destination.
        String src = strings[0];
        String dst = strings[1];
        if (src == null || dst == null) {
            // Null or empty paths are reported as this error text instead of being thrown.
            return "RenameFile  params error!";
        }
        if (src.isEmpty() || dst.isEmpty()) {
            return "RenameFile  params error!";
        }
        try {
            File srcFile = new File(src);
            File dstFile = new File(dst);
            InputStream in = new FileInputStream(srcFile);
            // FileOutputStream creates the destination or truncates an existing one, and the
            // source file stays in place.
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        // An empty string means success. Any other result is an error message, which may be null
        // when the exception has no message.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        mhandler.complete(result);
    }
}
