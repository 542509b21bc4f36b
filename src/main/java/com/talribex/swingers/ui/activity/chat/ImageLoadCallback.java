/*
 * Carries the fields of a pending chat notification while the sender's avatar loads. On either
 * outcome it posts that notification from the main thread through ChatNotifier.showNotification.
 */
package com.talribex.swingers.ui.activity.chat;

import android.graphics.Bitmap;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;

class ImageLoadCallback implements ImageLoader.LoadCallback {
   final ChatNotifier notifier;
   final User user;
   final String ticker;
   final String title;
   final String text;

   ImageLoadCallback(ChatNotifier notifier, User user, String ticker, String title, String text) {
      this.notifier = notifier;
      this.user = user;
      this.ticker = ticker;
      this.title = title;
      this.text = text;
   }

   @Override
   public void onLoadFailed() {
      // A failed load still posts the notification, only without a large icon.
      SwingersApplication.getInstance().runOnMainThread(new Runnable() {
         @Override
         public void run() {
            notifier.showNotification(user, ticker, title, text, null);
         }
      });
   }

   @Override
   public void onLoadSuccess(final Bitmap resource) {
      // Both outcomes post through runOnMainThread, whatever thread the loader calls back on.
      SwingersApplication.getInstance().runOnMainThread(new Runnable() {
         @Override
         public void run() {
            notifier.showNotification(user, ticker, title, text, resource);
         }
      });
   }
}
