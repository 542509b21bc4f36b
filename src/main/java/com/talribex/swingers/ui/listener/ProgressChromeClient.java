/*
 * WebChromeClient that mirrors page progress and title into the host and, when enabled, opens a
 * file chooser. A chooser request stores the page's callback, starts the system chooser for
 * REQUEST_FILE_CHOOSER, and waits until the activity passes its result to handleActivityResult,
 * which answers the callback.
 */
package com.talribex.swingers.ui.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talribex.swingers.R;

/**
 * Shows page progress on a ProgressBar, passes page titles to the activity title and, when
 * enabled, lets pages pick files through the system chooser.
 */
public class ProgressChromeClient extends WebChromeClient {

    /**
     * The activity must forward results with this code to handleActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 1001;

    private final Activity activity;

    private final ProgressBar progressBar;

    private final boolean fileChooserEnabled;

    private ChromeClientListener listener;

    private ValueCallback<Uri[]> filePathCallback;

    public ProgressChromeClient(Activity activity, ProgressBar progressBar, boolean fileChooserEnabled) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.fileChooserEnabled = fileChooserEnabled;
    }

    public void setListener(ChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once a page reaches 100 and shown again when a new load reports
            // less.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title arriving while the activity is finishing is dropped.
        if (activity != null && !activity.isFinishing()) {
            activity.setTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (!fileChooserEnabled || activity == null) {
            return false;
        }
        // A callback still pending is answered with null first, closing the earlier request before
        // a new one is stored.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // The stored callback is cleared and false tells the WebView no chooser was shown.
            filePathCallback = null;
            if (listener != null) {
                listener.showErrorToast(R.string.web_file_chooser_unavailable);
            }
            return false;
        }
        return true;
    }

    /**
     * Hands the chooser result to the page; other request codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult yields null when the chooser was cancelled, which the page receives as no
        // selection.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        // Cleared so a later result cannot reach an already answered callback.
        filePathCallback = null;
    }

    public interface ChromeClientListener {
        void showErrorToast(int resId);
    }
}
