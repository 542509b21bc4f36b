/*
 * Search screen base that turns typing into debounced search requests and switches between a
 * result list, an empty view and a retry footer. Text changes go through onQueryChanged into
 * search, which queues message 85 with the query after getSearchDelay and cancels any pending one,
 * while the keyboard action sends it at once; onHandleMessage then calls onSearch. Deleting the
 * text or pressing the clear button calls onClearSearch. Subclasses supply the texts and the
 * search and retry behaviour, and call the show methods to switch views.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.listener.TextWatcherAdapter;
import com.talribex.swingers.ui.widget.ClearableEditText;
import com.talribex.swingers.ui.widget.MultiScrollListView;
import com.talribex.swingers.util.WindowUtil;
import com.talribex.swingers.util.ViewUtils;

public abstract class BaseSearchActivity extends BaseActivity implements ClearableEditText.OnTextClearListener {
    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.layout_empty_view)
    View mEmptyView;
    @BindView(R.id.tv_empty_text)
    TextView mTvEmptyText;
    @BindView(R.id.today_edt_content)
    ClearableEditText mEdtContent;
    /**
     * Kept so a hint set before onCreate, when mEdtContent is still null, is applied once
     * setupEditText runs.
     */
    private String hintText = "";
    /**
     * Last text seen by the watcher; used to skip unchanged change events and as the query for the
     * keyboard action.
     */
    private String lastQuery;
    private TextView footerView;

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == 85) {
            onSearch((String) msg.obj);
        } else {
            super.onHandleMessage(msg);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        synchronized (this) {
            mListView.setAdapter(adapter);
            attachScrollListener(mListView);
        }
    }

    protected abstract void onSearch(String text);

    protected void setHint(String hint) {
        if (mEdtContent != null) {
            mEdtContent.setHint(hint);
        }
        hintText = hint;
    }

    /**
     * Unlike showEmptyState, this also detaches the scroll listener, which setAdapter attaches
     * again; the retry click calls it after onRetry.
     */
    protected void showEmptyList() {
        ViewUtils.setVisible(mListView, false);
        ViewUtils.setVisible(mEmptyView, true);
        detachScrollListener(mListView);
        mTvEmptyText.setText(getEmptyText());
    }

    protected abstract String getEmptyText();

    // Message 85 carries the search query; it is sent at once or after the search delay.
    private void search(String query, boolean currentThread) {
        // An empty query cancels any pending search and clears instead of searching.
        if (TextUtils.isEmpty(query)) {
            removeMessages(85);
            onClearSearch();
        } else {
            Message msg = Message.obtain();
            msg.what = 85;
            msg.obj = query;
            // Removing the pending message first keeps only the newest query queued: typing a and
            // then b within 400 ms cancels the search for a and schedules one for ab.
            removeMessages(85);
            if (currentThread) {
                sendMessage(msg);
            } else {
                sendMessageDelayed(msg, getSearchDelay());
            }
        }
    }

    protected void showEmptyState() {
        ViewUtils.setVisible(mListView, false);
        ViewUtils.setVisible(mEmptyView, true);
        mTvEmptyText.setText(getEmptyHint());
    }

    protected abstract String getEmptyHint();

    protected void showResultList() {
        ViewUtils.setVisible(mListView, true);
        ViewUtils.setVisible(mEmptyView, false);
        // The retry footer is hidden whenever results are shown.
        ViewUtils.setVisible(footerView, false);
    }

    private void attachScrollListener(ListView listView) {
        listView.setOnScrollListener(scrollListener);
    }

    private void detachScrollListener(ListView listView) {
        if (listView instanceof MultiScrollListView) {
            ((MultiScrollListView) listView).removeScrollListener(scrollListener);
        } else {
            listView.setOnScrollListener(null);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard as soon as the user starts dragging the list.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideKeyboard();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The whole layout comes from this root; createContentView returns null and
        // createHeaderView is final, so subclasses cannot replace either.
        return (ViewGroup) inflater.inflate(R.layout.today_activity_layout, null);
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.createHeaderView(inflater, parent, savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.init(this);
        setupEditText(mEdtContent);
        setupListView(mListView);
        View view = View.inflate(this, R.layout.capture_view_loading_footer, null);
        // The footer is added once here; its retry view calls onRetry and then showEmptyList.
        footerView = BaseActivity.findView(view, R.id.txt_click_retry);
        mListView.addFooterView(view);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
                showEmptyList();
            }
        });
    }

    /**
     * Called when the footer's retry view is clicked.
     */
    protected abstract void onRetry();

    protected void setupListView(ListView listView) {

    }

    protected void hideKeyboard() {
        if (mEdtContent != null) {
            ViewUtils.hideKeyboard(mEdtContent);
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void setupEditText(ClearableEditText edt) {
        edt.setHint(hintText);
        edt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // TextUtils.equals compares contents, so an event that leaves the text unchanged
                // starts no search; lastQuery is updated either way.
                if (!TextUtils.equals(lastQuery, s)) {
                    onQueryChanged(s.toString());
                }
                lastQuery = s.toString();
            }
        });
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true, consuming the action, only when there is text to search; otherwise
                // the default editor action runs.
                if (!TextUtils.isEmpty(lastQuery)) {
                    searchImmediately(lastQuery);
                    return true;
                }
                return false;
            }
        });
        edt.setOnTextClearListener(this);
    }

    public void onQueryChanged(String text) {
        search(text, false);
    }

    public void searchImmediately(String query) {
        search(query, true);
    }

    /**
     * Debounce delay in milliseconds for typed queries; override to change it.
     */
    protected long getSearchDelay() {
        return 400L;
    }

    @Override
    public void onTextClear() {
        onClearSearch();
    }

    protected abstract void onClearSearch();
}
