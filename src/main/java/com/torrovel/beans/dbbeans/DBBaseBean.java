package com.torrovel.beans.dbbeans;

import org.xutils.db.annotation.Column;

/** 数据库实体基类: the row id */
public class DBBaseBean {
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
}
