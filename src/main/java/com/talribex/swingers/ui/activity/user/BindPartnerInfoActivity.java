/*
 * Edits the bound partner's details on a scratch User copied field by field from the session
 * user's Partner. Edits go to that scratch object, not to the session Partner. Each row opens
 * either a list dialog (choose) or a text dialog (input). The dialog's listener writes one field,
 * and showPartner then redraws every row from the scratch object. Save passes the scratch user and
 * the relation to BindPartnerInfoPresenter; remove asks for confirmation and calls unbindPartner.
 * The ShareView callbacks end both paths: success broadcasts an action, sets RESULT_OK and
 * finishes, and failure shows the response message or a generic request error.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.BindPartnerInfoPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.view.callback.ShareView;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Partner details entered by hand (a partner without an own account): gender, orientation, birth
 * date, height, weight, hometown, work, education and smoking. Save sends them all; remove unbinds
 * the partner. Home signs in again afterwards so the profile shows the change.
 */
public class BindPartnerInfoActivity extends BaseActivity implements ShareView {

    /** Relation of a partner entered by hand (account_type other than 1). */
    private static final int RELATION_INFO_ONLY = 2;

    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.tv_sex_orientation)
    TextView mTvSexOrientation;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.tv_height)
    TextView mTvHeight;
    @BindView(R.id.tv_weight)
    TextView mTvWeight;
    @BindView(R.id.tv_hometown)
    TextView mTvHometown;
    @BindView(R.id.tv_work)
    TextView mTvWork;
    @BindView(R.id.tv_education)
    TextView mTvEducation;
    @BindView(R.id.tv_smoke)
    TextView mTvSmoke;
    @BindView(R.id.btn_remove)
    Button mBtnRemove;

    private BindPartnerInfoPresenter presenter;
    /**
     * The scratch copy under edit: every dialog writes here and showPartner reads from here.
     */
    private User partner;
    /**
     * Overwritten with the existing partner's account_type when there is one, so save sends that
     * value back unchanged.
     */
    private int relation = RELATION_INFO_ONLY;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new BindPartnerInfoPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bind_partner_info, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_partner_information);

        User self = UserSession.getInstance().getCurrentUser();
        Partner current = self == null ? null : self.partner;
        partner = new User();
        // An existing partner seeds every editable field. With no partner, gender starts at type 4
        // and the rest keep User's defaults.
        if (current != null) {
            relation = current.account_type;
            partner.type = current.type;
            partner.sexual_ori = current.sexual_ori;
            partner.m_born = current.m_born;
            partner.m_tall = current.m_tall;
            partner.m_weight = current.m_weight;
            partner.home_province = current.home_province;
            partner.home_city = current.home_city;
            partner.home_area = current.home_area;
            partner.m_work = current.m_work;
            partner.m_edu = current.m_edu;
            partner.m_smoke = current.m_smoke;
        } else {
            partner.type = 4;
        }
        // Remove is shown only when there is a partner to unbind.
        mBtnRemove.setVisibility(current == null ? View.GONE : View.VISIBLE);
        showPartner();
    }

    private void showPartner() {
        // Type 2 shows the first gender label and any other type shows the second. This matches
        // onGenderClick, which stores 2 for item 0 and 4 for item 1.
        mTvGender.setText(partner.type == 2 ? "男" : "女");
        mTvSexOrientation.setText(valueOf(partner.sexual_ori));
        mTvAge.setText(valueOf(partner.m_born));
        // A height or weight of zero or less shows as empty rather than as a number with a unit.
        mTvHeight.setText(partner.m_tall > 0 ? partner.m_tall + "cm" : "");
        mTvWeight.setText(partner.m_weight > 0 ? partner.m_weight + "kg" : "");
        StringBuilder hometown = new StringBuilder();
        // Province and city are joined by one space, the format onHometownClick splits back. A
        // province that is empty or contains "null" leaves the row empty, and the area is never
        // shown.
        if (!TextUtils.isEmpty(partner.home_province) && !partner.home_province.contains("null")) {
            hometown.append(partner.home_province).append(' ').append(valueOf(partner.home_city));
        }
        mTvHometown.setText(hometown.toString().trim());
        mTvWork.setText(valueOf(partner.m_work));
        mTvEducation.setText(valueOf(partner.m_edu));
        mTvSmoke.setText(partner.m_smoke ? "吸烟" : "不吸烟");
    }

    /**
     * Turns null into an empty string for setText; an empty string passes through unchanged.
     */
    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    /**
     * items is final so the click handler can pass the chosen label along with its index.
     * showPartner runs after the listener so the row shows the new value.
     */
    private void choose(int titleRes, final String[] items, final ChoiceListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChosen(which, items[which]);
                        showPartner();
                    }
                })
                .show();
    }

    /**
     * The text box starts with the current value. OK passes the trimmed text to the listener and
     * redraws; Cancel changes nothing.
     */
    private void input(int titleRes, String current, int inputType, final InputListener listener) {
        final EditText editText = new EditText(this);
        editText.setId(android.R.id.edit);
        editText.setInputType(inputType);
        editText.setText(current);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onInput(editText.getText().toString().trim());
                        showPartner();
                    }
                })
                .show();
    }

    /**
     * Empty text, non-numeric text and numbers beyond int range all become 0, which showPartner
     * then shows as empty.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @OnClick(R.id.tv_gender)
    void onGenderClick() {
        choose(R.string.label_gender, new String[]{"男", "女"}, new ChoiceListener() {
            @Override
            public void onChosen(int which, String item) {
                // Item 0 stores type 2 and item 1 stores type 4.
                partner.type = which == 0 ? 2 : 4;
            }
        });
    }

    @OnClick(R.id.tv_sex_orientation)
    void onSexOrientationClick() {
        choose(R.string.label_sex_orientation, new String[]{"异性恋", "双性恋", "同性恋"}, new ChoiceListener() {
            @Override
            public void onChosen(int which, String item) {
                // The label itself is stored, not its index.
                partner.sexual_ori = item;
            }
        });
    }

    @OnClick(R.id.tv_age)
    void onAgeClick() {
        // The birth date is kept as the typed string, with no format check.
        input(R.string.label_birth_date, partner.m_born, InputType.TYPE_CLASS_DATETIME, new InputListener() {
            @Override
            public void onInput(String text) {
                partner.m_born = text;
            }
        });
    }

    @OnClick(R.id.tv_height)
    void onHeightClick() {
        input(R.string.label_height, partner.m_tall > 0 ? String.valueOf(partner.m_tall) : "",
                InputType.TYPE_CLASS_NUMBER, new InputListener() {
                    @Override
                    public void onInput(String text) {
                        partner.m_tall = toInt(text);
                    }
                });
    }

    @OnClick(R.id.tv_weight)
    void onWeightClick() {
        input(R.string.label_weight, partner.m_weight > 0 ? String.valueOf(partner.m_weight) : "",
                InputType.TYPE_CLASS_NUMBER, new InputListener() {
                    @Override
                    public void onInput(String text) {
                        partner.m_weight = toInt(text);
                    }
                });
    }

    /**
     * Takes "province city" separated by a space.
     */
    @OnClick(R.id.tv_hometown)
    void onHometownClick() {
        // The box is prefilled from the shown row, so the "province city" form round-trips.
        input(R.string.label_hometown, mTvHometown.getText().toString(), InputType.TYPE_CLASS_TEXT, new InputListener() {
            @Override
            public void onInput(String text) {
                // Splits at the first run of whitespace: "A B C" gives province "A" and city "B
                // C". A single word leaves the city empty, and empty text gives one empty part, so
                // the province becomes empty. The area is always cleared.
                String[] parts = text.split("\\s+", 2);
                partner.home_province = parts[0];
                partner.home_city = parts.length > 1 ? parts[1] : "";
                partner.home_area = "";
            }
        });
    }

    @OnClick(R.id.tv_work)
    void onWorkClick() {
        input(R.string.label_work, partner.m_work, InputType.TYPE_CLASS_TEXT, new InputListener() {
            @Override
            public void onInput(String text) {
                partner.m_work = text;
            }
        });
    }

    @OnClick(R.id.tv_education)
    void onEducationClick() {
        // As with orientation, the label itself is stored as the education value.
        choose(R.string.label_education, new String[]{"高中及以下", "大专", "本科", "硕士", "博士"}, new ChoiceListener() {
            @Override
            public void onChosen(int which, String item) {
                partner.m_edu = item;
            }
        });
    }

    @OnClick(R.id.tv_smoke)
    void onSmokeClick() {
        choose(R.string.label_smoke, new String[]{"吸烟", "不吸烟"}, new ChoiceListener() {
            @Override
            public void onChosen(int which, String item) {
                // Item 0 means smoking; any other item means not smoking.
                partner.m_smoke = which == 0;
            }
        });
    }

    @OnClick(R.id.btn_remove)
    void onRemovePartnerClick() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.partner_remove_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outcome comes back through the ShareView callbacks below.
                        presenter.unbindPartner();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_save)
    void onSaveClick() {
        // The whole scratch user is sent, including fields that were seeded in onCreate and never
        // touched.
        presenter.savePartnerInfo(partner, relation);
    }

    /**
     * Shared ending of save and unbind. The broadcast lets other screens react, and RESULT_OK
     * tells the caller that something changed.
     */
    private void onDone(String action) {
        BroadcastUtils.send(SwingersApplication.getInstance(), action);
        setResult(RESULT_OK);
        finish();
    }

    private void onFailed(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    /**
     * The partner was unbound.
     */
    @Override
    public void onStatusLoaded(HttpResponse response) {
        onDone("com.talribex.swingers.action_unbind_partner");
    }

    /**
     * The partner details were saved.
     */
    @Override
    public void onSharePosted(HttpResponse response) {
        onDone("com.talribex.swingers.action.user_info_updated");
    }

    @Override
    public void onShareFailed(HttpResponse response) {
        onFailed(response);
    }

    /**
     * The unbind was refused.
     */
    @Override
    public void onCancelFailed(HttpResponse error) {
        onFailed(error);
    }

    /**
     * All failure callbacks end in onFailed, which only shows a message and leaves the screen open
     * for another try.
     */
    @Override
    public void onCloseFailed(HttpResponse response) {
        onFailed(response);
    }

    /**
     * These small callbacks let choose and input stay generic over which field they write.
     */
    private interface ChoiceListener {
        void onChosen(int which, String item);
    }

    private interface InputListener {
        void onInput(String text);
    }
}
