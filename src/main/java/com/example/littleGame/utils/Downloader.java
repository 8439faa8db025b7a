/*
 * A static download queue built on FileDownloader. At most six tasks run at once, and further
 * requests wait in a first-in, first-out list. When a running task completes or fails,
 * cleanDownloadTask removes it and starts the oldest waiting request. Each task's bridge handler
 * receives progress as a percent string, then the downloaded file path on success or null on
 * error. Both lists are static state shared by every caller.
 */
package com.example.littleGame.utils;

import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

public class Downloader {
    private static final String TAG = "Downloader";

    /**
     * With six tasks running, the seventh request is queued instead of started.
     */
    private static final int MAX_DOWNLOAD_COUNT = 6;
    /**
     * Requests waiting for a free slot, oldest first.
     */
    private static List<DownloadInfo> loadTaskInfo = new ArrayList<DownloadInfo>();
    /**
     * Tasks started and not yet completed or failed.
     */
    private static List<DownloadTask> downloadList = new ArrayList<DownloadTask>();

    public static void addLoadTask(String path,String url,CompletionHandler<String> handler){
        load(path,url,handler);
    }

    private static void load(String path,String url,CompletionHandler<String> handler){
        if(downloadList.size() >= MAX_DOWNLOAD_COUNT){
            loadTaskInfo.add(new DownloadInfo(path,url,handler));
        }else{
            DownloadTask task = (DownloadTask) FileDownloader.getImpl().create(url);
            // The handler is stored under tag key 3 so each listener callback can fetch it from
            // the task.
            task.setTag(3,handler);
            // Passing true makes path a directory; the file name is decided by the downloader,
            // which is why completed reads getFilename.
            task.setPath(path,true);
            // Progress callbacks are limited to one every 15 ms.
            task.setCallbackProgressMinInterval(15);
            task.setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    Log.e(TAG, "pending: "+soFarBytes+" "+totalBytes );
                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    Log.e(TAG, "connected: " );
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    CompletionHandler handler = (CompletionHandler) task.getTag(3);
                    // Percent as a float: 512 of 2048 bytes gives 25.0, sent as "25.0".
                    Float rate = (float)soFarBytes/totalBytes * 100;
                    handler.setProgressData(String.valueOf(rate));
                    Log.e(TAG, "progress: " + soFarBytes/totalBytes * 100);
                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {
                    Log.e(TAG, "blockComplete:  " + task.toString());
                }

                @Override
                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                    Log.e(TAG, "retry: " + task.toString());
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    String filePath = task.getFilename();
                    CompletionHandler handler = (CompletionHandler) task.getTag(3);
                    // The slot is freed and the next queued request started before the handler is
                    // told the result.
                    cleanDownloadTask(task);
                    handler.complete(filePath);
                    Log.e(TAG, "completed: " );
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    Log.e(TAG, "paused: " + task.toString());
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    CompletionHandler handler = (CompletionHandler) task.getTag(3);
                    // A null result tells the JavaScript side the download failed.
                    handler.complete(null);
                    cleanDownloadTask(task);
                    e.printStackTrace();
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    Log.e(TAG, "warn: " + task.toString());
                }
            }).start();
            // Only started tasks are counted toward the limit.
            downloadList.add(task);

        }
    }

    /**
     * Each finished task frees one slot and starts at most one waiting request; load checks the
     * limit again before starting it.
     */
    private static void cleanDownloadTask(BaseDownloadTask task){

        int index = downloadList.indexOf(task);
        if(index>-1)
        {
            downloadList.remove(index);
        }
        if(loadTaskInfo.size()>0){
            DownloadInfo info = loadTaskInfo.remove(0);
            load(info.getPath(),info.getUrl(),info.getHandler());
        }
    }
}
