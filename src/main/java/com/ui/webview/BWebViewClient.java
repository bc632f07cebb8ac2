/*
 * Handles a WebView's page events: an optional listener can stop a link from loading, and page
 * starts and load errors are passed on to the view itself when that view is a BWebView.
 */
package com.ui.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 功能:默认 的 WebViewClient
 * 页面 错误 交给 BWebView.onReceivedListener, 开始 加载 交给 BWebView.urlLoading,
 * 链接 是否 加载 由 setOnUrlLoadListener 设置的 监听 决定
 */
public class BWebViewClient extends WebViewClient {
    private OnUrlLoadingListener onUrlLoadListener;

    public void setOnUrlLoadListener(OnUrlLoadingListener onUrlLoadListener) {
        this.onUrlLoadListener = onUrlLoadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 监听 返回 false: 已处理, 不加载
        if (onUrlLoadListener != null && !onUrlLoadListener.loadUrl(view, url)) {
            return true;
        }
        // With no listener, or with one that returns true, the base class decides whether the URL
        // loads.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Other WebView types get only the base behaviour; this check guards the cast.
        if (view instanceof BWebView) {
            ((BWebView) view).urlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (view instanceof BWebView) {
            ((BWebView) view).onReceivedListener(view, errorCode, description, failingUrl);
        }
    }
}
