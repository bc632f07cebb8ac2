package com.ui.webview;

import android.content.Intent;

import com.allavex.baseinterface.IBaseActivity;

/**
 * 功能:js 交互类 的 基类 (构造参数 为 所在的 BWebView)
 */
public abstract class BaseJSInterface {
    protected BWebView webView;
    protected IBaseActivity iba;

    public BaseJSInterface(BWebView webView) {
        this.webView = webView;
        this.iba = getIba();
    }

    /** 功能:webview 所在的 界面 */
    public IBaseActivity getIba() {
        return webView.getContext() instanceof IBaseActivity ? (IBaseActivity) webView.getContext() : null;
    }

    /** 功能:界面 返回 结果 (BWebView.onActivityResult_2 分发), 处理了 返回 true */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    /** 功能:registFunction 注册 的 回调 */
    public interface CallFunction {
        String callFunction(String data);
    }
}
