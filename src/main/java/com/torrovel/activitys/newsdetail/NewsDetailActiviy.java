/*
 * Shows one news article in an embedded web view from a JSON NewsDetailBean passed in the
 * launching intent. initAfter parses the extra and, if it parsed, registers three JavaScript
 * bridge objects, sets the title bar, configures zoom and downloads, then calls showData. showData
 * builds a full HTML page by filling the header template through repleWebTitle and wrapping the
 * article body, then loads it as a string. Each resource the page loads then triggers
 * addImageClickListener, which runs a script read from the assets folder.
 */
package com.torrovel.activitys.newsdetail;

import android.widget.TextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.google.gson.Gson;
import com.torrovel.R;
import com.torrovel.activitys.webview.DataUtils;
import com.torrovel.activitys.webview.downlistener.WDownloadListener;
import com.torrovel.activitys.webview.jsinterfaces.JSFunction;
import com.torrovel.activitys.webview.jsinterfaces.JSUI;
import com.torrovel.activitys.webview.jsinterfaces.JsInteractionWebApp;
import com.torrovel.beans.NewsDetailBean;
import com.torrovel.sbase.SBaseBackActivity;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ui.webview.BWebView;
import com.ui.webview.BWebViewClient;
import com.utils.sdutils.SDUtils;

@ContentView(R.layout.activity_newsdetail)
public class NewsDetailActiviy extends SBaseBackActivity<NewsDetailPersenterImpl, NewsDetailModleImpl> {
    /**
     * Placeholder token in the header template; repleWebTitle replaces each occurrence with the
     * next value in order.
     */
    public static final String WEB_TITLE_FLG = "{$?}";
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_text)
    TextView titleText;
    @ViewInject(R.id.news_content)
    BWebView news_content;

    /**
     * Intent extra key whose value must be a JSON string for NewsDetailBean.
     */
    public static final String SNEW_DETAIL = "SNEW_DETAIL";
    /**
     * Set once in initAfter; showData reads title, showCount, newsTime, newsType and content from
     * it, so it must be non-null before showData runs.
     */
    NewsDetailBean nb = null;

    @Override
    protected void initBefore() {
    }

    @Override
    protected void initAfter() {
        back.setOnClickListener(v -> finish(true));
        // Gson returns null for a missing or empty extra, which leads to the toast branch and
        // leaves the web view unconfigured.
        nb = new Gson().fromJson(getIntent().getStringExtra(SNEW_DETAIL), NewsDetailBean.class);
        if (nb == null) {
            toast("参数不能为空!");
        } else {
            // Page scripts reach these three objects under the global names webview, webApp and
            // webUI.
            news_content.addJavascriptInterface(new JSFunction(news_content), "webview");
            news_content.addJavascriptInterface(new JsInteractionWebApp(news_content), "webApp");
            news_content.addJavascriptInterface(new JSUI(news_content), "webUI");
            setNewsTitle(nb.title);
            news_content.setHorizontalScrollBarEnabled(false);
            WebSettings set = news_content.getSettings();
            set.setSupportZoom(true);
            set.setBuiltInZoomControls(true);
            set.setDisplayZoomControls(false);
            news_content.setDownloadListener(new WDownloadListener(this));
            showData();
            // The client is installed after showData has started the load.
            news_content.setWebViewClient(new BWebViewClient(){
                @Override
                public void onLoadResource(WebView view, String url){
                    super.onLoadResource(view, url);
                    // onLoadResource fires once per loaded resource, so the image script is
                    // injected again for every image or file the page fetches.
                    addImageClickListener();
                }
            });
        }
    }

    public void setNewsTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    private void showData() {
        // The article body is not HTML-escaped. It is inserted as markup after
        // DataUtils.addHrefHost processes its href attributes.
        String data = DataUtils.addHrefHost(nb.content, "href");
        // Order must match the four placeholders in headerTitle: title, view count, time, then
        // type on the right. Each value is HTML-escaped first.
        String[] relpValues = new String[]{htmlText(nb.title), htmlText("浏览:" + nb.showCount), htmlText("时间:" + nb.newsTime), htmlText(nb.newsType)};
        String headerTitle = "<h3 style=\"color: #0f5888;font-size: 18px;\">{$?}</h3>" +
                "<p style=\"width: 100%;font-size: 12px; color: #8a8686; margin: 10px 0;\">{$?} &nbsp;&nbsp;{$?}" +
                "<span style=\"float: right;\">{$?}</span></p>";
        StringBuffer content = new StringBuffer("<!DOCTYPE html><html lang=en><head><meta charset=utf-8><meta http-equiv=X-UA-Compatible content=\"IE=edge\"><meta name=viewport content=\"width=device-width,initial-scale=1,user-scalable=0\">");
        content.append("<style>");
        content.append("</style>");
        content.append("</head><body>");
        content.append(repleWebTitle(headerTitle, relpValues));
        content.append("<div>"
                + data
                + "</div>");

        content.append("</body></html>");

        news_content.getSettings().setDefaultTextEncodingName("UTF -8");
        // The page is loaded from a string with no base URL and is declared as UTF-8.
        news_content.loadDataWithBaseURL(null, content.toString(), "text/html", "UTF-8", null);
    }

    private static String htmlText(String text) {
        // Escapes HTML special characters and passes null through, which repleWebTitle then turns
        // into an empty string.
        return text == null ? null : android.text.TextUtils.htmlEncode(text);
    }

    /**
     * 替换模板中内容
     */
    private String repleWebTitle(String title, String... params) {
        try {
            // Appending one extra token lets the loop read a full token-length window at every
            // original index without going out of bounds. The loop stops before the appended
            // token, so it never reaches the output.
            title += WEB_TITLE_FLG;
            String s = "";
            int setParamsCount = 0;
            // Example: template "a{$?}b" with params ["X"] becomes "a{$?}b{$?}" (length 10). The
            // loop runs i = 0..5: 'a', then a token match gives "X" and i jumps to 5, then 'b',
            // producing "aXb".
            for (int i = 0; i < title.length() - WEB_TITLE_FLG.length(); i++) {
                String rp = title.substring(i, i + WEB_TITLE_FLG.length());
                if (rp.equals(WEB_TITLE_FLG)) {
                    if (setParamsCount < params.length) {
                        String relp = params[setParamsCount];
                        if (relp == null || "".equals(relp))
                            relp = "";
                        s += relp;
                        setParamsCount++;
                    } else {
                        // Tokens beyond the number of params are kept literally.
                        s += WEB_TITLE_FLG;
                    }
                    // Skips the rest of the matched token; the loop's own i++ supplies the final
                    // step.
                    i += WEB_TITLE_FLG.length() - 1;
                } else {
                    s += title.charAt(i);
                }
            }
            return s;
        } catch (Exception e) {
        }
        return title;
    }

    private void addImageClickListener() {
        // The asset's text is handed to loadUrl as is. Nothing runs when the asset is missing or
        // empty.
        String imageloadJS= SDUtils.getAssetsString(this,"imageClick.js");
        if(!android.text.TextUtils.isEmpty(imageloadJS)){
            news_content.loadUrl(imageloadJS);
        }
    }

}
