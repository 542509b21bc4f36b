/*
 * Builds toolbar menu items that are shown as actions when there is room and answer clicks only
 * through their own listener.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.talribex.swingers.model.entity.MenuDetail;

/**
 * Adds options-menu items shown as toolbar actions.
 */
public class MenuUtils {

    public static MenuItem addMenu(Activity activity, MenuDetail detail) {
        // An iconRes of 0 means no icon and leaves the item text-only.
        MenuItem item = addMenu(activity, detail.menu, activity.getString(detail.titleRes), detail.listener);
        if (detail.iconRes != 0) {
            item.setIcon(detail.iconRes);
        }
        return item;
    }

    public static MenuItem addMenu(Activity activity, Menu menu, String title,
                                   MenuItem.OnMenuItemClickListener listener) {
        // No group, id or order is given, so items appear in the order they are added and cannot
        // be told apart by id.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(listener);
        return item;
    }
}
