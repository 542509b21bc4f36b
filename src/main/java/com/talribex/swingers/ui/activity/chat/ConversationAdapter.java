/*
 * Binds UserConversation items to list rows, reusing a ConversationViewHolder stored in each row
 * view's tag.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.ui.adapter.InflatingListAdapter;

import java.util.List;

public class ConversationAdapter extends InflatingListAdapter<UserConversation> {

   public ConversationAdapter(Context context, List<UserConversation> holder, int layout) {
      super(context, holder, layout);
   }

   @Override
   public void bindView(View view, UserConversation data, int position) {
      // The bound item comes from getItem(position).
      UserConversation item = getItem(position);
      ConversationViewHolder viewHolder;
      // A row view without a holder tag gets one created and stored, so later binds of the
      // recycled view reuse it.
      if (view.getTag() instanceof ConversationViewHolder) {
         viewHolder = (ConversationViewHolder)view.getTag();
      } else {
         viewHolder = new ConversationViewHolder(view);
         view.setTag(viewHolder);
      }

      viewHolder.bind(item);
   }
}
