/*
 * An image button in its own window that can be dragged, docks to the nearer screen edge when
 * released, and dims itself when left alone. The constructor fills the shared
 * WindowManager.LayoutParams from saved FloatPrefs values and starts a 3-second hide timer.
 * onTouchEvent moves the window during a drag, then on release picks the left or right edge, saves
 * the result and animates the slide with message 2 posted every 16 ms; a release without movement
 * goes to the click listener. Timer threads only post messages 0 and 1, so image changes happen on
 * the main looper.
 */
package com.zalbezo.gp.floats;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.utils.MResource;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {

  /**
   * Holds this view so the anonymous handler, where this means the handler, can update the window
   * layout.
   */
  private View view;
  private WindowManager windowManager;

  private Context context;

  // view 状态
  private boolean isPressed = false;
  private boolean isMoved = false;

  /**
   * Touch point inside the view at ACTION_DOWN; subtracted from raw screen coordinates to place
   * the window's top-left corner. Reset to 0 on ACTION_UP.
   */
  private float touchOffsetX;
  private float touchOffsetY;
  private float savedOffsetX;
  /**
   * Signed length of the dock slide: anchorX minus the target x.
   */
  private float moveDistance;
  /**
   * False while a dock slide runs, so taps during it never reach the listener.
   */
  private boolean canClick = true;
  /**
   * Window x at which the dock slide starts.
   */
  private float anchorX;

  private float rawX;
  private float rawY;

  private boolean isDragging;
  private boolean isRight;
  private boolean isFaded;

  private FloatPrefs prefs = null;

  public boolean isFaded() {
    return isFaded;
  }

  private int mainBtnRes;
  private int mainBtnTranRes;
  private int darkLeftRes;
  private int darkRightRes;

  public void setNoDuplicateClickListener(NoDuplicateClickListener clickListener) {
    this.clickListener = clickListener;
  }

  private NoDuplicateClickListener clickListener;

  /**
   * Reads the platform's internal status_bar_height dimen id by reflection and converts it to
   * pixels; returns -1 when any step throws.
   */
  public static int getStatusBarHeight(Context context) {
    int result = -1;
    try {
      Class<?> c = Class.forName("com.android.internal.R$dimen");
      Object o = c.newInstance();
      Field field = c.getField("status_bar_height");
      int x = Integer.parseInt(field.get(o).toString());
      result = context.getResources().getDimensionPixelSize(x);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  private WindowManager.LayoutParams layoutParams;

  private int statusBarHeight;
  private int screenWidth;

  public FloatView(Context context, WindowManager.LayoutParams layoutParams,
      WindowManager windowManager) {
    super(context);
    this.context = context;
    this.view = this;
    this.windowManager = windowManager;

    this.mainBtnRes = MResource.getIdByName(this.context, "drawable", "float_mainbtn");
    this.mainBtnTranRes = MResource.getIdByName(this.context, "drawable", "float_mainbtn_tran");
    this.darkLeftRes = MResource.getIdByName(this.context, "drawable", "float_dark_left");
    this.darkRightRes = MResource.getIdByName(this.context, "drawable", "float_dark_right");

    this.layoutParams = layoutParams;
    isMoved = false;

    // The dock slide uses 2 × dockMargin steps for a full screen width: 20 in landscape, 12 in
    // portrait, and 0 for any other orientation.
    if (context.getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_LANDSCAPE) {
      this.dockMargin = 20;
    } else if (context.getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_PORTRAIT) {
      this.dockMargin = 12;
    }

    this.statusBarHeight = getStatusBarHeight(context);
    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    prefs = new FloatPrefs(context);

    // FLAG_NOT_TOUCH_MODAL passes touches outside the button to the windows behind it, and
    // FLAG_NOT_FOCUSABLE keeps key input away from it. Gravity LEFT|TOP makes x and y offsets from
    // the top-left corner.
    layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    layoutParams.format = PixelFormat.RGBA_8888;
    layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_FULLSCREEN;
    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    // Saved values are floats; the cast truncates toward zero.
    layoutParams.x = (int) prefs.getX();
    layoutParams.y = (int) prefs.getY();
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    isRight = prefs.isRight();

    setImageResource(mainBtnRes);

    startHideTimer();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every event marks the view pressed and only ACTION_UP clears it; the hide timer posts
    // nothing while it is set.
    this.isPressed = true;
    this.isDragging = false;
    this.anchorX = 0;

    rawX = event.getRawX();
    rawY = event.getRawY();

    Log.i("tag", "currX" + rawX + "====currY" + rawY);

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isMoved = false;
        this.touchOffsetX = event.getX();
        this.touchOffsetY = event.getY();
        Log.i("tag", "startX" + this.touchOffsetX + "====startY" + this.touchOffsetY);
        cancelHideTimer();
        cancelFadeTimer();
        break;
      case MotionEvent.ACTION_MOVE:
        // Both event.getX and touchOffsetX are in view coordinates, so this is the finger's shift
        // relative to the moving view.
        int xMove = (int) (event.getX() - this.touchOffsetX);
        int yMove = (int) (event.getY() - this.touchOffsetY);

        // More than 5 px on either axis counts as a drag and the window follows the finger;
        // smaller shifts leave the release to be handled as a click.
        if (Math.abs(xMove) > 5 || Math.abs(yMove) > 5) {
          isMoved = true;
          setImageResource(mainBtnRes);
          updatePosition();
        }
        break;
      case MotionEvent.ACTION_UP:
        this.isPressed = false;
        // Integer division, e.g. a width of 1080 gives 540; a release at or left of that docks
        // left.
        float screenMid = screenWidth / 2;
        if (isMoved) {
          this.isDragging = true;
          this.savedOffsetX = this.touchOffsetX;
          isMoved = false;
          // Left: the slide starts at the view's current left edge and ends at x 0. Right: it
          // starts at the raw touch x and targets screenWidth + touch offset + view width, past
          // the right edge.
          if (rawX <= screenMid) {
            this.anchorX = rawX - this.touchOffsetX;
            rawX = 0;
            isRight = false;
          } else {
            this.anchorX = rawX;
            rawX = screenWidth + touchOffsetX + this.getWidth();
            isRight = true;
          }

          updatePosition();

          // Saves the target x rather than the start, so the next FloatView begins already docked.
          prefs.setX(rawX); // savedX
          prefs.setY(rawY - touchOffsetY); // savedY
          prefs.setRight(isRight); // isRight

          // Hide-Timer
          startHideTimer();


        } else {
          setImageResource(mainBtnRes);
          // canClick is false while a dock slide runs, which drops taps made during it; the
          // listener's own 1000 ms throttle still applies.
          if (clickListener != null && canClick) {
            clickListener.onClick(this);
            // 如果 listener 设置点击事件弹出悬浮框
          }
          startHideTimer();
        }
        this.touchOffsetY = 0;
        this.touchOffsetX = 0;
        // Cleared only after the listener has run, so FloatManager's click handler still sees the
        // faded state.
        isFaded = false;
        break;
    }

    return true;
  }

  private int dockMargin;

  private void updatePosition() {
    if (isDragging) {
      // 当隐藏的时候，禁止点击事件响应
      this.canClick = false;
      // Positive when sliding left and negative when sliding right; message 2 splits it into equal
      // steps.
      this.moveDistance = this.anchorX - this.rawX;
      this.currentStep = 0;
      // Only y is set now; x changes one step at a time in message 2.
      layoutParams.y = (int) (rawY - touchOffsetY);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          handler.sendEmptyMessage(2); // 发送到 handler 处理
        }
      }, 16);
    } else {
      // While dragging, the window's top-left corner follows the finger minus the offset recorded
      // at the down event.
      layoutParams.x = (int) (rawX - touchOffsetX);
      layoutParams.y = (int) (rawY - touchOffsetY);
      windowManager.updateViewLayout(this, layoutParams);
    }
  }

  private int stepCount;
  private int currentStep;

  /**
   * Main-looper messages: 0 makes the image translucent and starts the 600 ms fade timer, 1 marks
   * the view faded with the dark image for its side, and 2 runs one dock slide step.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          setImageResource(mainBtnTranRes);
          cancelHideTimer();
          startFadeTimer();
          break;
        case 1:
          cancelFadeTimer();
          isFaded = true;
          if (isRight) {
            // 靠近屏幕右边的时候
            setImageResource(darkRightRes);
          } else {
            setImageResource(darkLeftRes);
          }
          break;

        case 2:
          // Reached on the message after the last step; it ends the slide and re-enables clicks.
          if (currentStep == stepCount + 1) {
            canClick = true;
          }
          // Worked example: a width of 1080, portrait margin 12 and a 300 px slide give
          // 2*12*300/1080 = 6 steps after truncation.
          stepCount = (int) (2 * dockMargin * Math.abs(moveDistance) / screenWidth);

          if (currentStep <= stepCount) {
            // Continuing the example with anchorX 300 and moveDistance 300, steps 0 to 6 place x
            // at 300, 250, ..., 0, one step every 16 ms, ending exactly on the target.
            layoutParams.x = (int) (anchorX - currentStep * moveDistance / stepCount);
            windowManager.updateViewLayout(view, layoutParams);
            currentStep++;
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                handler.sendEmptyMessage(2); // 发送到 handler 处理
              }
            }, 16);
          }
          break;
        default:
          break;
      }
    }
  };
  private TimerTask hideTask;
  private boolean isHideSuspended;
  private Timer hideTimer;

  /**
   * Each start makes a new Timer; its task posts message 0 after 3000 ms unless the view is
   * pressed or the timer was cancelled in the meantime.
   */
  public void startHideTimer() {
    this.isHideSuspended = false;
    hideTimer = new Timer();
    hideTask = new TimerTask() {
      @Override
      public void run() {
        if (!isPressed && !isHideSuspended) {
          handler.sendEmptyMessage(0);
        }
      }
    };
    hideTimer.schedule(hideTask, 3000);
  }

  public void cancelHideTimer() {
    // The flag is checked by a task that has already started, which cancelling the Timer does not
    // stop.
    this.isHideSuspended = true;

    if (hideTimer != null) {
      hideTimer.cancel();
      hideTimer = null;
    }

    if (hideTask != null) {
      hideTask.cancel();
      hideTask = null;
    }
  }

  private Timer fadeTimer;
  private TimerTask fadeTask;
  private boolean isFadeSuspended;

  /**
   * Called from message 0; after 600 ms it posts message 1, which switches to the dark edge image.
   */
  public void startFadeTimer() {
    this.isFadeSuspended = false;
    fadeTimer = new Timer();
    fadeTask = new TimerTask() {
      @Override
      public void run() {
        if (!isFadeSuspended) {
          handler.sendEmptyMessage(1);
        }
      }
    };
    fadeTimer.schedule(fadeTask, 600);
  }

  public void cancelFadeTimer() {
    this.isFadeSuspended = true;

    // Clear the timers
    if (fadeTimer != null) {
      fadeTimer.cancel();
      fadeTimer = null;
    }

    if (fadeTask != null) {
      fadeTask.cancel();
      fadeTask = null;
    }
  }

}
