/*
 * Answers a web page's file input by opening the system content picker, and keeps one
 * UploadHandler for the pending request. The older openFileChooser and onShowFileChooser both put
 * the page's callback in a new handler, replacing any earlier one, and then start the picker. The
 * host later passes the activity result to that handler, which gives the page the chosen Uri and
 * clears itself.
 */
package com.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 功能:默认 的 WebChromeClient: 网页 的 文件 选择
 * 选择 界面 以 requestCode 4 打开, 结果 经 BWebView.onActivityResult_2 交给 getmUploadHandler()
 */
public class BWebChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST = 4;
    private final BWebView webView;
    private UploadHandler mUploadHandler;

    public BWebChromeClient(BWebView webView) {
        this.webView = webView;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        mUploadHandler = new UploadHandler(uploadFile, null);
        openChooser(acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        mUploadHandler = new UploadHandler(null, filePathCallback);
        String[] types = params == null ? null : params.getAcceptTypes();
        openChooser(types != null && types.length > 0 ? types[0] : null);
        // Returning true tells the WebView that this client will answer filePathCallback itself.
        return true;
    }

    private void openChooser(String acceptType) {
        // The WebView's context must be an Activity, because the picker is started through it with
        // FILE_CHOOSER_REQUEST; any other context makes the cast throw.
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.addCategory(Intent.CATEGORY_OPENABLE);
        it.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        ((Activity) webView.getContext()).startActivityForResult(Intent.createChooser(it, "选择文件"), FILE_CHOOSER_REQUEST);
    }

    public UploadHandler getmUploadHandler() {
        return mUploadHandler;
    }

    /** 功能:把 选中的 文件 交回 网页 (取消 时 交回 null) */
    public class UploadHandler {
        private final ValueCallback<Uri> uploadFile;
        private final ValueCallback<Uri[]> uploadFiles;

        UploadHandler(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFiles) {
            this.uploadFile = uploadFile;
            this.uploadFiles = uploadFiles;
        }

        public void onResult(int resultCode, Intent intent) {
            // A cancel or an empty result becomes a null Uri, which is still delivered, so the
            // page's request always ends.
            Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            if (uploadFile != null) {
                uploadFile.onReceiveValue(uri);
            } else {
                uploadFiles.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
            // Clears the outer client's field, so getmUploadHandler returns null until the page
            // asks for a file again.
            mUploadHandler = null;
        }
    }
}
