/*
 * Sends the home tab's three requests (banners, the user's apps, recommendations). Each method
 * builds the API request from the param array, posts it with the given callback and returns its
 * Cancelable.
 */
package com.torrovel.activitys.main.fragments.navtab0;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.configs.API;

public class NavTab0ModleImpl extends NavTab0Contract.NavTab0Modle {


    @Override
    Callback.Cancelable getBaners(AbsCallback<String> httCall, Object[] param) {
        API.getBanner ban = new API.getBanner(param);
        return ban.sendRequestPost(httCall);
    }

    @Override
    Callback.Cancelable getMyApp(AbsCallback<String> httCall, Object[] param) {
        API.getMyApp app = new API.getMyApp(param);
        return app.sendRequestPost(httCall);
    }

    @Override
    Callback.Cancelable getLast(AbsCallback<String> httCall, Object[] param) {
        API.getLast app = new API.getLast(param);
        return app.sendRequestPost(httCall);
    }
}
