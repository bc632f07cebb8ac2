/*
 * A full-screen start screen that shows the start image and reports device information as soon as
 * the base class finishes setup. It reads the start_param extra and checks for a network
 * connection. If one exists, it serialises SystemInfo to JSON and posts it through
 * API.collectingEquipmentInfo without looking at the response. The permission list is handed to
 * BaseActivity through getPermissions, and the permission-success callback does nothing.
 */
package com.torrovel.activitys.useronlinecheck;

import android.Manifest;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.allavex.BaseActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.configs.API;
import com.torrovel.ui.dialog.PublicDialog;
import com.torrovel.ui.startimg.StartImageView;
import com.utils.NetworkUtils;
import com.utils.systeminfo.SystemInfo;

@ContentView(R.layout.activity_user_online_check)
public class UserOnlineCheckActivity extends BaseActivity {
    /**
     * Intent extra key whose value is copied into initParam when the screen starts.
     */
    public static final String LOCAL_START="start_param";
    @ViewInject(R.id.onlineLayout)  RelativeLayout onlineLayout;
    @ViewInject(R.id.start_view)
    StartImageView start_view;
    PublicDialog mProDialog;

    /**
     * Returned as is by getPermissions, so these are the permissions the base class deals with for
     * this screen.
     */
    String[] permissions={
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
    };

    Applica mApp= (Applica)Applica.getInstance();
    /**
     * The default "0" is replaced in sendSystemInfo by the start_param extra, which is null when
     * the intent lacks it.
     */
    private String initParam="0";
    @Override
    protected void initBefore() {
        // The base setup runs first, then the window is made full screen before initAfter shows
        // the start view.
        super.initBefore();
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @Override
    protected void initAfter() {
        sendSystemInfo();
    }



    /**发送设备信息*/
    private void sendSystemInfo(){
        // The start view is made visible before the network check, so it appears even when nothing
        // is sent.
        start_view.setStartNZDH(true);
        start_view.setVisibility(View.VISIBLE);
        initParam=getIntent().getStringExtra(LOCAL_START);
        //初始化发送
        if(NetworkUtils.checkNetworkConnect(UserOnlineCheckActivity.this)){
            SystemInfo si =new SystemInfo(UserOnlineCheckActivity.this);
            // The request takes its parameters as an array, so the JSON is wrapped as its single
            // element.
            String[] s=new String[1];
            s[0]=si.toJson();
            API.collectingEquipmentInfo sinfo=new API.collectingEquipmentInfo(s);
            // Only onFinished is overridden, with an empty body, so both success and failure are
            // ignored.
            sinfo.sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onFinished() {}
            });
        }
    }
    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
