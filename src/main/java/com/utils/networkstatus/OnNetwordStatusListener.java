package com.utils.networkstatus;

import android.net.NetworkInfo;

/**
 * 网络状态监听: what NetworkStatusBroadcast reports
 */
public interface OnNetwordStatusListener {

	/** A network is connected (or another one took over); type is its ConnectivityManager type. */
	void updateStatus(NetworkStatusBroadcast receiver, NetworkInfo info, int type);

	/** No network; receiver is null when reading the state failed. */
	void updateNotNetwork(NetworkStatusBroadcast receiver);
}
