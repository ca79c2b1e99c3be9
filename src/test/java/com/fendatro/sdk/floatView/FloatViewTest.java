/*
 * Runs MainActivity under Robolectric, logs in a saved account, then drives the floating ball with
 * synthetic touch events. The test waits for the ball to switch to its shrunk drawable and checks
 * that the first tap only restores it. A second tap opens the left menu, whose user-center item
 * opens a dialog. A drag to the right docks the ball at the screen edge, where clicks toggle the
 * right menu. The activity, the server and the popups come from LoginRun's static fields, so the
 * activity is torn down after each test.
 */
package com.fendatro.sdk.floatView;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fendatro.TestSupport;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fendatro.sdk.login.LoginRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @After
    public void tearDown() {
        // Destroys the activity and nulls the controller, so the next test's prepare and start
        // begin without this test's activity.
        finish();
    }

    /**
     * Builds a one-pointer event at the given x and a fixed y of 20, with down and event times
     * both set to now. The event is recycled after dispatch, so it must not be kept or reused.
     */
    private static void touch(View v, int action, float x) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 20, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * DOWN and UP at the same x means no movement, so the ball reads it as a tap. Idling runs the
     * posted work so that assertions see its effects.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10);
        touch(v, MotionEvent.ACTION_UP, 10);
        TestSupport.idle();
    }

    @Test
    public void ballShrinksOpensMenusAndDocksToTheRight() throws Exception {
        prepare("player01");
        start();
        DialogFragment login = awaitDialog("logindialog");
        click(login, "fendatro_btn_login_account");
        TestSupport.await(() -> BaseInfo.gSessionObj != null && FloatView.getInstance().isShowing());
        final View ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        final int small = RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn_left");
        // The ball switches to the shrunk drawable on its own after login, so the test polls
        // instead of checking once.
        TestSupport.await(() -> shadowOf(ball.getBackground()).getCreatedFromResId() == small);

        tap(ball);   // the shrunk ball only wakes up
        // The latest popup is still the ball itself, which shows that this tap opened no menu.
        assertSame(FloatView.getInstance(), latestPop());
        assertEquals(RUtils.addRInfo("drawable", "fendatro_toolbar_normalbtn"), shadowOf(ball.getBackground()).getCreatedFromResId());
        tap(ball);
        assertTrue(latestPop() instanceof MenuLeft && latestPop().isShowing());
        MenuLeft left = (MenuLeft) latestPop();
        // the stand-in server has unclaimed gift bags, so loginInitConfig answers red_tip 1
        assertEquals(View.VISIBLE, left.getContentView().findViewById(RUtils.addRInfo("id", "fendatro_menu_red_point")).getVisibility());
        // Opening the user center must also close the left menu, as the next assertion checks.
        left.getContentView().findViewById(RUtils.addRInfo("id", "fendatro_menu_user_center")).performClick();
        assertTrue(awaitDialog("userCenterDialog") instanceof UserCenterDialog);
        assertFalse(left.isShowing());
        dialog("userCenterDialog").dismiss();
        TestSupport.idle();

        // A drag from x 10 to x 300 should dock the ball to the right edge. Its screen x must then
        // equal the screen width minus the ball width, so a 480 px screen and a 60 px ball give
        // 420.
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 300);
        touch(ball, MotionEvent.ACTION_UP, 300);
        TestSupport.idle();
        int[] at = new int[2];
        FloatView.getInstance().getContentView().getLocationOnScreen(at);
        assertEquals((int) RUtils.getScreenWidth(activity) - ball.getWidth(), at[0]);
        // A direct click on the docked ball opens MenuRight, and a second click hides it again.
        ball.performClick();
        TestSupport.idle();
        PopupWindow right = latestPop();
        assertTrue(right instanceof MenuRight && right.isShowing());
        ball.performClick();
        TestSupport.idle();
        assertFalse(right.isShowing());
    }
}
