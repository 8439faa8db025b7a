package com.example.littleGame.utils;

import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/**
 * Writes the text to the path in the given encoding in the background.
 */
public class WriteFile extends AsyncTask<String, Integer, Boolean> {

    CompletionHandler<Boolean> mhandler =null;
    public WriteFile(CompletionHandler<Boolean> handler) {
        mhandler = handler;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return FileInner.WriteFile(strings[0], strings[1], strings[2]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mhandler.complete(result);
    }
}
