/*
 * Web sign-in screen for the OAuth2 flow started by NorleNiaOauth. onCreate reads the address and
 * the OnOauthCallService from the intent extras, then calls login. login clears cookies, enables
 * JavaScript and exposes a bridge named oauth2 that the sign-in page calls to return user info or
 * to cancel; either call closes the screen. Page progress drives a number progress bar, and
 * tapping the error layout reloads the page.
 */
package com.norlenia.oauthsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class OauthActivity extends Activity {

    private WebView webView;

    private OnOauthCallService back;

    RelativeLayout web404Layout;

    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauthwebview);
        web404Layout = (RelativeLayout) findViewById(R.id.web404Layout);
        final NumberProgressBar progressBar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        back = bundle.getParcelable("back");
        // url is null when NorleNiaOauth.init never built it; in that case no page is loaded.
        if (url != null) {

            login(url, this, new onProgressChanged() {
                @Override
                public void changed(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // The maximum is set to 100 on every callback. Once progress reaches 100 the
                    // bar is hidden, and nothing in this screen shows it again.
                    progressBar.setMax(100);
                    if (progressBar.getProgress() == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        web404Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isError = false;
                webView.reload();
            }
        });
    }

    public void login(String url, Context context, onProgressChanged onProgressChanged) {
        webView = (WebView) findViewById(R.id.webview);
        if (!TextUtils.isEmpty(url) || url != null) {
            //清除原有缓存
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies and then all cookies are removed and synced before the load, so no
            // earlier login cookie is sent to the sign-in page.
            cookieManager.removeSessionCookie();
            cookieManager.getCookie(url);
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
            cookieManager.getCookie(url);

            //开启webview
            WebSettings settings = webView.getSettings();
            // LOAD_NO_CACHE sends every load to the network, so a cached copy of the sign-in page
            // is not reused.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            // The page's script reaches the methods of jsToJaveAuthorize through the global name
            // oauth2.
            webView.addJavascriptInterface(new jsToJaveAuthorize(), "oauth2");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.requestFocus();

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (onProgressChanged != null) {
                        onProgressChanged.changed(view, newProgress);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the sign-in and callback hosts load here, where the oauth2 bridge is;
                    // other sites open in the browser.
                    String host = Uri.parse(url).getHost();
                    if (Uri.parse(NorleNiaOauth.BASEURL).getHost().equals(host) || Uri.parse(NorleNiaOauth.REDIRECTURL).getHost().equals(host)) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    // Returning true means the WebView never navigates on its own. Allowed hosts
                    // are loaded explicitly with loadUrl, and other addresses are handed to
                    // another app through ACTION_VIEW.
                    return true;
                }
            });
        } else {
            Toast.makeText(context, "未初始化登录SDK", Toast.LENGTH_SHORT).show();
        }
    }

    interface onProgressChanged {
        public void changed(WebView webView, int newProgress);
    }

    public class jsToJaveAuthorize {

        @JavascriptInterface
        public void responseOAuth2UserInfo(String mResult) {
            // back is null if the extras carried no parcelable; the screen closes either way.
            // JavascriptInterface methods run off the main thread, so getUserInfo is called on
            // that thread too.
            if (back != null) {
                back.getUserInfo(mResult);
            }
            OauthActivity.this.finish();
        }

        @JavascriptInterface
        public void responseOAuth2Cancel() {
            OauthActivity.this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The view is emptied and destroyed before super.onDestroy to release its resources.
        // webView is null when login was never reached.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
