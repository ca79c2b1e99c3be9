/*
 * Shows a floating ball as a single shared PopupWindow over an activity, and on tap opens a left
 * or right menu depending on which half of the screen the ball is on. startFloatView must run
 * first: it inflates the ball, hands its touches to FloatViewOntouch, shows the window and creates
 * both menus. A Timer ticking every 100 ms counts idle time, and after about three seconds it
 * marks the ball small and swaps in a smaller drawable; when docked right, it also shifts the ball
 * partly past the edge. FloatViewOntouch reports docking side, menu state and restore requests
 * through mHandler, and these restart or cancel that timer. Opening a menu stops the timer, and
 * dismissing either menu restarts it.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球
 */
public class FloatView extends PopupWindow {

	private static FloatView mInstance;

	public FloatView() {

	}

	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object, so
	 * its state lasts across activities until onDestroyFloatView resets part of it.
	 */
	public static FloatView getInstance() {
		if (mInstance == null) {
			mInstance = new FloatView();
		}
		return mInstance;
	}

	private Activity mContext;

	private View mFloatLayout;
	private View mParentView;
	private ImageButton mFloatView;
	private Timer mTimer;
	private int mCnt;

	private MenuLeft menuLeft;
	private MenuRight menuRight;


	/**
	 * Serves as both the "docked left" message code in mHandler and the value mPosition is reset
	 * to.
	 */
	private final int POSITIONLEFT = 10026;
	private int mPosition = POSITIONLEFT;
	/**
	 * Lets the first startTimer call skip notifying FloatViewOntouch; every later call sends
	 * isStartTimer(true).
	 */
	private boolean mIsFirLogin = true;
	private boolean mIsPopMenuShow;
	private boolean mIsFloatViewSmall;
	private boolean isRedPoint;
	private boolean isPopInRight = false;


	private String fendatroFloatNormal = "fendatro_toolbar_normalbtn";
	private String fendatroFloatSmall = "fendatro_toolbar_normalbtn_left";

	public void startFloatView(Activity context) {
		mContext = context;
		initView();
		startTimer();
	}

	/**
	 * Must follow startFloatView, because both menus are only created in initView.
	 */
	public void setRedPoint(boolean redPoint) {
		menuLeft.setRedPoint(redPoint);
		menuRight.setRedPoint(redPoint);
	}


	/**
	 * 在这里对控件进行初始化
	 */

