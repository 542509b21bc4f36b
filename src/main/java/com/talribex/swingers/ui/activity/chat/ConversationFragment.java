/*
 * Lists the user's chat conversations in a ListView, kept current through a ConversationPresenter.
 * reload asks the presenter for both the conversation list and the unread total; the answers come
 * back through onConversationsLoaded, which refills the shared list in place and toggles the empty
 * view, and onUnreadCountLoaded, which passes the total to the host activity when it implements
 * UnreadListener. Reloads run on resume, on each event dispatched here, on being shown again after
 * a new message was flagged, and when the presenter reports an empty result.
 */
package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ConversationPresenter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.ui.listener.UnreadListener;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.view.callback.UserConversationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab listing the chat conversations, newest first, with unread counts. A tap opens the chat
 * over Home, a long press offers to delete the conversation. Home's events (new messages,
 * conversation changes, reconnects) reload the list and the tab badge.
 */
public class ConversationFragment extends BaseFragment implements UserConversationView, ConversationListener {
    /**
     * Kept with its own type because createPresenter only returns the base type, and reload and
     * delete need this one.
     */
    private ConversationPresenter presenter;
    /**
     * The same list instance the adapter reads, so it is only ever changed in place.
     */
    private final List<UserConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private ListView listView;
    private View emptyView;

    public static BaseFragment newInstance() {
        return new ConversationFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new ConversationPresenter();
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        listView = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.tv_empty_text);
        adapter = new ConversationAdapter(inflater.getContext(), conversations, R.layout.item_conversation);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                User user = conversations.get(position).getUser();
                // When the in-memory cache holds this uid, that copy is opened in place of the
                // conversation's own User.
                User cached = IMManager.getInstance().getCachedUser(user.uid);
                ChatFragmentHelper.open((FragmentActivity) getActivity(), cached != null ? cached : user);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                confirmDelete(conversations.get(position).getUser());
                // Returning true consumes the long press, so the row's click does not fire as
                // well.
                return true;
            }
        });
        return view;
    }

    private void confirmDelete(final User user) {
        // Only the positive button deletes; the negative button has no listener and just closes
        // the dialog.
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.chat_delete_conversation_confirm)
                .setPositiveButton(R.string.delete, (dialog, which) -> presenter.deleteConversation(user))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void reload() {
        // Skipped before createPresenter has run or while no view is attached, so no answer
        // arrives with nothing to draw into.
        if (presenter != null && presenter.isViewAttached()) {
            presenter.loadConversations();
            presenter.loadUnreadCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Shown again (its tab chosen, or the chat over Home closed): a change made in a chat meanwhile reloads the list. */
    @Override
    public void onShownToUser() {
        // The flag is cleared before reloading, so a later showing with no new message in between
        // does nothing.
        if (IMManager.getInstance().hasNewMessage()) {
            IMManager.getInstance().setHasNewMessage(false);
            reload();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the hidden-to-shown change counts; hiding the fragment triggers nothing.
        if (!hidden) {
            onShownToUser();
        }
    }

    /** Every event Home relays here (new messages, changes, reconnects) means the list may be stale. */
    @Override
    public void dispatchEvent(int what, Object obj) {
        super.dispatchEvent(what, obj);
        // Events that arrive before the view exists or after the fragment is detached are dropped.
        if (created && isAdded()) {
            reload();
        }
    }

    @Override
    public void onConversationsLoaded(List<UserConversation> list) {
        // Cleared and refilled rather than replaced, because the adapter holds this exact list.
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
        ViewUtils.setVisible(emptyView, conversations.isEmpty());
    }

    @Override
    public void onUnreadCountLoaded(int unreadCount) {
        if (getActivity() instanceof UnreadListener) {
            ((UnreadListener) getActivity()).setConversationUnreadCount(unreadCount);
        }
    }

    @Override
    public void onConversationsEmpty() {
        // An empty result from the presenter triggers one more load of both the list and the
        // unread count.
        reload();
    }

    @Override
    public void onTabDoubleClick() {
        // listView is null until onCreateView runs; position 0 is the newest conversation.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
