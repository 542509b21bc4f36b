/*
 * Shows the signed-in user's summary and a list of entries that each open another screen; clearing
 * the cache and logging out go through the presenter, whose results come back through the
 * CacheView callbacks. onViewCreated finds the views and wires the clicks, onResume refreshes the
 * header and asks for the cache size, and Home's events refresh the header again. Every read of
 * the user goes to UserSession at that moment, so the header shows whatever the session holds at
 * each refresh.
 */
package com.talribex.swingers.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.CachePresenter;
import com.talribex.swingers.ui.activity.chat.VoiceMatchCallActivity;
import com.talribex.swingers.ui.activity.setting.AboutActivity;
import com.talribex.swingers.ui.activity.setting.AccountDestroyActivity;
import com.talribex.swingers.ui.activity.setting.AccountSafeActivity;
import com.talribex.swingers.ui.activity.setting.AwardActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.setting.InviteStrangerActivity;
import com.talribex.swingers.ui.activity.setting.LockPasswordSettingActivity;
import com.talribex.swingers.ui.activity.setting.MyInviteActivity;
import com.talribex.swingers.ui.activity.timeline.PrivacySettingActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineGreetListActivity;
import com.talribex.swingers.ui.activity.timeline.UserDynamicListActivity;
import com.talribex.swingers.ui.activity.user.BlackListActivity;
import com.talribex.swingers.ui.activity.user.FriendListActivity;
import com.talribex.swingers.ui.activity.user.SearchMainActivity;
import com.talribex.swingers.ui.activity.user.UserInfoEditActivity;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.view.callback.CacheView;

/**
 * The "me" tab of Home: my header (opens my profile) and the entries to my profile, album,
 * verification, VIP, tasks, greetings, friends, blacklist, invitations, search, voice match,
 * privacy, account safety, app lock, about and account deletion; plus clearing the cache and
 * logging out, which run here through CachePresenter.
 */
public class MeFragment extends BaseFragment implements CacheView {

    /** Events sent by Home: an API error (1), the user is active (12), a task was finished (14). */
    private static final int EVENT_NOTIFY_ERROR = 1;
    private static final int EVENT_USER_ACTIVE = 12;
    private static final int EVENT_FINISH_TASK = 14;

    /**
     * Set only by createPresenter; the click handlers, onResume and onCacheCleared call it with no
     * null check, so they rely on createPresenter having run first.
     */
    private CachePresenter presenter;
    /**
     * These four views are null until onViewCreated assigns them together, which is why showUser
     * checks only mTvNickname and onCacheSizeLoaded checks mTvCacheSize.
     */
    private SimpleDraweeView mSdvAvatar;
    private TextView mTvNickname;
    private TextView mTvInfo;
    private TextView mTvCacheSize;

    public static BaseFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The assignment inside the return keeps a CachePresenter-typed reference here while the
        // base class receives it as a BasePresenter.
        return presenter = new CachePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSdvAvatar = view.findViewById(R.id.sdv_me_avatar);
        mTvNickname = view.findViewById(R.id.tv_me_nickname);
        mTvInfo = view.findViewById(R.id.tv_me_info);
        mTvCacheSize = view.findViewById(R.id.tv_me_cache_size);

