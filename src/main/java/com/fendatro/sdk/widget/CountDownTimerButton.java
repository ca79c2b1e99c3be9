/*
 * Counts down 60 seconds with a CountDownTimer, keeping the button disabled and showing whole
 * seconds left. When the count ends, or when the view leaves the window, the saved label comes
 * back and the button is enabled again. The label is saved only when no timer is running, so
 * restarting mid-count keeps the original text rather than an "Ns" string.
 */
package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer 后 60 秒内不可点，显示剩余秒数，结束后恢复原文字。
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL = 60 * 1000;
    private CharSequence mNormalText;
    private CountDownTimer mTimer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mNormalText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the value, so 59400 ms left shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Cleared so the next startTimer sees no timer and saves the current label again.
                mTimer = null;
                setText(mNormalText);
                setEnabled(true);
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mNormalText);
            setEnabled(true);
        }
    }
}
