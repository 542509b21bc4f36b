package com.talribex.swingers.ui.activity.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.launch.AppSession;
import com.talribex.swingers.launch.Gallery;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;

import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import apiserver.UserFixture;

/** Users signed up on the stand-in and signed in here, and the taps the users' and photos' tests share. */
public abstract class UserTestCase extends AppTestCase {

    /** Signs in on the login screen as a user who signed up elsewhere (with an avatar); returns the uid. */
    protected static String signIn(String email, boolean verified) throws Exception {
        String uid = UserFixture.otherUser(server, email, "secret123", "我" + email.charAt(0));
        if (verified) UserFixture.verify(server, uid);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_nickname, email);
        type(login, R.id.login_edt_password, "secret123");
        click(login, R.id.btn_login_confirm);
        waitForStarted(HomeActivity.class);
        return uid;
    }

    protected static User user(String uid, String nickname) {
        User u = new User();
        u.uid = uid;
        u.nickname = nickname;
        return u;
    }

    /** Picks an item of the activity's toolbar menu, overflow items too. */
    protected static void menu(Activity a, int id) throws Exception {
        AppSession.idle(100);
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull("no menu item " + a.getResources().getResourceEntryName(id), bar.getMenu().findItem(id));
        bar.getMenu().performIdentifierAction(id, 0);
        AppSession.idle(100);
    }

    /** Picks the toolbar menu's item at index (items added without an id). */
    protected static void menuAt(Activity a, int index) throws Exception {
        AppSession.idle(100);
        android.view.Menu m = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        ((androidx.appcompat.view.menu.MenuBuilder) m).performItemAction(m.getItem(index), 0);
        AppSession.idle(100);
    }

    protected static ListView dialogList() throws Exception {
        Dialog d = latestDialog();
        return d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
    }

    /** Taps a row of the latest list dialog. */
    protected static void listItem(int position) throws Exception {
        dialogList().performItemClick(null, position, 0);
        AppSession.idle(100);
    }

    /** Taps the latest dialog's positive button. */
    protected static void confirm() throws Exception {
        latestDialog().findViewById(android.R.id.button1).performClick();
        AppSession.idle(100);
    }

    /** Types into the latest input dialog and confirms. */
    protected static void answer(String text) throws Exception {
        ((TextView) latestDialog().findViewById(android.R.id.edit)).setText(text);
        confirm();
    }

    /** Taps an item of the popup menu shown. */
    protected static void popupItem(int position) throws Exception {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(position, 0);
        AppSession.idle(100);
    }

    /** The rows of a list screen, without its load-more footer. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    protected static void seedGallery() throws Exception {
        Gallery.install();
        Gallery.seed(app());
    }

    /** In the chooser the host started, the user taps the gallery picture at position; the answer goes to host. */
    protected static void pickFromGallery(Activity host, int position) throws Exception {
        Intent intent = waitForStarted(ImageChooserActivity.class);
        ImageChooserActivity chooser = start(ImageChooserActivity.class, intent);
        GridView grid = chooser.findViewById(R.id.rv_pic_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, 0);
        shadowOf(host).receiveResult(intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        AppSession.idle(100);
    }
}
