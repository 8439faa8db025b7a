/*
 * Runs FileInner.DeleteFile on a worker thread with the first argument as the path. onPostExecute
 * then passes the boolean to the completion handler on the main thread.
 */
package com.example.littleGame.utils;

import android.os.AsyncTask;

import wendu.dsbridge.CompletionHandler;

/**
 * Deletes the file or folder in the background.
 */
public class DeleteFile extends AsyncTask<String, Integer, Boolean> {

    CompletionHandler<Boolean> mhandler =null;
    public DeleteFile(CompletionHandler<Boolean> handler) {
        mhandler = handler;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return FileInner.DeleteFile(strings[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mhandler.complete(result);
    }
}
