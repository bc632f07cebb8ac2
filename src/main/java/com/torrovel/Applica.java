package com.torrovel;

import android.net.NetworkInfo;

import com.allavex.BaseApplication;
import com.allavex.config.AppConfig;
import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import com.iflytek.autoupdate.UpdateManager;
import com.norlenia.oauthsdk.NorleNiaOauth;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.sutils.SpUtil;
import com.utils.networkstatus.NetworkStatusBroadcast;
import com.utils.networkstatus.OnNetwordStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * The application: sets up the app's parts and holds the signed-in user.
 */
public class Applica extends BaseApplication {

	/** client_id of the app at the school's sign-in (OAuth) server */
	public static final String OAUTH_APPID = "torrovel";

	/** the app's event bus: the signed-in user, the network state, app and order changes */
	public EventBus mBus;

	public UpdateManager updManager;

	private NetworkStatusBroadcast netStatus;

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.init(this);
		SpUtil.init(this);
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mBus = EventBus.builder().build();
		updManager = new UpdateManager(this);
		NorleNiaOauth.init(OAUTH_APPID);
		// every change of the network is posted as the receiver, which knows the current network
		netStatus = new NetworkStatusBroadcast(this, new OnNetwordStatusListener() {
			@Override
			public void updateStatus(NetworkStatusBroadcast receiver, NetworkInfo info, int type) {
				mBus.post(netStatus);
			}

			@Override
			public void updateNotNetwork(NetworkStatusBroadcast receiver) {
				mBus.post(netStatus);
			}
		});
		netStatus.registerReceiver();
	}

	/** The signed-in user, or null when there is none or its token is overdue. */
	public UserBean.UserInfo getUser_2() {
		return ModelUtils.json2Bean(SpUtil.getUser(), UserBean.UserInfo.class);
	}

	public String getUserId_2() {
		UserBean.UserInfo user = getUser_2();
		return user == null ? "" : user.userId;
	}

	public String getUserType() {
		UserBean.UserInfo user = getUser_2();
		return user == null ? "" : user.userType;
	}

	public String getUserName() {
		UserBean.UserInfo user = getUser_2();
		return user == null ? "" : user.userName;
	}

	public String getUserTOKEN() {
		UserBean.UserInfo user = getUser_2();
		return user == null ? "" : user.token;
	}

	/** Stores the user (null signs out) and posts the change on mBus: a user with no id when signed out. */
	public void setUser(UserBean.UserInfo user) {
		SpUtil.setUser(user);
		mBus.post(user != null ? user : new UserBean.UserInfo());
	}

	/** The server answered 401: a stored user is signed out as by setUser(null). */
	@Override
	public void setUserOverdue() {
		if (!"".equals(SpUtil.getPrefs().getString(SpUtil.userKey, ""))) setUser(null);
	}

	/** Opens the school's sign-in page; its answer (a UserBean) signs its first user in. */
	public void logo() {
		NorleNiaOauth oauth = new NorleNiaOauth();
		oauth.setOnOauthListener(json -> handler.post(() -> {
			UserBean bean = ModelUtils.json2Bean(json, UserBean.class);
			if (bean != null && bean.data != null && bean.data.length > 0) setUser(bean.data[0]);
		}));
		oauth.login(this, false);
	}

	/** Asks the server for the current user's IM token. */
	public static void getToaken(AbsCallback<String> callback) {
		Applica app = (Applica) getInstance();
		new API.gettoken(new Object[]{app.getUserId_2(), app.getUserName()}).sendRequestPost(callback);
	}

	/** Checks for a newer version of the app (auto: the check the app makes by itself). */
	public void autoUpdate(boolean auto, UpdateManager.UpdateListener listener) {
		updManager.autoUpdate(auto, listener);
	}
}
