package com.torrovel.activitys.main.fragments.navtab1;

import com.framework.xutils.common.AbsCallback;
import com.torrovel.beans.JsonTag;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view always gets a list: the server's classes, or an empty list on failure.
 */
public class NavTab1PresenterImpl extends NavTab1Contract.NavTab1Presenter {

    @Override
    void getUserTag(Object[] params) {
        mModle.getNewsClass(new AbsCallback<String>() {
            @Override
            public void onFinished() {
                List<JsonTag.TagBean> list = new ArrayList<>();
                JsonTag jt = getJsonBean(JsonTag.class);
                if (ModelUtils.isNotEmpty(jt) && ModelUtils.isNotEmpty(jt.data)) {
                    list.addAll(jt.data);
                }
                mView.updateUserTag(list);
            }
        }, params);
    }
}
