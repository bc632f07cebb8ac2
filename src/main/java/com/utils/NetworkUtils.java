/*
 * Reports on the device's active network through Android's ConnectivityManager, and formats byte
 * counts with units. getNetwork and checkNetwork return the active NetworkInfo only when it is
 * available, and null otherwise. checkNetworkConnect, getNetworkTypeName and getNetworkTypeCode
 * build on getNetwork. NETWORK_TYPES maps four connection type codes to display labels and is read
 * by NetworkStatusBroadcast. flowSwitch scales a numeric string by 1024 per step through the unit
 * names in OutherUtils.DW_X.
 */
package com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.allavex.BaseActivity;

import java.text.NumberFormat;

public class NetworkUtils {
    /**
     * 数据流量
     */
    public final static int MOBILE = 0;
    /**
     * wifi网络
     */
    public final static int WIFI = 1;
    /**
     * 以太网络
     */
    public final static int ETHERNET = 9;
    /**
     * 蓝牙数据流量
     */
    public final static int BLUETOOTH = 7;
    /**
     * Built by double-brace initialisation: an anonymous SparseArray subclass whose instance
     * initialiser adds the four entries. The keys 0, 1, 7 and 9 equal ConnectivityManager's
     * TYPE_MOBILE, TYPE_WIFI, TYPE_BLUETOOTH and TYPE_ETHERNET values. SparseArray keeps keys
     * sorted, so keyAt walks them in the order 0, 1, 7, 9.
     */
    public final static SparseArray<String> NETWORK_TYPES = new SparseArray<String>() {
        {
            put(MOBILE, "数据流量");
            put(WIFI, "wifi网络");
            put(ETHERNET, "以太网络");
            put(BLUETOOTH, "蓝牙数据流量");

        }
    };

    /**
     * 检查网络情况
     *
     * @param context
     * @return NetworkInfo
     */
    public static NetworkInfo checkNetwork(Context context) {
        // Stays null when there is no active network, when the network is unavailable, or when any
        // exception is swallowed below.
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager systemService = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService.getActiveNetworkInfo() != null) {
                networkInfo = systemService.getActiveNetworkInfo();
                // An active network that is not available is reported as null, the same as having
                // no network.
                if (!networkInfo.isAvailable()) {
                    networkInfo = null;
                }
            }
            return networkInfo;
        } catch (Exception e) {
        }
        return networkInfo;
    }

    /**
     * Returns true only when getNetwork yields a network whose isConnected() is true and whose
     * state is CONNECTED. No network, or any exception, gives false.
     */
    public static boolean checkNetworkConnect(Context context) {
        boolean isConnected = false;
        try {
            NetworkInfo network = getNetwork(context);
            if (network != null && network.isConnected()) {
                if (network.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                } else {
                    BaseActivity.Toast("网络不可用，请检查网络！");
                }
            }
        } catch (Exception e) {
        }
        return isConnected;
    }

    /**
     * 返回连接类型，参考值如ConnectivityManager.TYPE_MOBILE
     *
     * @param info
     * @return
     */
    public static int getNetworkType(NetworkInfo info) {
        // info must be non-null, or this throws NullPointerException.
        return info.getType();
    }

    public static String getNetworkTypeName(Context cot) {
        NetworkInfo network = getNetwork(cot);
        return network == null ? "无网络" : network.getTypeName();
    }

    public static int getNetworkTypeCode(Context cot) {
        NetworkInfo network = getNetwork(cot);
        // -1 signals no available network, because the real type codes are non-negative.
        return network == null ? -1 : network.getType();
    }

    /**
     * Any exception, including one from a null context, is swallowed and yields null.
     */
    public static NetworkInfo getNetwork(Context cot) {
        try {
            ConnectivityManager network = (ConnectivityManager) cot.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (network != null) {
                NetworkInfo activeNetworkInfo = network.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    return activeNetworkInfo;
                }
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 字节为单位转化
     *
     * @param flow
     * @param danwei 输入值的单位，结果从该单位起向高的单位进位
     * @return
     */
    public static String flowSwitch(String flow, OutherUtils.DW_X danwei) {
        // A value that cannot be parsed leaves this at 0.0. Long.valueOf(null) also throws
        // NumberFormatException, so a null flow gives 0 as well.
        double flow_switch = 0.0;
        try {
            flow_switch = Long.valueOf(flow).longValue(); // 当用户输入为空白时，流量为0
        } catch (NumberFormatException e) {
        }
        // 记录使用单位的标志
        int flg = danwei.getFlg();
        // Zero or negative input returns "0B" whatever the starting unit is.
        if (flow_switch <= 0) {
            return "0" + OutherUtils.DW_X.dw[0];
        }
        // 当流量值大于1024时，除以1024，向高的单位进位
        while (flow_switch > 1024 * 1.1 && flg < OutherUtils.DW_X.dw.length - 1) {
            flow_switch = flow_switch / 1024;
            flg++;
        }
        // The default-locale number format adds locale grouping and decimal separators, for
        // example "1,100" in English locales.
        NumberFormat format = NumberFormat.getNumberInstance();
        // 控制格式化的精度，并四舍五入
        format.setMaximumFractionDigits(2);
        return format.format(flow_switch) + OutherUtils.DW_X.dw[flg];
    }
}
