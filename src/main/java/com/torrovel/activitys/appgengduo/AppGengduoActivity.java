/*
 * Shows one category of apps in a four-column grid whose items can be reordered by a long-press
 * drag. goTo filters the caller's app list by type, turns the apps and the type into JSON, and
 * passes them as intent extras. initAfter decodes them into apps and, when both are present,
 * builds the drag manager, the provider and the adapters. While the screen is alive it is
 * registered on the application event bus, so app additions, app removals and to-do updates change
 * the shown list. onDestroy unregisters it and releases the drag and adapter chain.
 */
package com.torrovel.activitys.appgengduo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.allavex.baseinterface.IBaseActivity;
import com.common.data.AbstractDataProvider;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.google.gson.Gson;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.bean.DaibanTag;
import com.torrovel.activitys.main.fragments.navtab0.madapter.MyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.YMyAppAdapter;
import com.torrovel.activitys.main.fragments.navtab0.madapter.YMyAppProvider;
import com.torrovel.beans.AppItem;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.eventbus.AppUpdate;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_appgengduo)
public class AppGengduoActivity extends BaseBackActivity {

	/**
	 * Intent extra keys that goTo writes and initAfter reads back; both carry JSON strings.
	 */
	public static final String MY_APPS = "my_apps";
	public static final String MY_APP_TYPE = "my_app_type";

	@ViewInject(R.id.title_back)
	ButtonRectangle back;
	@ViewInject(R.id.title_text)
	TextView title;
	@ViewInject(R.id.gd_list)
	RecyclerView gd_list;
	@ViewInject(R.id.title_bar)
	View bar;

	/**
	 * Backing list for the grid; initAfter fills it and updateApp changes it, then refreshes
	 * mWrappedAdapter.
	 */
	List<AppItem> apps = new ArrayList<>();
	AppTypeJson.AppType type = null;
	RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Stays null when initAfter returns early, so onKeyDown checks it before use.
	 */
	YMyAppAdapter appAdapter = null;
	RecyclerViewDragDropManager mRecyclerViewDragDropManager;
	/**
	 * The drag manager's wrapper around appAdapter; gd_list shows this wrapper, not appAdapter,
	 * and this is the adapter that gets notified.
	 */
	RecyclerView.Adapter mWrappedAdapter;
	AbstractDataProvider mProvider = null;

	/**
	 * 入口
	 * apps 所有app
	 * type 当前界面要显示的应用
	 */
	public static final void goTo(Context context,
	                              List<AppItem> apps,
	                              AppTypeJson.AppType type) {
		// The filtered list is copied into an array and written as a JSON array, which initAfter
		// decodes with AppItem[].class.
		List<AppItem> appsArry = AppItem.getFenleiApps(apps, type);
		AppItem[] items = new AppItem[appsArry.size()];
		for (int i = 0; i < appsArry.size(); i++) {
			items[i] = appsArry.get(i);
		}
		Gson go = GsonUtils.getGson();
		String js = go.toJson(items);
		String tpJson = go.toJson(type);
		Intent it = new Intent(context, AppGengduoActivity.class);
		it.putExtra(MY_APPS, js);
		it.putExtra(MY_APP_TYPE, tpJson);
		// The activity is started only when context implements IBaseActivity; with any other
		// context the call has no effect.
		if (context instanceof IBaseActivity)
			((IBaseActivity) context).toActivity(it, 0);
	}

	/**
	 * 应用改变 EventBus
	 */
	@Subscribe
	public void updateApp(AppUpdate item) {
		if (item == null) return;
		if (apps == null) return;
		// Status 0 adds the item unless an app with the same APPID is already listed, so repeated
		// add events produce no duplicates; status 1 removes the first app with that APPID; any
		// other status only triggers the refresh below.
		if (item.status == 0) {
			//添加
			boolean isNew = true;
			for (int i = 0; i < apps.size(); i++) {
				if (item.item.APPID.equals(apps.get(i).APPID)) {
					isNew = false;
					break;
				}
			}
			if (isNew)
				apps.add(item.item);
		} else if (item.status == 1) {
			//删除
			for (int i = 0; i < apps.size(); i++) {
				if (item.item.APPID.equals(apps.get(i).APPID)) {
					apps.remove(i);
					// Removing the last app closes the screen instead of leaving an empty grid.
					if (apps.size() <= 0)
						finish(true);
					break;
				}
			}
		}
		// Null when initAfter returned before building the adapters; in that case only the list
		// changes.
		if (mWrappedAdapter != null)
			mWrappedAdapter.notifyDataSetChanged();
	}

	/**
	 * 待办改变 EventBus
	 */
	@Subscribe
	public void updateDaiBan(DaibanTag danban) {
		// Finds the first app whose APPID matches the event; with no match, or with a null apps,
		// nothing is updated.
		int pos = -1;
		AppItem app = null;
		for (int i = 0; apps != null && i < apps.size(); i++) {
			if (danban.getAppid().equals(apps.get(i).APPID)) {
				pos = i;
				app = apps.get(i);
				break;
			}
		}
		if (pos != -1)
			MyAppAdapter.updateDaiban(appAdapter, app);
	}

