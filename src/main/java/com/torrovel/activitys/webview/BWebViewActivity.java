/*
 * Generic web page screen that loads either a URL or an HTML string passed in the intent. Before
 * loading, it registers three JavaScript bridges and reads the extras for content, app id, title
 * and title visibility. A URL is loaded with the user's TOKEN header; an HTML string is first
 * passed through DataUtils.addHrefHost. Chrome and client callbacks drive the progress bar,
 * loading overlay, title and image script, and an error listener swaps in a retry layout. The
 * static CURRENT_APPID is set from the app id extra while the page is open. On destroy, the
 * activity reports how long it was open, posts a DaibanTag if loading ever reached 100, clears the
 * app id and destroys the WebView.
 */
package com.torrovel.activitys.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavex.BaseBackActivity;
import com.framework.xutils.common.AbsCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab0.bean.DaibanTag;
import com.torrovel.activitys.main.fragments.navtab0.bean.TuijianTag;
import com.torrovel.activitys.main.fragments.navtab0.madapter.YMyAppAdapter;
import com.torrovel.activitys.webview.downlistener.WDownloadListener;
import com.torrovel.activitys.webview.jsinterfaces.JSFunction;
import com.torrovel.activitys.webview.jsinterfaces.JSUI;
import com.torrovel.activitys.webview.jsinterfaces.JsInteractionWebApp;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.loadparogress.CBProgressBar;
import com.torrovel.ui.webloading.MetroLoadingView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ui.webview.BWebChromeClient;
import com.ui.webview.BWebView;
import com.ui.webview.BWebViewClient;
import com.utils.sdutils.SDUtils;

import java.util.HashMap;
import java.util.Map;

/**通用WebView加载网页Activity*/
@ContentView(R.layout.activity_bweb_view)
public class BWebViewActivity extends BaseBackActivity {
    /**
     * Static, so it is shared by every instance. It is set from the APPID extra in initAfter and
     * can be null when that extra is missing. onDestroy resets it to "".
     */
    public static String CURRENT_APPID="";
    /**WEBVIEW 加载方式*/
    public static final String URL="url";
    public static final String DATA="data";
    public static final String APPID="appid";
    public static final String TITLE="title";
    /**
     * Boolean extra; when absent it defaults to false, and the title content layout is hidden.
     */
    public static final String TITLE_SHOW="isTitle";

    /**js交互包名*/
    public static final String jsPackage="com.torrovel.activitys.webview.jsinterfaces";



    @ViewInject(R.id.title_bar)
    View titleBar;

    @ViewInject(R.id.title_back)
    ButtonRectangle title_back;

    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;
    @ViewInject(R.id.title_text)
    TextView title_text;

    @ViewInject(R.id.webview_progress)
    CBProgressBar webview_progress;

    @ViewInject(R.id.appWebView)
    BWebView webView;
    @ViewInject(R.id.title_contentLayout)
    RelativeLayout title_contentLayout;
    @ViewInject(R.id.web404Layout)
    RelativeLayout web404Layout;

    @ViewInject(R.id.appWebLoading)
    FrameLayout appWebLoading;
    @ViewInject(R.id.appWebLoadingView)
    MetroLoadingView appWebLoadingView;


    String url=null;
    String data=null;
    boolean titleShow=false;
    String titleText="";
    boolean initLoad=true;
    /**
     * Creation time in milliseconds; uploadAppCount subtracts it to get how many seconds the page
     * stayed open.
     */
    long inTime=0L;
    /**
     * Set by the error callback and cleared by a tap on the 404 layout; while it is true, the
     * loadUrl callback does not bring the WebView back.
     */
    boolean isError=false;

    /**
     * Becomes true the first time progress reaches 100, and gates the DaibanTag post in onDestroy.
     */
    boolean isUpdateDanban=false;

    @Override
    protected void initBefore() {
        YMyAppAdapter.setIsToActivity(true);
        // Taken before super.initBefore, so the reported duration also covers the setup time.
        inTime=System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.initBefore();
    }

