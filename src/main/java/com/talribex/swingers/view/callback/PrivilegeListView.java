/*
 * Delivers a List of Privilege items; same shape as PrivilegeView under another method name.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Privilege;

import java.util.List;

public interface PrivilegeListView extends BaseAuthView {
    void onPrivilegeListLoaded(List<Privilege> values);
}
