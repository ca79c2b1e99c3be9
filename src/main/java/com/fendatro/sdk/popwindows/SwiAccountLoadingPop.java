/*
 * Shows a full-width popup near the top of the screen with a loading greeting that names the
 * account and a switch-account button. showPop displays it and starts a one-second timer whose
 * ticks are handed to a Handler. The Handler counts down and, when the count drops below zero,
 * dismisses the popup and calls timeOutLogin. Clicking the button stops the timer first, then
 * calls swiAccount and dismisses, so both callbacks cannot fire.
 */
package com.fendatro.sdk.popwindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.DisplayUtil;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View mFloatLayout;
    private TextView fendatro_tv_loading_text;
    private Button fendatro_btn_swi_account;
    private String name = "";
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Remaining time in milliseconds; startTimer resets it and each tick subtracts 1000.
     */
    private long duration = 2 * 1000;

    private SwiAccountCallBack swiAccountCallBack;


    public SwiAccountLoadingPop(Activity context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }

    private boolean isShowing = true;
    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Fields are nulled because a cancelled Timer cannot schedule again, so startTimer always
        // creates new ones.
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("fendatro", "stopTimer:" + e.getMessage());
        }

    }

    private void initView() {
        // Layout and view ids are resolved by name at runtime rather than through a compiled R
        // class.
        mFloatLayout = LayoutInflater.from(context).inflate(RUtils.addRInfo("layout", "fendatro_pop_swiaccountloading"), null, false);
        name = RUtils.getStringKeyForValue(context, "fendatro_account");

        fendatro_btn_swi_account = (Button) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account"));
        fendatro_btn_swi_account.setVisibility(View.VISIBLE);
        fendatro_btn_swi_account.setOnClickListener(this);

        fendatro_tv_loading_text = (TextView) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        fendatro_tv_loading_text.setText("亲爱的" + name + "，登陆中");

        // A match-parent, non-focusable window with a transparent background.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mFloatLayout);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void showPop() {
        // Guards against a second show, which would start a second timer.
        if(isShowing()){
            return;
        }
            showAtLocation(mFloatLayout, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DisplayUtil.dip2px(context, 10.0F));
        startTimer();
    }

    /**
     * Timer ticks run on a background thread, so they are posted here to reach the thread that
     * created the popup before dismissing or calling back.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Trace: the first tick fires immediately, taking 2000 to 1000, then 0, then -1000, so
            // the timeout fires after about two seconds.
            duration = duration - 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();

                if (context != null) {
                    if (isShowing)
                        dismiss();
                }
                if (swiAccountCallBack != null)
                    swiAccountCallBack.timeOutLogin();
            }
        }
    };

    public void startTimer() {
        // Resetting here gives every showing the full two seconds.
        duration = 2 * 1000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        stopTimer();
        if (swiAccountCallBack != null)
            swiAccountCallBack.swiAccount();
        dismiss();
    }
}
