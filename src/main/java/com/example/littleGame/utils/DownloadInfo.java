/*
 * A queued download request that keeps the target path, source URL and bridge handler until
 * Downloader can start it.
 */
package com.example.littleGame.utils;

import wendu.dsbridge.CompletionHandler;

class DownloadInfo {
    public DownloadInfo(String path,String url, CompletionHandler<String> handler){
        this.url = url;
        this.path = path;
        this.handler = handler;
    }

    private String path = "";
    private String url = "";
    private CompletionHandler<String> handler = null;
    public String getPath(){
        return path;
    }
    public String getUrl(){
        return  url;
    }
    public CompletionHandler<String> getHandler(){
        return handler;
    }
}
