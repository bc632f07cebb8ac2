package com.torrovel.activitys.main;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.Applica;
import com.torrovel.beans.TzggCountJson;
import com.torrovel.beans.subscribetag.MainActivityTzgg;

public class MainPresenterImpl extends MainContract.MainPresenter {

    /**
     * Asks for the signed-in user's unread notice count and posts it on mBus as a
     * MainActivityTzgg. Nothing is posted when the request fails.
     */
    public static void updateTzgg() {
        Applica app = (Applica) Applica.getInstance();
        new MainModleImpl().getTzggCount(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                TzggCountJson tc = getJsonBean(TzggCountJson.class);
                if (tc != null && tc.result && tc.data != null) {
                    app.mBus.post(new MainActivityTzgg(Integer.parseInt(tc.data.trim())));
                }
            }
        }, new Object[]{app.getUserId_2()});
    }
}
