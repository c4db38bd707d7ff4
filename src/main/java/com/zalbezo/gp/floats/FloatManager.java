/*
 * Shows and hides a draggable floating button over one activity and opens a side menu from it.
 * getInstance keeps one manager per activity and builds a new one when a different activity is
 * passed. show adds a FloatView to the window manager and stores the server, role and user ids. A
 * click on the button, already throttled by NoDuplicateClickListener, posts a delayed task that
 * makes the button invisible and shows a PopupWindow whose layout and animation follow the side
 * saved in FloatPrefs. The popup's buttons restore the button, open the web dialog, fetch a
 * Facebook page, or call hide, which removes the popup and the button.
 */
package com.zalbezo.gp.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalbezo.gp.api.PayRequestManager;
import com.zalbezo.gp.listener.OnPayResultListener;
import com.zalbezo.gp.ui.CustomDialog;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.MResource;

/**
 * 管理悬浮Float的类
 */
public class FloatManager {

    /**
     * Shared instance, replaced whenever getInstance receives a different activity.
     */
    private static FloatManager instance = null;
    /**
     * Supplies the saved docking side that picks the popup's left or right layout on each click.
     */
    private FloatPrefs floatPrefs;
    /** WindowManager.LayoutParams */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private Activity activity;
    private WindowManager windowManager;
    private FloatView floatView = null;
    /**
     * True between a show that added the button and the next hide; it stops both from adding or
     * removing the view twice.
     */
    private boolean isAdded = false;
    private boolean isRight;
    /**
     * Faded state captured at click time; it only chooses the longer popup delay.
     */
    private boolean wasFaded;
    private PopupWindow popupWindow;
    private View popupView;
    private SecondFloatView secondFloat;

    private CustomDialog settingDialog = null;

    /**
     * Set only by the show call that adds the button; later show calls while it is added leave
     * these unchanged. The Facebook request sends them.
     */
    private String serverId;
    private String roleId;
    private String uid;

    public FloatManager(Activity activity) {
        this.activity = activity;
        floatPrefs = new FloatPrefs(activity);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Milliseconds before the popup appears: 100 when the button was faded, otherwise 20.
     */
    private int popupDelay = 20;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    /**
     * 获取单例对象
     *
     * @param activity 上下文对象
     */
    public static FloatManager getInstance(Activity activity) {
        // Reuses the manager while the same activity is passed; any other activity gets a new
        // manager built for it.
        if (instance == null || instance.activity != activity) {
            synchronized (FloatManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new FloatManager(activity);
                }
            }
        }
        return instance;
    }

    public void show(String serverId, String roleId, String uid) {
        // A second show while the button is added does nothing, so new ids passed then are
        // ignored.
        if (!isAdded) {
            floatView = new FloatView(activity, layoutParams, windowManager);
            floatView.setNoDuplicateClickListener(floatClickListener);
            windowManager.addView(floatView, layoutParams);
            isAdded = true;
            this.serverId = serverId;
            this.roleId = roleId;
            this.uid = uid;
        }
    }

    /**
     * 隐藏悬浮图标
     */
    public void hide() {
        if (isAdded) {
            // Stops the pending hide timer, so no translucent-image change is posted for a view
            // being removed.
            floatView.cancelHideTimer();
            dismissPopup();
            if (secondFloat != null) {
                windowManager.removeView(secondFloat);
                secondFloat = null;
            }
            windowManager.removeView(floatView);
            isAdded = false;
        }
    }


