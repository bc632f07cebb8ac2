/*
 * Mixed helpers: a connection check built on NetworkUtils.getNetwork, formatting of download speed
 * with the DW_X unit scale, adding a view over an activity's content area, reading version data
 * for this app and for an APK archive through PackageManager, and launching the system installer
 * for an APK file. Most methods swallow exceptions and return default values instead. DW_X holds
 * both the starting unit index and the unit names that NetworkUtils.flowSwitch also uses.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.allavex.BaseActivity;
import com.allavex.BaseApplication;
import com.utils.sdutils.SDUtils;

import java.io.File;
import java.text.NumberFormat;

public class OutherUtils {

    /**
     * 检查网络情况
     *
     * @param context
     * @return true or false
     */
    public static boolean checkNetwork(Context context) {
        // Uses the same logic as NetworkUtils.checkNetworkConnect: true only for a connected
        // network in the CONNECTED state, and false on no network or any exception.
        boolean isConnected = false;
        try {
            NetworkInfo network = NetworkUtils.getNetwork(context);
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
     * get 下载速度
     *
     * @param startSeep 上次进度
     * @param endSeep   当前进度
     * @param dwFlg     单位进位标志
     * @return 返回下载速度
     */
    public static String getDownSeep( long startSeep, long endSeep,
                                        DW_X dwFlg) {
        // The speed is the difference between two progress readings. A negative difference returns
        // "0B", while zero falls through and formats as "0" in the starting unit, for example
        // "0KB" for DW_KB.
        double downloadSpeed = endSeep - startSeep;
        if (downloadSpeed < 0)
            return "0" + DW_X.dw[0];
        // 记录使用单位的标志
        int flg = dwFlg.getFlg();
        // Unlike flowSwitch, the threshold here is exactly 1024 with no margin. With DW_bit, 1536
        // becomes "1.5KB", but 1024 itself stays in bytes because the test is strictly greater.
        int bl = 1024;
        // 当流量值大于1024时，除以1024，向高的单位进位
        while (downloadSpeed > bl && flg < DW_X.dw.length - 1) {
            downloadSpeed = downloadSpeed / bl;
            flg++;
        }
        NumberFormat format = NumberFormat.getNumberInstance();
        // 控制格式化的精度，并四舍五入
        format.setMaximumFractionDigits(2);
        return format.format(downloadSpeed) + DW_X.dw[flg];
    }

    /**
     * 将view给添加到Activity的顶层View之中
     *
     */
    public static ViewGroup attach2Activity(Activity ctx, View ad) {
        // Returns null when either argument is null. Otherwise it returns the activity's content
        // frame, with the view added to fill it.
        ViewGroup content = null;
        if (ad != null && ctx != null) {
            // A view can have only one parent, and addView throws IllegalStateException if it
            // still has one, so the view is detached first. Any failure during removal is ignored.
            if (ad.getParent() != null) {
                try {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                } catch (Exception e) {
                }
            }
            // android.R.id.content is the frame that holds the activity's layout. Adding the view
            // last puts it after the existing children, so it draws on top of them.
            content = (ViewGroup) ctx.findViewById(android.R.id.content);
            content.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return content;
    }

    /**
     * flg is the index into dw for each constant, running 0 to 4 in declaration order. dw is
     * package-private and static, so NetworkUtils in the same package reads it directly.
     */
    public enum DW_X {
        DW_bit(0), DW_KB(1), DW_MB(2), DW_GB(3), DW_TB(4);
        final static String[] dw = new String[]{"B", "KB", "MB", "GB", "TB"};
        private int flg = 0;

        DW_X(int x) {
            flg = x;
        }

        public int getFlg() {
            return flg;
        }
    }

    /**
     * 判断Android SDK版本
     *
     * @return
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        return version;
    }

    /**
     * 获取版本号名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays "" when the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup throws.
        int versionCode = -1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }


    /**
     * When an archive cannot be parsed, the defaults remain, so callers can detect failure by
     * versionCode -1 or an empty packageName.
     */
    static public class ApkInfo {
        public String appName = "";
        public String versionName = "";
        public int versionCode = -1;
        public String packageName = "";
        public Drawable icon = null;
    }

    /**
     * 获取APK包的信息：版本号，名称，图标等
     *
     * @param ctx
     * @param archiveFilePath 外部APK包存放的位置
     * @return
     */
    public static ApkInfo getNotInstallAPKInfo(Context ctx,
                                                 String archiveFilePath) {
        ApkInfo apkInfo = new ApkInfo();
        // Only the empty string is skipped here. A null path still goes to PackageManager, and any
        // exception while parsing leaves the defaults in place.
        if (!"".equals(archiveFilePath)) {
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
                if (pakinfo != null) {
                    ApplicationInfo appinfo = pakinfo.applicationInfo;
                    //必须写，否则解析不到图片，如果本项目无解析不到的问题，可能系统安装了该软件不用写
                    appinfo.sourceDir = archiveFilePath;
                    appinfo.publicSourceDir = archiveFilePath;
                    apkInfo.appName = pm.getApplicationLabel(appinfo).toString();
                    apkInfo.packageName = appinfo.packageName;
                    apkInfo.versionName = pakinfo.versionName;
                    apkInfo.versionCode = pakinfo.versionCode;
                    apkInfo.icon = appinfo.loadIcon(pm);
                }
            } catch (Exception e) {

            }
        }
        // Always non-null. Its fields are filled only when getPackageArchiveInfo parses the
        // archive without throwing.
        return apkInfo;
    }

    /**
     * 安装APK文件
     *
     * @param apkFilePath
     */
    public static void installAPK(String apkFilePath) {
        // Strips a "file" scheme by keeping the text after the first colon, so
        // "file:/sdcard/a.apk" becomes "/sdcard/a.apk".
        if (apkFilePath.toLowerCase().startsWith("file")) {
            apkFilePath = apkFilePath.split("[:]")[1];
        }
        File file = new File(apkFilePath);
        // Does nothing when the file is missing.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = SDUtils.getFile2Provider(apkFilePath);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                BaseApplication.getInstance().startActivity(install);
            } else {
                //非标准安装
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("application/vnd.android.package-archive");
                intent.setData(Uri.fromFile(file));
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }
        }
    }
}
