/*
 * Main screen after startup: a non-swipeable pager with three pages (discover, conversations, me),
 * switched by a radio-button tab bar, with a chat fragment that ChatFragmentHelper can lay over
 * it. It collects events from several sources and fans them out: IM connection and message
 * callbacks from IMManager and the chat SDK, broadcasts registered through the base class, and
 * results from StartupPresenter. Most of these reach fragments as numeric codes through
 * dispatchEvent. Shared fields track the selected tab, two unread counts that combine into one tab
 * badge, location permission, and whether the chat overlay or the floating voice ball should
 * change at the next resume.
 */
package com.talribex.swingers.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.StartupPresenter;
import com.talribex.swingers.view.callback.AuthMarker;
import com.talribex.swingers.view.callback.NotifyView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.ui.activity.chat.ChatFragmentHelper;
import com.talribex.swingers.ui.activity.chat.ConversationFragment;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.chat.VoiceMatchCallActivity;
import com.talribex.swingers.ui.adapter.FragmentMainPagerAdapter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.fragment.HomeFragment;
import com.talribex.swingers.ui.fragment.MeFragment;
import com.talribex.swingers.ui.listener.ChatActivityListener;
import com.talribex.swingers.ui.listener.ConnectionStateListener;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.ui.listener.GreetListener;
import com.talribex.swingers.ui.listener.UnreadListener;
import com.talribex.swingers.ui.widget.IconTabItem;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.ui.widget.floatview.FloatBallView;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.LocationHelper;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ViewUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Home Page Activity
 */

