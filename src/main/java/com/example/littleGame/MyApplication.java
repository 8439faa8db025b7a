/*
 * Sets up process-wide libraries once when the app starts: the file downloader, the ad SDK with an
 * app id and key read through UUtils, and the analytics agent with logging and crash reporting
 * switched on.
 */
package com.example.littleGame;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.example.littleGame.utils.UUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.tendcloud.tenddata.TCAgent;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.setupOnApplicationOnCreate(this);
        ATSDK.init(this, UUtils.getRealCfgVal(this, "TopOn_appid"), UUtils.getRealCfgVal(this, "TopOn_appKey"));
        ATSDK.setNetworkLogDebug(true);

        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }
}
