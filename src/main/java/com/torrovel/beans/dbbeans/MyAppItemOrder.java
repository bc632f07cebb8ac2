package com.torrovel.beans.dbbeans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 我的应用排序: the place of one app on one user's desktop */
@Table(name = "myappitemorder")
public class MyAppItemOrder extends DBBaseBean {
    @Column(name = "appid")
    public String appid;

    @Column(name = "userid")
    public String userid;

    @Column(name = "orderPos")
    public int orderPos;
}
