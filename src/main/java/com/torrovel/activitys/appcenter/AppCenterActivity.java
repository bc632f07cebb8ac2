package com.torrovel.activitys.appcenter;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.allavex.adapter.ExpandableAdapter;
import com.allavex.adapter.ExpandableAdapterHelper;
import com.framework.xutils.common.AbsCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.beans.AppBean;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.configs.API;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.buttom.ButtonRectangle;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用中心: the app groups (API.getGroupApp), each with its apps (API.getApp). An app that
 * AppItem.checkApp allows this user is added to or removed from the desktop with AppItem.addApp
 * and delApp; their AppUpdate events refresh the home tab, the category screen and this list.
 */
@ContentView(R.layout.activity_app_center)
public class AppCenterActivity extends BaseBackActivity {

	@ViewInject(R.id.title_back)
	ButtonRectangle back;
	@ViewInject(R.id.title_text)
	TextView title;
	@ViewInject(R.id.title_bar)
	View bar;
	@ViewInject(R.id.appcenter_list)
	ExpandableListView appList;

	Applica mApp = (Applica) Applica.getInstance();
	List<AppTypeJson.AppType> groups = new ArrayList<>();
	/** each group's apps, by GROUPID */
	Map<String, List<AppItem>> groupApps = new HashMap<>();
	/** the APPIDs on the user's desktop */
	Set<String> myAppIds = new HashSet<>();
	AppCenterAdapter adapter;

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {
	}

	@Override
	protected void initAfter() {
		mApp.mBus.register(this);
		back.setOnClickListener(v -> finish(true));
		setScreen(bar);
		title.setText("应用中心");
		adapter = new AppCenterAdapter();
		appList.setAdapter(adapter);
		getMyApps();
		getGroups();
	}

	@Override
	protected void onDestroy() {
		mApp.mBus.unregister(this);
		super.onDestroy();
	}

	/** 应用改变: the desktop gained (status 0) or lost (status 1) an app. */
	@Subscribe
	public void updateApp(AppUpdate item) {
		if (item == null || item.item == null) return;
		if (item.status == 0) myAppIds.add(item.item.APPID);
		else if (item.status == 1) myAppIds.remove(item.item.APPID);
		adapter.notifyDataSetChanged();
	}

	private void getMyApps() {
		new API.getMyApp(new Object[]{Integer.MAX_VALUE, 0, mApp.getUserId_2()}).sendRequestPost(new AbsCallback<String>() {
			@Override
			public void onFinished() {
				AppBean ab = getJsonBean(AppBean.class);
				if (ModelUtils.isNotEmpty(ab) && ModelUtils.isNotEmpty(ab.data)) {
					for (AppItem app : ab.data) myAppIds.add(app.APPID);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getGroups() {
		new API.getGroupApp(null).sendRequestPost(new AbsCallback<String>() {
			@Override
			public void onFinished() {
				AppTypeJson tp = getJsonBean(AppTypeJson.class);
				if (ModelUtils.isNotEmpty(tp) && ModelUtils.isNotEmpty(tp.data)) {
					groups.addAll(tp.data);
					adapter.notifyDataSetChanged();
					for (int i = 0; i < groups.size(); i++) getApps(i);
				} else {
					toast("未获取到应用分类");
				}
			}
		});
	}

	private void getApps(int groupPos) {
		AppTypeJson.AppType type = groups.get(groupPos);
		Object[] par = new Object[]{Integer.MAX_VALUE, 0, type.GROUPID, mApp.getUserId_2(), mApp.getUserType()};
		new API.getApp(par).sendRequestPost(new AbsCallback<String>() {
			@Override
			public void onFinished() {
				AppBean ab = getJsonBean(AppBean.class);
				if (ModelUtils.isNotEmpty(ab) && ModelUtils.isNotEmpty(ab.data)) {
					groupApps.put(type.GROUPID, ab.data);
					adapter.notifyDataSetChanged();
					appList.expandGroup(groupPos);
				}
			}
		});
	}

	class AppCenterAdapter extends ExpandableAdapter<AppTypeJson.AppType, AppItem> {

		AppCenterAdapter() {
			super(AppCenterActivity.this, R.layout.item_appcenter_group, R.layout.item_appcenter_app, groups);
		}

		@Override
		protected List<AppItem> getChildren(int groupPosition) {
			List<AppItem> apps = groupApps.get(getGroup(groupPosition).GROUPID);
			return apps == null ? new ArrayList<>() : apps;
		}

		@Override
		protected void convertGroupView(boolean isExpanded, ExpandableAdapterHelper helper, AppTypeJson.AppType item) {
			helper.setText(R.id.appcenter_groupName, item.GROUPNAME);
		}

		@Override
		protected void convertChildView(boolean isLastChild, ExpandableAdapterHelper helper, AppItem item) {
			helper.setText(R.id.appcenter_appName, item.APPNAME);
			helper.setText(R.id.appcenter_appDetail, item.APPDETAIL == null ? "" : item.APPDETAIL);
			ImageLoader.getInstance().displayImage(API.BASE_URL + item.APPHEADIMG, (ImageView) helper.getView(R.id.appcenter_appLogo));
			TextView btn = helper.getView(R.id.appcenter_appBtn);
			if (!AppItem.checkApp(item)) {
				btn.setText("无权限");
				btn.setBackgroundResource(R.color.appcenter_denied);
				btn.setOnClickListener(null);
				btn.setEnabled(false);
			} else if (myAppIds.contains(item.APPID)) {
				btn.setText("移除");
				btn.setBackgroundResource(R.color.appcenter_remove);
				btn.setEnabled(true);
				btn.setOnClickListener(v -> AppItem.delApp(AppCenterActivity.this, item));
			} else {
				btn.setText("添加");
				btn.setBackgroundResource(R.color.appcenter_add);
				btn.setEnabled(true);
				btn.setOnClickListener(v -> AppItem.addApp(AppCenterActivity.this, item));
			}
		}
	}
}
