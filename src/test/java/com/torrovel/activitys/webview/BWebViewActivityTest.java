/*
 * Exercises the web-view screen through Robolectric's WebView shadow: loading a URL or raw HTML,
 * the client's error and scheme handling, PDF and office downloads, the JavaScript bridges, and
 * the usage report sent when a light app closes. The helpers build the screen from an intent,
 * reach the platform WebView behind its wrapper, put a user on the application object and tap
 * dialog items by their text. Calls to the stub server are awaited with waitFor, and posted UI
 * work is flushed by idling the main looper.
 */
package com.torrovel.activitys.webview;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beans.UserBean;
import com.framework.xutils.common.AbsCallback;
import com.framework.zxing.activity.MipcaActivityCapture;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrovel.AppTestBase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.pdf.PDFActivity;
import com.torrovel.activitys.webimgbrowse.ShowWebImageActivity;
import com.torrovel.activitys.webview.jsinterfaces.JSFunction;
import com.torrovel.activitys.webview.jsinterfaces.JSUI;
import com.torrovel.activitys.webview.jsinterfaces.JsInteractionWebApp;
import com.torrovel.configs.API;
import com.torrovel.stubserver.WebEndpoints;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BWebViewActivityTest extends AppTestBase {
    /**
     * Also the base that the bridge test expects relative image paths to resolve against.
     */
    static final String PAGE = "http://web.school.example/web/notice.html";

    static BWebViewActivity open(Intent it) {
        return Robolectric.buildActivity(BWebViewActivity.class, it).setup().get();
    }

    static Intent page(String appId) {
        return new Intent(RuntimeEnvironment.getApplication(), BWebViewActivity.class)
                .putExtra(BWebViewActivity.URL, PAGE).putExtra(BWebViewActivity.APPID, appId);
    }

    /**
     * The shadow lookups need the platform WebView that a.webView wraps.
     */
    static android.webkit.WebView sys(BWebViewActivity a) {
        return (android.webkit.WebView) a.webView.getView();
    }

    /**
     * This user's token tk-T1001 must come out as the TOKEN header, and the bridges read its id
     * and name back.
     */
    static void signIn() {
        UserBean.UserInfo u = new UserBean.UserInfo();
        u.userId = "T1001";
        u.token = "tk-T1001";
        u.userName = "王老师";
        u.userType = "3";
        u.expireIn = 7200;
        ((Applica) RuntimeEnvironment.getApplication()).setUser(u);
    }

    /** Taps the item of the latest dialog that shows this text. */
    static void tapDialogItem(String text) {
        // assertTrue fails the test when nothing in the latest dialog shows the text; idling then
        // runs whatever the click posted.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(click(d.getWindow().getDecorView(), text));
        ShadowLooper.idleMainLooper();
    }

    static boolean click(View v, String text) {
        // Depth-first: a TextView (buttons too) showing exactly this text is clicked; if its
        // performClick returns false it counts as no match and the search goes on with its
        // siblings.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void urlOpensWithTheTokenHeaderAndHtmlDataWithTheHrefFix() {
        signIn();
        ShadowWebView w = shadowOf(sys(open(page("A1"))));
        assertEquals(PAGE, w.getLastLoadedUrl());
        assertEquals("tk-T1001", w.getLastAdditionalHttpHeaders().get("TOKEN"));

        String html = "<a href=\"/news/1.html\">one</a>";
        // With DATA the HTML goes through DataUtils.addHrefHost with HREF_KEY before loading; the
        // test compares against that same call rather than a fixed string.
        BWebViewActivity a = open(new Intent(RuntimeEnvironment.getApplication(), BWebViewActivity.class)
                .putExtra(BWebViewActivity.DATA, html));
        ShadowWebView.LoadDataWithBaseURL d = shadowOf(sys(a)).getLastLoadDataWithBaseURL();
        assertEquals(DataUtils.addHrefHost(html, DataUtils.HREF_KEY), d.data);
        assertEquals("text/html", d.mimeType);
    }

    @Test
    public void pageErrorShowsTheErrorLayoutAndATapReloads() {
        BWebViewActivity a = open(page("A1"));
        android.webkit.WebView sys = sys(a);
        // The error callback is fired by hand; the error layout must then replace the web view.
        shadowOf(sys).getWebViewClient().onReceivedError(sys, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.VISIBLE, a.web404Layout.getVisibility());
        assertEquals(View.GONE, a.webView.getVisibility());

        // The tap reloads once, but the web view only comes back when onPageStarted arrives, which
        // the test fires itself.
        a.web404Layout.performClick();
        assertEquals(1, shadowOf(sys).getReloadInvocations());
        shadowOf(sys).getWebViewClient().onPageStarted(sys, PAGE, null);
        assertEquals(View.GONE, a.web404Layout.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
    }

    @Test
    public void telAndSmsStartTheirIntentsTelsAsksFirstJsSchemesAreNotLoaded() {
        BWebViewActivity a = open(page("A1"));
        android.webkit.WebView sys = sys(a);
        android.webkit.WebViewClient client = shadowOf(sys).getWebViewClient();

        // tel: and sms: are consumed and started at once, with the same URI as the intent data.
        assertTrue(client.shouldOverrideUrlLoading(sys, "tel:10086"));
        assertEquals("tel:10086", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(sys, "sms:10086"));
        assertEquals("sms:10086", shadowOf(a).getNextStartedActivity().getDataString());

        // tels: asks in a dialog first; without CALL_PHONE, confirming requests it, Robolectric
        // records that request as a started REQUEST_PERMISSIONS intent, and the denial must show a
        // toast and start nothing more.
        assertTrue(client.shouldOverrideUrlLoading(sys, "tels:10086"));
        tapDialogItem("确定");
        // Android answers a cancelled request with no permissions and no results
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("抱歉,您拒绝了必要的权限申请", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // With the permission granted nothing starts until the dialog is confirmed, and then
        // ACTION_CALL carries the tel: form of the number.
        assertTrue(client.shouldOverrideUrlLoading(sys, "tels:10086"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        tapDialogItem("确定");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // js: and jy: are consumed without loading; plain http returns false so the WebView loads
        // it itself.
        assertTrue(client.shouldOverrideUrlLoading(sys, "js:closeApp"));
        assertTrue(client.shouldOverrideUrlLoading(sys, "jy:closeApp"));
        assertFalse(client.shouldOverrideUrlLoading(sys, "http://web.school.example/next.html"));
    }

    @Test
    public void pdfLinkDownloadsOnceAndOpensPdfActivityOfficeFileOpensTheOnlineViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        BWebViewActivity a = open(page("A1"));
        android.webkit.DownloadListener dl = shadowOf(sys(a)).getDownloadListener();
        String pdfUrl = "http://files.school.example/files/calendar.pdf";
        int before = WebEndpoints.pdfDownloads.get();
        // Two offers of the same PDF must both end in PDFActivity with an existing calendar.pdf,
        // while the stub counts one download, so the second round uses the file already kept.
        for (int i = 0; i < 2; i++) {
            dl.onDownloadStart(pdfUrl, "", "", "application/pdf", 0);
            tapDialogItem("浏览");
            // the download's end is handled 50 ms later
            waitFor(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return shadowOf(a).peekNextStartedActivity() != null;
            });
            Intent it = shadowOf(a).getNextStartedActivity();
            assertEquals(PDFActivity.class.getName(), it.getComponent().getClassName());
            File f = new File(it.getStringExtra(PDFActivity.PDF_FILE_NAME));
            assertEquals("calendar.pdf", f.getName());
            assertTrue(f.exists());
            if (i == 0) {
                // Only the first round opens the file: PDFView counts the page objects, so its
                // first log under tag this must read page 0 of 3.
                ShadowLog.clear();
                Robolectric.buildActivity(PDFActivity.class, it).setup();
                assertEquals("onPageChanged(0,3)", ShadowLog.getLogsForTag("this").get(0).msg);
            }
        }
        assertEquals(before + 1, WebEndpoints.pdfDownloads.get());

        String doc = "http://files.school.example/files/plan.docx";
        // The .docx is expected in the online office viewer instead, with the URL-encoded address
        // as src and the file name as title.
        dl.onDownloadStart(doc, "", "", "application/octet-stream", 0);
        tapDialogItem("浏览");
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + android.net.Uri.encode(doc), viewer.getStringExtra(BWebViewActivity.URL));
        assertEquals("plan.docx", viewer.getStringExtra(BWebViewActivity.TITLE));
    }

    @Test
    public void bridgesAnswerFromTheApp() throws Exception {
        signIn();
        BWebViewActivity a = open(page("A7"));
        ShadowWebView w = shadowOf(sys(a));

        // Bridges are looked up by their registered names: webApp, webUI and webview.
        JsInteractionWebApp webApp = (JsInteractionWebApp) w.getJavascriptInterface("webApp");
        assertEquals("T1001", webApp.getUserId());
        assertEquals("王老师", webApp.getUserName());
        assertTrue(webApp.getLoginStatus());
        assertEquals(API.BASE_URL + "getUserZp?userId=dWlkX1QxMDAx", webApp.getUserHeaderImg());

        JSUI webUI = (JSUI) w.getJavascriptInterface("webUI");
        webUI.showToast("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The title menu changes are posted, so the looper is idled before each check; hiding
        // leaves the menu INVISIBLE, not GONE.
        webUI.showTitleMenu();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.title_outher.getVisibility());
        webUI.hideTitleMenu();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, a.title_outher.getVisibility());
        // one tap opens the pictures, a second one within 500 ms does not open them again
        Thread.sleep(500);
        webUI.openImageBrowse("/img/a.png,b.png", 1);
        ShadowLooper.idleMainLooper();
        Intent img = shadowOf(a).getNextStartedActivity();
        webUI.openImageBrowse("/img/a.png,b.png", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(ShowWebImageActivity.class.getName(), img.getComponent().getClassName());
        // Resolved against PAGE, /img/a.png keeps only the host while b.png lands beside
        // notice.html under /web/; position 1 is the second of two pictures, shown as 2/2.
        assertEquals("http://web.school.example/img/a.png,http://web.school.example/web/b.png", img.getStringExtra("image_urls"));
        assertEquals(1, img.getIntExtra("position", 0));
        ShowWebImageActivity browse = Robolectric.buildActivity(ShowWebImageActivity.class, img).setup().get();
        assertEquals("2/2", ((TextView) browse.findViewById(R.id.webImageIndex)).getText().toString());

        JSFunction webview = (JSFunction) w.getJavascriptInterface("webview");
        assertEquals("A7", webview.getAppID());
        assertTrue(webview.getScreenInfo().contains("\"screenWid\":" + a.getResources().getDisplayMetrics().widthPixels));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        webview.scanQrCode("onQr");
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The QR code for it's becomes a 200 by 200 luminance frame, row-major at index y * 200 +
        // x, with dark modules 0 and light ones 255.
        BitMatrix m = new QRCodeWriter().encode("it's", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) frame[y * 200 + x] = (byte) (m.get(x, y) ? 0 : 255);
        assertTrue(capture.decodeFrame(frame, 200, 200));
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The result returns through receiveResult, and the callback named in scanQrCode must get
        // the text with its quote escaped.
        assertEquals("javascript:onQr('it\\'s')", w.getLastLoadedUrl());

        webUI.closeActivity();
        assertTrue(a.isFinishing());
    }

    @Test
    public void closingALightAppReportsItsUseWithMonitorApp() throws Exception {
        signIn();
        Robolectric.buildActivity(BWebViewActivity.class, page("A202")).setup().destroy();
        // the user's last used apps (getLast) start with it once monitorApp has arrived
        String[] first = {""};
        // Each poll asks the stub for getLast anew and idles 100 ms, until the first APPID is
        // A202; a failed request keeps the last value.
        waitFor(() -> {
            new API.getLast(new Object[]{"T1001"}).sendRequestPost(new AbsCallback<String>() {
                @Override
                public void onFinished() {
                    if (getIsSucces()) first[0] = JsonParser.parseString(getResult()).getAsJsonObject()
                            .getAsJsonArray("data").get(0).getAsJsonObject().get("APPID").getAsString();
                }
            });
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "A202".equals(first[0]);
        });
    }
}
