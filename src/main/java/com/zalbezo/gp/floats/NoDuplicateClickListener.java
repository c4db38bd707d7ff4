/*
 * Drops clicks that come within 1000 ms of the last accepted click and passes the rest to
 * onSafeClick.
 */
package com.zalbezo.gp.floats;

import android.view.View;

import java.util.Calendar;

/**
 * 防重入点击事件
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();

        // Measured from the last accepted click: taps at 0, 600 and 1200 ms run at 0 and 1200
        // only. lastClickTime starts at 0, so the first click always passes.
        if (currentClickTime - lastClickTime > 1000) {
            lastClickTime = currentClickTime;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
