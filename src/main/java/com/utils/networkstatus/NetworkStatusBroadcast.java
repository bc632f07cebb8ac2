/*
 * Receiver that, once registered for CONNECTIVITY_ACTION, tracks the active network and tells a
 * listener when it connects, switches or drops. onReceive reads the active NetworkInfo and looks
 * for its type among the NetworkUtils.NETWORK_TYPES keys. When the type name differs from the
 * stored one, it stores the type and name and calls updateStatus. When no network is available, it
 * clears the name and calls updateNotNetwork. setCurrNetworkName builds a message from the old and
 * new names, which is read through getNetWorkMsg. Broadcasts are ignored while no listener is set,
 * and registerReceiver must be called on the constructor's context for any to arrive.
 */
package com.utils.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.utils.NetworkUtils;

/**
 * 网络状态监听类
 */
public class NetworkStatusBroadcast extends BroadcastReceiver {

    /**
     * connectivityManager and info are overwritten on each broadcast.
     */
    private ConnectivityManager connectivityManager;
    private OnNetwordStatusListener onNetwordStatusListener;
    private NetworkInfo info;
    /**
     * Starts at 0, which is also the MOBILE key, until a connected network is first matched.
     */
    private int currNetworkType;
    /**
     * Empty means no network has been seen yet or the network was lost. It is compared with
     * getTypeName() so that repeat broadcasts for the same network do not notify again.
     */
    private String currNetworkName = "";
    private Context context;
    private String netWorkMsg = "";

    public NetworkStatusBroadcast(Context context) {
        this.context = context;
    }

    public NetworkStatusBroadcast(Context context, OnNetwordStatusListener onNetwordStatusListener) {
        this.context = context;
        this.onNetwordStatusListener = onNetwordStatusListener;
    }

    public int getCurrNetworkType() {
        return currNetworkType;
    }

    public OnNetwordStatusListener getOnNetwordStatusListener() {
        return onNetwordStatusListener;
    }

    public void setOnNetwordStatusListener(OnNetwordStatusListener onNetwordStatusListener) {
        this.onNetwordStatusListener = onNetwordStatusListener;
    }

    public synchronized String getCurrNetworkName() {
        return currNetworkName;
    }

    /***
     * 设置当前网络状态
     *
     * @param currNetworkName
     */
    private synchronized void setCurrNetworkName(String currNetworkName) {
        // The message is chosen before the field is overwritten, because "connected" and
        // "switched" depend on the old name. It uses currNetworkType, which onReceive sets first.
        // For example, "" to "WIFI" gives the connected message, "WIFI" to "MOBILE" gives the
        // switched one, and any change to "" gives the no-network message.
        if ("".equals(this.currNetworkName) && !"".equals(currNetworkName)) {
            netWorkMsg = "已连接到:" + NetworkUtils.NETWORK_TYPES.get(currNetworkType);
        } else if ("".equals(currNetworkName)) {
            netWorkMsg = "没有可用的网络";
        } else {
            netWorkMsg = "已切换到:" + NetworkUtils.NETWORK_TYPES.get(currNetworkType);
        }
        this.currNetworkName = currNetworkName;
    }

    public String getNetWorkMsg() {
        return netWorkMsg;
    }

    public void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers this instance on the context stored by the constructor, not on the context
        // passed to onReceive.
        context.registerReceiver(this, mFilter);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (onNetwordStatusListener != null) {
            try {
                // A null action throws here, which ends in the catch below.
                if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        // currNetworkType becomes the key of the active network, when it reports
                        // CONNECTED.
                        for (int i = 0; i < NetworkUtils.NETWORK_TYPES.size(); i++) {
                            int currType = NetworkUtils.NETWORK_TYPES.keyAt(i);
                            NetworkInfo netInfo = connectivityManager.getNetworkInfo(currType);
                            if (netInfo != null) {
                                NetworkInfo.State state = netInfo.getState();
                                // Notifies only when all of these hold: the active network is
                                // connected, this key equals its type, that type's own NetworkInfo
                                // is CONNECTED, and its name differs from the stored one. Active
                                // types that are not keys of NETWORK_TYPES never notify.
                                if (info.isConnected() && currType == info.getType() && NetworkInfo.State.CONNECTED == state && !currNetworkName.equals(info.getTypeName())) {
                                    currNetworkType = currType;
                                    setCurrNetworkName(info.getTypeName());
                                    if (onNetwordStatusListener != null) {
                                        onNetwordStatusListener.updateStatus(this, info, currType);
                                    }
                                    // Stops after the first match, so at most one updateStatus
                                    // call is made per broadcast.
                                    return;
                                }
                            }
                        }
                    } else {
                        // Also reached when the active network exists but is not available.
                        // Clearing the name means the next connection produces the connected
                        // message again.
                        setCurrNetworkName("");
                        onNetwordStatusListener.updateNotNetwork(this);
                    }
                }
            } catch (Exception e) {
                // The receiver argument is null on this path, so listeners must accept null in
                // updateNotNetwork.
                onNetwordStatusListener.updateNotNetwork(null);
            }
        }
    }
}
