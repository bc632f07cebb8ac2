package com.torrovel.activitys.main;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.sbase.BaseAbsModel;
import com.torrovel.sbase.BasePresenter;
import com.torrovel.sbase.IBaseView;

public interface MainContract {

    abstract class MainPresenter extends BasePresenter<MainModle, MainView> {
        @Override
        public void onStart() {

        }
    }

    abstract class MainModle extends BaseAbsModel {
        /**
         * args: the user id; the answer is the user's unread notice count.
         */
        abstract Callback.Cancelable getTzggCount(final AbsCallback<String> ab, Object... args);
    }

    interface MainView extends IBaseView {
        void selectItemNav(int pos);

        void updateIMTag(int cot);
    }
}
