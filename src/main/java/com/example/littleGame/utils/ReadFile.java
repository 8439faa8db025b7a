/*
 * Runs FileInner.ReadFile on the first argument, with the utf-8 encoding, on a worker thread. The
 * text goes to the completion handler on the main thread.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/**
 * Reads the file as utf-8 text in the background.
 */
public class ReadFile extends AsyncTask<String, Integer, String> {

    CompletionHandler<String> mhandler =null;
    public ReadFile(CompletionHandler<String> handler) {
        mhandler = handler;
    }

    @Override
    protected String doInBackground(String... strings) {
        return FileInner.ReadFile(strings[0], "utf-8");
    }

    @Override
    protected void onPostExecute(String result) {
        mhandler.complete(result);
    }
}
