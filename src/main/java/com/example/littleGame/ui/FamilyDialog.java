/*
 * Centered dialog with yes and no image buttons and a message. Callers set the message and
 * listeners, then show it; onCreate inflates the layout and then runs view lookup, message setup,
 * listener wiring and window placement in that order, since the later steps use the views found
 * first. Each button scales down on press and back up on release, and a click forwards to whatever
 * listener is stored at that moment.
 */
package com.example.littleGame.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.yywl.txmeg.huawei.R;

public class FamilyDialog extends Dialog {

    private String yesStr;
    private String noStr;
    private String titleStr;
    private String messageStr;

    private ImageView yes;
    private ImageView no;

    private TextView message;

    private onNoClickListener noOnClickListener;
    private onYesOnClickListener yesOnClickListener;
    private Animation animation;//动画
    private Window window = null;

    public FamilyDialog(Context context) {
        super(context,R.style.CustomDialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_family);

        // Taps outside the window do not dismiss it; back-key cancelling stays at the Dialog
        // default.
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
        windowDeploy();

    }

    private void initView() {
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        message = findViewById(wendu.dsbridge.R.id.message);
    }

    /**
     * The message is copied once, when the dialog is created, so setMessage after the first show
     * does not change the visible text.
     */
    private void initData() {
        message.setText(messageStr);
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnClickListener != null) {
                    yesOnClickListener.onYesClick();
                }
            }
        });
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // release animation starts.
        yes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_up);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });
        // Same press and release scaling as the yes button.
        no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_down);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(),R.anim.scale_up);
                    view.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnClickListener != null) {
                    noOnClickListener.onNoClick();
                }

            }
        });
    }

    /**
     * 设置窗口显示
     */
    private void windowDeploy() {
        // Centers the dialog window; getWindow is available once the dialog is being created.
        window = getWindow();
        window.setGravity(Gravity.CENTER);
    }


    /**
     * 设置确定按钮和取消被点击的接口
     */
    public void setYesOnClickListener(String str, onYesOnClickListener onYesOnClickListener) {
        // The listener is read at click time, so it may be set before or after show; a null str
        // leaves the stored text unchanged.
        if (str != null) {
            yesStr = str;
        }
        this.yesOnClickListener = onYesOnClickListener;
    }

    public void setNoOnClickListener(String str, onNoClickListener onNoOnClickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnClickListener = onNoOnClickListener;
    }


    /**
     * A call with a String argument resolves to this overload, which only stores the text instead
     * of using Dialog's setTitle(CharSequence).
     */
    public void setTitle(String str) {
        titleStr = str;
    }

    public void setMessage(String str) {
        messageStr = str;
    }

    /**
     * The dialog does not dismiss itself on either click, so the listener code decides whether to
     * close it.
     */
    public interface onYesOnClickListener {
        public void onYesClick();
    }

    public interface onNoClickListener {
        public void onNoClick();
    }

}
