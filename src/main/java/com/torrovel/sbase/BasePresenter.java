package com.torrovel.sbase;

import com.allavex.BaseActivity;

/**
 * Base of the contracts' presenters: it joins a model and a view, then starts.
 */
public abstract class BasePresenter<M, V> {
    public M mModle;
    public V mView;

    public void setMV(M modle, V view) {
        this.mModle = modle;
        this.mView = view;
        onStart();
    }

    public abstract void onStart();

    public void onDestroy() {
    }

    public void toast(String msg) {
        BaseActivity.Toast(msg);
    }
}
