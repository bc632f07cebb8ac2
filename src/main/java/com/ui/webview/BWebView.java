package com.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.utils.factory.COFactory;
import com.utils.packagescanner.PackageScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("JavascriptInterface")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BWebView extends WebView{
    public BWebView(Context context) {
        super(context);
        initOptions();

    }
    public BWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOptions();
    }

    public BWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOptions();
    }


    /**
     * Errors are dropped when no ErrorListener is set.
     */
    public void onReceivedListener(WebView view, int errorCode, String description, String failingUrl){
        if(errorListener != null){
            errorListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
    /**
     * 功能:接管连接地址操作
     */
    public void urlLoading(WebView view, String url){
        if(errorListener != null){
            errorListener.loadUrl(view, url);
        }
    }
    /***接口监听*/
    private ErrorListener errorListener;
    public interface ErrorListener{
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        void loadUrl(WebView view, String url);
    }

    /****
     * 功能:配置监听结果
     *
     * @param errorListener
     * @return
     */
    public BWebView setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /***
     * 功能:初始化信息
     */
    private WebViewOpions mOptions;
    private void initOptions(){
        // Only non-null clients from the options are handed to the underlying WebView.
        mOptions = WebViewOpions.Builder(this);

        if(mOptions.getmWebClient() != null){
            super.setWebViewClient(mOptions.getmWebClient());
        }

        if(mOptions.getmWebChromeClient() != null){
            super.setWebChromeClient(mOptions.getmWebChromeClient());
        }
    }

    /***已注册的回调方法*/
    private final Map<String,BaseJSInterface.CallFunction> jsCallFunction = new HashMap<>();
    /*** 功能:注册 方法
     * 先 通过 registFunction 按名字 挂上 回调
     * 再 通过 runFunction 执行 回调 并 通过 loadUrl 调用 H5 中 同名 js 方法
     * @param func
     * @param call
     * @return
     */
    public String registFunction(String func, BaseJSInterface.CallFunction call){
        // A null callback is ignored, but the name is still returned. A same-named registration
        // on this BWebView replaces an earlier one.
        if(call != null){
            jsCallFunction.put(func,call);
        }
        return  func;
    }

    /***
     * 功能:
     * 执行 已注册的 回调 并 把 结果 通过 同名 js 方法 返回给 H5
     * @param funName
     * @param data
     */
    public void runFunction(String funName, String data){
        // The JS function is called even if no callback is registered under funName.
        BaseJSInterface.CallFunction fCall = jsCallFunction.get(funName);
        if(fCall != null){
            fCall.callFunction(data);
        }
        // 转义 数据 防止 跳出 js 字符串
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        StringBuffer js = new StringBuffer();
        js.setLength(0);
        // Null data is formatted as the JS string 'null'. Escaping turns it's into 'it\'s'.
        // funName is inserted as given.
        js.append(String.format("javascript:%s('%s')",funName,safeData));

        loadUrl(js.toString());
        // Callbacks are one-shot: removed after their first run.
        jsCallFunction.remove(funName);
    }

    /****已注册的 js 交互类*/
    public List<Class<?>> getJsClassList() {
        return jsClassList;
    }

    final List<Class<?>> jsClassList = new ArrayList<>();
    final List jsList = new ArrayList();


    /***
     * 功能:扫描 包地址 处理 js 功能
     *
     * @param jsPackage
     */
    public void addJSPackage(String jsPackage){
        // Each annotated class is built with this view as its constructor argument. A class that
        // fails to build is printed and skipped.
        List<Class<?>> classes = PackageScanner.scanPackage(getContext(),jsPackage,BJavaScriptInterfaces.class);
        for (int i = 0;i <classes.size();i ++){
            Class<?> cls =  classes.get(i);
            BJavaScriptInterfaces annotation = cls.getAnnotation(BJavaScriptInterfaces.class);
            if(annotation != null){
                try {
                    addJavascriptInterface( COFactory.getObject(cls,true,new Object[]{this}),annotation.name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*** 功能:注册 js 交互 (不需要注册 直接带上 BJavaScriptInterfaces 注解 框架 自动导入)
     */
    private static final Map<String,Object> jsInterfaces = new HashMap<>();

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // jsClassList and jsList are filled in step, so onActivityResult_2 can pair them by index.
        // jsInterfaces is static and keyed by name across all instances, so it is there when the
        // WebView constructor removes its bridges.
        jsClassList.add(object.getClass());
        jsInterfaces.put(name,object);
        jsList.add(object);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        Object o = null;
        if(jsInterfaces.get(name) == null){
            o = null;
        }else{
            o = jsInterfaces.get(name);
        }
        if(o != null ) {
            // Removes the first class entry equal to this object's class.
            jsClassList.remove(o.getClass());
            jsList.remove(o);
        }
        jsInterfaces.remove(name);
    }

    /***
     * 功能:帮助 webview onActivityResult 返回 结果,
     * 因为文件选择 需要 先传到 webview 在传到 activity 才 合适一点
     * 根据 requestCode 进行分发 选择最正确的 返回
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     * @return
     */
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent){
        boolean isCL = false;
        // FILE_CHOOSER_REQUEST goes to BWebChromeClient's upload handler and counts as handled even when
        // no handler exists.
        if(requestCode == BWebChromeClient.FILE_CHOOSER_REQUEST){
            if(mOptions.getmWebChromeClient() instanceof BWebChromeClient){
                if(((BWebChromeClient) mOptions.getmWebChromeClient()).getmUploadHandler() != null){
                    ((BWebChromeClient) mOptions.getmWebChromeClient()).getmUploadHandler().onResult(resultCode, intent);
                }
            }
            isCL = true;
        }

        if(!isCL){
            int i = 0;
            // Other codes are offered to each BaseJSInterface in registration order. The first one
            // returning true stops the loop; exceptions are printed and the loop continues.
            for(i = 0;i < jsClassList.size();i ++){
                if(BaseJSInterface.class.isAssignableFrom(jsClassList.get(i))){
                    try {
                        isCL = (boolean) COFactory.runMenthod(jsList.get(i),"onActivityResult",new Object[]{requestCode,resultCode,intent});
                        if(isCL){
                            return isCL;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isCL;
    }

    /****
     * 功能:设置 WebChromeClient
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The client is stored in mOptions, so getmOptions and onActivityResult_2 see the one
        // actually set.
        mOptions.setmWebChromeClient(client);
        super.setWebChromeClient(mOptions.getmWebChromeClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mOptions.setmWebClient(client);
        super.setWebViewClient(mOptions.getmWebClient());
    }

    /***
     * 功能:设置连接地址监听
     *
     * @param onUrlLoadListener
     */
    public void setOnUrlLoadListener(OnUrlLoadingListener onUrlLoadListener) {

        ((BWebViewClient)mOptions.getmWebClient()).setOnUrlLoadListener(onUrlLoadListener);
    }

    /***
     * 功能:获取配置信息
     */
    public WebViewOpions getmOptions() {
        return mOptions;
    }


    /***
     * 功能:清除已注册的回调
     */
    @Override
    public void destroy() {
        super.destroy();
        // Only this BWebView's callbacks are cleared; other views keep theirs.
        jsCallFunction.clear();
    }
}
