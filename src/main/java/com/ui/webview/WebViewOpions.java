/*
 * Holds the web client and chrome client that a BWebView uses. Builder makes a new pair on each
 * call, with the chrome client bound to the given view for file picking, and the setters replace
 * either client.
 */
package com.ui.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 功能:BWebView 的 配置 (web client 和 chrome client)
 */
public class WebViewOpions {
    private WebViewClient mWebClient;
    private WebChromeClient mWebChromeClient;

    /** 功能:默认 配置: BWebViewClient 和 BWebChromeClient */
    public static WebViewOpions Builder(BWebView webView) {
        WebViewOpions o = new WebViewOpions();
        o.mWebClient = new BWebViewClient();
        o.mWebChromeClient = new BWebChromeClient(webView);
        return o;
    }

    public WebViewClient getmWebClient() {
        return mWebClient;
    }

    public void setmWebClient(WebViewClient mWebClient) {
        this.mWebClient = mWebClient;
    }

    public WebChromeClient getmWebChromeClient() {
        return mWebChromeClient;
    }

    public void setmWebChromeClient(WebChromeClient mWebChromeClient) {
        this.mWebChromeClient = mWebChromeClient;
    }
}
