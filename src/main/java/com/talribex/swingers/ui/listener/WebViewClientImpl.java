/*
 * Routes WebView navigation and errors. http and https links load in place, and any other scheme
 * goes to the activity as an ACTION_VIEW intent. Certificate errors cancel the load, and
 * main-frame failures are passed to the WebViewClientListener. The listener is set after
 * construction and may stay null, so each callback checks it before use.
 */
package com.talribex.swingers.ui.listener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talribex.swingers.R;

/**
 * Keeps http(s) pages in the WebView, hands other schemes to the system, refuses pages with
 * certificate errors and reports main-frame load errors to the listener.
 */
public class WebViewClientImpl extends WebViewClient {

    private final Activity activity;

    private WebViewClientListener listener;

    public WebViewClientImpl(Activity activity) {
        this.activity = activity;
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // equalsIgnoreCase is called on the constant, so a URI with a null scheme falls through to
        // the intent path instead of throwing.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            // Any other scheme needs an app outside the WebView; if none can handle it, the
            // listener shows a toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.showErrorToast(R.string.web_no_app_for_link);
            }
        }
        // True tells the WebView not to load the link, whether or not an app took it.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of sub-resources such as images or scripts are ignored; only a failure of the
        // page itself reaches the listener.
        if (request.isForMainFrame() && listener != null) {
            listener.onReceivedError(view, error.getErrorCode());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the certificate, so the page does not load.
        handler.cancel();
        if (listener != null) {
            listener.showErrorToast(R.string.web_ssl_error);
        }
    }

    public interface WebViewClientListener {
        void showErrorToast(int resId);

        void onReceivedError(WebView view, int errorCode);
    }
}
