package com.torrovel.sbase;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allavex.BaseBackActivity;
import com.utils.factory.COFactory;

/**
 * A BaseBackActivity with its presenter and model: the generic type arguments, made and joined
 * before the screen's views are set up.
 */
public abstract class SBaseBackActivity<P extends BasePresenter, M extends IBaseModle> extends BaseBackActivity {
    public P mPresenter;
    private M mModle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = (P) COFactory.getT(this, 0);
        mModle = (M) COFactory.getT(this, 1);
        if (this instanceof IBaseView)
            if (mModle != null) mPresenter.setMV(mModle, (IBaseView) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }

    @Override
    public void requestPermissionSuccess() {
    }
}
