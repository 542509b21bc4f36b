/*
 * Wires HomeActivity's views and click handlers to the layout under source, and undoes all of it
 * in unbind. The constructor looks up each view by id and stores it in the activity's fields. It
 * also attaches debouncing click listeners that call the activity's conversation-tab, discover-tab
 * and float-ball handlers. The three clickable views are also kept in this object so unbind can
 * detach their listeners after the activity fields are cleared. unbind may run only once; a second
 * call throws because target is already null.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.IconTabItem;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.ui.widget.floatview.FloatBallView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can remove the listener; the same holds for the two view fields below.
   */
  private View conversationTabView;

  private View floatBallView;

  private View discoverTabView;

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field or method in that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SwipeViewPager.class);
    target.mTabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'mTabGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tab_conversation, "field 'mTabConversation' and method 'onConversationTabClick'");
    target.mTabConversation = Utils.castView(view, R.id.tab_conversation, "field 'mTabConversation'", IconTabItem.class);
    conversationTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConversationTabClick();
      }
    });
    target.mTabMine = Utils.findRequiredViewAsType(source, R.id.tab_mine, "field 'mTabMine'", IconTabItem.class);
    view = Utils.findRequiredView(source, R.id.fb_show_voice, "field 'mFloatBall' and method 'onShowVoiceClick'");
    target.mFloatBall = Utils.castView(view, R.id.fb_show_voice, "field 'mFloatBall'", FloatBallView.class);
    floatBallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVoiceClick();
      }
    });
    // The discover tab gets a click handler but no activity field, while tab_mine above gets a
    // field but no handler.
    view = Utils.findRequiredView(source, R.id.tab_discover, "method 'onDiscoverTabClick'");
    discoverTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscoverTabClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind fail here instead of touching
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabGroup = null;
    target.mTabConversation = null;
    target.mTabMine = null;
    target.mFloatBall = null;

    conversationTabView.setOnClickListener(null);
    conversationTabView = null;
    floatBallView.setOnClickListener(null);
    floatBallView = null;
    discoverTabView.setOnClickListener(null);
    discoverTabView = null;
  }
}
