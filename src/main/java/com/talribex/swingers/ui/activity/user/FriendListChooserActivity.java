/*
 * Reuses the friend list as a picker. A tap returns the chosen User to the caller under the extra
 * "user" with RESULT_OK, then closes without animation. This subclass also turns off the invite
 * menu and pull-to-refresh.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;

public class FriendListChooserActivity extends FriendListActivity  {
    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        // Positions at or past the adapter's rows (the load-more footer) are not users.
        if (getListAdapter() == null || position >= getListAdapter().getCount()) return;
        // The row comes from the list adapter rather than the users list, so the position is
        // checked against the adapter's count.
        User user = (User)getListAdapter().getItem(position);

        Intent data = new Intent();
        data.putExtra("user", user);
        setResult(RESULT_OK, data);

        finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items shows an empty menu instead of the parent's invite
        // item.
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }
}
