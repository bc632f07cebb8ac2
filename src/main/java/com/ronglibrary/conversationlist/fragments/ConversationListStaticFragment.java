/*
 * Lists the IM client's conversations in a RecyclerView, showing each one's title, latest message
 * and unread count, and opens SessionActivity for the tapped one. Every refresh replaces the whole
 * list with the client's current conversation list and shows the empty-state text when there are
 * none. refresh is called after init builds the adapter, on each resume, whenever the page becomes
 * visible, and after the conversations are cleared.
 */
package com.ronglibrary.conversationlist.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseFragment;
import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.ronglibrary.conversation.SessionActivity;
import com.ronglibrary.conversation.SessionTargetBean;
import com.torrovel.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import io.rong.imlib.RongIMClient;

/**
 * The connected user's conversations, the most recent first, each with its last message and
 * unread count; a tap opens the chat. The list is read again each time the page shows and when the
 * IM client connects.
 */
@ContentView(R.layout.fragment_conversation_list)
public class ConversationListStaticFragment extends BaseFragment {

    @ViewInject(R.id.conversation_list)
    RecyclerView conversation_list;
    @ViewInject(R.id.conversation_empty)
    TextView conversation_empty;

    RecyclerAdapter<RongIMClient.Conversation> mAdapter;

    public static final Fragment getInstan() {
        ConversationListStaticFragment fragment = new ConversationListStaticFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void init() {
        mAdapter = new RecyclerAdapter<RongIMClient.Conversation>(getActivity(), R.layout.item_im_chid) {
            @Override
            protected void convert(RecyclerAdapterHelper h, RongIMClient.Conversation item) {
                h.setImageResource(R.id.im_chidLogo, R.mipmap.default_userhead);
                h.setText(R.id.im_chidText, item.getConversationTitle());
                // Set visible on every bind because rows are recycled; in this list the view
                // carries the latest message text.
                h.getView(R.id.im_chidGroupName).setVisibility(View.VISIBLE);
                h.setText(R.id.im_chidGroupName, item.getLatestMessage().getContent());
                int unread = item.getUnreadMessageCount();
                // Zero unread shows an empty count rather than "0"; three unread shows "3".
                h.setText(R.id.im_chidCount, unread > 0 ? "" + unread : "");
                h.getView(R.id.im_chidRight).setVisibility(View.INVISIBLE);
                h.getItemView().setOnClickListener(v -> {
                    SessionTargetBean tarBean = new SessionTargetBean();
                    // The title is the conversation title followed by the target id in brackets;
                    // for example, title A with id 42 gives "A(42)".
                    tarBean.title = item.getConversationTitle() + "(" + item.getTargetId() + ")";
                    tarBean.mTargetID = item.getTargetId();
                    tarBean.mTargetName = item.getConversationTitle();
                    Intent it = new Intent(v.getContext(), SessionActivity.class);
                    it.putExtra("STARGET_BEAN", tarBean);
                    // Type 0 keeps the list's screen open under the chat, so back returns here and
                    // onResume refreshes the counts.
                    toActivity(it, 0);
                });
            }
        };
        conversation_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversation_list.setAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView, which is why refresh returns early
        // while mAdapter is still null.
        if (isVisibleToUser) refresh();
    }

    /** Removes the user's conversations and their messages. */
    public void clearConversationList() {
        RongIMClient.getInstance().clearConversations();
        refresh();
    }

    /** Reads the connected user's conversations again. */
    public void refresh() {
        // Guards against calls made before init has built the adapter and views.
        if (mAdapter == null) return;
        mAdapter.replaceAll(RongIMClient.getInstance().getConversationList());
        conversation_empty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }
}
