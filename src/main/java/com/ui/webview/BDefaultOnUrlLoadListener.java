/*
 * Routes special WebView URLs. tel: and sms: open the matching screen through an ACTION_VIEW
 * intent, while tels: asks for confirmation, then requests CALL_PHONE and dials directly. Each
 * handled scheme makes loadUrl return false, and other URLs return true. The IBaseActivity taken
 * from the view's context on first use supplies the dialog, the permission request and the denial
 * toast.
 */
package com.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allavex.baseinterface.IBaseActivity;
import com.permission.AcpListener;
import com.tencent.smtt.sdk.WebView;
import com.ui.dialog.SuperDialog;

import java.util.List;

/**
 * 功能:默认 连接 处理的监听 需要 安装这个监听来达到各种效果操作
 *
 */

public class BDefaultOnUrlLoadListener implements OnUrlLoadingListener {
    /***
     * 功能:处理动作
     * url : tel: 打开拨号界面
     *         tels: 确认后申请权限 直接拨打电话
     *         sms: 短信处理
     */
    IBaseActivity iba = null;
    @Override
    public boolean loadUrl(WebView view, String url) {
        boolean b = true;
        // Cached on the first call whose view context is an IBaseActivity; later calls reuse it.
        if(iba == null && view.getContext() instanceof IBaseActivity){
            iba = (IBaseActivity) view.getContext();
        }
        if(url.startsWith("tel:")){
            b = tel(view,url);
        }else if(url.startsWith("tels:")){
            // Returns false at once. The call happens only if the user taps confirm, and touching
            // outside does not dismiss the dialog.
            b= false;
            iba.getSelectDialog("拨打电话","您确定要拨打电话么?", new SuperDialog.OnClickPositiveListener() {
                @Override
                public void onClick(View v) {
                    tels(view, url);
                }
            }).setCanceledOnTouchOutside(false);
        }else if(url.startsWith("sms:")){
            b = sms(view,url);
        }
        return b;
    }

    /***
     * 功能:拨打电话处理事件
     */
    public boolean tel(WebView view,String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ((Activity) view.getContext()).startActivity(intent);
        return false;
    }

    /***
     * 功能:拨打电话处理事件
     */
    public boolean tels(WebView view,String url){
        String[] permis = new String[]{Manifest.permission.CALL_PHONE};
        boolean b = true;
        // Splitting on ':' turns "tels:12345" into ["tels", "12345"], and uri[1] becomes the tel:
        // number. A URL with nothing after the colon gives a single element, so the method returns
        // true without dialing.
        String[] uri = url.split("[:]");
        if(uri.length >= 2){
            Intent intent = new Intent(
                    Intent.ACTION_CALL, Uri.parse("tel:" + uri[1]));
            // The intent is built before the request so onGranted can start it; a denial goes to
            // the toast in mAcpListener.
            iba.requestPermiss(permis, new mAcpListener(){
                @Override
                public void onGranted() {
                    ((Activity) view.getContext()).startActivity(intent);
                }

            });
            b = false;
        }
        return b;
    }

    /***
     * 功能:短信处理事件
     */
    public boolean sms(WebView view,String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ((Activity) view.getContext()).startActivity(intent);
        return false;
    }

    /****
     * 功能:Acplistener
     */
    abstract class mAcpListener implements AcpListener{
        @Override
        public void onDenied(List<String> permissions) {
            iba.toast("抱歉,您拒绝了必要的权限申请");
        }
    }

}
