package com.torrovel.activitys.webview;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.ui.webview.BDefaultOnUrlLoadListener;
import com.ui.webview.JSUtils;

public class OnUrlLoadListener extends BDefaultOnUrlLoadListener {
    @Override
    public boolean loadUrl(WebView view, String url) {
        boolean b= super.loadUrl(view, url);
        if(b){
            //检查 scheme
            Uri u = Uri.parse(url);
            if(JSUtils.checkScheme(u)){
                b=false;//不加载此链接
            }else {
                //默认加载
                b=true;
            }
        }
        return b;
    }
}