	@Override
	public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {
	}

	/**
	 * 返回键 退出抖动
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key press while the adapter's checkUninstan reports true is handled here.
		// The adapter leaves that state, AppItem.moveFinish gets the provider's current item list,
		// and the event is consumed so the activity stays open; every other key gets the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && appAdapter != null && appAdapter.checkUninstan()) {
			appAdapter.clsUninstan();
			// The cast holds because updateData always builds the provider as a YMyAppProvider.
			AppItem.moveFinish(AppGengduoActivity.this, ((YMyAppProvider) appAdapter.getmProvider()).getmData());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Ends any drag in progress when the screen pauses; the catch also absorbs the case
			// where initAfter returned early and the manager was never created.
			mRecyclerViewDragDropManager.cancelDrag();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		//被销毁时，取消抖动动画
		if (mRecyclerViewDragDropManager != null) {
			// The manager is released before the list's adapter is cleared and before the wrapper
			// chain is released. The bus registration made in initAfter is removed before
			// super.onDestroy, so no event reaches a torn-down screen.
			mRecyclerViewDragDropManager.release();
			mRecyclerViewDragDropManager = null;
		}

		if (gd_list != null) {
			gd_list.setItemAnimator(null);
			gd_list.setAdapter(null);
			gd_list = null;
		}

		if (mWrappedAdapter != null) {
			WrapperAdapterUtils.releaseAll(mWrappedAdapter);
			mWrappedAdapter = null;
		}
		mLayoutManager = null;
		((Applica) Applica.getInstance()).mBus.unregister(this);
		super.onDestroy();
	}

	@Override
	protected void initAfter() {//返回键退出
		((Applica) Applica.getInstance()).mBus.register(this);
		back.setOnClickListener(v -> AppGengduoActivity.this.finish(true));
		setScreen(bar);
		Gson go = GsonUtils.getGson();
		AppItem[] appArry = go.fromJson(getIntent().getStringExtra(MY_APPS), AppItem[].class);
		type = go.fromJson(getIntent().getStringExtra(MY_APP_TYPE), AppTypeJson.AppType.class);
		// The title falls back to "--" when the type extra is missing or does not decode.
		title.setText(type == null ? "--" : type.GROUPNAME);
		if (appArry != null) {
			for (int i = 0; i < appArry.length; i++) {
				apps.add(appArry[i]);
			}
		}
		// With no type or no apps the screen only shows a toast; the drag manager and adapters are
		// never built, which is why later callbacks check them for null.
		if (type == null || apps == null || apps.size() == 0) {
			toast("没有更多数据");
			return;
		}
		initDrag();
		updateData();

	}

	/**
	 * The first call builds the chain: a provider over apps, a YMyAppAdapter over the provider,
	 * and the drag manager's wrapper over that adapter. The wrapper is set on gd_list before the
	 * manager attaches to the list, and the provider then gets the wrapper so its changes notify
	 * what the list shows; later calls only refresh.
	 */
	private void updateData() {
		if (appAdapter == null) {
			initDrag();
			mProvider = new YMyAppProvider(this.apps);
			appAdapter = new YMyAppAdapter(mProvider);
			mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(appAdapter);
			gd_list.setAdapter(mWrappedAdapter);
			mRecyclerViewDragDropManager.attachRecyclerView(gd_list);
			((YMyAppProvider) mProvider).setmAdapter(mWrappedAdapter);
			gd_list.setFocusable(true);
			gd_list.setFocusableInTouchMode(true);
			// Starts in the default, non-swap move mode on both the manager and the adapter.
			updateItemMoveMode(false);
		} else {
			mWrappedAdapter.notifyDataSetChanged();
		}
	}

	private void initDrag() {
		// Four columns, vertical scrolling, not reversed.
		mLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
		gd_list.setLayoutManager(mLayoutManager);

		mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
		// The cast requires material_shadow_z3 to be a nine-patch; any other drawable type would
		// throw ClassCastException here.
		mRecyclerViewDragDropManager.setDraggingItemShadowDrawable(
				(NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

		//生成抖动
		mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
		mRecyclerViewDragDropManager.setInitiateOnMove(false);
		// A drag starts only after a 750 ms long press and never from a plain move gesture.
		mRecyclerViewDragDropManager.setLongPressTimeout(750);

		//抖动动画
		gd_list.setItemAnimator(new RefactoredDefaultItemAnimator());
	}

	/**
	 * Sets the same mode on the drag manager and the adapter so both treat a drop alike: swap
	 * exchanges the two positions, while default shifts the items between them.
	 */
	private void updateItemMoveMode(boolean swap) {
		mRecyclerViewDragDropManager.setItemMoveMode(swap ? RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP : RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
		appAdapter.setmItemMoveMode(swap ? RecyclerViewDragDropManager.ITEM_MOVE_MODE_SWAP : RecyclerViewDragDropManager.ITEM_MOVE_MODE_DEFAULT);
	}

}
