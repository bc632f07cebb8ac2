/*
 * Shows a fixed intro page. init sets up the status bar from the title bar, sets the title text,
 * hides the back button and loads a bundled HTML page into the web view.
 */
package com.torrovel.activitys.main.fragments.navtab2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseFragment;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.webview.BWebView;

/**
 * 简介
 */

@ContentView(R.layout.fragment_message_new2)
public class MessageFragmentNew2 extends BaseFragment {

    /**
     * Factory that attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static final Fragment getInstan() {
        MessageFragmentNew2 fragment = new MessageFragmentNew2();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.title_bar)
    View title_bar;
    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.msg_webview)
    BWebView msg_webview;

    public MessageFragmentNew2() {
    }

    @Override
    public void init() {
        // The title-bar views used here are the annotated fields below, so init relies on them
        // being injected first.
        setStatusBar(title_bar);
        title.setText("简介");
        title_back.setVisibility(View.INVISIBLE);
        msg_webview.loadUrl("file:///android_asset/jaingjie/jianjie.html");

    }

    @Override
    public String[] getPermissions() {
        // An empty array means this page requests no runtime permissions.
        return new String[0];
    }

}
