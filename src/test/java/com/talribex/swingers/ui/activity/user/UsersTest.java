package com.talribex.swingers.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.launch.AppSession;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;

import org.junit.Test;

import apiserver.UserFixture;

/** Issue 8: another user's profile and what can be done there, my friends, blacklist, profile, partner, verification. */
public class UsersTest extends UserTestCase {

    private static UserActivity profile(String uid, String nickname) throws Exception {
        UserActivity a = start(UserActivity.class, new Intent().putExtra("user", user(uid, null)));
        waitFor(() -> nickname.contentEquals(a.getTitle()));
        return a;
    }

    private static String other(String email) {
        return UserFixture.otherUser(server, email, "pw123456", "小红");
    }

    /** J16: a search result opens the profile titled with the user; so does a deep link with the uid. */
    @Test
    public void searchAndDeepLinkOpenProfile() throws Exception {
        signIn("a@x.com", true);
        String uid = other("a1@x.com");
        SearchUserActivity search = start(SearchUserActivity.class);
        type(search, R.id.today_edt_content, "小红");
        ListView list = search.findViewById(R.id.list_view);
        waitFor(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        UserActivity a = start(UserActivity.class, waitForStarted(UserActivity.class));
        waitFor(() -> "小红".contentEquals(a.getTitle()));
        UserActivity linked = start(UserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://h/u?uid=" + uid)));
        waitFor(() -> "小红".contentEquals(linked.getTitle()));
    }

    /** J16 error path: a user I blocked is unavailable, and "remove" takes them off my blacklist. */
    @Test
    public void blockedUserUnavailableAndRemovable() throws Exception {
        String me = signIn("b@x.com", true);
        String uid = other("b1@x.com");
        UserFixture.block(server, me, uid);
        start(UserActivity.class, new Intent().putExtra("user", user(uid, "小红")));
        confirm();
        waitFor(() -> !UserFixture.blocked(server, me, uid));
    }

    /** J17: greeting opens the chat and costs energy, so does a greeting with a message; without energy: 407. */
    @Test
    public void greetStartsChatAndSpendsEnergy() throws Exception {
        String me = signIn("c@x.com", true);
        String uid = other("c1@x.com");
        UserActivity a = profile(uid, "小红");
        click(a, R.id.btn_consult);
        listItem(0);
        waitForStarted(SingleChatActivity.class);
        assertEquals(9, UserFixture.energy(server, me));
        click(a, R.id.btn_consult);
        listItem(1);
        answer("你好");
        waitFor(() -> UserFixture.greets(server, me, uid).contains("你好") && UserFixture.energy(server, me) == 8);
        UserFixture.setEnergy(server, me, 0);
        click(a, R.id.btn_consult);
        listItem(1);
        answer("再见");
        waitFor(() -> ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("体力不足"));
    }

    /** J18: a non-VIP taps the masked QQ and lands on the purchase screen. */
    @Test
    public void maskedContactLeadsNonVipToPurchase() throws Exception {
        signIn("e@x.com", true);
        UserActivity a = profile(other("e1@x.com"), "小红");
        click(a, R.id.btn_consult);
        assertEquals("QQ：*********(VIP可见)", dialogList().getItemAtPosition(2));
        listItem(2);
        waitForStarted(DiamondPayInfoActivity.class);
    }

    /** J19: a report with a reason reaches the server. */
    @Test
    public void reportWithReason() throws Exception {
        String me = signIn("f@x.com", true);
        String uid = other("f1@x.com");
        UserActivity a = profile(uid, "小红");
        menu(a, R.id.menu_report_user);
        listItem(1);
        confirm();
        String reason = a.getResources().getStringArray(R.array.report_reasons)[1];
        waitFor(() -> (me + "|" + uid + "|" + reason).equals(UserFixture.lastReport(server)));
        waitFor(() -> a.getString(R.string.message_load_user_error).equals(toast()));
    }

    /** J20: blocking closes the profile and puts the user on my blacklist. */
    @Test
    public void blockFromProfile() throws Exception {
        String me = signIn("g@x.com", true);
        String uid = other("g1@x.com");
        UserActivity a = profile(uid, "小红");
        menu(a, R.id.menu_block_user);
        confirm();
        waitFor(() -> UserFixture.blocked(server, me, uid) && a.isFinishing());
        assertEquals(a.getString(R.string.message_block_user_done), toast());
    }

    /** J21: a friend removed from the profile menu, another from the friend list. */
    @Test
    public void removeFriend() throws Exception {
        String me = signIn("h@x.com", true);
        String uid = other("h1@x.com");
        String uid2 = other("h2@x.com");
        UserFixture.makeFriends(server, me, uid);
        UserFixture.makeFriends(server, me, uid2);
        UserActivity a = profile(uid, "小红");
        menu(a, R.id.menu_unblock_user);
        confirm();
        waitFor(() -> !UserFixture.friends(server, me, uid) && a.isFinishing());
        ListView rows = start(FriendListActivity.class).findViewById(android.R.id.list);
        waitFor(() -> rows(rows) == 1);
        rows.getChildAt(0).performLongClick();
        popupItem(0);
        waitFor(() -> !UserFixture.friends(server, me, uid2) && rows(rows) == 0);
    }

    /** J22: my friend list shows my friend; a tap opens the profile. */
    @Test
    public void friendListOpensProfile() throws Exception {
        UserFixture.makeFriends(server, signIn("i@x.com", true), other("i1@x.com"));
        ListView rows = start(FriendListActivity.class).findViewById(android.R.id.list);
        waitFor(() -> rows(rows) == 1);
        assertEquals("小红", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_nickname)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        waitForStarted(UserActivity.class);
    }

    /** J23: the blacklist shows whom I blocked; a long press unblocks. */
    @Test
    public void blacklistUnblock() throws Exception {
        String me = signIn("j@x.com", true);
        String uid = other("j1@x.com");
        UserFixture.block(server, me, uid);
        BlackListActivity list = start(BlackListActivity.class);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows(rows) == 1);
        AppSession.idle(300); // laid out, the list asks for its next page: the unblock's reload waits for that answer
        waitFor(() -> {
            android.view.View last = rows.getChildAt(rows.getChildCount() - 1);
            return !(last instanceof TextView && last.isShown()
                    && list.getString(R.string.load_more_loading).contentEquals(((TextView) last).getText()));
        });
        rows.getChildAt(0).performLongClick();
        popupItem(0);
        waitFor(() -> !UserFixture.blocked(server, me, uid) && !rows.isShown());
        assertEquals(list.getString(R.string.black_list_load_failed), toast());
    }

    /** J24: a new nickname and an avatar from the gallery, saved and shown on my profile. */
    @Test
    public void editNicknameAndAvatar() throws Exception {
        seedGallery();
        String me = signIn("k@x.com", true);
        UserInfoEditActivity edit = start(UserInfoEditActivity.class);
        waitFor(() -> ((TextView) edit.findViewById(R.id.edt_nickname)).length() > 0);
        click(edit, R.id.sdv_avatar);
        pickFromGallery(edit, 0);
        type(edit, R.id.edt_nickname, "新名字");
        click(edit, R.id.btn_save_profile);
        waitFor(edit::isFinishing);
        assertTrue(UserFixture.profile(server, me).matches("新名字\\|p1_.*\\.jpg"));
        profile(me, "新名字");
    }

    /** J25: binding by account: a wrong password shows the server's message, the right one binds. */
    @Test
    public void bindPartnerAccount() throws Exception {
        String me = signIn("l@x.com", true);
        String uid = UserFixture.otherUser(server, "l1@x.com", "right123", "小红");
        BindPartnerAccountActivity a = start(BindPartnerAccountActivity.class);
        type(a, R.id.edt_partner_account, "l1@x.com");
        type(a, R.id.edt_partner_password, "wrong123");
        click(a, R.id.btn_bind);
        waitFor(() -> "伴侣账号或密码错误".equals(toast()));
        type(a, R.id.edt_partner_password, "right123");
        click(a, R.id.btn_bind);
        waitFor(() -> uid.equals(UserFixture.partner(server, me)) && a.isFinishing());
    }

    /** J26: partner details saved, then the partner removed. */
    @Test
    public void editAndUnbindPartner() throws Exception {
        String me = signIn("m@x.com", true);
        BindPartnerInfoActivity a = start(BindPartnerInfoActivity.class);
        click(a, R.id.tv_education);
        listItem(2);
        click(a, R.id.btn_save);
        waitFor(() -> "info:本科".equals(UserFixture.partner(server, me)));
        BindPartnerInfoActivity again = start(BindPartnerInfoActivity.class);
        click(again, R.id.btn_remove);
        confirm();
        waitFor(() -> UserFixture.partner(server, me) == null && again.isFinishing());
    }

    /** J27: an unverified user greeting is sent to the privileges, and on to verification. */
    @Test
    public void verificationPrivileges() throws Exception {
        signIn("n@x.com", false);
        click(profile(other("n1@x.com"), "小红"), R.id.btn_consult);
        confirm();
        UserVerifyInfoActivity a = start(UserVerifyInfoActivity.class, waitForStarted(UserVerifyInfoActivity.class));
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.privilege_container)).getChildCount() == 3);
        click(a, R.id.tv_verifyinfolist_confirm);
        waitForStarted(UserVerifyActivity.class);
    }

    /** J28: a gallery photo submitted for verification, which then waits for review. */
    @Test
    public void submitVerificationPhoto() throws Exception {
        seedGallery();
        String me = signIn("q@x.com", false);
        UserVerifyActivity a = start(UserVerifyActivity.class);
        waitFor(() -> a.findViewById(R.id.layout_verify_start).isShown());
        assertEquals("单身女", ((TextView) a.findViewById(R.id.tv_gender)).getText().toString()); // my type
        click(a, R.id.btn_select_photo);
        pickFromGallery(a, 1);
        click(a, R.id.btn_submit);
        waitFor(() -> UserFixture.verifyStatus(server, me) == 1 && a.findViewById(R.id.layout_verify_waiting).isShown());
    }
}