    /**
     * Does nothing when no popup is open; clearing the field makes a later call skip the dismiss.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private NoDuplicateClickListener floatClickListener = new NoDuplicateClickListener() {

        @Override
        public void onSafeClick(View v) {
            // Read here because FloatView calls this listener before it clears its own faded flag
            // at the end of ACTION_UP.
            wasFaded = floatView.isFaded();
            // Side is re-read from prefs on every click, since a drag between clicks may have
            // changed it.
            isRight = floatPrefs.isRight();
            if (wasFaded) {
                popupDelay = 100;
            } else {
                popupDelay = 20;
            }
            wasFaded = false;

            // Runs on the main looper after popupDelay ms, e.g. 100 ms for a faded button and 20
            // ms for a visible one.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // ImageView's int alpha runs 0 to 255, so 0 makes the button invisible while
                    // the popup is open; the popup's main button sets 255 to restore it.
                    floatView.setAlpha(0);
                    if (isRight) {
                        popupView = View
                                .inflate(
                                        activity,
                                        MResource
                                                .getIdByName(
                                                        activity,
                                                        "layout",
                                                        "float_popup_window_right"),
                                        null);
                    } else {
                        popupView = View
                                .inflate(
                                        activity,
                                        MResource
                                                .getIdByName(
                                                        activity,
                                                        "layout",
                                                        "float_popup_window_left"),
                                        null);
                    }
                    // Must follow the inflation, since it looks up the buttons inside the new
                    // popupView.
                    bindPopupButtons();
                    popupWindow = new PopupWindow(popupView,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    popupWindow.setTouchable(true);
                    // Lets the popup extend past the screen edges instead of being pushed back
                    // inside them.
                    popupWindow.setClippingEnabled(false);

                    if (isRight) {
                        popupWindow
                                .setAnimationStyle(MResource.getIdByName(activity, "style",
                                        "popupWindowRightAnimation"));
                        // Anchored to floatView's window at the right edge with no offset,
                        // matching the right-hand layout.
                        popupWindow.showAtLocation(floatView, Gravity.RIGHT, 0, 0);
                    } else {
                        popupWindow
                                .setAnimationStyle(MResource.getIdByName(activity, "style",
                                        "popupWindowAnimation"));
                        popupWindow
                                .showAtLocation(floatView, Gravity.LEFT, 0, 0);
                    }
                }
            }, popupDelay);
        }
    };

    /**
     * Wires the buttons of the freshly inflated popupView; it runs once per popup, so each set of
     * listeners belongs to that popup only.
     */
    private void bindPopupButtons() {

        LinearLayout popupAccount;
        LinearLayout contact;
        LinearLayout facebook;
        LinearLayout setting;

        popupAccount = this.popupView.findViewById(MResource.getIdByName(activity,
                "",
                "ll_float_account"));
        contact = this.popupView.findViewById(MResource.getIdByName(activity, "",
                "ll_float_contect"));
        facebook = this.popupView.findViewById(MResource.getIdByName(activity, "",
                "ll_float_facebook"));
        setting = this.popupView.findViewById(MResource.getIdByName(activity, "",
                "ll_float_setting"));

        LinearLayout mainButton = popupView.findViewById(MResource.getIdByName(activity, "",
                "ll_float_main_btn"));
        // Closes the menu and brings the floating button back to full opacity.
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatView.setAlpha(255);
                dismissPopup();
            }
        });


        // Opens the web page dialog through FloatWebDialog.startPay.
        popupAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWebDialog.startPay(activity, "", "", "", "");
            }
        });

        // Removes the floating button and any open popup entirely.
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request when ClickUtil reports a fast repeat for this view's id.
                if (!ClickUtil.isFastClick(v.getId())) {
                    // The request carries the ids stored by show; a successful result string is
                    // handed to openFacebookApp.
                    PayRequestManager.getInstance().requestFacebookPage(activity, serverId, roleId, uid, new OnPayResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            ZalbeZoUtil.getInstance().openFacebookApp(activity, result);
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(activity, "neterror", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field before show so the button listeners below can dismiss it.
                settingDialog = new CustomDialog(activity)
                        .setTitle(activity.getString(MResource.getIdByName(activity, "string", "float_setting_title")))
                        .setMessage(activity.getString(MResource.getIdByName(activity, "string", "float_setting_context")))
                        .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "float_setting_ok")), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing first closes the dialog; hide then removes the popup
                                // and the floating button from the window.
                                settingDialog.dismiss();
                                hide();
                            }
                        }).setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "float_setting_cancel")), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                settingDialog.dismiss();
                            }
                        });
                settingDialog.show();
            }
        });
    }

}
