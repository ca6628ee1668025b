/*
 * Keeps a single manager that adds the floating ball to the host Activity's window manager, lets
 * the user drag it and snaps it to the nearest screen edge. It also saves the ball's side and
 * height and opens or closes the menu beside it. Touches go through onTouchListener, which moves
 * the ball window and, on release, snaps it and saves its place; a short tap falls through to the
 * click listener, which toggles the menu. Idle time runs through mHandler: a hide message queued
 * 3000 ms ahead slides the ball 30 px past its edge, and a press on the hidden ball slides it
 * back. The flags isBallShow, isMenuShow, isHidden and isUp are shared by all these paths.
 */
package com.pelleza.sdk.base.ui.floatview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelleza.sdk.base.ui.Config;

/**
 * 悬浮球的管理类
 *
 */
public class FloatBallManager extends FrameLayout {
	FloatBall floatBall;

	WindowManager windowManager;

	WindowManager.LayoutParams wmParams;

	WindowManager.LayoutParams floatBallParams;

	private float mPosition;
	private boolean isHidden;
	private boolean isAddView;

	private SharedPreferences mSharedPreferences;

	private boolean isBallShow;

	Activity mContext;
	View view = this;

	private boolean isUp = true;

	private static FloatBallManager Instance;
	private boolean isLeft = true;
	private boolean isMenuShow = false;
	FloatMenu floatMenu;
	WindowManager.LayoutParams floatMenuParams;

	/**
	 * Creates the single instance lazily with double-checked locking. The first context passed is
	 * kept and must be an Activity, since the constructor casts it; later calls use their context
	 * only for the null check.
	 */
	public static FloatBallManager getInstance(Context context) {
		if (context == null) {
			throw new NullPointerException("context can not be null");
		}
		if (Instance == null) {
			synchronized (FloatBallManager.class) {
				if (Instance == null) {
					Instance = new FloatBallManager(context);
				}
			}
		}
		return Instance;
	}

	private FloatBallManager(Context context) {
		super(context);
		mContext = (Activity) context;
		init();
	}

	private void getFloatBallConfig() {
		// Defaults are the left edge and a stored y of 0.1f, which showFloatBall truncates to 0,
		// the top.
		isLeft = mSharedPreferences.getBoolean(FloatWindowConstants.FloatBallConfig.ALIGN, true);
		mPosition = mSharedPreferences.getFloat(FloatWindowConstants.FloatBallConfig.POSITION, 0.1f);
	}

	/**
	 * Saves the finger's raw y on release together with the current side; getFloatBallConfig reads
	 * both back when a manager is built.
	 */
	private void savePosition(float rawY) {
		Editor sharedPreferencesEdit = mContext.getSharedPreferences(FloatWindowConstants.PREFS_FILE, Context.MODE_PRIVATE).edit();
		sharedPreferencesEdit.putFloat(FloatWindowConstants.FloatBallConfig.POSITION, rawY);
		sharedPreferencesEdit.putBoolean(FloatWindowConstants.FloatBallConfig.ALIGN, isLeft);
		sharedPreferencesEdit.commit();
	}

