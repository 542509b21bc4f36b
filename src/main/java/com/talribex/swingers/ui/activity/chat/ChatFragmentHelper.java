/*
 * Keeps process-wide chat state in static fields and drives the chat fragment in the
 * R.id.container_chat container of a FragmentActivity. Opening goes through open,
 * openWithAnimation and showSingleChat. That path either reveals and re-targets an existing
 * SingleChatFragment or replaces the container's content with a new one. Closing goes through
 * hide, hideWithInputCheck and hideFragment, all of which end in hideFragmentWithOptions. The two
 * uid-keyed maps are created on the first save and read as 0 until then, while chatVisible is only
 * a flag that callers set and read.
 */
package com.talribex.swingers.ui.activity.chat;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.dialog.ChatLoginDialog;
import com.talribex.swingers.ui.listener.DialogClickListener;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;

/**
 * Static state shared across activities: chat visibility and input modes per uid.
 */
public class ChatFragmentHelper {
   /**
    * Only changed through setChatVisible; nothing here derives it from the fragment's hidden
    * state.
    */
   private static boolean chatVisible;
   /** Per uid: the chat fragment's input mode, kept apart from the chat screen's inputModes. */
   private static ArrayMap<String, Integer> fragmentInputModes;
   /** Per uid: 1 when the chat was left in voice input, 0 for text. Kept for the process. */
   private static ArrayMap<String, Integer> inputModes;

   public static Fragment getChatFragment(FragmentActivity context) {
      return findChatFragment(context.getSupportFragmentManager());
   }

   public static Fragment findChatFragment(FragmentManager fragmentManager) {
      // Returns whatever fragment occupies the chat container, or null when none is attached, so
      // callers check its type before casting.
      return fragmentManager.findFragmentById(R.id.container_chat);
   }

   /**
    * Returns 0 when no mode was ever set or the uid is unknown.
    */
   public static int getFragmentInputMode(BaseUser user) {
      // The map is created only by saveFragmentInputMode, so before any save every user reads as 0
      // and user is not dereferenced.
      if (fragmentInputModes == null) {
         return 0;
      }

      Integer mode = fragmentInputModes.get(user.uid);
      return mode != null ? mode : 0;
   }

   public static boolean hideFragment(FragmentActivity context, BaseChatFragment fragment) {
      return hideFragmentWithOptions(context, fragment, true, false);
   }

   /**
    * Returns false only when the fragment is already hidden; a fragment still animating out counts
    * as handled. On the animated path an active input bar only gets its keyboard dismissed and the
    * fragment stays shown, so a first request closes the keyboard and a second one hides the chat.
    * In both paths visible goes to setVisible before the hide transaction.
    */
   public static boolean hideFragmentWithOptions(FragmentActivity context, BaseChatFragment fragment, boolean visible, boolean animated) {
      if (fragment.isAnimatingHidden()) {
         return true;
      }
      if (fragment.isHidden()) {
         return false;
      }
      if (animated) {
         if (fragment.isInputBarActive()) {
            fragment.hideKeyboard();
            return true;
         }

         fragment.setVisible(visible);
         FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
         transaction.hide(fragment);
         // commitAllowingStateLoss lets the hide run even after the activity saved its state, in
         // which case the change can be lost on restore instead of throwing.
         transaction.commitAllowingStateLoss();
         return true;
      }
      fragment.setVisible(visible);
      context.getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();

      return true;
   }

   /**
    * callback is forwarded as the visible argument of hideFragmentWithOptions; false is returned
    * when the container holds no BaseChatFragment.
    */
   public static boolean hide(FragmentActivity context, boolean callback) {
      Fragment fragment = getChatFragment(context);
      if (fragment instanceof BaseChatFragment) {
         return hideFragmentWithOptions(context, (BaseChatFragment)fragment, callback, false);
      } else {
         return false;
      }
   }

   /**
    * Same as hide but on the animated path, so an open keyboard is dismissed instead of the chat
    * being hidden.
    */
   public static boolean hideWithInputCheck(FragmentActivity context) {
      Fragment fragment = getChatFragment(context);
      if (fragment instanceof BaseChatFragment) {
         return hideFragmentWithOptions(context, (BaseChatFragment)fragment, true, true);
      } else {
         return false;
      }
   }

   public static boolean isChatVisible() {
      return chatVisible;
   }

   public static void saveFragmentInputMode(BaseUser user, int mode) {
      if (fragmentInputModes == null) {
         fragmentInputModes = new ArrayMap<>();
      }

      fragmentInputModes.put(user.uid, mode);
   }

   /**
    * The input mode saved when this user's chat was last closed; 0 (text) when none was.
    */
   public static int getInputMode(BaseUser user) {
      if (inputModes == null) {
         return 0;
      }
      Integer mode = inputModes.get(user.uid);
      return mode != null ? mode : 0;
   }

   /**
    * Overwrites any earlier mode for the uid; entries stay for as long as the class is loaded,
    * since nothing here removes them.
    */
   public static void saveInputMode(BaseUser user, int mode) {
      if (inputModes == null) {
         inputModes = new ArrayMap<>();
      }
      inputModes.put(user.uid, mode);
   }

   public static void setChatVisible(boolean visible) {
      chatVisible = visible;
   }

   public static void open(FragmentActivity context, BaseUser user) {
      ChatFragmentHelper.openWithAnimation(context, user, true);
   }

   public static void openWithAnimation(FragmentActivity context, BaseUser user, boolean animated) {
      ChatFragmentHelper.showSingleChat(context, user, animated, false);
   }

   /**
    * An existing SingleChatFragment is reused: shown again if hidden, then given the new notify
    * flag and the user through dispatchEvent. Any other content, including another
    * BaseChatFragment subclass or an empty container, is replaced by a new SingleChatFragment
    * tagged with its class name.
    */
   public static void showSingleChat(FragmentActivity context, BaseUser user, boolean animated, boolean notify) {
      FragmentManager fragmentManager = context.getSupportFragmentManager();
      Fragment fragment = ChatFragmentHelper.findChatFragment(fragmentManager);
      if (fragment instanceof SingleChatFragment) {
         SingleChatFragment chatFragment = (SingleChatFragment) fragment;
         if (chatFragment.isHidden()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The animation choice is set on the fragment before the show transaction is
            // committed.
            chatFragment.setHiddenState(animated);
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
         }
         chatFragment.setNotifyRead(notify);
         chatFragment.dispatchEvent(1, user);
      } else {
         BaseChatFragment chatFragment = SingleChatFragment.newInstance(user, animated);
         chatFragment.setNotifyRead(notify);
         String tag = SingleChatFragment.class.getName();
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         transaction.replace(R.id.container_chat, chatFragment, tag);
         transaction.commitAllowingStateLoss();
      }

   }

   public static void showLoginPrompt(final BaseActivity activity, String desc) {
      // Only the OK button has a listener, and it opens ChatLoginDialog; the cancel listener is
      // null.
      DialogUtils.showConfirmDialog(activity, ResourceUtils.getString(R.string.login_dialog_title), desc,
         ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.dialog_ok_button),
         null, new com.talribex.swingers.ui.listener.OnRetryClickListener() {
            @Override
            public void onClick(int index) {
               ChatLoginDialog.newInstance().showIn(activity);
            }
         });
   }
}
