/*
 * Sets up a back-titled screen for system messages, with the message list held in a fragment from
 * the layout. After the base class injects the views, initAfter adjusts the title bar: it hides
 * both logos, sets the fixed title and shows the back button, which finishes the activity. The
 * screen asks for no permissions.
 */
package com.torrovel.activitys.systemmsg;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.ui.buttom.ButtonRectangle;

@ContentView(R.layout.activity_systemmsg)
public class SystemMsgActivity  extends BaseBackActivity {
    private static final String titleText="系统消息";
    @ViewInject(R.id.title_back)
    ButtonRectangle back;

    @ViewInject(R.id.title_outher_logo)
    ImageView outher_logo;

    @ViewInject(R.id.title_text)
    TextView title;

    @ViewInject(R.id.title_Logo)
    ImageView titleLogo;

    @ViewInject(R.id.sysMsgFragment)
    Fragment sysMsgFragment;


    @Override
    protected void initAfter() {
        // The title bar is passed to setScreen before the title views are changed.
        setScreen(findViewById(R.id.title_bar));
        titleLogo.setVisibility(View.GONE);
        title.setText(titleText);
        back.setVisibility(View.VISIBLE);
        outher_logo.setVisibility(View.GONE);

        /*返回*/
        back.setOnClickListener(view ->{
            // Calls finish(true), the base class's variant, rather than the plain finish().
            finish(true);
        });
    }
    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
