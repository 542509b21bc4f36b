/*
 * Merges BadgeView and PagedView into one type and declares nothing of its own.
 */
package com.talribex.swingers.view.callback;

public interface MultiStateView extends BadgeView, PagedView {
}
