/*
 * Base activity that stays registered with the application's EventBus from creation to
 * destruction. It applies a theme from the night-mode preference and builds a presenter and model
 * through COFactory, wiring them together when the activity is a view. On resume it restarts
 * itself without animation if the preference changed since creation.
 */
package com.torrovel.sbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allavex.BaseActivity;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.sutils.SpUtil;
import com.utils.factory.COFactory;

import org.greenrobot.eventbus.EventBus;

public abstract class SBaseActivity<P extends BasePresenter, M extends IBaseModle> extends BaseActivity {
    public P mPresenter;
    private M mModle;
    protected EventBus mBus = ((Applica) Applica.getInstance()).mBus;
    public boolean isNight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mBus.register(this);
        isNight = SpUtil.isNight();
        // The theme is set before super.onCreate so it applies before any view is inflated.
        setTheme(isNight ? R.style.AppDayTheme : R.style.AppNightTheme);
        mPresenter = (P) COFactory.getT(this, 0);
        mModle = (M) COFactory.getT(this, 1);
        if (this instanceof IBaseView)
            if (mModle != null) mPresenter.setMV(mModle, (IBaseView) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares against the value captured in onCreate, so a preference change made in another
        // screen triggers a restart here.
        if (isNight != SpUtil.isNight()) reload();
    }

    @Override
    protected void onDestroy() {
        mBus.unregister(this);
        super.onDestroy();
        // Runs after super.onDestroy; the presenter may be null if COFactory produced none.
        if (mPresenter != null) mPresenter.onDestroy();
    }

    public void reload() {
        Intent intent = getIntent();
        // Calling overridePendingTransition around both finish and startActivity, plus
        // FLAG_ACTIVITY_NO_ANIMATION, keeps the restart with the same intent from showing a
        // transition.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
