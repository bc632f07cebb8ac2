package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.configs.API;

public class NavTab1ModleImpl extends NavTab1Contract.NavTab1Modle {

    @Override
    Callback.Cancelable getNewsClass(AbsCallback<String> httCall, Object[] param) {
        API.getNewsClass cls = new API.getNewsClass(param);
        return cls.sendRequestPost(httCall);
    }
}
