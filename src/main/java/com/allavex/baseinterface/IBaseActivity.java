package com.allavex.baseinterface;

import android.content.Intent;
import android.view.View;

import com.permission.AcpListener;
import com.ui.dialog.SuperDialog;

/**
 * What the app's screens offer to the views, adapters and web bridges that they host.
 */
public interface IBaseActivity {
    /** type 1: the current screen closes behind the new one; 0: it stays. */
    void toActivity(Intent it, int type);

    void toActivity(Class<?> cls, int type);

    void toActivityResult(int requestCode, int type, Intent it);

    View getActivityView();

    void requestPermiss(String[] permissions, AcpListener listener);

    void finish(boolean isBack);

    void toast(String msg);

    SuperDialog getSelectDialog(String title, String msg, SuperDialog.OnClickPositiveListener listener);
}
