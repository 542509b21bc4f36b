/*
 * Shows one member's profile screen. The target user comes from the intent or a deep-link uid, a
 * cached copy is shown at once, and UserDetailPresenter then loads the full record, which
 * onUserDetailLoaded binds into the header, info texts, partner section and bottom-bar counts. A
 * toolbar overlay switches between transparent and opaque as the scroll view passes a threshold
 * over the header image, and retry, error and session-expiry callbacks set the same state. When
 * viewing someone else, a bottom bar offers greeting, timeline and photo actions, and the options
 * menu offers block, unblock or report depending on the loaded state. Lazily created presenters
 * carry out these actions and report back through the callbacks below.
 */
package com.talribex.swingers.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.FollowPresenter;
import com.talribex.swingers.presenter.StartChatPresenter;
import com.talribex.swingers.presenter.UserDetailPresenter;
import com.talribex.swingers.view.callback.FriendView;
import com.talribex.swingers.view.callback.MainView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.service.RmService;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.timeline.UserDynamicListActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.dialog.ReportDialog;
import com.talribex.swingers.ui.dialog.TextInputDialog;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.viewholder.UserBigHeaderViewHolder;
import com.talribex.swingers.ui.viewholder.UserItemViewHolder;
import com.talribex.swingers.ui.widget.AppToolbar;
import com.talribex.swingers.ui.widget.scrollview.ObservableScrollView;
import com.talribex.swingers.util.avoidonresult.ActivityResultHelper;
import com.talribex.swingers.util.BusUtil;
import com.talribex.swingers.util.cache.UserCacheManager;
import com.talribex.swingers.util.DeepLinkUtils;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.MenuUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends LoadingActivity implements MainView, FriendView, ReportDialog.OnReportListener {
    /**
     * Views bound by annotation from the content layout. onUserDetailLoaded fills the info texts
     * and shows or hides the partner label, partner item and partner text together.
     */
    @BindView(R.id.layout_partner)
    View mPartnerLayout;
    @BindView(R.id.sdv_background)
    SimpleDraweeView mSdVBackground;
    @BindView(R.id.tv_account_info)
    TextView mTvAccountInfo;
    @BindView(R.id.tv_base_info)
    TextView mTvBaseInfo;
    @BindView(R.id.tv_location_text)
    TextView mTvLocationText;
    @BindView(R.id.tv_partner_info)
    TextView mTvPartnerInfo;
    @BindView(R.id.tv_partner_info_label)
    TextView mTvPartnerInfoLabel;
    /**
     * Spacer that keeps room for the bottom bar. setupViews hides it on one's own profile, because
     * no bar is added in that case.
     */
    @BindView(R.id.view_bottom_stub)
    Space mBottomSpace;

    /**
     * Created on the first block or unblock, attached to this activity, and released in onDestroy.
     */
    private FollowPresenter blockPresenter;
    /**
     * Created on the first greeting by sendGreet and released in onDestroy.
     */
    private StartChatPresenter greetPresenter;

    /**
     * The bottom-bar views stay null when isSelf is true or the root has no ViewGroup parent, so
     * every later use checks for null.
     */
    private TextView greetButton;
    private View bottomBar;
    /**
     * Pixels by which the header image is shifted or shortened. It is set once in setupViews and
     * used in the scroll threshold math.
     */
    private int headerOffset;
    /**
     * Set by showMessage and cleared by onUserDetailLoaded. While it is true, onCreateOptionsMenu
     * inflates only the default menu.
     */
    private boolean hasError;
    private boolean isSelf;
    /**
     * Set only by onUnfollowResult. It makes onBackPressed also return to HomeActivity.
     */
    private boolean needsHomeRedirect;
    private TextView dynamicButton;
    private TextView albumButton;

    /**
     * The profile target as passed in, which may hold only a uid. userDetail holds the full record
     * once the presenter or the cache delivers it, and stays null until then.
     */
    private BaseUser baseUser;
    private User userDetail;
    private ObservableScrollView scrollView;
    /**
     * Tracks the toolbar's current look so the scroll listener switches only when the threshold is
     * crossed, not on every scroll event.
     */
    private boolean toolbarTransparent;
    private TextView toolbarTitle;
    private ColorDrawable toolbarBackground;
    private UserDetailPresenter presenter;
    private UserBigHeaderViewHolder headerViewHolder;
    private UserItemViewHolder partnerViewHolder;

    /**
     * Reports by opening a chat with the official account. An official user with a null avatar is
     * treated as not yet loaded: presenter.loadUser fetches it, and onUserLoaded or
     * onUserUnavailable then opens the chat.
     */
    @Override
    public void onReportByChat() {
        User user = UserSession.getInstance().getOfficialUser(false);
        if (user.avatar == null) {
            presenter.loadUser(user);
        } else {
            openReportChat(baseUser, user);
        }
    }

    /**
     * Returns an empty string when reg_date is null or shorter than ten characters. Otherwise it
     * labels the first ten characters, so a value of exactly ten characters is used whole.
     */
    private String getRegDateText(User user) {
        if (user.reg_date == null || user.reg_date.length() < 10) {
            return "";
        }
        return String.format("注册日期：%s", user.reg_date.substring(0, 10));
    }

    /**
     * Builds newline-separated profile lines. Gender and age are included only for partner text,
     * education and job only when non-empty, and smoking always.
     */
    private String buildUserInfoText(User user, boolean isPartner) {
        StringBuilder sb = new StringBuilder();
        String gender = "";
        if (isPartner) {
            // Type 2 is shown as 男 and every other value as 女. For partners the gender is
            // therefore never empty and is always printed.
            if (user.type == 2)
                gender = "男";
            else
                gender = "女";
            String age = "";
            // Age is printed only when it is positive. For example, 28 gives 年龄：28岁, while zero or
            // a negative value omits the line.
            if (user.m_age > 0)
                age = user.m_age + "岁";
            if (!TextUtils.isEmpty(gender)) {
                sb.append("性别：").append(gender).append("\n");
            }
            if (!TextUtils.isEmpty(age)) {
                sb.append("年龄：").append(age).append("\n");
            }

        }

        if (!TextUtils.isEmpty(user.m_edu))
            sb.append("学历：").append(user.m_edu).append("\n");
        if (!TextUtils.isEmpty(user.m_work))
            sb.append("职业：").append(user.m_work).append("\n");
        // Smoking is always the last line and has no trailing newline, so callers add their own
        // separator before appending more text.
        if (user.m_smoke) {
            sb.append("吸烟：").append("吸烟");
        } else {
            sb.append("吸烟：").append("不吸烟");
        }
        return sb.toString();
    }

    /**
     * Builds up to two lines: where the user lives, and their home region.
     */
    private String buildLocationText(User user) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(user.province)) {
            sb.append("常住：")
                    .append(user.province).append(" ")
                    .append(user.city).append(" ")
                    .append(user.area);

        }
        // The home line is skipped when the province is empty or contains the text null.
        if (!TextUtils.isEmpty(user.home_province)
                && !user.home_province.contains("null")) {
            // A newline separates the two lines only when both are present.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("家乡：")
                    .append(user.home_province).append(" ")
                    .append(user.home_city).append(" ")
                    .append(user.home_area);
        }
        // When neither line is present, the result is 无 instead of an empty view.
        if (sb.length() == 0) {
            sb.append("无");
        }
        return sb.toString();
    }

    /**
     * Both views must exist. Otherwise the flag stays unchanged, and a later call can switch it.
     */
    private void makeToolbarTransparent() {
        if (toolbarBackground != null && toolbarTitle != null) {
            toolbarTransparent = true;
            toolbarBackground.setAlpha(0);
            toolbarTitle.setTextColor(Color.TRANSPARENT);
        }
    }

    /**
     * Fallback when the intent carries no user object, and only for logged-in sessions. It builds
     * a bare User holding just the deep-link uid so the presenter can fetch the rest. An empty uid
     * leaves baseUser null, which makes onCreate finish.
     */
    private void loadUserFromIntentUid() {
        if (Validator.isLoggedIn()) {
            String uid = DeepLinkUtils.getUid(getIntent());
            if (!TextUtils.isEmpty(uid)) {
                baseUser = new User();
                baseUser.uid = uid;
                User currentUser = UserSession.getInstance()
                        .getCurrentUser();
                isSelf = currentUser.equals(baseUser);
                setFinishRequested(true);
            }
        }
    }

    /**
     * Adds the toolbar overlay and, for other users, the bottom bar. It then sizes the header
     * image and installs the scroll listener. It dereferences headerViewHolder and scrollView, so
     * createContentView must have run first.
     */
    private void setupViews() {
        View root = getRootView();
        // The toolbar and bottom bar are added as siblings of the root inside its parent, so they
        // float above the scrolling content. If the parent is not a ViewGroup, this whole block is
        // skipped.
        if (root.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root.getParent();
            View holder = LayoutInflater.from(this).inflate(R.layout.layout_activity_toolbar, parent, false);
            parent.addView(holder);
            AppToolbar toolbar = holder.findViewById(R.id.toolbar);
            setupToolbar(toolbar);
            toolbarTitle = toolbar.getTitleTextViewByReflect();
            // One's own profile gets no bottom bar, which is why greetButton, dynamicButton and
            // albumButton can be null later.
            if (isSelf) {
                ViewUtils.setVisible(mBottomSpace, false);
            } else {
                bottomBar = LayoutInflater.from(this).inflate(R.layout.layout_viewstub_user_bottom, parent, false);
                parent.addView(bottomBar);
                greetButton = bottomBar.findViewById(R.id.btn_consult);
                dynamicButton = bottomBar.findViewById(R.id.btn_dynamic);
                albumButton = bottomBar.findViewById(R.id.btn_facealbum);
                greetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored until details load. Unverified users get the verification dialog
                        // instead of the contact menu.
                        if (userDetail != null) {
                            User currentUser = UserSession.getInstance().getCurrentUser();
                            if (!Validator.isVerified(currentUser)) {
                                DialogUtils.showVerifyDialog(getActivity());
                            } else {
                                showMoreMenu();
                            }
                        }
                    }
                });
                dynamicButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Works before details load by falling back to the bare baseUser.
                        UserDynamicListActivity.start(getActivity(), userDetail == null ? baseUser : userDetail);
                    }
                });
                albumButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.openUserPhotos(getActivity(), userDetail);
                    }
                });
            }
            // The toolbar starts fully transparent over the header image. makeToolbarOpaque later
            // sets alpha 255 and a white title.
            int color = ResourceUtils.getColor(getContext(), R.color.primary);
            toolbarBackground = new ColorDrawable(color);
            ViewUtils.setViewBackground(holder, toolbarBackground);
            toolbarBackground.setAlpha(0);
            if (toolbarTitle != null) {
                toolbarTitle.setTextColor(Color.TRANSPARENT);
            }
            // 封面图及动画
            int screenHeight, screenWidth;
            // Example: with 1080 in the first array element, both sizes are 1080 and headerOffset
            // is 1080 - 540 = 540.
            int[] screenSize = ScreenUtils.getScreenSize(this);
            screenWidth = screenSize[0];
            screenHeight = screenSize[0];
            headerOffset = screenHeight - (int) (screenWidth / 2f);
            // From KitKat on, the header image is a square of screen width, moved up by
            // headerOffset through a negative top margin, so only its lower part shows.
            if (VersionUtils.getSdkInt() >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams layoutParams = headerViewHolder.mSdvBackground.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams)
                            .setMargins(0, -headerOffset, 0, 0);
                    // setLayoutParams is called only for margin-capable params. Otherwise the new
                    // width and height are written to the params object without being reapplied.
                    headerViewHolder.mSdvBackground.setLayoutParams(layoutParams);
                }

                scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Visible header height drives the fraction. With a 1080 image and an
                        // offset of 540, height is 540. At t = 0 the fraction is 1, so the toolbar
                        // goes transparent; at t = 450 it is 90 / 540 ≈ 0.17, so the toolbar goes
                        // opaque.
                        int height = headerViewHolder.mSdvBackground.getHeight() - headerOffset;
                        float fraction = (height - t) * 1f / height;
                        if (fraction < 0) {
                            fraction = 0;
                        } else if (fraction > 1) {
                            fraction = 1;
                        }
                        // A fraction of exactly 0.2 matches neither branch and keeps the current
                        // state.
                        if (fraction > 0.2f && !toolbarTransparent) {
                            makeToolbarTransparent();
                        } else if (fraction < 0.2f && toolbarTransparent) {
                            makeToolbarOpaque();
                        }
                    }
                });
            } else {
                // Older platforms shorten the image height instead of using a negative margin, so
                // the listener divides by the full view height.
                ViewGroup.LayoutParams layoutParams = headerViewHolder.mSdvBackground.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth - headerOffset;
                headerViewHolder.mSdvBackground.setLayoutParams(layoutParams);

                scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        int height = headerViewHolder.mSdvBackground.getHeight();
                        float fraction = (height - t) * 1f / height;
                        if (fraction < 0) {
                            fraction = 0;
                        } else if (fraction > 1) {
                            fraction = 1;
                        }
                        if (fraction > 0.2f && !toolbarTransparent) {
                            makeToolbarTransparent();
                        } else if (fraction < 0.2f && toolbarTransparent) {
                            makeToolbarOpaque();
                        }
                    }
                });
            }
        }
        // The title uses the nickname that came with the intent until onUserDetailLoaded replaces
        // it.
        String nickname = baseUser.nickname == null ? "" : baseUser.nickname;
        setTitle(nickname);
        // This must exist before onUserDetailLoaded binds a partner, which loadCachedUser can
        // trigger right after this method in onCreate.
        partnerViewHolder = new UserItemViewHolder(mPartnerLayout);
    }

    /**
     * A cached copy is shown at once, and loadData still runs afterwards to refresh it. onRetry
     * must come before onUserDetailLoaded so the content view and bottom bar are visible when the cached
     * data is bound.
     */
    private void loadCachedUser() {
        if (baseUser != null && baseUser.uid != null) {
            User cachedUser = UserCacheManager.getInstance().getUser(baseUser.uid);
            if (cachedUser != null) {
                // Marking the presenter finished lets onCreateOptionsMenu build the real menu for
                // the cached data.
                presenter.setFinished(true);
                onRetry();
                onUserDetailLoaded(cachedUser);
                presenter.loadData();
            }
        }
    }

    /**
     * Asks for confirmation, then blocks through blockPresenter with a blocked flag of true.
     */
    private void showBlockDialog(final BaseUser user) {
        DialogUtils.showConfirmDialog(
                this,
                ResourceUtils.getString(R.string.dialog_operation_confirm),
                ResourceUtils.getString(R.string.dialog_message_block),
                ResourceUtils.getString(R.string.chat_block),
                new OnRetryClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Created lazily here or in showUnblockDialog, whichever runs first, and
                        // shared afterwards.
                        if (blockPresenter == null) {
                            blockPresenter = new FollowPresenter();
                            blockPresenter.attach(UserActivity.this);
                        }
                        blockPresenter.setFollowState(user, true);
                    }
                }
        );
    }

    /**
     * Lists the contact actions for userDetail, which the greet button guarantees is non-null.
     * Greeting is always the first item.
     */
    private void showMoreMenu() {
        final List<DialogUtils.ListItem> items = new ArrayList<>();
        items.add(new DialogUtils.ListItem(ResourceUtils.getString(R.string.button_send_greet), new OnRetryClickListener() {
            @Override
            public void onClick(int which) {
                sendGreet(baseUser.uid);
            }
        }));
        // Setting a remark is offered only when the user is not already a friend.
        if (!userDetail.is_friend) {
            items.add(new DialogUtils.ListItem(ResourceUtils.getString(R.string.text_set_remark), new OnRetryClickListener() {
                @Override
                public void onClick(int which) {
                    showRemarkDialog();
                }
            }));
        }
        // For QQ and WeChat, "-" hides the entry, "*" shows a masked entry that opens
        // DiamondPayInfoActivity, and any other value is shown and copied on tap.
        if (!"-".equals(userDetail.qq)) {
            if ("*".equals(userDetail.qq)) {
                items.add(new DialogUtils.ListItem("QQ：*********(VIP可见)",
                        new OnRetryClickListener() {
                            @Override
                            public void onClick(int which) {
                                launchActivity(DiamondPayInfoActivity.class);
                            }
                        }));
            } else {
                String str = "QQ：" + userDetail.qq;
                items.add(new DialogUtils.ListItem(str, new OnRetryClickListener() {
                    @Override
                    public void onClick(int which) {
                        onQQClick();
                    }
                }));
            }
        }
        if (!"-".equals(userDetail.wechat)) {
            if ("*".equals(userDetail.wechat)) {
                items.add(new DialogUtils.ListItem("微信：*********(VIP可见)",
                        new OnRetryClickListener() {
                            @Override
                            public void onClick(int which) {
                                launchActivity(DiamondPayInfoActivity.class);
                            }
                        }));
            } else {
                String str = "微信：" + userDetail.wechat;
                items.add(new DialogUtils.ListItem(str, new OnRetryClickListener() {
                    @Override
                    public void onClick(int which) {
                        onWechatClick();
                    }
                }));
            }
        }
        // When greeting is the only item, no chooser is needed and the greeting is sent at once.
        if (items.size() == 1) {
            sendGreet(baseUser.uid);
        } else {
            DialogUtils.showListDialog(this, items);
        }
    }

    /**
     * Asks for up to 50 characters of plain text and passes them to presenter.greetUser.
     */
    private void showRemarkDialog() {
        final TextInputDialog.Builder builder = new TextInputDialog.Builder(UserActivity.this);
        builder.setTitle(ResourceUtils.getString(R.string.text_set_remark));
        builder.setHint(ResourceUtils.getString(R.string.hint_input_nickname));
        builder.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setMaxLength(50);
        builder.setOnConfirmListener(new TextInputDialog.OnConfirmListener() {

            @Override
            public void onConfirm(String value) {
                // Empty input is ignored, and the dialog simply closes.
                if (!TextUtils.isEmpty(value))
                    presenter.greetUser(value);
            }
        });
        builder.build().show();
    }

    /**
     * Asks for confirmation, then calls setFollowState with false. The outcome arrives through the
     * follow callbacks.
     */
    private void showUnblockDialog(final BaseUser user) {
        DialogUtils.showConfirmDialog(
                this,
                null,
                ResourceUtils.getString(R.string.dialog_message_unblock),
                "解除",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (blockPresenter == null) {
                            blockPresenter = new FollowPresenter();
                            blockPresenter.attach(UserActivity.this);
                        }
                        blockPresenter.setFollowState(user, false);
                    }
                }
        );
    }

    /**
     * This activity listens to the dialog and receives either onReportByChat or
     * onReportReasonSelected.
     */
    private void showReportDialog() {
        ReportDialog reportDialog = ReportDialog.newInstance();
        reportDialog.setOnReportListener(this);
        reportDialog.showIn(UserActivity.this);
    }


    /**
     * Counterpart of makeToolbarTransparent, with the same requirement that both views exist.
     */
    private void makeToolbarOpaque() {
        if (toolbarBackground != null && toolbarTitle != null) {
            toolbarTransparent = false;
            toolbarBackground.setAlpha(255);
            toolbarTitle.setTextColor(Color.WHITE);
        }
    }

    /**
     * Reuses one StartChatPresenter for every greeting from this screen.
     */
    private void sendGreet(String uid) {
        if (greetPresenter == null) {
            greetPresenter = new StartChatPresenter();
            greetPresenter.attach(this);
        }
        greetPresenter.startChat(uid);
    }

    /**
     * The report text names the reported user as nickname plus uid. It is sent as a chat message
     * to officialUser, the official account.
     */
    private void openReportChat(BaseUser reportedUser, BaseUser officialUser) {
        IntentUtils.startChat(this, officialUser, String.format("** 举报单** \n" +
                        "--------\n" +
                        "举报用户：%s\n" +
                        "举报原因：【请填写原因】\n" +
                        "发送后，点击右边加号发送证据截图",
                reportedUser.nickname + "  uid:" + reportedUser.uid));
    }

    /**
     * Code 407 gets its own dialog, showing the server message or 体力不足 when the message is empty.
     * Every other error goes to the base handling.
     */
    @Override
    public void onErrorResponse(HttpResponse error) {
        if (error != null && error.getCode() == 407) {
            String msg = error.getMsg();
            DialogUtils.showMessageDialog(this, TextUtils.isEmpty(msg) ? "体力不足" : msg);
        } else {
            super.onErrorResponse(error);
        }
    }

    @Override
    public void onLikeFailed(HttpResponse error) {
        showResponseMessage(
                error, R.string.message_like_error);
    }

    /**
     * Closes the progress dialog before opening the chat with the loaded user.
     */
    @Override
    public void onLikeSent(HttpResponse response) {
        dismissDialog();
        IntentUtils.startChat(getActivity(), userDetail);
    }

    /**
     * Looks the views up in the whole activity. The instanceof checks also cover views that are
     * absent.
     */
    @Override
    public void onLogoutDone() {
        View avatarView = findViewById(R.id.iv_icon_right);
        View labelView = findViewById(R.id.tv_label_right);
        if (avatarView instanceof ImageView) {
            ((ImageView) avatarView).setImageResource(R.drawable.ic_girl);
        }
        if (labelView instanceof TextView) {
            ((TextView) labelView).setTextColor(Color.RED);
        }
    }

    /**
     * The current energy is appended only when the response carries a user. The analytics event
     * records baseUser.source_id.
     */
    @Override
    public void onGreeted(UserResponse response) {
        User user = response.getUser();
        String message = "招呼已发送";
        if (user != null) {
            message += "，当前体力：" + user.energy_cur;
        }
        showToast(message);
        if (baseUser != null) {
            Analytics.onEvent(this, "greet_send", String.valueOf(baseUser.source_id));
        }
    }

    @Override
    public void onReportFailed(HttpResponse error) {
        showResponseMessage(error, R.string.message_error);
    }

    /**
     * Switches to the empty state and reloads the profile through the presenter.
     */
    @Override
    public void onUnblocked(HttpResponse error) {
        showToastResource(R.string.message_block_user_error);
        onEmptyState();
        presenter.loadData();
    }

    /**
     * Clears the presenter's finished flag, so the next options-menu build uses only the base
     * menu. It then shows the session-expired state with the bottom bar hidden.
     */
    @Override
    public void onUnblockFailed(HttpResponse error) {
        showToastResource(R.string.message_unblock_user_success);
        presenter.setFinished(false);
        onSessionExpired();
    }

    /**
     * Greeting failures reuse onErrorResponse, so code 407 gets its dialog here too.
     */
    @Override
    public void onGreetFailed(UserResponse response) {
        onErrorResponse(response);
    }

    /**
     * Shows the chosen reason for confirmation. The report is sent only if baseUser has a
     * non-empty uid.
     */
    @Override
    public void onReportReasonSelected(String reason) {
        DialogUtils.showConfirmDialog(this, null, reason, ResourceUtils.getString(R.string.button_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseUser != null) {
                    String uid = baseUser.uid;
                    if (!TextUtils.isEmpty(uid)) {
                        presenter.reportUser(reason, baseUser.uid);
                    }
                }
            }
        });
    }

    /**
     * The base handling runs first. If an unfollow or block just happened, chat screens are told
     * to hide by broadcast and HomeActivity is started in a new task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (needsHomeRedirect) {
            BroadcastUtils.send(this, "com.talribex.swingers.action_hide_chat_ui");
            // 返回首页
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * baseUser is assigned only in initRestoreState and loadUserFromIntentUid. If it is still
     * null, the screen closes, and a logged-out user is first sent to LoginActivity with a cleared
     * stack. Otherwise the views are set up and any cached copy is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (baseUser == null) {
            if (!Validator.isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        } else {
            setupViews();
            loadCachedUser();
        }
    }

    /**
     * Until the presenter is finished, the base menu is used. After that the order is: error gives
     * the default menu, self gives edit profile, a friend gives the unblock menu, other loaded
     * users give the block menu, and an unloaded profile gives the default menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (presenter == null || !presenter.isFinished()) {
            return super.onCreateOptionsMenu(menu);
        } else {
            if (hasError) {
                getMenuInflater().inflate(R.menu.menu_user_detail_default, menu);
                return true;
            }
            if (isSelf) {
                MenuUtils.addMenu(
                        this,
                        new MenuDetail(menu, R.string.menu_edit_profile,
                                new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        final Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                                        // ActivityResultHelper delivers the result to this
                                        // callback. The profile reloads only on RESULT_OK.
                                        new ActivityResultHelper(UserActivity.this).startForResult(intent, new ActivityResultHelper.OnResultCallback() {
                                            @Override
                                            public void onResult(int resultCode, Intent data) {
                                                if (resultCode == Activity.RESULT_OK && presenter != null) {
                                                    presenter.loadData();
                                                }
                                            }
                                        });
                                        return true;
                                    }
                                })
                );
                return true;
            } else if (userDetail != null && userDetail.is_friend) {
                getMenuInflater().inflate(R.menu.menu_user_detail_unblock, menu);
                return true;
            } else if (userDetail != null) {
                getMenuInflater().inflate(R.menu.menu_user_detail_block, menu);
                return true;
            } else {
                getMenuInflater().inflate(R.menu.menu_user_detail_default, menu);
                return true;
            }
        }
    }

    /**
     * Calls reload on each lazily created presenter and drops the reference, so nothing is kept
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockPresenter != null) {
            blockPresenter.reload();
            blockPresenter = null;
        }
        if (greetPresenter != null) {
            greetPresenter.reload();
            greetPresenter = null;
        }
    }

    /**
     * 复制QQ号码到系统剪贴板，提示打开QQ联系对方
     */
    void onQQClick() {
        if (userDetail != null) {
            // An empty number does nothing: nothing is copied and no dialog is shown.
            if (TextUtils.isEmpty(userDetail.qq)) {
                return;
            }
            Analytics.onEvent(this, "user_contact_copy", "QQ");
            AppUtils.copyText(UserActivity.this, "", userDetail.qq);
            DialogUtils.showConfirmDialog(
                    this,
                    ResourceUtils.getString(R.string.dialog_operation_confirm),
                    ResourceUtils.getString(R.string.dialog_message_qq),
                    ResourceUtils.getString(R.string.button_open_qq),
                    new OnRetryClickListener() {
                        @Override
                        public void onClick(int which) {
                            // If QQ cannot be opened, only a toast is shown, and the number stays
                            // on the clipboard.
                            if (!BusUtil.openQQChat(UserActivity.this, userDetail.qq)) {
                                showToastResource(R.string.toast_open_app_failed);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 复制微信号码到系统剪贴板，提示打开微信联系对方
     */
    void onWechatClick() {
        if (userDetail != null) {
            // Mirrors onQQClick for the WeChat id.
            if (TextUtils.isEmpty(userDetail.wechat)) {
                return;
            }
            Analytics.onEvent(this, "user_contact_copy", "微信");
            AppUtils.copyText(UserActivity.this, "", userDetail.wechat);
            DialogUtils.showConfirmDialog(
                    this,
                    ResourceUtils.getString(R.string.dialog_operation_confirm),
                    ResourceUtils.getString(R.string.dialog_message_wechat),
                    ResourceUtils.getString(R.string.button_open_wechat),
                    new OnRetryClickListener() {
                        @Override
                        public void onClick(int which) {
                            // WeChat is opened without the id. The user pastes the copied text
                            // there.
                            if (!BusUtil.openWechat(UserActivity.this)) {
                                showToastResource(R.string.toast_open_app_failed);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Targets baseUser, or the current session user when none was resolved. The null case is
     * marked finished at once, because onCreate will finish the screen anyway.
     */
    @Override
    protected BasePresenter createPresenter() {
        presenter = new UserDetailPresenter(baseUser == null
                ? UserSession.getInstance().getCurrentUser() : baseUser);
        if (baseUser == null) {
            presenter.setFinished(true);
        }
        return presenter;
    }

    /**
     * Chooses the success text from the blocked flag, and showResponseMessage shows it for the
     * response.
     */
    @Override
    public void onFollowResult(HttpResponse response, BaseUser user, boolean blocked) {
        if (blocked) {
            showResponseMessage(response, R.string.message_block_user_success);
        } else {
            showResponseMessage(response, R.string.message_unblock_user_success);
        }
    }

    /**
     * needsHomeRedirect must be set before onBackPressed runs at the end, so that closing also
     * opens HomeActivity. The chat conversation is deleted only when a uid is known.
     */
    @Override
    public void onUnfollowResult(HttpResponse response, BaseUser user, boolean blocked) {
        needsHomeRedirect = true;
        if (user != null && user.uid != null)
            IMManager.getInstance().deleteConversationAsync(user.uid);
        if (blocked) {
            showToastResource(R.string.message_block_user_done);
        } else {
            showToastResource(R.string.message_unblock_user_done);
        }
        onBackPressed();
    }

    /**
     * Inflated without a parent so the root can be placed by the base class. setupViews later adds
     * overlays into that root's parent.
     */
    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.layout_activity_standalone_loading, null, false);
    }

    /**
     * The layout root is itself the ObservableScrollView. Both fields set here are required by
     * setupViews.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_user_detail, container, false);
        headerViewHolder = new UserBigHeaderViewHolder(view);
        scrollView = (ObservableScrollView) view;
        return view;
    }


    /**
     * Block and unblock act on userDetail and do nothing before it loads, yet they still consume
     * the click. Report always opens the reason dialog.
     */
    @Override
    public boolean handleMenuItem(int id) {
        switch (id) {
            case R.id.menu_block_user: {
                User user = userDetail;
                if (user != null)
                    showBlockDialog(user);
                return true;
            }
            case R.id.menu_unblock_user: {
                User user = userDetail;
                if (user != null)
                    showUnblockDialog(user);
                return true;
            }
            case R.id.menu_report_user: {
                showReportDialog();
                return true;
            }
        }
        return super.handleMenuItem(id);
    }


    /**
     * Resolves baseUser from the intent's user extra, falling back to the deep-link uid. isSelf is
     * decided by equality with the session user.
     */
    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);
        if ((baseUser = IntentUtils.getUser(getIntent())) == null) {
            loadUserFromIntentUid();
        }
        if (baseUser != null) {
            User currentUser = UserSession.getInstance()
                    .getCurrentUser();
            isSelf = currentUser.equals(baseUser);
        }
        // From Lollipop on, the content is laid out as if the status bar were hidden, so the
        // header image can extend under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    }

    /**
     * Stores the fetched official account in the session for later report chats, then opens the
     * report chat.
     */
    @Override
    public void onUserLoaded(User user) {
        dismissDialog();
        UserSession.getInstance().setOfficialUser(user);
        openReportChat(baseUser, user);
    }

    /**
     * Falls back to getOfficialUser(true) when the official account cannot be fetched.
     */
    @Override
    public void onUserUnavailable() {
        dismissDialog();
        openReportChat(baseUser, UserSession.getInstance().
                getOfficialUser(true));
    }

    /**
     * Binds a loaded or cached record. It runs for both the cache hit and each presenter load, so
     * every view it touches is overwritten, not appended.
     */
    @Override
    public void onUserDetailLoaded(User self) {
        userDetail = self;

        String nickname = self.nickname == null ? "" : self.nickname;
        setTitle(nickname);
        headerViewHolder.bind(self);

        // Only other users are cached in the chat layer, never the signed-in user.
        if (!Validator.isCurrentUser(userDetail)) {
            IMManager.getInstance().cacheUser(userDetail);
            IMManager.getInstance().updateLocalUserAsync(userDetail);
        }

        mTvBaseInfo.setText(buildUserInfoText(self, false));
        mTvLocationText.setText(buildLocationText(self));
        mTvAccountInfo.setText(getRegDateText(self));
        ImageLoader.loadImage(mSdVBackground, self.bg_image_url);
        // 底部布局
        if (albumButton != null) {
            // A count of 0 gives the plain label. Any other count is appended, for example
            // 露脸相册(12).
            int count = self.photo_count;
            if (count == 0) {
                TextViewUtils.setText(albumButton, "露脸相册");
            } else {
                TextViewUtils.setText(albumButton, String.format("露脸相册(%s)", count));
            }
        }
        if (dynamicButton != null) {
            // Timeline counts are capped in the label: 42 gives 动态(42), while 1500 gives 动态(999+).
            int count = self.timeline_count;
            if (count == 0) {
                TextViewUtils.setText(dynamicButton, "动态");
            } else if (count > 999) {
                TextViewUtils.setText(dynamicButton, "动态(999+)");
            } else {
                TextViewUtils.setText(dynamicButton, String.format("动态(%s)", count));
            }
        }
        // 伴侣信息
        Partner partner = self.partner;
        // With no partner, the label, partner item and text are all hidden.
        if (partner == null) {
            ViewUtils.setVisible(mTvPartnerInfoLabel, false);
            ViewUtils.setVisible(mPartnerLayout, false);
            ViewUtils.setVisible(mTvPartnerInfo, false);
        } else {
            ViewUtils.setVisible(mTvPartnerInfoLabel, true);
            // Account type 1 shows the partner as a tappable item that opens their profile. Any
            // other type shows the partner as text built with isPartner set to true.
            if (self.partner.account_type == 1) {
                ViewUtils.setVisible(mTvPartnerInfo, false);
                ViewUtils.setVisible(mPartnerLayout, true);
                mTvPartnerInfoLabel.setText(R.string.text_partner);
                partnerViewHolder.bind(partner);
                partnerViewHolder.setNicknameVisible(false);
                partnerViewHolder.setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(getActivity(), "user_in", "个人主页-伴侣");
                        IntentUtils.openUserProfile(getActivity(), partner);
                    }
                });
            } else {
                mTvPartnerInfoLabel.setText(R.string.text_partner_information);
                ViewUtils.setVisible(mTvPartnerInfo, true);
                ViewUtils.setVisible(mPartnerLayout, false);
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(partner.home_province)
                        && !partner.home_province.contains("null")) {
                    sb.append("家乡：")
                            .append(partner.home_province).append(" ")
                            .append(partner.home_city).append(" ")
                            .append(partner.home_area);
                }
                // When no home line exists, sb is empty, and the text ends with the separator
                // newline.
                mTvPartnerInfo.setText(buildUserInfoText(partner, true) + "\n" + sb);
            }
        }
        // Clearing the error flag and invalidating makes onCreateOptionsMenu pick the block,
        // unblock or edit menu.
        hasError = false;
        invalidateOptionsMenu();
    }

    /**
     * Hides the bottom bar and makes the toolbar opaque, so the title stays readable over the
     * message state.
     */
    @Override
    public void onSessionExpired() {
        super.onSessionExpired();
        if (bottomBar != null) {
            ViewUtils.setVisible(bottomBar, false);
        }
        makeToolbarOpaque();
    }

    /**
     * Hands userDetail, which is null if details never loaded, to RmService as the user extra.
     */
    @Override
    public void onSessionReset() {
        Intent intent = new Intent(this, RmService.class);
        intent.putExtra("user", userDetail);
        startService(intent);
    }

    /**
     * Hides the bottom bar along with the content.
     */
    @Override
    public void onEmptyState() {
        super.onEmptyState();
        if (bottomBar != null) {
            ViewUtils.setVisible(bottomBar, false);
        }
    }

    /**
     * Shows the bottom bar again and makes the toolbar transparent, matching the content scrolled
     * to the top.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        if (bottomBar != null) {
            ViewUtils.setVisible(bottomBar, true);
        }
        makeToolbarTransparent();
    }

    /**
     * Shows the outcome of a report through showResponseMessage.
     */
    @Override
    public void onReported(HttpResponse error) {
        showResponseMessage(error, R.string.message_load_user_error);
    }

    /**
     * On confirmation, asks the presenter to remove the user from the blacklist.
     */
    @Override
    public void onSelfUnavailable() {
        DialogUtils.showConfirmDialog(
                this,
                ResourceUtils.getString(R.string.dialog_operation_confirm),
                ResourceUtils.getString(R.string.dialog_message_user_unavailable),
                ResourceUtils.getString(R.string.button_remove),
                new OnRetryClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.removeFromBlacklist();
                    }
                }
        );
    }

    /**
     * Marks the error first, so the rebuilt menu is the default one. The toolbar is made opaque
     * because no header image sits behind it.
     */
    @Override
    public void showMessage(String message) {
        hasError = true;
        invalidateOptionsMenu();
        super.showMessage(message);
        makeToolbarOpaque();
    }

    /**
     * On API 26 and later, adds the light-navigation-bar flag to the existing flags, keeping them,
     * and sets the navigation bar color.
     */
    @Override
    protected void setNavBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= 26) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.common_cc));
        }
    }

}
