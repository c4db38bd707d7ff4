/*
 * Shows a web page in a custom dialog for the pay URL from PayConfigHolder, with server, role,
 * user id and user info added by PayRequestManager.buildUrl under the keys srvId, rid, uid and
 * user_info. Constructing the object builds and shows the dialog at once, and startPay is the
 * static entry point. Client keeps every link inside the WebView and toggles the progress bar,
 * ChromeClient feeds the bar its load progress, and the back key walks the WebView history before
 * it closes the dialog.
 */
package com.zalbezo.gp.floats;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalbezo.gp.api.PayConfigHolder;
import com.zalbezo.gp.api.PayRequestManager;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

public class FloatWebDialog {

    private WebView webView;
    private Button cancelButton;
    private ProgressBar progressBar;
    private String serverId, roleId, uid, userInfo;

    private WebSettings webSettings;
    private Dialog dialog;
    private Activity activity;
    private String url;

    public FloatWebDialog(Activity activity, String serverId, String roleId,
                          String uid, String userInfo) {
        this.activity = activity;
        // The pay URL is read once, at construction.
        this.url = PayConfigHolder.getInstance(activity).payUrl;
        this.uid = uid;
        this.roleId = roleId;
        this.serverId = serverId;
        this.userInfo = userInfo;
        showDialog();
    }

    public void showDialog() {

        dialog =
                new Dialog(activity,
                        MResource.getIdByName(activity, "style", "custom_dialog"));
        // Window attributes are set before show, so the dialog opens with this animation style.
        dialog.getWindow().getAttributes().windowAnimations =
                MResource.getIdByName(activity, "style", "dialogAnim");
        this.dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_floatweb"));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeat count 0 ignores the auto-repeats sent while the key is held.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    // With history, both the down and the up event are consumed and only the up
                    // goes back; without history, the up event dismisses the dialog and false lets
                    // the event continue.
                    if (webView != null && webView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            webView.goBack();
                        }
                        return true;
                    } else {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            LogUtil.d("postCountPayTask");
                            FloatWebDialog.this.dialog.dismiss();
                        }
                        return false;
                    }
                }
                return false;
            }
        });
        dialog.show();

        // Views are looked up after setContentView and show, so the dialog is already visible when
        // the page starts loading.
        cancelButton = dialog.findViewById(MResource.getIdByName(activity, "", "btn_cancel"));
        webView = dialog.findViewById(MResource.getIdByName(activity, "", "web_molpay"));
        progressBar = dialog.findViewById(MResource.getIdByName(activity, "", "web_progress"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap before the dialog closes does nothing.
                cancelButton.setClickable(false);
                FloatWebDialog.this.dialog.dismiss();
            }
        });

        // Before KitKat, images stay off during the first load and onPageFinished turns them on,
        // so the text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
        LogUtil.d("");
        // A fixed desktop browser user-agent string replaces the WebView default for every request
        // from this view.
        webView.getSettings()
                .setUserAgentString(
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36");
        webView.loadUrl(PayRequestManager.buildUrl(url, "srvId", serverId, "rid", roleId,
                "uid", uid, "user_info", userInfo));
    }

    /**
     * 描述：以自定义的ProgressBar显示网页加载进度
     */
    private class Client extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 自定义的与网页连接失败提示信息内容
            Toast.makeText(activity,
                    MResource.getIdByName(activity, "string", "loading_error"),
                    Toast.LENGTH_SHORT).show();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden when each page finishes; onPageStarted or a tapped link shows it again.
            progressBar.setVisibility(View.GONE);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Every link loads in this same WebView, and returning true stops any outside app from
         * handling it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * 描述：载入ProgressBar进度条
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is copied straight to the bar.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 创建并显示网页对话框
     */
    public static void startPay(Activity activity, String serverId, String roleId,
                                String uid, String userInfo) {
        // No reference to the instance is kept; the dialog it shows is reached through its own
        // listeners.
        new FloatWebDialog(activity, serverId, roleId, uid, userInfo);
    }

}
