/*
 * Shows the user's invite information and link. The presenter from createPresenter delivers a
 * MyInviteResponse to onInvitesLoaded, which stores the invite and apply-seller URLs and fills the
 * two text views. The copy button puts the invite URL on the clipboard and offers a confirm dialog
 * whose action shares it. A menu item opens the apply-seller URL but does nothing until the
 * response has set it. Analytics events are logged on entry, on copy and on menu use.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.R;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.MyInvitePresenter;
import com.talribex.swingers.view.callback.InviteView;
import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.MenuUtils;

public class MyInviteActivity extends LoadingActivity implements InviteView {

  @BindView(R.id.info)
  TextView mTvInfo;

  @BindView(2131296621)
  TextView mTvUrl;

  private MyInvitePresenter presenter;
  /**
   * Null until onInvitesLoaded runs; onCopyClick uses it as it stands.
   */
  private String inviteUrl;
  private String applySellerUrl;

  @Override
  protected BasePresenter createPresenter() {
    return presenter = new MyInvitePresenter();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(2131492916, container, true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(2131820898);
    Analytics.onEvent(this, "user_invite_in");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuUtils.addMenu(this, menu, ResourceUtils.getString(2131820899), new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // A tap before the response arrives does nothing, but the click is still consumed by
        // returning true.
        if (applySellerUrl != null) {
          IntentUtils.openUrl(getActivity(), applySellerUrl);
          Analytics.onEvent(getActivity(), "user_invite_mydata");
        }
        return true;
      }
    });
    return true;
  }
  @OnClick(2131296445)
  void onCopyClick() {
    AppUtils.copyText(getActivity(), "", inviteUrl);
    DialogUtils.showConfirmDialog(this,
            null,
            ResourceUtils.getString(2131820900),
            ResourceUtils.getString(2131820668),
            ResourceUtils.getString(2131821281),
            null, new OnRetryClickListener() {
              @Override
              public void onClick(int which) {
                // The dialog's action shares the same URL that was just copied, reading the field
                // at click time.
                AppUtils.shareText(MyInviteActivity.this, inviteUrl);
              }
            }, false);
    Analytics.onEvent(this, "user_invite_copyurl");
  }

  @Override
  public void onInvitesLoaded(MyInviteResponse response) {
    inviteUrl = response.getMy_invite_url();
    applySellerUrl = response.getApply_seller_url();
    TextViewUtils.setText(mTvInfo, response.getInfo());
    TextViewUtils.setText(mTvUrl, response.getMy_invite_url());
  }
}
