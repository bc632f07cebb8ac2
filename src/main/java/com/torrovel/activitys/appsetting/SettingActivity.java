/*
 * Hosts the settings fragment under a title bar. initAfter sets the title text, makes the back
 * button finish the screen, applies setScreen to the bar, and puts the fragment from
 * SetingFragment.getInstan into the R.id.set_fragment container.
 */
package com.torrovel.activitys.appsetting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SetingFragment;
import com.torrovel.ui.buttom.ButtonRectangle;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseBackActivity {

	/**
	 * 返回键
	 */
	@ViewInject(R.id.title_back)
	ButtonRectangle title_back;
	/**
	 * 标题
	 */
	@ViewInject(R.id.title_text)
	TextView title_text;
	/**
	 * 标题栏
	 */
	@ViewInject(R.id.title_bar)
	View title_bar;

	/**
	 * 我的fragment
	 */
	@ViewInject(R.id.back)
	FrameLayout set_fragment;

	Fragment setFragment;

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {

	}

	@Override
	protected void initAfter() {
		title_text.setText("设置");
		//关闭
		title_back.setOnClickListener(view -> finish(true));
		setScreen(title_bar);
		//设置fragment
		setFragment = SetingFragment.getInstan();
		FragmentManager fm = getSupportFragmentManager();
		// replace takes out any fragment already in that container, and commit schedules the
		// change rather than applying it at once.
		fm.beginTransaction().replace(R.id.set_fragment, setFragment).commit();
	}
}