        view.findViewById(R.id.layout_me_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read at click time rather than cached, so a null user (no session)
                // makes the click do nothing.
                User user = UserSession.getInstance().getCurrentUser();
                if (user != null) {
                    IntentUtils.openUserProfile(activity, user);
                }
            }
        });
        view.findViewById(R.id.item_me_dynamics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserSession.getInstance().getCurrentUser();
                if (user != null) {
                    UserDynamicListActivity.start(activity, user);
                }
            }
        });
        // Each entry opens its screen through navigateTo with no extras; every id here must exist
        // in fragment_me, or findViewById returns null and setting the listener throws.
        bindEntry(view, R.id.item_me_edit, UserInfoEditActivity.class);
        bindEntry(view, R.id.item_me_album, PhotoManageActivity.class);
        bindEntry(view, R.id.item_me_verify, UserVerifyInfoActivity.class);
        bindEntry(view, R.id.item_me_vip, DiamondPayInfoActivity.class);
        bindEntry(view, R.id.item_me_award, AwardActivity.class);
        bindEntry(view, R.id.item_me_greets, TimelineGreetListActivity.class);
        bindEntry(view, R.id.item_me_friends, FriendListActivity.class);
        bindEntry(view, R.id.item_me_blacklist, BlackListActivity.class);
        bindEntry(view, R.id.item_me_invite, MyInviteActivity.class);
        bindEntry(view, R.id.item_me_invite_stranger, InviteStrangerActivity.class);
        bindEntry(view, R.id.item_me_search, SearchMainActivity.class);
        bindEntry(view, R.id.item_me_voice, VoiceMatchCallActivity.class);
        bindEntry(view, R.id.item_me_privacy, PrivacySettingActivity.class);
        bindEntry(view, R.id.item_me_account_safe, AccountSafeActivity.class);
        bindEntry(view, R.id.item_me_lock, LockPasswordSettingActivity.class);
        bindEntry(view, R.id.item_me_about, AboutActivity.class);
        bindEntry(view, R.id.item_me_destroy, AccountDestroyActivity.class);
        // The cleared result comes back in onCacheCleared, which asks for the new size.
        view.findViewById(R.id.item_me_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearCache();
            }
        });
        // Logout is never started directly; it waits for the confirmation dialog's positive
        // button.
        view.findViewById(R.id.item_me_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });
    }

    /**
     * target is final so the anonymous listener can capture it; one listener is created per entry.
     */
    private void bindEntry(View root, int id, final Class<?> target) {
        root.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(target);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so a nickname or avatar changed in another screen shows when
        // the user comes back, and the size label is refreshed.
        showUser();
        presenter.calculateCacheSize();
    }

    @Override
    public void dispatchEvent(int what, Object obj) {
        super.dispatchEvent(what, obj);
        // Events can arrive while the view is destroyed; for example event 12 with getView() null
        // is skipped and the header is refreshed on the next onResume instead.
        if ((what == EVENT_USER_ACTIVE || what == EVENT_NOTIFY_ERROR || what == EVENT_FINISH_TASK)
                && getView() != null) {
            showUser();
        }
    }

    private void showUser() {
        User user = UserSession.getInstance().getCurrentUser();
        if (user == null || mTvNickname == null) {
            return;
        }
        // An empty avatar is passed as null, so the image is cleared rather than loaded from an
        // empty string.
        mSdvAvatar.setImageURI(TextUtils.isEmpty(user.avatar) ? null : user.avatar);
        mTvNickname.setText(user.nickname);
        // The line reads the VIP text, two spaces, then the verification text, each picked by its
        // flag.
        StringBuilder info = new StringBuilder();
        info.append(getString(user.isVip() ? R.string.me_vip : R.string.me_not_vip));
        info.append("  ").append(getString(user.isVerify() ? R.string.me_verified : R.string.me_not_verified));
        mTvInfo.setText(info);
    }

    private void confirmLogout() {
        // The negative button has no listener, so it only dismisses the dialog; the positive one
        // calls logout, whose success arrives in onLoggedOut.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.me_logout_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.logout();
                    }
                })
                .show();
    }

    /**
     * The cache size arrives here, in whole MB (CacheCleaner.getCacheSize).
     */
    @Override
    public void onCacheSizeLoaded(long cacheSize) {
        // getString needs an attached fragment, so the label is skipped once activity is null;
        // cacheSize fills the string's format argument.
        if (mTvCacheSize != null && activity != null) {
            mTvCacheSize.setText(getString(R.string.me_cache_size, cacheSize));
        }
    }

    /**
     * The cache was cleared.
     */
    @Override
    public void onCacheCleared() {
        // Recomputing after a clear sends the new size back through onCacheSizeLoaded, updating
        // the label.
        presenter.calculateCacheSize();
    }

    /**
     * Logged out: back to the welcome screen in a new task.
     */
    @Override
    public void onLoggedOut() {
        // With no activity there is nothing to start the welcome screen from or to finish.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the old task, so Back cannot
        // return to screens of the logged-out user.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }
}
