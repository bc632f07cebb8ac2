/*
 * Gives page JavaScript, under the name "webApp", the current user's ID, name, type, login state
 * and avatar URL. Most values are read from the Applica instance captured in the constructor, and
 * breakApp closes the hosting activity.
 */
package com.torrovel.activitys.webview.jsinterfaces;

import com.allavex.BaseApplication;
import com.torrovel.Applica;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJsInteractionWebApp;
import com.torrovel.configs.API;
import com.ui.webview.BJavaScriptInterfaces;
import com.ui.webview.BWebView;
import com.ui.webview.BaseJSInterface;

@BJavaScriptInterfaces(jsClass = JsInteractionWebApp.class,name = "webApp")
public class JsInteractionWebApp extends BaseJSInterface implements IJsInteractionWebApp {
    public static final String TAG = "this";
    Applica mApp;

    public JsInteractionWebApp(BWebView webView){
        super(webView);
        mApp = (Applica)Applica.getInstance();
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getUserId() {
        return mApp.getUserId_2();
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getUserName() {
        return mApp.getUserName();
    }

    @Override
    @android.webkit.JavascriptInterface
    public boolean getLoginStatus() {
        // The user counts as logged in whenever getUser_2 returns a non-null object.
        return mApp.getUser_2()!=null;
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getUserType() {
        return mApp.getUserType();
    }

    @Override
    @android.webkit.JavascriptInterface
    public String getUserHeaderImg() {
        // The avatar URL is built by API.getUserHeader from the user ID, which is read again from
        // the application instance.
        String userid = ((Applica)BaseApplication.getInstance()).getUserId_2();
        API.getUserHeader headUrl = new API.getUserHeader(null);
        return headUrl.getUrl(userid);
    }

    @Override
    public void breakApp() {
        getIba().finish(true);
    }
}
