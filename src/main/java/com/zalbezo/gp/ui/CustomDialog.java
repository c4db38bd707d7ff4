/*
 * Wraps an Android Dialog built from resources looked up by name at run time, the custom_dialog
 * style and dialog_custom layout, and fills its title, message and two buttons. Each setter
 * returns this so calls chain before show; dismiss closes it.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalbezo.gp.utils.MResource;

/**
 * 确认对话框: 标题, 内容, 确定和取消按钮
 */
public class CustomDialog {
	private Dialog dialog;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	/**
	 * The content view must be set before the findViewById lookups, which search the dialog's
	 * inflated layout; the empty type makes MResource look them up as id resources.
	 */
	public CustomDialog(Activity activity) {
		dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_custom"));
		titleView = dialog.findViewById(MResource.getIdByName(activity, "", "tv_dialog_title"));
		messageView = dialog.findViewById(MResource.getIdByName(activity, "", "tv_dialog_message"));
		positiveButton = dialog.findViewById(MResource.getIdByName(activity, "", "btn_dialog_ok"));
		negativeButton = dialog.findViewById(MResource.getIdByName(activity, "", "btn_dialog_cancel"));
	}

	public CustomDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public CustomDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * The listener replaces the button's click handling; the dialog does not close itself on a
	 * click, so the listener calls dismiss when it should close.
	 */
	public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
