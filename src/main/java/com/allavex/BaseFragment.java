/*
 * Lets a fragment build its view through xUtils injection and then run init once the injected
 * fields are filled; rootView keeps the inflated layout for the subclass. Navigation goes through
 * the host screen when it implements IBaseActivity, so the host's rule of closing itself for type
 * 1 applies there too; otherwise the fragment starts the screen itself and type is not used.
 */
package com.allavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allavex.baseinterface.IBaseActivity;

import org.xutils.x;

/**
 * Base fragment: the @ContentView layout is injected into rootView, then init() runs.
 */
public abstract class BaseFragment extends Fragment {
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = x.view().inject(this, inflater, container);
        init();
        return rootView;
    }

    public abstract void init();

    public abstract String[] getPermissions();

    /** The title bar moves below the status bar. */
    public void setStatusBar(View titleBar) {
        BaseActivity.padStatusBar(titleBar);
    }

    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(getActivity(), cls), type);
    }

    public void toActivity(Intent it, int type) {
        if (getActivity() instanceof IBaseActivity) ((IBaseActivity) getActivity()).toActivity(it, type);
        else startActivity(it);
    }
}