    @Override
    protected void initAfter() {
        // Matches the 0 to 100 range that onProgressChanged reports.
        webview_progress.setMax(100);
        /**设置js交互通信*/
        //1.JS远程调用接口
        webView.addJavascriptInterface(new JSFunction(webView),"webview");
        //2.JS远程调用接口 2
        webView.addJavascriptInterface(new JsInteractionWebApp(webView),"webApp");
        //6.JS远程 UI 调用
        webView.addJavascriptInterface(new JSUI(webView),"webUI");

        url=getIntent().getStringExtra(URL);
        data=getIntent().getStringExtra(DATA);
        CURRENT_APPID=getIntent().getStringExtra(APPID);
        // An empty-string APPID still counts as present here, so TuijianTag is posted for it too.
        if(CURRENT_APPID!=null)
        ((Applica)mApplica).mBus.post(new TuijianTag());
        //title
        titleShow=getIntent().getBooleanExtra(TITLE_SHOW,false);
        if(!titleShow){
            title_contentLayout.setVisibility(View.GONE);
        }
        // Only a toast is shown; both load branches below also skip, so the WebView stays blank.
        if(url==null&&data==null){
            toast("数据丢失");
        }
        web404Layout.setOnClickListener(view -> {
            // isError is cleared before the reload so the loadUrl callback can show the WebView
            // again.
            isError=false;
            webView.reload();
        });
        webView.setErrorListener(new BWebView.ErrorListener() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError=true;
                // The current page is blanked with a script 80 ms later on the application
                // handler, while the WebView is hidden right away.
                mApplica.handler.postDelayed(() -> {
                    //当前html置空白
                    view.loadUrl("javascript:document.body.innerHTML=\"\"");
                },80);
                webView.setVisibility(View.GONE);
                web404Layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void loadUrl(WebView view, String url) {
                // Hides the 404 layout only when no error is pending, so an error page stays up
                // until the user taps it.
                if(!isError){
                    web404Layout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        titleText=getIntent().getStringExtra(TITLE);
        // If the TITLE extra is non-empty, setThisTitle keeps showing it even after pages report
        // their own titles.
        setThisTitle(titleText);
        webView.setWebViewClient(new BWebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The image script from the assets is injected again on every resource load, not
                // just once per page.
                addImageClickListener();
            }
        });
        webView.setWebChromeClient(new BWebChromeClient(webView){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BWebViewActivity.this.loading(newProgress);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setThisTitle(title);
            }
        });

        // A non-empty URL wins: when both extras are set, the data string is ignored.
        if(ModelUtils.isNotEmpty(url)){
            WebSettings set = webView.getSettings();
            set.setSupportZoom(true);
            set.setBuiltInZoomControls(true);
            set.setDisplayZoomControls(false);
            Map<String, String> htmlHeader=new HashMap<>();
            // The user token goes out as a TOKEN request header on this first load only.
            htmlHeader.put("TOKEN",((Applica)mApplica).getUserTOKEN());
            webView.loadUrl(url,htmlHeader);
        }else  if(ModelUtils.isNotEmpty(data)){
            WebSettings set = webView.getSettings();
            set.setSupportZoom(true);
            set.setBuiltInZoomControls(true);
            set.setDisplayZoomControls(false);
            //处理带href的链接
            data=DataUtils.addHrefHost(data,DataUtils.HREF_KEY);
            // A null base URL and encoding utf-8 are used, so the document has no origin of its
            // own.
            webView.loadDataWithBaseURL(null,data,"text/html", "utf-8", null);
        }

        /*返回*/
        title_back.setOnClickListener(view ->{
            // Back first walks the WebView history, and closes the screen only when there is
            // nothing to go back to.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish(true);
            }
        });
        /*点击title的logo*/
        title_outher.setOnClickListener(v ->{
            toast("标题栏菜单操作");
        });
        webView.setOnUrlLoadListener(new OnUrlLoadListener());
        /**注册下载监听*/
        webView.setDownloadListener(new WDownloadListener(this));
    }
    /**
     * Sends the user id, user type, CURRENT_APPID, "0" and the whole seconds spent, in that order.
     * For example, 95 400 ms open gives "95". Nothing is sent when CURRENT_APPID is null or empty.
     */
    private void uploadAppCount(){
        Applica ma = (Applica)(mApplica);
        long sotpTime=(System.currentTimeMillis()-inTime)/1000;
        String time="0";
        try {  time=String.valueOf(sotpTime);  }catch (Exception e){}
        Object[] par = {ma.getUserId_2(),ma.getUserType(),CURRENT_APPID,"0",time};
        if(CURRENT_APPID!=null&&!"".equals(CURRENT_APPID)){
            API.monitorApp mapp = new API.monitorApp(par);
            mapp.sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onFinished() {}
            });
        }
    }

    /**
     * A non-empty titleText always wins. Otherwise the passed title is shown, and "详情" if that is
     * empty too. For example, with no TITLE extra, a page title "Home" shows "Home" and an empty
     * page title shows "详情".
     */
    private void setThisTitle(String title ){
        if(titleText==null||"".equals(titleText)){
                if(title==null||"".equals(title)){
                title=titleText;
                if(titleText==null||"".equals(titleText)){
                    title="详情";
                }
            }
          title_text.setText(title);
        }else {
            title_text.setText(titleText);
        }
    }
    /**Progress*/
    private void loading(int Progress){
        // At 100 both indicators hide and the page counts as loaded once; any lower value re-shows
        // them and updates the bar.
        if(Progress==100){
            isUpdateDanban=true;
            webview_progress.setVisibility(View.GONE);
            appWebLoading.setVisibility(View.GONE);
        }else {
            if(initLoad){
                initLoad=false;
            }
            if(webview_progress.getVisibility()==View.GONE)
                webview_progress.setVisibility(View.VISIBLE);
            if(appWebLoading.getVisibility()==View.GONE)
                appWebLoading.setVisibility(View.VISIBLE);
            webview_progress.setProgress(Progress);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity.
        if(webView!=null)
            webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView!=null)
            webView.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before CURRENT_APPID is reset below, because both the upload and the DaibanTag post
        // read it.
        uploadAppCount();
        if(isUpdateDanban&&CURRENT_APPID!=null)
            ((Applica) mApplica).mBus.post(new DaibanTag(CURRENT_APPID));
        CURRENT_APPID="";
        try {
            if(webView!=null) {
                //清除WebView缓存，但是对HTML5  localStorage 无效
                webView.clearCache(true);
                webView.destroy();
            }
        }catch (Exception e){ }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(webView.onActivityResult_2(requestCode,resultCode,data)){

        }
    }

    /**加载js*/
    private void addImageClickListener() {
        // The asset's text is passed directly to loadUrl; when the asset yields an empty string,
        // nothing is injected.
        String imageloadJS=SDUtils.getAssetsString(BWebViewActivity.this,"imageload.js");
        if(!TextUtils.isEmpty(imageloadJS))
            webView.loadUrl(imageloadJS);
    }
}
