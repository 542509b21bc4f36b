/*
 * Delivers a List of Privilege items, with BaseAuthView's expiry and retry hooks.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Privilege;

import java.util.List;

public interface PrivilegeView extends BaseAuthView {
    void onPrivilegesLoaded(List<Privilege> privileges);
}
