/*
 * Drives one game download: load hands the URL to Downloader with a callback that moves the
 * progress bar. A returned file name is then unpacked from the user's cache folder into
 * games/<gameid>/ with Unzip. A null download result or a non-null Unzip result ends in quit; a
 * clean unpack reruns GameUtil.runGame with the new appId, deletes the cache folder and records
 * the version. A spinning image and an alternating fading image play while it is shown.
 */
package com.example.littleGame.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.Unzip;
import com.yywl.txmeg.huawei.R;

import wendu.dsbridge.CompletionHandler;

/**
 * Download-and-unpack overlay inflated into a host ViewGroup. On success it launches the game; on
 * success or failure it removes itself. Its views are looked up through the activity, so the
 * layout ids must be unique there.
 */
public class LoadingDialog {
    private AnimationDrawable   animationDrawable;
    private ProgressBar         mBar=null;
    private TextView            tx = null;
    private Activity            mContext;
    private View                mView;
    private ImageView           img = null;
    private String gameid;
    private ViewGroup           parent;
    private String url;
    private String path;
    private final String        TAG = "LoadingDialog";
    /**
     * View.inflate with a non-null root attaches the layout to parent_v and returns that root, so
     * mView is the host group itself.
     */
    public LoadingDialog(Activity context, ViewGroup parent_v){
        mContext = context;
        mView = View.inflate(mContext,R.layout.loading_view_diakog,parent_v);
        mView.setVisibility(View.VISIBLE);
        parent = parent_v;
        initView();
    }
    private void initView() {

        img = mContext.findViewById(R.id.loading_img);
        mBar = mContext.findViewById(R.id.pb_main_download);
        tx = mContext.findViewById(R.id.loading_label);
        // Consuming every touch on the overlay keeps taps from reaching the views beneath while
        // loading.
        mContext.findViewById(R.id.lading_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        // The linear interpolator keeps the spin at constant speed rather than easing at each
        // turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setFillAfter(false);
        operatingAnim.setStartOffset(0);

        if (operatingAnim != null) {
            mContext.findViewById(R.id.loading_img_effect).startAnimation(operatingAnim);
        }
        animation();
    }
    /**
     * The index starts at -1 so the first pre-increment selects images[0].
     */
    private int[] images = {R.drawable.icon_effect1,R.drawable.icon_effect2};
    private int effectImageIndex = -1;
    private void animation(){
        ImageView effectImg = mContext.findViewById(R.id.loading_img_effect_ani);
        if(effectImg == null){
            return;
        }
        // Each cycle swaps the image and fades it in over 800 ms. The fade-in is started from the
        // fade-out's start callback, and its end callback restarts the cycle, so it loops while
        // the view exists and ends once quit() has removed it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(800);
        effectImg.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Alternates the two images: -1 to 0, 0 to 1, then 1 resets to -1 and increments
                // to 0, giving effect1, effect2, effect1 and so on.
                if(effectImageIndex >= 1){
                    effectImageIndex = -1;
                }
                effectImg.setImageResource(images[++effectImageIndex]);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(800);
                effectImg.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    public void load(String url,String path,String gameid){
        this.gameid = gameid;
        this.url = url;
        this.path = path;
        Downloader.addLoadTask(path, url, new CompletionHandler() {
            @Override
            public  void complete(Object retValue) {
                if(retValue!=null){
                    downloadComplete(String.valueOf(retValue), gameid);
                }
                else{
                    loadFail();
                }
            }
            @Override
            public void complete(){

            }
            @Override
            public void setProgressData(Object value) {
                String val = String.valueOf(value);
                updateLoadProgress((int)Float.parseFloat(val));
            }
        });
    }
    /**
     * Posted to the UI thread since views may only be changed there; from 90 onward the label
     * shows the loadingbar_jieya text.
     */
    private void updateLoadProgress(final int progress){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBar.setProgress(progress);
                if(progress >= 90){
                    tx.setText(R.string.loadingbar_jieya);
                }
            }
        });
    }

    /**
     * Unzip reports null for success and an error value otherwise, the reverse of the download
     * callback.
     */
    private void downloadComplete( String res_path,String gameid){
        CompletionHandler handler = new CompletionHandler() {
            @Override
            public void complete(Object retValue) {
                if(retValue !=null){
                    unZipFail(String.valueOf(retValue));
                }
                else {
                    // On success the game is started, the overlay removed, the user's whole cache
                    // folder, including the downloaded archive, deleted, and DataManager's version
                    // for gameid stored.
                    startMiniGame();
                    quit();
                    FileInner.DeleteFile(GameUtil.getInstance().getRealFilePath(GameConst.CACHES_FILE_PATH));
                    String version = DataManager.getInstance().getGameInfo(gameid).getVersion();
                    GameUtil.getInstance().setGameVersion(gameid,version);

                }
            }
            @Override
            public void complete() {

            }
            @Override
            public void setProgressData(Object value) {
            }
        };
        // For example, res_path game.zip with userId u1 resolves to filesDir/caches/u1/game.zip;
        // the target games/<gameid>/ is created before Unzip starts writing into it.
        String cachePath = GameUtil.getInstance().parseRealPath(GameConst.cache+"/"+res_path);
        String toPath = mContext.getFilesDir().getPath()+"/"+GameConst.GAME_FILE_PATH+"/"+gameid+"/";//解压到当前包体目录
        GameUtil.getInstance().createDirs(GameConst.GAME_FILE_PATH, gameid);
        new Unzip(handler).execute(cachePath, toPath);
    }
    /**
     * Both failure paths only log and remove the overlay; no game starts and no file is deleted.
     */
    private void loadFail(){
        Log.e(TAG, "loadFail : " );
        quit();
    }
    private void unZipFail(String data){
        Log.e(TAG, "unZipFail : "+data );
        quit();
    }
    /**
     * Setting appId first makes runGame look for test.html in the freshly unpacked folder; if the
     * file is missing there, runGame opens another download overlay.
     */
    private void startMiniGame(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameUtil.getInstance().setAppId(gameid);
                GameUtil.getInstance().runGame();
            }
        });
    }
    /**
     * Clears every child of the host group, not only this overlay.
     */
    public void quit(){
        mContext.findViewById(R.id.loading_layer).setVisibility(View.INVISIBLE);
        parent.removeAllViews();
    }



}
