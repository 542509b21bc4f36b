/*
 * Shows one act. The act id from the intent goes to ActDetailPresenter, which delivers the act
 * through showAct and the outcome of a join through onActJoined or onActJoinFailed. showAct fills
 * the text views, builds the conditions text from four age ranges and the options text from three
 * 0/1 flags. It then shows either the join button or the visitors and edit buttons, depending on
 * whether the signed-in user owns the act. The views are looked up in onCreate, and showAct writes
 * to them.
 */
package com.talribex.swingers.ui.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ActDetailPresenter;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.fragment.ActRowAdapter;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.view.callback.ActView;

/**
 * Details of one act (extra "act" = its id; also opened from a "party" push): picture, title,
 * distance, time left, who may join and the act's options, and a button to join it.
 */
public class ActDetailActivity extends LoadingActivity implements ActView {

    private ActDetailPresenter presenter;

    private SimpleDraweeView mSdvPicture;
    private TextView mTvTitle;
    private TextView mTvDistance;
    private TextView mTvRemain;
    private TextView mTvConditions;
    private TextView mTvOptions;
    private Button mBtnJoin;

    @Override
    protected BasePresenter createPresenter() {
        // A missing extra becomes an empty id, so the presenter never receives null.
        String actId = getIntent().getStringExtra("act");
        // The presenter is kept in a field so click handlers can reach it.
        return presenter = new ActDetailPresenter(actId == null ? "" : actId);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_act_detail, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_act_detail);

        // Views are found under the inflated content root from createContentView.
        View root = getRootView();
        mSdvPicture = root.findViewById(R.id.sdv_act_detail_picture);
        mTvTitle = root.findViewById(R.id.tv_act_detail_title);
        mTvDistance = root.findViewById(R.id.tv_act_detail_distance);
        mTvRemain = root.findViewById(R.id.tv_act_detail_remain);
        mTvConditions = root.findViewById(R.id.tv_act_detail_conditions);
        mTvOptions = root.findViewById(R.id.tv_act_detail_options);
        mBtnJoin = root.findViewById(R.id.btn_act_join);
        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadActDetail();
            }
        });
    }

    /**
     * Example: min 20 and max 35 append the label, then "20-35", the age unit and a newline; a max
     * of 0 or below appends nothing, whatever min is.
     */
    private static void appendRange(StringBuilder sb, String label, int min, int max) {
        // A max of 0 means the group may not join.
        if (max > 0) {
            sb.append(label).append(' ').append(min).append('-').append(max).append("岁\n");
        }
    }

    @Override
    public void showAct(final Act act) {
        // An empty picture string is passed as null, clearing the image instead of loading an
        // empty URI.
        mSdvPicture.setImageURI(TextUtils.isEmpty(act.picture) ? null : act.picture);
        mTvTitle.setText(act.title);
        mTvDistance.setText(UserSession.getInstance().getDistanceText(act));
        mTvRemain.setText(ActRowAdapter.getRemainText(this, act));

        StringBuilder conditions = new StringBuilder();
        appendRange(conditions, "夫妻（女）", act.cond_couple_f_age_min, act.cond_couple_f_age_max);
        appendRange(conditions, "夫妻（男）", act.cond_couple_m_age_min, act.cond_couple_m_age_max);
        appendRange(conditions, "单身男", act.cond_m_age_min, act.cond_m_age_max);
        appendRange(conditions, "单身女", act.cond_f_age_min, act.cond_f_age_max);
        // trim drops the trailing newline of the last line; if no group has a max above 0, the
        // text is empty.
        mTvConditions.setText(conditions.toString().trim());

        StringBuilder options = new StringBuilder();
        // Only the exact value 1 turns an option on; any other value leaves its line out.
        if (act.option_partner == 1) {
            options.append("携伴参加\n");
        }
        if (act.option_refuse_no_verify == 1) {
            options.append("拒绝未认证用户\n");
        }
        if (act.option_refuse_no_pay == 1) {
            options.append("拒绝非会员用户\n");
        }
        mTvOptions.setText(options.toString().trim());

        // My own act: its visitors and editing instead of joining.
        User me = UserSession.getInstance().getCurrentUser();
        // With no signed-in user, or a user without a uid, the act counts as not mine and the join
        // button stays visible.
        boolean mine = me != null && me.uid != null && me.uid.equals(act.uid);
        ViewUtils.setVisible(mBtnJoin, !mine);
        // These buttons are looked up on every showAct call, and their listeners are replaced each
        // time so they capture the latest act.
        View visitors = getRootView().findViewById(R.id.btn_act_visitors);
        View edit = getRootView().findViewById(R.id.btn_act_edit);
        ViewUtils.setVisible(visitors, mine);
        ViewUtils.setVisible(edit, mine);
        visitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActVisitorsActivity.class);
                // Only the id is sent, under the same "act" key ActVisitorsActivity reads.
                intent.putExtra("act", act.act_id);
                startActivity(intent);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActPublishActivity.class);
                // The whole Act object goes to the editor, so Act must be one of the types
                // Intent.putExtra accepts.
                intent.putExtra("act", act);
                startActivity(intent);
                // This screen closes, so going back from the editor does not return to details
                // that may be out of date.
                finish();
            }
        });
    }

    /**
     * The join request was accepted.
     */
    @Override
    public void onActJoined(HttpResponse response) {
        dismissDialog();
        showToastResource(R.string.act_join_success);
        // The button is disabled so the same act cannot be joined twice from this screen.
        mBtnJoin.setEnabled(false);
    }

    /**
     * The join request was refused.
     */
    @Override
    public void onActJoinFailed(HttpResponse error) {
        dismissDialog();
        // Shows the response's message, or the generic request error when there is none.
        showResponseMessage(error, R.string.message_request_error);
    }

    /**
     * This screen has no dot or badge to show, so both calls do nothing.
     */
    @Override
    public void setDotVisible(boolean visible) {
    }

    @Override
    public void setBadgeVisible(boolean visible) {
    }
}
