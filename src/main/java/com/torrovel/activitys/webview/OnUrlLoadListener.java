/*
 * Limits which links the WebView loads. It returns true only when the default listener allows the
 * link and JSUtils.checkScheme does not flag its parsed URI. A flagged scheme turns an allowed
 * link into false, which the inline note says means not loaded.
 */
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
            if(JSUtils.checkScheme(Uri.parse(url))){
                b=false;//不加载此链接
            }else {
                //默认加载
                b=true;
            }
        }
        return b;
    }
}
