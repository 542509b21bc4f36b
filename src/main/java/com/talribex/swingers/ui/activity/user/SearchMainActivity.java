/*
 * Entry screen for user search with two choices. Searching by account opens SearchUserActivity,
 * and searching by condition opens SameCityUserListActivity, each with a fade transition. The
 * generated SearchMainActivity_ViewBinding calls the two package-private click methods. No
 * presenter is created, so createPresenter returns null.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;
import com.talribex.swingers.ui.base.BaseActivity;

public class SearchMainActivity extends BaseActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131492933, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131821242);
    }

    @OnClick(R.id.tv_find_by_account)
    void onFindByAccountClick() {
        launchActivity(SearchUserActivity.class);
        // The transition is overridden right after launching, so the child screen fades in instead
        // of using the default animation.
        overridePendingTransition(R.anim.page_fade_in, R.anim.page_fade_out);
    }

    @OnClick(R.id.tv_find_by_condition)
    void onFindByConditionClick() {
        launchActivity(SameCityUserListActivity.class);
        overridePendingTransition(R.anim.page_fade_in, R.anim.page_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // The same fade pair is applied when this screen closes, so leaving it animates like
        // opening its children.
        overridePendingTransition(R.anim.page_fade_in, R.anim.page_fade_out);
    }
}