	private void init() {
		mSharedPreferences = mContext.getSharedPreferences(FloatWindowConstants.PREFS_FILE, Context.MODE_PRIVATE);
		getFloatBallConfig();
		floatBall = new FloatBall(mContext, isLeft);
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		floatBall.setOnTouchListener(onTouchListener);
		floatBall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isHidden) {
					if (isMenuShow) {
						isMenuShow = false;
						windowManager.removeView(floatMenu);
						floatBall.setDragState(false);
						// Closing the menu from a tap does what hideFloatMenu does: the ball
						// returns to its resting bitmap and the idle hide timer restarts.
						mHandler.sendEmptyMessageDelayed(FLOATBALL_HIDE_WHAT, 3000);
					} else {
						showFloatMenu();
					}
				}
			}
		});

		// These parameters are for this empty FrameLayout itself, which sendAnimMsg adds as a
		// centred overlay that takes no touches or focus.
		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.CENTER;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void showFloatBall() {
		Log.e("mainthread", Thread.currentThread() + "xianshi");

		// Window parameters are built once and then reused, along with any x and y the drag code
		// has set, so the saved position applies only on the first show.
		if (floatBallParams == null) {
			floatBallParams = new WindowManager.LayoutParams();
			floatBallParams.format = PixelFormat.RGBA_8888;
			floatBallParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatBallParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// An attached dialog window needs its parent window's token, so the Activity's decor
			// view must already be attached when this runs.
			IBinder windowToken = mContext.getWindow().getDecorView().getWindowToken();
			floatBallParams.token = windowToken;
			floatBallParams.width = floatBall.width;
			floatBallParams.height = floatBall.height;
			floatBallParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			floatBallParams.format = PixelFormat.RGBA_8888;

			if (isLeft) {
				floatBallParams.x = 0;
			} else {
				floatBallParams.x = getScreenWidth() - floatBall.width;
			}

			floatBallParams.y = (int) mPosition;
		}

		// The ball is added to the window manager only once; because hideFloatBall only changes
		// visibility, later calls just make the ball visible again.
		if (floatBall != null && !isBallShow) {
			Log.e("mainthread", Thread.currentThread() + "add view");
			windowManager.addView(floatBall, floatBallParams);
			isBallShow = true;
			sendAnimMsg();
		}

		if (isBallShow) {
			floatBall.setVisibility(View.VISIBLE);
			if (isMenuShow) {
				floatMenu.setVisibility(View.VISIBLE);
			}
		}

		// If the menu was open it is removed here, which also restarts the idle hide timer.
		if (isMenuShow) {
			hideFloatMenu();
		}
	}

	public void hideFloatBall() {
		Log.e("mainthread", Thread.currentThread() + "开始前");

		if (floatBall != null && isBallShow) {
			// The ball is hidden by a posted runnable and stays attached, so showFloatBall can
			// bring it back by visibility alone.
			floatBall.post(new Runnable() {
				@Override
				public void run() {
					Log.e("mainthread", Thread.currentThread() + "开始后");
					floatBall.setVisibility(View.GONE);
				}
			});
		}

		if (isMenuShow) {
			floatMenu.setVisibility(View.GONE);
		}
	}

	public boolean getIfRead() {
		return floatBall == null ? true : floatBall.getIfRead();
	}

	OnTouchListener onTouchListener = new OnTouchListener() {

		// startX and startY hold the raw position of the previous event and move with each drag
		// step; downX and downY keep the position of the first press.
		float startX;
		float startY;
		float downX;
		float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				isUp = false;

				// Pressing a hidden ball asks the handler to slide it back; the show branch
				// requires isUp to be false, which was just set.
				if (isHidden) {
					mHandler.sendEmptyMessage(FLOATBALL_SHOW_WHAT);
				}

				startX = event.getRawX();
				startY = event.getRawY();
				downX = event.getRawX();
				downY = event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				isUp = false;

				if (!isMenuShow) {
					float endX = event.getRawX();
					float endY = event.getRawY();

					float moveX = endX - startX;
					float moveY = endY - startY;

					// Adds the distance moved since the last event; for example, a finger moving
					// from raw x 200 to 215 shifts the window 15 px right.
					floatBallParams.x += moveX;
					floatBallParams.y += moveY;

					floatBall.setDragState(true);

					windowManager.updateViewLayout(floatBall, floatBallParams);

					startX = event.getRawX();
					startY = event.getRawY();
				}
				break;

			case MotionEvent.ACTION_UP:
				isUp = true;

				if (!isMenuShow) {
					sendAnimMsg();
					// Snapping compares the finger's raw x with half the screen width. On a 1080
					// px screen, a release at x 400 puts the ball at x 0 on the left, and a
					// release at x 700 with a 120 px ball puts it at x 960 on the right. ifChanged
					// records whether the ball switched sides.
					int screenWidth = getScreenWidth();

					float endX = event.getRawX();
					float endY = event.getRawY();

					float snapX;
					boolean ifChanged = false;

					// 松手后吸附到最近的屏幕边缘
					if (endX < screenWidth / 2) {
						snapX = 0;
						if (!isLeft) {
							ifChanged = true;
						}
						isLeft = true;
					} else {
						snapX = screenWidth - floatBall.width;
						if (isLeft) {
							ifChanged = true;
						}
						isLeft = false;
					}

					if (ifChanged) {
						floatBall.setMsgReadState(floatBall.getIfRead(), isLeft);
					}

					floatBallParams.x = (int) snapX;

					floatBall.setDragState(false);

					windowManager.updateViewLayout(floatBall, floatBallParams);

					// The saved value is the finger's raw y, not the window's y, and it becomes
					// the starting y the next time a manager is built.
					savePosition(endY);

					// 移动距离较大时消费事件，不触发点击
					if (Math.abs(endX - downX) > 6 || Math.abs(endY - downY) > 6) {
						// The event is consumed, and the click suppressed, when the finger moved
						// more than 6 px from the press either way; returning false lets the view
						// handle the release and fire the click listener.
						return true;
					}
				}

				break;

			}
			return false;
		}
	};

	/**
	 * Message codes for the hide and show slides, equal to the values in
	 * FloatWindowConstants.MSGWHAT.
	 */
	private static final int FLOATBALL_HIDE_WHAT = 8193;
	private static final int FLOATBALL_SHOW_WHAT = 8194;

	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOATBALL_HIDE_WHAT:

				// The hide slide runs only when the menu is closed, the finger is lifted and the
				// ball is not already hidden; it moves the ball 30 px outward over 300 ms.
				if (!isMenuShow) {
					if (isUp && !isHidden) {
						if (isLeft) {
							ObjectAnimator.ofFloat(floatBall, "translationX", 0, -30).setDuration(300).start();
						} else {
							ObjectAnimator.ofFloat(floatBall, "translationX", 0, 30).setDuration(300).start();
						}

						isHidden = true;
					}
				}

				break;

			case FLOATBALL_SHOW_WHAT:
				// The show slide runs only while a touch is in progress, that is, after
				// ACTION_DOWN or ACTION_MOVE has cleared isUp.
				if (!isUp) {
					if (isLeft) {
						ObjectAnimator.ofFloat(floatBall, "translationX", -30, 0).setDuration(300).start();
					} else {
						ObjectAnimator.ofFloat(floatBall, "translationX", 30, 0).setDuration(300).start();
					}
					isHidden = false;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void showFloatMenu() {

		if (isMenuShow) {
			return;
		}

		if (isHidden) {
			mHandler.sendEmptyMessage(FLOATBALL_SHOW_WHAT);
		}

		isMenuShow = true;
		// A new menu is built on every open so its icon order and background match the current
		// side.
		floatMenu = new FloatMenu(mContext, isLeft);
		if (isLeft) {
			floatMenu.setBackground(Config.getDrawable("xy_floatwindow_menu_bg_left.png"));
		} else {
			floatMenu.setBackground(Config.getDrawable("xy_floatwindow_menu_bg_right.png"));
		}
		// Measuring with UNSPECIFIED specs gives the menu's natural size before it is attached.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		floatMenu.measure(w, h);
		int height = floatMenu.getMeasuredHeight();
		int width = floatMenu.getMeasuredWidth();

		// Width and height are set only when the parameters are first created, so later menus
		// reuse the first measured size.
		if (floatMenuParams == null) {
			floatMenuParams = new WindowManager.LayoutParams();
			floatMenuParams.width = width;
			floatMenuParams.height = height;

			floatMenuParams.gravity = Gravity.LEFT | Gravity.TOP;
			floatMenuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			floatMenuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			floatMenuParams.format = PixelFormat.RGBA_8888;
		}

		// The menu sits beside the ball: on the left it starts at the ball's width, and on the
		// right it ends at the ball's x. For example, ball x 960 and menu width 400 give a menu x
		// of 560.
		if (isLeft) {
			floatMenuParams.x = floatBall.width;
		} else {
			floatMenuParams.x = floatBallParams.x - width;
		}

		floatMenuParams.y = floatBallParams.y;
		windowManager.addView(floatMenu, floatMenuParams);
		floatBall.setClickState(true, isLeft);
	}

	public void sendAnimMsg() {

		// Re-adds the overlay on each call. An existing overlay is removed along with any pending
		// hide message, and a new 3000 ms hide is queued unless the ball is already hidden; window
		// manager exceptions are only printed.
		try {
			if (isAddView) {
				windowManager.removeView(view);
				mHandler.removeMessages(FLOATBALL_HIDE_WHAT);
				isAddView = false;
			}

			if (!isHidden) {
				mHandler.sendEmptyMessageDelayed(FLOATBALL_HIDE_WHAT, 3000);
			}
			isAddView = true;
			windowManager.addView(view, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	public int getScreenWidth() {
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		return point.x;
	}

	@SuppressLint("NewApi")
	public int getScreenHeight() {
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		return point.y;
	}

	/**
	 * Removes the menu window with no check, so call it only while the menu is attached; it also
	 * returns the ball to its resting bitmap and restarts the idle hide timer.
	 */
	public void hideFloatMenu() {
		isMenuShow = false;
		windowManager.removeView(floatMenu);
		floatBall.setDragState(false);

		mHandler.sendEmptyMessageDelayed(FLOATBALL_HIDE_WHAT, 3000);
	}

}
