/*
 * Shows a one-to-one chat. initAfter reads the target from the intent, sets up the title bar,
 * builds an adapter that places each message by whether the current user sent it, clears the
 * target's unread status and loads its history. Sending goes through the IM client, and only on
 * success is the input cleared and the whole history read again. The list is therefore filled from
 * the client's store, not by adding the sent message locally. Back and the title's back button
 * both finish the screen.
 */
package com.ronglibrary.conversation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.allavex.adapter.RecyclerAdapter;
import com.allavex.adapter.RecyclerAdapterHelper;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import io.rong.imlib.RongIMClient;

/**
 * The chat with the target of the SessionTargetBean handed under "STARGET_BEAN": its messages,
 * marked read on opening, and a box to send one.
 */
@ContentView(R.layout.activity_session)
public class SessionActivity extends BaseBackActivity {

    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;
    @ViewInject(R.id.title_text)
    TextView title_text;
    @ViewInject(R.id.session_list)
    RecyclerView session_list;
    @ViewInject(R.id.session_input)
    EditText session_input;
    @ViewInject(R.id.session_send)
    View session_send;

    SessionTargetBean tarBean;
    RecyclerAdapter<RongIMClient.Message> mAdapter;

    @Override
    protected void initAfter() {
        // Pads the title bar below the translucent status bar; this has to run in initAfter
        // because bar is only injected just before it.
        setScreen(bar);
        // The screen needs this extra: without it tarBean is null and the next line throws.
        tarBean = (SessionTargetBean) getIntent().getSerializableExtra("STARGET_BEAN");
        title_text.setText(tarBean.title);
        title_back.setOnClickListener(v -> finish(true));
        final RongIMClient client = RongIMClient.getInstance();
        mAdapter = new RecyclerAdapter<RongIMClient.Message>(this, R.layout.item_session_message) {
            @Override
            protected void convert(RecyclerAdapterHelper h, RongIMClient.Message item) {
                // A message counts as the user's own when its sender id equals the connected
                // user's id; the row then gets the first background colour and sits on the right.
                boolean mine = item.getSenderUserId().equals(client.getCurrentUserId());
                TextView t = h.getView(R.id.session_msgText);
                t.setText(item.getContent());
                t.setBackgroundColor(mine ? 0xFFBBDEFB : 0xFFEEEEEE);
                ((FrameLayout.LayoutParams) t.getLayoutParams()).gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
            }
        };
        session_list.setLayoutManager(new LinearLayoutManager(this));
        session_list.setAdapter(mAdapter);
        client.clearMessagesUnreadStatus(tarBean.mTargetID);
        showMessages();

        session_send.setOnClickListener(v -> {
            String content = session_input.getText().toString();
            // Blank or whitespace-only input sends nothing; any other text is sent as typed,
            // without trimming.
            if ("".equals(content.trim())) return;
            client.sendMessage(tarBean.mTargetID, tarBean.mTargetName, ((Applica) Applica.getInstance()).getUserName(), content, new RongIMClient.ResultCallback<RongIMClient.Message>() {
                @Override
                public void onSuccess(RongIMClient.Message message) {
                    session_input.setText("");
                    showMessages();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    toast("发送失败：" + errorCode.getMessage());
                }
            });
        });
    }

    private void showMessages() {
        // Replaces the adapter's contents with the full stored history and then scrolls to the
        // newest, last row; an empty history skips the scroll, because there is no row to scroll
        // to.
        mAdapter.replaceAll(RongIMClient.getInstance().getHistoryMessages(tarBean.mTargetID));
        if (mAdapter.getItemCount() > 0) session_list.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public String[] getPermissions() {
        // No permissions are listed, so BaseActivity's request finds nothing missing and calls
        // requestPermissionSuccess at once.
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
