/*
 * Bundles what is needed to add one item to an options menu: the target Menu, a title resource, an
 * icon resource and a click listener.
 */
package com.talribex.swingers.model.entity;

import android.view.Menu;
import android.view.MenuItem;

/**
 * One options-menu item to add: title, optional icon (0 = none) and click listener.
 */
public class MenuDetail {
    public final Menu menu;
    public final int titleRes;
    public final int iconRes;
    public final MenuItem.OnMenuItemClickListener listener;

    /**
     * The three-argument form passes iconRes 0, which marks an item with no icon.
     */
    public MenuDetail(Menu menu, int titleRes, MenuItem.OnMenuItemClickListener listener) {
        this(menu, titleRes, 0, listener);
    }

    public MenuDetail(Menu menu, int titleRes, int iconRes, MenuItem.OnMenuItemClickListener listener) {
        this.menu = menu;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.listener = listener;
    }
}
