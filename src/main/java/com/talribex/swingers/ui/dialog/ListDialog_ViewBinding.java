/*
 * Attaches ListDialog's list view: the constructor finds it by id and stores it in mListView.
 * unbind clears that field and may run only once.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class ListDialog_ViewBinding implements Unbinder {
  private ListDialog target;

  @UiThread
  public ListDialog_ViewBinding(ListDialog target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no ListView with this id.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
