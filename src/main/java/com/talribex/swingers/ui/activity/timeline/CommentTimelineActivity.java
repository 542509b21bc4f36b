/*
 * Screen where the user writes a comment on one timeline post and sends it through
 * CommentTimelinePresenter. The static start method packs the user id and post id as extras,
 * initRestoreState reads them back into fields, and onPostClick passes the typed text with both
 * ids to the presenter. A text watcher keeps the post button enabled only while the field holds
 * text, and the presenter's failure callbacks come back through the ProfileView methods.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.CommentTimelinePresenter;
import com.talribex.swingers.view.callback.ProfileView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.listener.TextWatcherAdapter;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;

public class CommentTimelineActivity extends BaseActivity implements ProfileView {
    @BindView(R.id.content)
    EditText mEdtContent;
    @BindView(R.id.post)
    TextView mTvPost;
    private CommentTimelinePresenter presenter;
    private String uid;
    private String postId;

    /**
     * The extra keys "uid" and "id" must match the ones initRestoreState reads; the post id
     * travels under "id", not "postId".
     */
    public static void start(Activity activity, String uid, String postId) {
        Intent intent = new Intent(activity, CommentTimelineActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("id", postId);
        activity.startActivity(intent);
    }

    /**
     * Reports a failed profile request through showResponseMessage, with the profile-load error
     * string as its resource.
     */
    @Override
    public void onProfileError(HttpResponse response) {
        showResponseMessage(response, R.string.error_load_user_profile);
    }

    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);
        uid = IntentUtils.getStringExtra(getIntent(), "uid");
        postId = IntentUtils.getStringExtra(getIntent(), "id");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_timeline_comment, container, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept as a typed field so onPostClick can call sendComment; the base
        // class receives the same instance.
        return presenter = new CommentTimelinePresenter();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_timeline_post_base, container, false);
    }

    /**
     * A failed greet shows a toast, records a "greet_send" analytics event with the value "0" and
     * closes the screen, so any typed comment is dropped.
     */
    @Override
    public void onGreetFailed(HttpResponse response) {
        showToastResource(R.string.fail_to_send_greet);
        Analytics.onEvent(this, "greet_send", String.valueOf(0));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_write_comment);
        mTvPost.setText(R.string.label_post);

        /* Verify the input */
        mEdtContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String content = s == null ? null : s.toString();
                ViewUtils.setEnabledState(mTvPost, !TextUtils.isEmpty(content));
            }
        });
        mEdtContent.requestFocus();
    }

    /**
     * Checks the text itself instead of relying on the button state: empty text shows a prompt
     * toast, and anything else is sent together with postId and uid.
     */
    @OnClick(R.id.post)
    void onPostClick() {
        String text = TextViewUtils.getText(mEdtContent);
        if (TextUtils.isEmpty(text)) {
            showToastResource(R.string.toast_add_comment_content);
        } else {
            presenter.sendComment(text, postId, uid);
        }
    }
}
