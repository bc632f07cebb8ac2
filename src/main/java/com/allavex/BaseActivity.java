/*
 * Gives every screen a fixed start-up order and shared helpers. onCreate fetches the application,
 * runs the initBefore hook, lets xUtils inject the layout and views, runs initAfter, and then asks
 * for the permissions the subclass names. requestPermissionSuccess runs only when all of them are
 * granted: at once if they are already held, or later from the system's result callback. The
 * pending listener is the one piece of state that requestPermiss and onRequestPermissionsResult
 * share. Navigation, toast, dialog and status-bar helpers let hosted views and fragments act
 * through IBaseActivity.
 */
package com.allavex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.allavex.baseinterface.IBaseActivity;
import com.permission.AcpListener;
import com.ui.dialog.SuperDialog;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: initBefore(), the xUtils view injection, initAfter(), then the permissions that
 * getPermissions() names; requestPermissionSuccess() runs once they are granted.
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseActivity {
    /**
     * Request code that ties the system's permission answer back to requestPermiss; answers
     * carrying any other code are passed over in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 0x100;

    public BaseApplication mApplica;
    private AcpListener permissListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the hooks run, so initBefore and initAfter can already use it.
        mApplica = BaseApplication.getInstance();
        initBefore();
        // Injection has to come after initBefore and before initAfter, because initAfter reads the
        // @ViewInject fields, which stay null until this call fills them.
        x.view().inject(this);
        initAfter();
        requestPermiss(getPermissions(), new AcpListener() {
            @Override
            public void onGranted() {
                requestPermissionSuccess();
            }

            // A refusal is dropped here, so requestPermissionSuccess simply never runs.
            @Override
            public void onDenied(List<String> permissions) {
            }
        });
    }

    protected void initBefore() {
    }

    protected abstract void initAfter();

    public abstract String[] getPermissions();

    public abstract void requestPermissionSuccess();

    @Override
    public void requestPermiss(String[] permissions, AcpListener listener) {
        // Only permissions not yet held are asked for; a null or empty array leaves nothing
        // missing, so onGranted runs at once.
        List<String> missing = new ArrayList<>();
        if (permissions != null)
            for (String p : permissions)
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // Kept until the system answers; a second request made before then replaces it, and
            // only the newest listener hears back.
            permissListener = listener;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for other request codes, or answers that arrive with no request pending, are
        // left to super alone.
        if (requestCode != PERMISSION_REQUEST || permissListener == null) return;
        AcpListener listener = permissListener;
        // Cleared before calling out, so one answer reaches the listener only once, and a request
        // made from inside the listener can store its own listener.
        permissListener = null;
        List<String> denied = new ArrayList<>();
        // A permission without a matching result counts as denied; for example, two permissions
        // asked with results [GRANTED] leave the second one in denied.
        for (int i = 0; i < permissions.length; i++)
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        // a cancelled request comes back with no results: it is denied too
        if (denied.isEmpty() && grantResults.length > 0) listener.onGranted();
        else listener.onDenied(denied);
    }

    @Override
    public void toActivity(Intent it, int type) {
        startActivity(it);
        // Type 1 closes this screen after starting the next one, so back does not return here; any
        // other value keeps it open.
        if (type == 1) finish();
    }

    @Override
    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(this, cls), type);
    }

    @Override
    public void toActivityResult(int requestCode, int type, Intent it) {
        startActivityForResult(it, requestCode);
        if (type == 1) finish();
    }

    @Override
    public View getActivityView() {
        return getWindow().getDecorView();
    }

    @Override
    public void finish(boolean isBack) {
        finish();
    }

    @Override
    public void toast(String msg) {
        android.widget.Toast.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void Toast(String msg) {
        android.widget.Toast.makeText(BaseApplication.getInstance(), msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public SuperDialog getSelectDialog(String title, String msg, SuperDialog.OnClickPositiveListener listener) {
        return new SuperDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).build();
    }

    /**
     * Returns the builder rather than a built dialog, so the caller can add to it before building.
     */
    public SuperDialog.Builder getSelectDialog(String[] items, SuperDialog.OnItemClickListener listener) {
        return new SuperDialog.Builder(this).setItems(items, listener);
    }

    /** 屏幕常亮 */
    public void setScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** 沉浸式状态栏: the title bar moves below the translucent status bar. */
    public void setScreen(View titleBar) {
        // The translucent status flag exists from KitKat on; on older versions neither the flag
        // nor the padding is applied, so the title bar keeps its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            padStatusBar(titleBar);
        }
    }

    /** Pads a title bar by the status bar's height. */
    public static void padStatusBar(View titleBar) {
        if (titleBar == null) return;
        // The status bar height is the platform's own dimension, looked up by name; if it is
        // absent, the top padding becomes 0.
        int id = titleBar.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? titleBar.getResources().getDimensionPixelSize(id) : 0;
        // Only the top padding changes, and it is set rather than added, so calling this again
        // does not stack the padding.
        titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
