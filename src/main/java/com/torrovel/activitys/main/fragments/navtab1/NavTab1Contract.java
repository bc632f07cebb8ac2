package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

import java.util.List;

public interface NavTab1Contract {

    abstract class NavTab1Presenter extends BasePresenter<NavTab1Modle, NavTab1View> {
        /**
         * args: the user id and the user type.
         */
        abstract void getUserTag(Object... args);

        @Override
        public void onStart() {

        }
    }

    abstract class NavTab1Modle extends BaseAbsModel {
        abstract Callback.Cancelable getNewsClass(final AbsCallback<String> ab, Object... args);
    }

    interface NavTab1View extends IBaseView {
        /**
         * The user's news classes, one tab each; an empty list when none could be had.
         */
        void updateUserTag(List<JsonTag.TagBean> list);
    }
}
