package com.torrovel.sbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allavex.BaseFragment;
import com.torrovel.Applica;
import com.utils.factory.COFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * A BaseFragment with its presenter and model (the generic type arguments) and the app's event
 * bus. It registers nothing on the bus itself: fragments with @Subscribe methods register in init().
 */
public abstract class SBaseFragment<P extends BasePresenter, M extends IBaseModle> extends BaseFragment {
    public P mPresenter;
    private M mModle;
    protected EventBus mBus = ((Applica) Applica.getInstance()).mBus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (P) COFactory.getT(this, 0);
        mModle = (M) COFactory.getT(this, 1);
        if (this instanceof IBaseView)
            if (mModle != null) mPresenter.setMV(mModle, (IBaseView) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }
}