public class HomeActivity extends BaseHomeActivity
        implements NotifyView, RadioGroup.OnCheckedChangeListener, IMManager.ConnectionListener, EMMessageListener, UnreadListener, IMManager.ChatCommandListener,
        EasyPermissions.PermissionCallbacks, ConnectionStateListener, AuthMarker, LocationHelper.LocationCallback, GreetListener,
        ChatActivityListener {

    @BindView(R.id.tab_group)
    RadioGroup mTabGroup;

    @BindView(R.id.tab_conversation)
    IconTabItem mTabConversation;

    @BindView(R.id.tab_mine)
    IconTabItem mTabMine;

    @BindView(R.id.fb_show_voice)
    FloatBallView mFloatBall;

    @BindView(R.id.view_pager)
    SwipeViewPager mViewPager;

    private FragmentMainPagerAdapter pagerAdapter;

    private HomeFragment homeFragment;

    private BaseFragment conversationFragment;

    private BaseFragment mineFragment;

    private StartupPresenter presenter;

    /**
     * Last tab whose page was shown. onCheckedChanged compares against it to skip repeated checks,
     * and it starts at discover to match the pager's first page.
     */
    private int selectedTabId = R.id.tab_discover;

    /**
     * These two counts feed the conversation tab badge, which shows their sum.
     */
    private int conversationUnreadCount;
    private int noticeUnreadCount;

    /**
     * Time of the last tap on each tab, in milliseconds. It starts at 0, so the first tap never
     * counts as a double tap.
     */
    private long lastDiscoverClickTime;
    private long lastConversationClickTime;

    /**
     * chatUiHidden and voiceBallVisible record requests that arrive by broadcast and are applied
     * in onResume; locationGranted tracks whether fine or coarse location is held.
     */
    private boolean chatUiHidden;
    private boolean voiceBallVisible;
    private boolean locationGranted;

    /**
     * Requested together under request code 11; only a grant of fine or coarse location sets
     * locationGranted.
     */
    private final String[] locationPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    /**
     * setup fragments
     */
    private void setupFragments() {
        // Non-null IntentUtils.findFragment results are reused, and only missing fragments are
        // created. The list order fixes the page indexes 0, 1 and 2 that onCheckedChanged maps tab
        // ids to.
        FragmentManager fragmentManager = getSupportFragmentManager();
        this.homeFragment = IntentUtils.findFragment(this, HomeFragment.class);
        this.conversationFragment = IntentUtils.findFragment(this, ConversationFragment.class);
        this.mineFragment = IntentUtils.findFragment(this, MeFragment.class);

        if (this.homeFragment == null) {
            this.homeFragment = HomeFragment.newInstance();
        }

        if (conversationFragment == null) {
            conversationFragment = ConversationFragment.newInstance();
        }

        if (mineFragment == null) {
            mineFragment = MeFragment.newInstance();
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(conversationFragment);
        fragments.add(mineFragment);

        pagerAdapter = new FragmentMainPagerAdapter(fragmentManager, fragments);
        this.mViewPager.setAdapter(pagerAdapter);
        // Swiping is turned off, so pages change only through the tab bar. A limit of 4 exceeds
        // the three pages, so no page is destroyed while off screen.
        this.mViewPager.setCanScroll(false);
        this.mViewPager.setOffscreenPageLimit(4);
        // onCreate attaches the tab listener first. Because selectedTabId already holds
        // tab_discover, the listener skips this check and the pager stays on page 0.
        mTabGroup.check(R.id.tab_discover);
        selectedTabId = R.id.tab_discover;

        selectTabFromIntent(getIntent());
    }

    private void selectTabFromIntent(Intent intent) {
        // key_tab carries a tab view id, and -1 means none. mTabGroup.check runs the listener,
        // which moves the pager before selectedTabId is assigned here.
        int tab = IntentUtils.getIntExtra(intent, "key_tab", -1);
        if (tab == -1) {
            return;
        }

        if (null != this.mTabGroup) {
            this.mTabGroup.check(tab);
            selectedTabId = tab;
        }
    }

    /**
     * request storage and location permissions
     */
    private void requestLocationPermission() {
        EasyPermissions.requestPermissions(this, ResourceUtils.getString(R.string.location_permission_rationale), 11, locationPermissions);
    }

    /**
     * handle chat intent
     */
    private void handleChatIntent(Intent intent) {
        // Opens a single chat only when the intent carries a user and route "chat". chatUiHidden
        // is cleared first so that a pending hide request doesn't close this chat at the next
        // onResume.
        BaseUser user = (BaseUser) IntentUtils.getSerializableExtra(intent, "user");
        String route = IntentUtils.getStringExtra(intent, "route");
        if (user != null && "chat".equals(route)) {
            chatUiHidden = false;
            ChatFragmentHelper.showSingleChat(this, user, false, true);
        }
    }

    /**
     * refresh location
     */
    private void refreshLocation() {
        // With permission, a stored location is reused unless it is missing or marked as needing a
        // new fix. In that case this activity subscribes and a locate starts, and the result comes
        // back through updateLocation.
        if (locationGranted) {
            RealTimeLocations loc = LocationHelper.getInstance(this).getLastLocation();
            if (loc == null || loc.isNeedLocate()) {
                LocationHelper.getInstance(this).addCallback(this);
                LocationHelper.getInstance(this).startLocate();
            } else {
                LocationHelper.getInstance(this).setLocation(loc);
            }
        } else {
            // Without permission a location of lat 0, lng 0 is stored, so LocationHelper still
            // holds a value.
            RealTimeLocations loc = new RealTimeLocations();
            loc.lat = 0;
            loc.lng = 0;
            LocationHelper.getInstance(this).setLocation(loc);
        }
    }

    @Override
    public void updateLocation(RealTimeLocations loc) {
        // The fix is stored only once createPresenter has set presenter.
        if (presenter != null) {
            LocationHelper.getInstance(this).setLocation(loc);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 11 matches requestLocationPermission. Either fine or coarse location is
        // enough, while a grant of only the storage permissions leaves locationGranted unchanged.
        if (requestCode == 11 && perms != null) {
            if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) || perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                locationGranted = true;
                LocationHelper.getInstance(this).addCallback(this);
                LocationHelper.getInstance(this).startLocate();
                LocationHelper.getInstance(this).setLocateEnabled(true);
            }
        }
    }

    /** The chat over Home was closed or opened: the conversation list under it is shown or hidden. */
    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (conversationFragment != null) {
            conversationFragment.onHiddenChanged(!hidden);
        }
    }

    @Override
    public void setChatTabVisible(boolean visible) {
        // The conversation fragment is told it is hidden exactly when visible is false. Checking
        // the tab goes through onCheckedChanged, which moves the pager to page 1; hiding does not
        // switch tabs back.
        if (conversationFragment != null) {
            conversationFragment.onHiddenChanged(!visible);
        }

        if (visible) {
            mTabGroup.check(R.id.tab_conversation);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new StartupPresenter();
        return presenter;
    }

    @Override
    public void reloadAfterTrim() {
        // After the base reload, refreshLocation either fetches the location again or sets the
        // zero location.
        super.reloadAfterTrim();
        refreshLocation();
    }

    @Override
    public void hideMineTip() {
        mTabMine.setHasTip(false);
    }

    @Override
    public void onRemoveConversation(String username) {
        super.onRemoveConversation(username);
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_home_page, null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setConversationUnreadCount(int count) {
        // Only a changed count updates the badge. The badge shows the sum with the notice count: 0
        // clears it, 1 to 99 show the number, and more shows an ellipsis, e.g. 80 + 30 = 110 gives
        // "⋯".
        if (conversationUnreadCount == count) {
            return;
        }
        conversationUnreadCount = count;

        int total = conversationUnreadCount + noticeUnreadCount;
        if (total > 0) {
            String text;
            if (total > 99) {
                text = "⋯";
            } else {
                text = String.valueOf(total);
            }
            mTabConversation.setTipText(text);
        } else {
            mTabConversation.setTipText("");
        }
    }

    @Override
    public void onNotifyError(HttpResponse response) {
        // Each page fragment receives event 1 first. The message dialog appears only while this
        // activity is not finishing, has window focus, and the response carries a non-empty
        // message.
        homeFragment.dispatchEvent(1, null);
        conversationFragment.dispatchEvent(1, null);
        mineFragment.dispatchEvent(1, null);

        if (!isFinishing() && hasWindowFocus()) {
            String msg = response.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                DialogUtils.showMessageDialog(this, null, msg, null, false);
            }
        }
    }

    @Override
    public void onReconnected() {
        if (conversationFragment != null) {
            // IM reconnect and disconnect reach the conversation list as events 6 and 7; event 7
            // carries the error code.
            conversationFragment.dispatchEvent(6, null);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            // Only denials for request code 11 are handled; the denied list goes to
            // EasyPermissions with the same rationale text and OK/Cancel labels.
            EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, ResourceUtils.getString(R.string.location_permission_rationale), R.string.dialog_ok, R.string.dialog_cancel, null, perms);
        }
    }

    @Override
    public void setNoticeUnreadCount(int count) {
        // Same badge rule as setConversationUnreadCount, except that a sum over 99 shows "99+": 60
        // notices plus 50 conversations gives "99+". Whichever of the two setters runs last
        // decides the text.
        if (noticeUnreadCount == count) {
            return;
        }
        noticeUnreadCount = count;

        int total = conversationUnreadCount + noticeUnreadCount;
        if (total > 0) {
            String text;
            if (total > 99) {
                text = "99+";
            } else {
                text = String.valueOf(total);
            }
            mTabConversation.setTipText(text);
        } else {
            mTabConversation.setTipText("");
        }
    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Every action added here has a branch in onSystemBroadcast; an action added without one
        // is received and ignored.
        IntentFilter ret = super.createIntentFilter();

        ret.addAction("com.talribex.swingers.action.user_info_updated");
        ret.addAction("com.talribex.swingers.action.reload_user_info");
        ret.addAction("com.talribex.swingers.action_read_chat_notify");
        ret.addAction("com.talribex.swingers.action_bind_partner");
        ret.addAction("com.talribex.swingers.action_unbind_partner");
        ret.addAction("com.talribex.swingers.action_hide_chat_ui");
        ret.addAction("com.talribex.swingers.action_user_active");
        ret.addAction("com.talribex.swingers.action_location_permission");
        ret.addAction("com.talribex.swingers.action_conversation_changed");
        ret.addAction("com.talribex.swingers.action_locate");
        ret.addAction("com.talribex.swingers.action_finish_task");
        ret.addAction("com.talribex.swingers.action_show_voice_ball");
        ret.addAction("com.talribex.swingers.action_hide_voice_ball");
        ret.addAction("com.talribex.swingers.action_chat_account_login");
        ret.addAction("com.talribex.swingers.action_remove_conversation");

        return ret;
    }

    @Override
    protected void onSystemBroadcast(Context context, Intent intent) {
        super.onSystemBroadcast(context, intent);

        // Dispatches on the action string. User info, partner bind and partner unbind all re-run
        // presenter.login, and most other actions are relayed to fragments as event codes.
        String action = intent.getAction();
        if ("com.talribex.swingers.action.user_info_updated".equals(action) || "com.talribex.swingers.action.reload_user_info".equals(action)) {
            presenter.login();
        } else if ("com.talribex.swingers.action_read_chat_notify".equals(action)) {
            conversationFragment.dispatchEvent(8, null);
        } else if ("com.talribex.swingers.action_hide_chat_ui".equals(action)) {
            // Only recorded here; onResume performs the hide.
            chatUiHidden = true;
        } else if ("com.talribex.swingers.action_user_active".equals(action)) {
            conversationFragment.dispatchEvent(12, null);
            mineFragment.dispatchEvent(12, null);

            // Both values are read fresh from MultiUserPrefs: the growUp flag drives the Me tab
            // tip, and the unread greet count feeds the notice part of the badge.
            int noticeUnreads = MultiUserPrefs.getInstance().getUnreadGreetCount();
            boolean showTip = MultiUserPrefs.getInstance().isGrowUp();
            mTabMine.setHasTip(showTip);
            setNoticeUnreadCount(noticeUnreads);
        } else if ("com.talribex.swingers.action_bind_partner".equals(action)) {
            presenter.login();
        } else if ("com.talribex.swingers.action_unbind_partner".equals(action)) {
            presenter.login();
        } else if ("com.talribex.swingers.action_chat_account_login".equals(action)) {
            conversationFragment.dispatchEvent(13, null);
        } else if ("com.talribex.swingers.action_conversation_changed".equals(action)) {
            conversationFragment.dispatchEvent(13, null);
        } else if ("com.talribex.swingers.action_location_permission".equals(action)) {
            requestLocationPermission();
        } else if ("com.talribex.swingers.action_locate".equals(action)) {
            // Without permission, a locate request turns into a permission request rather than a
            // zero location.
            if (locationGranted) {
                refreshLocation();
            } else {
                requestLocationPermission();
            }
        } else if ("com.talribex.swingers.action_finish_task".equals(action)) {
            mineFragment.dispatchEvent(14, null);
        } else if ("com.talribex.swingers.action_show_voice_ball".equals(action)) {
            // The flag is always updated, but the ball is touched only while not paused; otherwise
            // onResume applies the flag.
            voiceBallVisible = true;
            if (null != mFloatBall && !isPaused()) {
                ViewUtils.setVisible(mFloatBall, true);
                mFloatBall.startFloating();
            }
        } else if ("com.talribex.swingers.action_hide_voice_ball".equals(action)) {
            voiceBallVisible = false;
            if (null != mFloatBall && !isPaused()) {
                mFloatBall.stopFloating();
                ViewUtils.setVisible(mFloatBall, false);
            }
        } else if ("com.talribex.swingers.action_remove_conversation".equals(action)) {
            // The uid goes to the chat overlay fragment as event 15 only when the uid is present
            // and the fragment is a BaseFragment.
            String uid = IntentUtils.getStringExtra(intent, "uid");
            if (uid != null) {
                Fragment fragment = ChatFragmentHelper.getChatFragment(this);
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).dispatchEvent(15, uid);
                }
            }
        }
    }

    @Override
    public void onDisconnected(int error) {
        if (conversationFragment != null) {
            conversationFragment.dispatchEvent(7, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result with request code 16061, permission is checked again. If fine or coarse
        // location is now held, the same locate start as in onPermissionsGranted runs.
        if (requestCode == 16061) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                locationGranted = true;
                LocationHelper.getInstance(this).addCallback(this);
                LocationHelper.getInstance(this).startLocate();
                LocationHelper.getInstance(this).setLocateEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open chat overlay takes Back first. Only when hideWithInputCheck reports nothing
        // handled does the base send the task to the background.
        if (ChatFragmentHelper.hideWithInputCheck(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Skips re-checks of the current tab and calls for a button being unchecked, so each real
        // switch moves the pager once.
        if (checkedId == selectedTabId) {
            return;
        }

        RadioButton radioButton = group.findViewById(checkedId);
        if (!radioButton.isChecked()) {
            return;
        }

        int page;
        // Tab ids map to pager pages in setupFragments' order; an unknown id leaves both the page
        // and selectedTabId unchanged.
        switch (checkedId) {
            case R.id.tab_conversation:
                page = 1;
                break;
            case R.id.tab_mine:
                page = 2;
                break;
            case R.id.tab_discover:
                page = 0;
                break;
            default:
                return;
        }

        selectedTabId = checkedId;
        // false switches pages without a scroll animation.
        mViewPager.setCurrentItem(page, false);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        // Chat SDK callbacks go to the chat overlay only while it exists, is not hidden and
        // implements EMMessageListener; otherwise they are dropped. The message callbacks below
        // follow the same rule.
        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onCmdMessageReceived(list);
        }
    }

    @OnClick(R.id.tab_conversation)
    void onConversationTabClick() {
        // Two taps less than 800 ms apart count as a double tap: taps at 5000 and 5600 ms do, taps
        // 900 ms apart don't. A double tap reaches the conversation list when it implements
        // ConversationListener.
        long now = System.currentTimeMillis();
        boolean dblClick = now - lastConversationClickTime < 800;
        lastConversationClickTime = now;

        if (dblClick) {
            if (conversationFragment != null && conversationFragment instanceof ConversationListener) {
                ((ConversationListener) conversationFragment).onTabDoubleClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTabGroup is used right after super.onCreate, so its binding must be in place by then.
        // The listener is attached before setupFragments checks the first tab.
        mTabGroup.setOnCheckedChangeListener(this);
        setupFragments();

        IMManager.getInstance().addListener(this);
        // locationGranted starts from the current grant, and permission is requested at once if
        // neither location permission is held.
        locationGranted = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!locationGranted) {
            requestLocationPermission();
        }

        // A chat link in the launch intent is opened only on a fresh start, not when the activity
        // is recreated from saved state.
        if (savedInstanceState == null) {
            handleChatIntent(getIntent());
        }

        // Location is refreshed here only when a tab other than discover ended up checked, e.g.
        // through key_tab.
        if (mTabGroup.getCheckedRadioButtonId() != R.id.tab_discover) {
            refreshLocation();
        }

        LocationHelper.getInstance(this).start();
    }

    @Override
    protected void onDestroy() {
        // Only the location callback is removed here; the base class unregisters the broadcast
        // receiver.
        super.onDestroy();
        LocationHelper.getInstance(this).removeCallback(this);
    }

    @OnClick(R.id.tab_discover)
    void onDiscoverTabClick() {
        long now = System.currentTimeMillis();
        // Same 800 ms double-tap rule, but the target is whichever child page homeFragment
        // currently shows.
        boolean dblClick = now - lastDiscoverClickTime < 800;
        lastDiscoverClickTime = now;

        if (dblClick && homeFragment != null) {
            BaseFragment fragment = homeFragment.getCurrentFragment();
            if (fragment instanceof ConversationListener) {
                ((ConversationListener) fragment).onTabDoubleClick();
            }
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onMessageChanged(message, change);
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onMessageDelivered(list);
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onMessageRead(list);
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {
        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onMessageRecalled(list);
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        if (conversationFragment != null) {
            // New messages always reach the conversation list as event 4, whether or not the chat
            // overlay is showing.
            conversationFragment.dispatchEvent(4, list);
        }

        Fragment fragment = ChatFragmentHelper.getChatFragment(this);
        if (fragment != null && !fragment.isHidden() && fragment instanceof EMMessageListener) {
            ((EMMessageListener) fragment).onMessageReceived(list);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Leaving multi-window mode rebuilds the activity; entering it does not.
        if (!isInMultiWindowMode) {
            recreate();
        }
    }

    @Override
    public void onNetworkChanged(int state) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the launch handling for an intent delivered to the running instance: tab
        // selection first, then the chat link.
        super.onNewIntent(intent);
        selectTabFromIntent(intent);
        handleChatIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Floating stops on pause, but the ball stays visible; onResume restarts it or hides it
        // according to voiceBallVisible.
        if (voiceBallVisible && null != mFloatBall) {
            mFloatBall.stopFloating();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, with this activity as the PermissionCallbacks
        // receiver for onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.checkUpdateSession();

        // A pending hide request from the hide_chat_ui broadcast is applied and cleared here.
        if (chatUiHidden) {
            chatUiHidden = false;
            ChatFragmentHelper.hide(this, false);
        }

        // The ball's visibility is matched to voiceBallVisible on every resume, which covers
        // broadcasts that arrived while paused.
        if (voiceBallVisible && null != mFloatBall) {
            ViewUtils.setVisible(mFloatBall, true);
            mFloatBall.startFloating();
        } else if (!voiceBallVisible && null != mFloatBall) {
            ViewUtils.setVisible(mFloatBall, false);
            mFloatBall.stopFloating();
        }
    }

    @OnClick(R.id.fb_show_voice)
    void onShowVoiceClick() {
        startActivity(new Intent(HomeActivity.this, VoiceMatchCallActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.startCheck();
    }

    @Override
    public void onSwitchesUpdated(boolean exposureEnable, boolean recommendEnable) {

    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void setNavBarColor(Window window) {
        // On Android O and later the navigation bar turns white, and the light flag is added to
        // the existing flags so its icons draw dark. Earlier versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.white));
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // READ_PHONE_STATE never shows a rationale; other permissions get the default answer.
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return false;
        }

        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onNotifyUpdated(UpdateResponse response) {
        // An update dialog appears only when the server version is above both the installed
        // version and the one from getVersionCodeNot2Update. With installed 10 and stored 12,
        // version 12 is skipped and 13 shows the dialog.
        if (response == null || !response.isOk()) {
            return;
        }

        int version = response.getVersionCode();
        if (version > AppUtils.getVersionCode(this)) {
            int declinedVersion = AppPrefs.getInstance().getVersionCodeNot2Update();
            if (version > declinedVersion) {
                DialogUtils.showUpdateDialog(this, response);
            }
        }
    }

}
