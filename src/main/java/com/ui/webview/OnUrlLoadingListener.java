package com.ui.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * 功能:自定义默认的 url 操作事件
 */

public interface OnUrlLoadingListener {
    /***
     * 功能:
     * 用于处理 特殊 的 地址
     * 如 拨打号码
     *
     * @param view
     * @param url
     * @return
     */
    public  boolean loadUrl(WebView view, String url);
}
