/*
 * Runs a user search from a form and shows the results in a list with a load-more footer button.
 * onSearchClick reads and checks the form, hands the condition to SameCityUserPresenter, clears
 * the list and loads page 1. The presenter reports pages through onUserListLoaded, the total page
 * count through onUsersCountLoaded and failures through onUsersError. page and totalPage together
 * decide whether the more button shows: it is visible only while the current page is below the
 * total.
 */
package com.talribex.swingers.ui.activity.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserSearchCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.SameCityUserPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.fragment.UserRowAdapter;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.view.callback.UserListPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds users by conditions: age range, province and city, and type. Results come in pages
 * (starting at 1); "more" asks for the next page until the total page count is reached.
 */
public class SameCityUserListActivity extends BaseActivity implements UserListPageView {

    private EditText mEdtMinAge;
    private EditText mEdtMaxAge;
    private EditText mEdtProvince;
    private EditText mEdtCity;
    private RadioGroup mRgType;
    private Button mBtnMore;

    private SameCityUserPresenter presenter;
    private final List<User> users = new ArrayList<>();
    private UserRowAdapter adapter;
    /**
     * The most recently requested page; it is set before the response arrives, so the callbacks
     * compare against the request in flight.
     */
    private int page = 1;
    /**
     * Stays 0 until a count arrives, which keeps the more button hidden because no page is below
     * 0.
     */
    private int totalPage;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new SameCityUserPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_same_city_users, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_same_city_users);

        mEdtMinAge = findViewById(R.id.edt_min_age);
        mEdtMaxAge = findViewById(R.id.edt_max_age);
        mEdtProvince = findViewById(R.id.edt_search_province);
        mEdtCity = findViewById(R.id.edt_search_city);
        mRgType = findViewById(R.id.rg_search_type);
        ListView listView = findViewById(R.id.lv_same_city_users);
        adapter = new UserRowAdapter(this, users);

        // The footer button starts hidden and is shown only once there are more pages.
        mBtnMore = new Button(this);
        mBtnMore.setText(R.string.load_more);
        mBtnMore.setVisibility(View.GONE);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page nothing is requested; e.g. page 3 with totalPage 3 does
                // nothing.
                if (page < totalPage) {
                    loadPage(page + 1);
                }
            }
        });
        // The footer is added before setAdapter, which older list views require.
        listView.addFooterView(mBtnMore);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position equals users.size(), so tapping it never opens a profile.
                if (position >= 0 && position < users.size()) {
                    IntentUtils.openUserProfile(getActivity(), users.get(position));
                }
            }
        });
        findViewById(R.id.btn_search_users).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
    }

    /**
     * Returns def for empty or non-numeric text; e.g. "" gives def, while "-5" still parses to -5.
     */
    private static int number(EditText editText, int def) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void onSearchClick() {
        UserSearchCondition condition = new UserSearchCondition();
        condition.minAge = number(mEdtMinAge, 18);
        condition.maxAge = number(mEdtMaxAge, 60);
        // Example: min 40 and max 30 show the error toast and start no search; both fields left
        // empty give 18 to 60.
        if (condition.minAge > condition.maxAge) {
            showToastResource(R.string.same_city_age_invalid);
            return;
        }
        condition.province = mEdtProvince.getText().toString().trim();
        condition.city = mEdtCity.getText().toString().trim();
        int checked = mRgType.getCheckedRadioButtonId();
        // Couple maps to 1, male to 2, and anything else, including nothing checked, maps to 4.
        condition.type = checked == R.id.rb_search_couple ? 1 : checked == R.id.rb_search_male ? 2 : 4;
        presenter.setSearchCondition(condition);
        // Old results are cleared at once, so they disappear before the first new page arrives.
        users.clear();
        adapter.notifyDataSetChanged();
        // totalPage is reset so the more button stays hidden until the new search reports its
        // count.
        totalPage = 0;
        loadPage(1);
    }

    private void loadPage(int page) {
        // The page is recorded before loading so onUsersCountLoaded and onUsersError see the
        // request in flight.
        this.page = page;
        presenter.setPage(page);
        presenter.loadData();
    }

    private void showUsers(List<User> value, int requestPage) {
        // Page 1 replaces the list, and any other page is appended.
        if (requestPage == 1) {
            users.clear();
        }
        users.addAll(value);
        adapter.notifyDataSetChanged();
        // Example: requestPage 2 with totalPage 5 shows the button; requestPage 5 hides it.
        mBtnMore.setVisibility(requestPage < totalPage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUserListLoaded(List<User> value, int requestPage) {
        showUsers(value, requestPage);
    }

    @Override
    public void onUsersCountLoaded(int value) {
        totalPage = value;
        // The count and the first page may arrive in either order; both paths recompute the
        // button's visibility.
        mBtnMore.setVisibility(page < totalPage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUsersError(HttpResponse httpResponse) {
        // Only a failed first page clears the list; a failed later page keeps the rows already
        // shown.
        if (page == 1) {
            users.clear();
            adapter.notifyDataSetChanged();
        }
        mBtnMore.setVisibility(View.GONE);
    }

    @Override
    public String getFallbackMessage() {
        // The message shown when a search finds nothing.
        return ResourceUtils.getString(R.string.tip_cant_find_empty);
    }

    @Override
    public void onSessionExpired() {
        // An expired session is reported with the generic network error toast.
        showToastResource(R.string.network_err);
    }

    /**
     * This screen shows no separate empty view.
     */
    @Override
    public void onEmptyState() {
    }

    @Override
    public void showMessage(String message) {
        // Empty or null messages are ignored, so no blank toast appears.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    /**
     * This screen has no retry view, so retry does nothing.
     */
    @Override
    public void onRetry() {
    }
}
