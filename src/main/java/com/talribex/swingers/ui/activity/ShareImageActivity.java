/*
 * Receives images or text shared from other apps and forwards them into chat. onCreate sends users
 * who are not logged in to login, then collects the shared content from the intent. If the intent
 * names a user and chat is connected, the content goes straight to that user; otherwise chat users
 * are listed through ChatUserListPresenter. Picking a user from the list, or from the friend
 * chooser opened with request code 17, hands the content to ShareImageDialog. Direct sends go
 * through sendImage or sendText into sendMessage, which checks the chat connection first.
 */
package com.talribex.swingers.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ChatUserListPresenter;
import com.talribex.swingers.view.callback.UserRefreshView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.chat.ChatFragmentHelper;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.user.FriendListChooserActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.adapter.ShareUserAdapter;
import com.talribex.swingers.ui.base.NormalListViewActivity;
import com.talribex.swingers.ui.dialog.ShareImageDialog;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.MessageStatusCallback;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserSession;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ShareImageActivity extends NormalListViewActivity implements UserRefreshView {
  private ChatUserListPresenter presenter;
  private ShareUserAdapter adapter;
  private ListView listView;

  /**
   * Filled only in onCreate; it holds at most three URIs, and each one passed UriUtils.isValid.
   */
  private ArrayList<Uri> imageUris = new ArrayList<>();
  /**
   * Text from a text/plain ACTION_SEND; stays null when none was shared.
   */
  private String sharedText;

  /**
   * A full user extra wins; otherwise a User carrying only the uid extra is built, and null is
   * returned when neither is present.
   */
  private BaseUser getUserFromIntent(Intent intent) {
    BaseUser user = IntentUtils.getUser(intent);
    if (user == null) {
      String uid = IntentUtils.getStringExtra(intent, "uid");
      if (uid != null) {
        user = new User();
        user.uid = uid;
      }
    }
    return user;
  }

  private void sendImage(String toChatUsername, Uri imageUri) {
    if (!UriUtils.isValid(this, imageUri)) {
      hideLoadingDialog();
      ToastUtils.show(this, R.string.tips_image_invalid);
      return;
    }
    // GIF size is taken in whole kilobytes by integer division and rejected above 300: 307,200
    // bytes gives 300 and passes, 308,224 bytes gives 301 and fails.
    if (ImageLoader.isGif(this, imageUri)) {
      long length = UriUtils.getSize(this, imageUri) / 1024;
      if (length > 300) {
        hideLoadingDialog();
        ToastUtils.show(this, R.string.file_size_exceed_limit);
        return;
      }
    }

    // The false argument asks for the compressed image rather than the original file.
    EMMessage message = EMMessage.createImageSendMessage(imageUri, false, toChatUsername);
    sendMessage(message);
  }

  private void sendText(String toChatUsername, String text) {
    EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
    sendMessage(message);
  }

  private void showShareDialog(User user) {
    ShareImageDialog dialog = ShareImageDialog.newInstance(user, imageUris, sharedText);
    dialog.showIn(this);
  }

  private void openHomeWithUser(BaseUser user) {
    Intent intent = new Intent(this, HomeActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // These extras mark the launch as from a push and name the chat route and user for
    // HomeActivity to read.
    intent.putExtra("from_push", true);
    intent.putExtra("user", user);
    intent.putExtra("route", "chat");
    startActivity(intent);
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_share_image, container, false);
    listView = view.findViewById(R.id.list);
    setListView(listView);
    initListView(listView);
    return view;
  }

  @Override
  protected BasePresenter createPresenter() {
    presenter = new ChatUserListPresenter();
    return presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a logged-in user nothing is parsed; login opens with a cleared stack and this
    // activity finishes.
    if (!Validator.isLoggedIn()) {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      finish();
      return;
    }

    BaseUser user = null;

    // get user argument from intent
    Intent intent = getIntent();

    user = getUserFromIntent(intent);

    // get image uri from intent
    String action = intent.getAction();
    String type = intent.getType();
    if (Intent.ACTION_SEND.equals(action) && type != null) {
      if (type.startsWith("image/")) {
        // A single image is kept only if valid, so an invalid one leaves imageUris empty and the
        // later branches treat the share as having no image.
        Uri singleImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (UriUtils.isValid(this, singleImage)) {
          imageUris.add(singleImage);
        }
      } else if (type.startsWith("text/plain")) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
          sharedText = bundle.getString(Intent.EXTRA_TEXT);
        }
      }
    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
      if (type.startsWith("image/")) {
        ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (list != null && !list.isEmpty()) {
          // count grows only for valid URIs, so invalid ones don't use up the limit: with five
          // URIs where the second is invalid, the first, third and fourth are added and the toast
          // appears at the fifth.
          int count = 0;
          for (Uri uri : list) {
            if (UriUtils.isValid(this, uri)) {
              // at most 3 images can be shared at once
              if (count >= 3) {
                ToastUtils.show(this, getString(R.string.tips_image_limit, 3));
                break;
              }
              imageUris.add(uri);
              ++count;
            }
          }
        }
      } else {
        showToastResource(R.string.tips_invalid_action);
      }
    }

    // A direct target is used only while chat is connected; otherwise the list is shown even when
    // a user was given. Images take precedence over text, and in every direct case home opens and
    // this activity finishes.
    if (user != null && IMManager.getInstance().isConnected()) {
      if (!imageUris.isEmpty()) {
        for (Uri uri : imageUris) {
          sendImage(user.uid, uri);
        }
        openHomeWithUser(user);
        finish();
      } else if (sharedText != null) {
        sendText(user.uid, sharedText);
        openHomeWithUser(user);
        finish();
      } else {
        openHomeWithUser(user);
        finish();
      }
    } else {
      setTitle(R.string.title_image_share);
      // presenter is assigned only in createPresenter, so the base class must have called it by
      // now; the result arrives in onUsersRefreshed.
      presenter.loadChatUsers();
    }
  }

  @Override
  protected void onListItemClick(ListView listView, View view, int position, long id) {
    super.onListItemClick(listView, view, position, id);

    // adapter stays null until a non-empty user list has arrived.
    if (adapter != null) {
      User user = adapter.getItem(position);

      User loginUser = UserSession.getInstance().getCurrentUser();
      if (loginUser.equals(user)) {
        ToastUtils.show(this, R.string.tips_user_invalid);
        return;
      }
      showShareDialog(user);
    }
  }

  @Override
  public void onUsersRefreshed(List<User> users) {
    if (users != null && users.size() > 0) {
      adapter = new ShareUserAdapter(this, users);
      setAdapter(adapter);
    } else {
      // A null or empty list keeps any earlier adapter and only shows a toast.
      showToastResource(R.string.tips_list_empty);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // 17 is the request code used by onCreateNewConversationClick.
      if (requestCode == 17) {
        User user = (User) data.getSerializableExtra("user");
        if (user != null) {
          showShareDialog(user);
        }
      }
    }
  }

  public void sendMessage(EMMessage message) {
    // The connection is checked before the null test, so while disconnected the login prompt
    // always shows, with a reason picked from the disconnect code: login on another device or an
    // unstable network.
    if (!IMManager.getInstance().isConnected()) {
      String error = null;
      if (IMManager.getInstance().getDisconnectCode() == EMError.USER_LOGIN_ANOTHER_DEVICE) {
        error = ResourceUtils.getString(R.string.conn_account_disabled);
      } else {
        error = ResourceUtils.getString(R.string.conn_network_unstable);
      }
      hideLoadingDialog();
      ChatFragmentHelper.showLoginPrompt(this, error);
      return;
    }

    if (message == null) {
      return;
    }

    // Each message is sent as a one-to-one chat with a status callback, after which the
    // new-message flag is raised.
    message.setChatType(EMMessage.ChatType.Chat);
    message.setMessageStatusCallback(new MessageStatusCallback());

    EMClient.getInstance().chatManager().sendMessage(message);
    IMManager.getInstance().setHasNewMessage(true);
  }

  @OnClick(R.id.create_conversation)
  void onCreateNewConversationClick() {
    Intent intent = new Intent(this, FriendListChooserActivity.class);
    startActivityForResult(intent, 17);
  }

}
