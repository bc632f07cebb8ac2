package com.torrovel.activitys.main;

import com.framework.xutils.common.AbsCallback;
import org.xutils.common.Callback;
import com.torrovel.configs.API;

public class MainModleImpl extends MainContract.MainModle {

    @Override
    Callback.Cancelable getTzggCount(AbsCallback<String> httCall, Object[] param) {
        API.getNumber num = new API.getNumber(param);
        return num.sendRequestGet(httCall);
    }
}
