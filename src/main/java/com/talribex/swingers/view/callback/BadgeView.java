/*
 * Adds two visibility toggles, a dot and a badge, on top of BaseAuthView.
 */
package com.talribex.swingers.view.callback;

public interface BadgeView extends BaseAuthView {
    void setDotVisible(boolean visible);

    void setBadgeVisible(boolean visible);
}
