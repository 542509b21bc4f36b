package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A CustomWebView with a thin horizontal progress bar along its top edge. The page's chrome
 * client drives the bar.
 */
public class ProgressWebView extends FrameLayout {

    private CustomWebView webView;
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new CustomWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public ProgressBar getWebViewProgressBar() {
        return progressBar;
    }

    /**
     * Detaches and destroys the web view; call once from the host's onDestroy.
     */
    public void release() {
        if (webView != null) {
            removeView(webView);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
