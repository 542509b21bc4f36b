/*
 * Turns incoming chat messages into system notifications, one per sender. onNewMessage and
 * onOfflineMessages check the notify setting and the foreground state. notifyMessageWithUser then
 * resolves the sender from the user cache, local storage or a fetch. buildNotification derives
 * title, ticker and text, and showNotification posts the result, either directly or after
 * ImageLoadCallback has loaded the sender's avatar. Every notification uses tag chat and the hash
 * code of the sender's uid as its id, so a newer message from that sender replaces the older
 * notification and the cancel methods can target it.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.VersionUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class ChatNotifier {
   private Context context;
   private NotificationManager notificationManager;
   /**
    * Only entries 1 and 2 are read, as tickers for image and voice messages.
    */
   private static final String[] typeLabels = {"新消息", "图片", "语音",
      "发来位置信息", "发来一个视频",
      "发来一个文件", "%1个联系人发来%2条消息"};

   private static int notificationIdFor(BaseUser user) {
      return hashIdOf(user.uid);
   }

   public ChatNotifier(Context context) {
      this.context = context;
      this.notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Notification channels exist from API 26; the id chat_channel must match the one given to
      // NotificationCompat.Builder in showNotification.
      if (Build.VERSION.SDK_INT >= 26) {
         NotificationChannel channel = new NotificationChannel("chat_channel", "会话", NotificationManager.IMPORTANCE_HIGH);
         channel.setDescription("开启后接收来自聊天消息的通知");
         channel.enableLights(true);
         this.notificationManager.createNotificationChannel(channel);
      }

   }

   /**
    * The same uid always yields the same value, which lets cancelForUid and cancelForUser reach
    * the notification posted for that sender.
    */
   private static int hashIdOf(String uid) {
      return uid.hashCode();
   }

   /**
    * Removes every notification this app has shown, not only chat ones.
    */
   public void cancelAll() {
      if (this.notificationManager != null) {
         this.notificationManager.cancelAll();
      }

   }

   public void cancelForUser(BaseUser user) {
      if (this.notificationManager != null) {
         this.notificationManager.cancel("chat", notificationIdFor(user));
      }

   }

   public void cancelForUid(String uid) {
      if (this.notificationManager != null) {
         this.notificationManager.cancel("chat", hashIdOf(uid));
      }

   }

   /**
    * Returns without notifying when IMManager reports notifications off; synchronized covers only
    * the work done before this call returns.
    */
   public synchronized void onNewMessage(EMMessage message) {
      if (!IMManager.getInstance().isNotifyEnabled()) {
         return;
      }

      if (AppUtils.isAppInForeground(this.context)) {
         this.notifyMessage(message, false);
      } else {
         this.notifyMessage(message, true);
      }

   }

   /**
    * Only the last message of the batch produces a notification, through notifyLatestMessage.
    */
   public synchronized void onOfflineMessages(List<EMMessage> messages) {
      if (!IMManager.getInstance().isNotifyEnabled()) {
         return;
      }

      if (AppUtils.isAppInForeground(this.context)) {
         this.notifyLatestMessage(messages, false);
      } else {
         this.notifyLatestMessage(messages, true);
      }

   }

   /**
    * Returns without posting when the sender is empty or a TXT message lacks an EMTextMessageBody.
    * With sound enabled the text comes from the message type, gets an unread-count prefix when the
    * count exceeds 1, and the title becomes the nickname. With sound off a fixed text and the
    * default title are used and no avatar is loaded.
    */
   public void buildNotification(final EMMessage message, User user) {
      String from = message.getFrom();
      if (TextUtils.isEmpty(from)) {
         return;
      }
      String content = null;
      String title = "唤唤";

      String ticker = "收到新消息";
      boolean hasSound = IMManager.getInstance().isSoundEnabled();
      if (hasSound) {
         switch (message.getType()) {
            case TXT: {
               if (message.getBody() instanceof EMTextMessageBody) {
                  String msg = ((EMTextMessageBody)message.getBody()).getMessage();
                  // Texts over 20 characters keep their first 20 and gain "...", so a 25-character
                  // text shows 20 plus the ellipsis. Then any bracketed run of two or three
                  // characters, such as [ok], becomes a fixed marker; truncation runs first, so a
                  // bracket cut at the limit is not matched.
                  int maxLen = 20;
                  if (msg.length() > maxLen) {
                     msg = msg.substring(0, maxLen) + "...";
                  }
                  content = msg.replaceAll("\\[.{2,3}\\]", "[表情]");
                  ticker = content;
                  break;
               } else {
                  return;
               }
            }
            case VOICE: {
               content = "[语音]";
               ticker = typeLabels[2];
               break;
            }
            case IMAGE: {
               content = "[图片]";
               ticker = typeLabels[1];
               break;
            }
            default: {
               content = "[未知消息]";
            }
         }
         int count = IMManager.getInstance().getUnreadCount(user);
         // With count 3 and nickname Ann the text becomes [3条]Ann: followed by the content; a
         // count of 0 or 1 adds nothing.
         if (count > 1) {
            if (user != null && !TextUtils.isEmpty(user.nickname)) {
               content = String.format("[%s条]%s:", count, user.nickname) + content;
            } else {
               content = String.format("[%s条]", count) + content;
            }
         }
         if (user != null && !TextUtils.isEmpty(user.nickname)) {
            title = user.nickname;
         }
      } else {
         content = "收到新消息";
      }
      // From here user is non-null and carries the sender's uid, which showNotification uses for
      // the notification id and the intent extra.
      if (user != null) {
         user.uid = from;
      } else {
         user = new User();
         user.uid = from;
      }
      if (hasSound) {
         // The avatar is loaded asynchronously only when it passes isValidUrl; ImageLoadCallback
         // then posts the notification with or without the bitmap.
         if (!TextUtils.isEmpty(user.avatar) && ImageLoader.isValidUrl(user.avatar)) {
            ImageLoader.loadBitmap(this.context, user.avatar, new ImageLoadCallback(this, user, ticker, title, content));
         } else {
            this.showNotification(user, ticker, title, content, null);
         }
      } else {
         this.showNotification(user, ticker, title, content, null);
      }
   }

   public void notifyMessage(final EMMessage message, final boolean fromBg) {
      this.notifyMessageWithUser(message, fromBg, true);
   }

   /**
    * A cached user is used at once. Otherwise loadLocalUser gets a callback that may run later:
    * onUserFound with null passes the same callback on to fetchUser. A user delivered to
    * onUserLoaded is built, cached and stored locally, while one delivered to onUserFound is built
    * and cached. A null user in onUserLoaded posts nothing. The catch covers only exceptions
    * thrown before this call returns, not those inside later callbacks.
    */
   public void notifyMessageWithUser(final EMMessage message, final boolean fromBg, boolean notify) {
      final String from = message.getFrom();
      if (TextUtils.isEmpty(from)) {
         return;
      }
      User user = IMManager.getInstance().getCachedUser(from);
      try {
         if (user != null) {
            this.buildNotification(message, user);
         } else {
            IMManager.getInstance().loadLocalUser(from, new IMManager.UserCallback() {
               @Override
               public void onUserLoaded(User user) {
                  if (user != null) {
                     buildNotification(message, user);
                     IMManager.getInstance().cacheUser(user);
                     IMManager.getInstance().insertLocalUserAsync(user);
                  }

               }

               @Override
               public void onUserFound(User user) {
                  if (user == null) {
                     IMManager.getInstance().fetchUser(from, this);
                  } else {
                     buildNotification(message, user);
                     IMManager.getInstance().cacheUser(user);
                  }

               }
            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void notifyLatestMessage(final List<EMMessage> offlineMessages, final boolean fromBg) {
      if (offlineMessages != null && offlineMessages.size() > 0) {
         // The last element is the one shown; a null or empty list posts nothing.
         EMMessage message = offlineMessages.get(offlineMessages.size() - 1);
         this.notifyMessageWithUser(message, fromBg, false);
      }

   }

   /**
    * The tap intent opens HomeActivity in a new task with the user and a chat route. The
    * notification is then posted on chat_channel under tag chat and the uid hash id, and
    * auto-cancel removes it once tapped.
    */
   public void showNotification(User user, String ticker, String title, String content, Bitmap avatar) {
      Intent msgIntent = new Intent(this.context, HomeActivity.class);
      msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      msgIntent.putExtra("from_push", true);
      msgIntent.putExtra("user", user);
      msgIntent.putExtra("route", "chat");
      int flag;
      // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is used there.
      // Earlier versions use FLAG_UPDATE_CURRENT, which replaces the extras of an existing
      // PendingIntent with the same request code.
      if (VersionUtils.isAtLeast(31)) {
         flag = PendingIntent.FLAG_MUTABLE;
      } else {
         flag = PendingIntent.FLAG_UPDATE_CURRENT;
      }
      // The request code is the sender's notification id, so each sender's notification keeps its
      // own PendingIntent and opens that sender's chat.
      PendingIntent pendingIntent = PendingIntent.getActivity(this.context, notificationIdFor(user), msgIntent, flag);
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "chat_channel");
      builder.setSmallIcon(R.drawable.icon_status);
      if (avatar != null) {
         builder.setLargeIcon(avatar);
      }

      builder.setShowWhen(true);
      builder.setWhen(System.currentTimeMillis());
      builder.setAutoCancel(true);
      builder.setContentTitle(title);
      builder.setTicker(ticker);
      builder.setContentText(content);
      builder.setContentIntent(pendingIntent);
      // Sound joins the defaults only while sound is enabled; on API 26 and up the channel's own
      // settings take precedence over these defaults.
      builder.setDefaults(IMManager.getInstance().isSoundEnabled()
         ? Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS : Notification.DEFAULT_LIGHTS);
      builder.setColor(ContextCompat.getColor(this.context, R.color.theme_color));
      Notification notification = builder.build();
      int id = notificationIdFor(user);
      this.notificationManager.notify("chat", id, notification);
   }
}
