/*
 * Hosts a web page full screen. onCreate takes the WebView out of the ProgressWebView, configures
 * it, and loads the URL from the intent, finishing at once when there is none. The configured
 * clients report back through the two listener interfaces, so page errors lazily show a retry view
 * and title changes update the header text. The back key and toolbar navigation walk the page
 * history before closing. Subclasses can change behaviour through shouldShowCloseButton,
 * shouldInterceptUrl and loadUrl, and the ProgressWebView is released in onDestroy.
 */
package com.talribex.swingers.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.listener.ProgressChromeClient;
import com.talribex.swingers.ui.listener.WebViewClientImpl;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.widget.CustomWebView;
import com.talribex.swingers.ui.widget.ProgressWebView;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.ToastUtils;

public class WebViewActivity extends BaseActivity implements WebViewClientImpl.WebViewClientListener, ProgressChromeClient.ChromeClientListener {
  @BindView(R.id.title)
  TextView mTvTitle;
  @BindView(R.id.close)
  View mCloseView;
  @BindView(R.id.view_stub_reload)
  ViewStub mViewStubReload;
  @BindView(R.id.web_progress_web)
  ProgressWebView mProgressWebView;

  /**
   * Inflated from mViewStubReload on the first error and reused after that; null until then.
   */
  private View reloadView;
  /**
   * Set in onCreate from mProgressWebView; the methods that use it without a null check must not
   * run before that.
   */
  CustomWebView webView;
  private ProgressChromeClient chromeClient;

  private void showReloadView() {
    if (reloadView == null) {
      if (mViewStubReload != null) {
        reloadView = mViewStubReload.inflate();
      }
    }

    if (reloadView != null) {
      ViewUtils.setVisible(reloadView, true);
      // The retry listener is set again on every call; a retry hides this view and reloads the
      // current page.
      View view = reloadView.findViewById(R.id.retry);
      if (view != null) {
        view.setOnClickListener(new OnRetryClickListener() {
          @Override
          public void onClick(int retryCount) {
            reloadPage();
          }
        });
      }
    }
  }

  private void hideReloadView() {
    if (reloadView != null) {
      ViewUtils.setVisible(reloadView, false);
    }
  }

  /**
   * Removes three interface names that older platform WebViews register by themselves, so page
   * scripts cannot call them.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void removeJsInterfaces() {
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
  }

  private boolean canGoBackInWeb() {
    // Going back inside the page needs history and a current URL that a subclass does not
    // intercept; otherwise back closes the activity.
    return webView.canGoBack() && !shouldInterceptUrl(webView.getUrl());
  }

  @Override
  protected void setupToolbar(Toolbar toolbar) {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (canGoBackInWeb()) {
          webView.goBack();
        } else {
          finish();
        }
      }
    });
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_webview, container, false);
  }

  @Override
  protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.header_web_view, container, false);
  }

  protected boolean shouldShowCloseButton() {
    return true;
  }

  protected boolean shouldInterceptUrl(String url) {
    return false;
  }

  @Override
  public boolean handleMenuItem(int itemId) {
    if (itemId == R.id.share) {
      // Without a URL nothing is shared, but the item still counts as handled.
      if (webView != null && webView.getUrl() != null)
        AppUtils.shareText(this, webView.getUrl());
      return true;
    } else if (itemId == R.id.refresh) {
      refresh();
      return true;
    } else if (itemId == R.id.open_browser) {
      AppUtils.openUrl(this, "", webView.getUrl());
      showToastResource(R.string.tips_out_of_app);
      return true;
    }
    return super.handleMenuItem(itemId);
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    // An empty title is ignored so the header keeps its previous text.
    if (mTvTitle != null && !TextUtils.isEmpty(title)) {
      mTvTitle.setText(title);
    }
  }

  protected void loadUrl(String url) {
    webView.loadUrl(url);
  }

  /**
   * Unlike reloadPage, this leaves the retry view as it is and tolerates a null webView.
   */
  public void refresh() {
    reloadWebView();
  }

  void reloadPage() {
    hideReloadView();
    webView.reload();
  }

  @Override
  public void showErrorToast(int resId) {
    ToastUtils.show(this, resId);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode) {
    // An unsupported scheme leaves the page without the retry view; every other error code shows
    // it.
    if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME)
      showReloadView();
  }

  public void reloadWebView() {
    if (webView != null)
      webView.reload();
  }

  /**
   * Turns on JavaScript, DOM storage and databases while blocking file access from pages and, on
   * API 21+, mixed HTTP content on HTTPS pages, then installs the chrome and view clients with
   * this activity as listener.
   */
  protected void setupWebView(ProgressWebView webView) {
    WebView wv = webView.getWebView();
    WebSettings webSettings = wv.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setSavePassword(false);
    webSettings.setAllowFileAccess(false);
    webSettings.setAllowFileAccessFromFileURLs(false);
    webSettings.setAllowUniversalAccessFromFileURLs(false);
    if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    // 隐藏横向滚动条
    wv.setHorizontalScrollBarEnabled(false);

    chromeClient = new ProgressChromeClient(this, webView.getWebViewProgressBar(), false);
    chromeClient.setListener(this);
    wv.setWebChromeClient(chromeClient);
    WebViewClientImpl viewClient = new WebViewClientImpl(this);
    viewClient.setListener(this);
    wv.setWebViewClient(viewClient);

    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      // Below API 19 the database path must be set explicitly; it points at the app's own
      // databases directory.
      String dbPath = "/data/data/" + getPackageName() + "/databases/";
      webSettings.setDatabasePath(dbPath);
    }
    // Runs last and uses the webView field, which onCreate assigns before calling this method.
    removeJsInterfaces();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded to the chrome client, which is null until setupWebView has run.
    if (chromeClient != null) {
      chromeClient.handleActivityResult(requestCode, resultCode, data);
    }
  }

  @OnClick(R.id.close)
  void onCloseClick() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // webView must be assigned before setupWebView, because removeJsInterfaces reads the field
    // rather than the parameter.
    webView = mProgressWebView.getWebView();
    setupWebView(mProgressWebView);
    ViewUtils.setVisible(mCloseView, shouldShowCloseButton());

    String url = IntentUtils.getUrl(getIntent());
    // With a null or empty URL there is nothing to show, so the activity closes without loading.
    if (TextUtils.isEmpty(url)) {
      finish();
    } else {
      loadUrl(url);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_webview_menu, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    mProgressWebView.release();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first steps through page history, hiding any retry view left by the current page; only
    // without history does the key reach default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackInWeb()) {
      hideReloadView();
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected BasePresenter createPresenter() {
    // This screen uses no presenter.
    return null;
  }

  @Override
  protected void setNavBarColor(Window window) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      int flags = window.getDecorView().getSystemUiVisibility();
      flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      window.getDecorView().setSystemUiVisibility(flags);
      window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.white));
    }
  }

}
