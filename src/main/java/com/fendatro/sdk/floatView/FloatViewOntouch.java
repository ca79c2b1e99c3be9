/*
 * One shared instance turns the ball's touch events into position updates and handler messages.
 * FloatView feeds it three flags (ball shrunk, menu open, shrink timer running), and it reads them
 * on each touch. setTwFloatViewOntouch must run before the first touch, because onTouch uses the
 * handler and the activity without checking for null. Dragging and edge snapping both write the
 * ball's position into inScreenX and inScreenY, and each change is pushed to FloatView.update.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fendatro.sdk.utils.RUtils;

/**
 * 悬浮球的拖动：按下时唤醒缩小的球（10021，这一下不算点击）或停下计时（10023），拖动时跟随手指，
 * 松开时停靠到较近的一侧并告诉 FloatView（10026 左侧，10022 右侧）。没拖动时交给点击处理。
 */
public class FloatViewOntouch implements View.OnTouchListener {

    /**
     * Lazily created and never reset, so every ball shares one instance, one position and one set
     * of flags.
     */
    private static FloatViewOntouch mInstance;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    private Activity mActivity;
    private Handler mHandler;
    private FloatView mFloatView;
    /**
     * Top-left corner of the ball in screen pixels; both are public and are reset to 0 by
     * onDestroy.
     */
    public int inScreenX;
    public int inScreenY;
    private float mDownRawX;
    private float mDownRawY;
    private int mDownX;
    private int mDownY;
    private boolean mMoved;
    private boolean mIsFloatSmall;
    private boolean mIsPopShow;
    private boolean mTimerRunning;

    /**
     * Must be called before any touch arrives; onTouch sends messages to this handler and reads
     * touch slop from this activity.
     */
    public void setTwFloatViewOntouch(Activity activity, Handler handler, FloatView floatView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    /**
     * FloatView 重新开始缩小倒计时时告知
     */
    public void isStartTimer(boolean started) {
        mTimerRunning = started;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    /**
     * Only the position and two flags are cleared; the activity, handler, view and menu flag are
     * kept until the next setTwFloatViewOntouch call.
     */
    public void onDestroy() {
        inScreenX = 0;
        inScreenY = 0;
        mIsFloatSmall = false;
        mTimerRunning = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                // The start position is recorded even when the ball is shrunk, so a drag that
                // follows the wake-up moves it from where it was.
                mDownX = inScreenX;
                mDownY = inScreenY;
                mMoved = false;
                if (mIsFloatSmall) {
                    mHandler.sendEmptyMessage(10021);
                    return true;
                } else if (mTimerRunning) {
                    // The flag is cleared at once so that later touches do not resend the stop
                    // message until FloatView reports a restart through isStartTimer(true).
                    mTimerRunning = false;
                    mHandler.sendEmptyMessage(10023);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                // Small jitters are not a drag. With a slop of 8 px, a 5 px right and 3 px down
                // move is ignored, mMoved stays false, and the release falls through to the click.
                // Once a drag has started, the !mMoved test lets every later offset through, even
                // a small one.
                if (!mMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                // 菜单打开时球不跟随拖动
                if (!mIsPopShow) {
                    mMoved = true;
                    inScreenX = mDownX + dx;
                    // Only the top edge is clamped. With a start Y of 20 and a dy of -50, Y
                    // becomes 0, while X may go negative or past the right edge until the snap.
                    inScreenY = Math.max(0, mDownY + dy);
                    mFloatView.update(inScreenX, inScreenY, -1, -1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A real drag consumes the release so it does not also count as a click; an
                // undragged release returns false.
                if (mMoved) {
                    floatViewToGo();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 停靠到较近的一侧
     */
    public void floatViewToGo() {
        if (mFloatView == null || mActivity == null || !mFloatView.isShowing()) {
            return;
        }
        int screenWidth = (int) RUtils.getScreenWidth(mActivity);
        int width = mFloatView.getContentView().getWidth();
        // Compares the ball's centre with the screen's centre using integer division. For a 1080
        // px screen and a 100 px ball, x=400 gives 450<540 and snaps left to 0. x=500 gives 550,
        // which is not below 540, so it snaps right to 980.
        if (inScreenX + width / 2 < screenWidth / 2) {
            inScreenX = 0;
            mHandler.sendEmptyMessage(10026);
        } else {
            inScreenX = screenWidth - width;
            mHandler.sendEmptyMessage(10022);
        }
        mFloatView.update(inScreenX, inScreenY, -1, -1);
    }
}