	private void initView() {

		mFloatLayout = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "fendatro_service_floatwindow"), null, false);
		mFloatView = (ImageButton) mFloatLayout.findViewById(RUtils.addRInfo("id", "img_floatwindows"));
		final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
		// The background is set on the main thread; below API 16 the ball keeps whatever
		// background the layout gives it.
		SDK.getInstance().runOnMainThread(mContext, new Runnable() {
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mFloatView.setBackground(drawable);
				}
			}
		});

		//获取PopWindow顶级view
		mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
		// The touch singleton receives the context, mHandler and this window, so drag and dock
		// events come back as messages to mHandler.
		FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, FloatView.this);
		mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While the ball is shrunk, taps are ignored until a restore message (10021)
				// clears mIsFloatViewSmall.
				if (mIsFloatViewSmall) {
					return;
				} else {
					showChildPop();
				}
			}
		});

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mFloatLayout);

		// Shown before the menus are built, so the ball appears even though menuLeft and menuRight
		// are still null at this point.
		showPop();

		menuLeft = new MenuLeft(mContext, mFloatView);
		menuRight = new MenuRight(mContext, mFloatView);

		menuLeft.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				startTimer();
			}
		});

		menuRight.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				startTimer();
			}
		});
	}


	private void showChildPop() {
		int[] location = new int[2];
		mFloatLayout.getLocationOnScreen(location);
		Log.e("fendatro", "floatview的y坐标:" + location[1]);
		int statusHeight = 0;
		// Compares the ball's x against half the screen width, e.g. x 200 on a 1080 px screen is
		// below 540, so the left menu opens.
		if (location[0] < ((int) RUtils.getScreenWidth(mContext)) >> 1) {
			//判断如果menuLeft正在显示
			if (menuLeft.isShowing()) {
				menuLeft.dismiss();
				startTimer();
			}else {
				View decorView = mContext.getWindow().getDecorView();
				View mainContentView = ((ViewGroup)decorView).getChildAt(0);
				if (ScreenUtils.hasNotch(mContext)) {
					if (ScreenUtils.getScreenDire(mContext) == Configuration.ORIENTATION_PORTRAIT) {
						statusHeight = ScreenUtils.getStatusHeight(mContext);
					}
				}
				Log.e("ScreenUtils.getScreenDire(mContext):" + ScreenUtils.getScreenDire(mContext));
				Log.e("状态栏目高度:" + statusHeight);

				// The menu starts at 7/12 of the ball's width from the left, e.g. 70 px for a 120
				// px ball. It is aligned with the ball's top, raised by the status bar height only
				// on notched screens in portrait.
				menuLeft.showAtLocation(mainContentView, Gravity.LEFT | Gravity.TOP, mFloatView.getWidth() * 7 / 12, location[1] - statusHeight);
				cancelTimer();
			}
		} else {
			if (menuRight.isShowing()) {
				menuRight.dismiss();
				startTimer();
			}else {
				// Measuring with unspecified specs gives the menu's width before it is shown,
				// which the x position below needs.
				menuRight.getContentView().measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
				View decorView = mContext.getWindow().getDecorView();
				View mainContentView = ((ViewGroup)decorView).getChildAt(0);
				// The x value places the menu's right edge 7/12 of a ball width from the screen
				// edge, e.g. 1080 − 400 − 70 = 610 for a 400 px menu and 120 px ball. Here
				// statusHeight is still 0, so only the notched-portrait status height is
				// subtracted from y.
				menuRight.showAtLocation(mainContentView, Gravity.LEFT | Gravity.TOP,(int)(RUtils.getScreenWidth(mContext)-menuRight.getContentView().getMeasuredWidth()-mFloatView.getWidth() * 7 / 12), location[1] - statusHeight - (ScreenUtils.hasNotch(mContext) ? (ScreenUtils.getScreenDire(mContext) == Configuration.ORIENTATION_PORTRAIT ? ScreenUtils.getStatusHeight(mContext) : statusHeight) : statusHeight));
				menuRight.setOutsideTouchable(true);
				cancelTimer();
			}
		}
	}


	/**
	 * 开启浮动球小半透隐藏
	 */
	private void startTimer() {
		// Restarting always clears the small state first, so a pending shrink from an earlier
		// timer never carries over.
		mIsFloatViewSmall = false;
		FloatViewOntouch.getInstance().setIsFloatSmall(false);
		mCnt = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (!mIsFirLogin) {
			FloatViewOntouch.getInstance().isStartTimer(true);
		} else {
			mIsFirLogin = false;
		}

		mTimer = new Timer();
		// Runs on the Timer's own thread from time 0. Tick 28 (about 2.7 s) marks the ball small
		// so taps are ignored, and tick 30 (about 2.9 s) posts the drawable change to the UI
		// thread and stops the timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCnt++;
				if (mCnt == 28) {
					mIsFloatViewSmall = true;
					FloatViewOntouch.getInstance().setIsFloatSmall(true);
				}
				if (mCnt >= 30) {
					mFloatView.post(new Runnable() {
						public void run() {
							mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", fendatroFloatSmall));
							if (isPopInRight) {
								getContentView().measure(MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
										MeasureSpec.UNSPECIFIED));
								// Moves the ball so only 80/162 of its width stays on screen, e.g.
								// a 162 px ball on a 1080 px screen goes to x 1000; −1 keeps the
								// window's size unchanged.
								FloatView.this.update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162,
										FloatViewOntouch.getInstance().inScreenY, -1, -1);
							}
						}
					});
					cancelTimer();
				}
			}
		}, 0, 100);
	}

	/**
	 * 取消定时器。
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCnt = 0;
	}

	/**
	 * 注销浮窗
	 */
	public void onDestroyFloatView() {
		// Does nothing unless startFloatView has run, since the menus only exist after it.
		if (mContext != null) {
			if (isShowing()) {
				dismiss();
			}
			if (menuRight.isShowing()) {
				menuRight.dismiss();
			}
			if (menuLeft.isShowing()) {
				menuLeft.dismiss();
			}
			mPosition = POSITIONLEFT;
			FloatViewOntouch.getInstance().setIsPopShow(false);
			FloatViewOntouch.getInstance().onDestroy();
			cancelTimer();
		}
	}

	/**
	 * 悬浮球浮起
	 */
	public void showPop() {
		Log.i("fendatro", "showPop");
		// Shows only when a parent view was found and the window is not already up, so repeated
		// calls do not show it twice.
		if (mParentView != null && !isShowing()) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				showAtLocation(mParentView, Gravity.LEFT, 0, 0);
			} else {
				showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
			}

			// The window is still shown but the ball hidden when BaseInfo.isShowFloatView is off.
			if (!BaseInfo.isShowFloatView) {
				mFloatView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {

				// 隐藏悬浮球
				case 10002:
					mFloatLayout.setVisibility(View.GONE);
					break;

				// 菜单收起
				case 10025:
					mIsPopMenuShow = false;

					FloatViewOntouch.getInstance().setIsPopShow(false);

					startTimer();
					break;

				// 菜单弹出
				case 10020:
					mIsPopMenuShow = true;
					FloatViewOntouch.getInstance().setIsPopShow(true);
					cancelTimer();
					break;

				// 显示悬浮球并开始计时
				case 10017:

					// A ball that is already small stays small here; only 10021 restores it and
					// restarts the timer.
					if (!mIsFloatViewSmall) {
						startTimer();
					}
					mFloatLayout.setVisibility(View.VISIBLE);
					FloatViewOntouch.getInstance().setIsPopShow(false);

					break;

				// 取消计时
				case 10023:
					cancelTimer();
					break;

				// 所有菜单已关闭
				case 10024:
					FloatViewOntouch.getInstance().setIsPopShow(false);
					break;

				// 悬浮球停靠左侧
				case POSITIONLEFT:
					isPopInRight = false;

					startTimer();
					break;
				// 悬浮球停靠右侧
				case 10022:
					isPopInRight = true;
					startTimer();
					break;
				// 悬浮球恢复正常大小
				case 10021:
					final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
					SDK.getInstance().runOnMainThread(mContext, new Runnable() {
						public void run() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								mFloatView.setBackground(drawable);
							}
							if (isPopInRight) {
								// Once restored to full size, a right-docked ball is placed flush
								// against the right edge at the y that FloatViewOntouch tracks.
								FloatView.this.update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth(),
										FloatViewOntouch.getInstance().inScreenY, -1, -1);
							}
						}
					});
					mIsFloatViewSmall = false;
					FloatViewOntouch.getInstance().setIsFloatSmall(mIsFloatViewSmall);
					startTimer();
					break;
				default:
					break;
			}

			// 菜单弹出时，取消计时器
			if (mIsPopMenuShow) {
				cancelTimer();
			}

		}
	};

	public void resumePop() {

		if (mFloatView != null) {

			if (menuRight != null && menuRight.isShowing()) {
				menuRight.dismiss();
			}
			if (menuLeft != null && menuLeft.isShowing()) {
				menuLeft.dismiss();
			}

			mFloatView.setVisibility(View.VISIBLE);

			// After 100 ms the ball is snapped back into place on the UI thread. The task then
			// cancels its timer, so it runs once and the timer's thread ends.
			final Timer timer = ResumeTimer = new Timer();
			ResumeTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mFloatView.post(new Runnable() {
						@Override
						public void run() {
							FloatViewOntouch.getInstance().floatViewToGo();
						}
					});
					timer.cancel();
				}
			}, 100);
		}

	}

	private Timer ResumeTimer;

	/**
	 * Hides the ball but keeps its space (INVISIBLE), whereas hideFloatView uses GONE.
	 */
	public void ondismiss() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.INVISIBLE);

		}
	}

	public void showFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
		}
	}

	public void hideFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}


}
