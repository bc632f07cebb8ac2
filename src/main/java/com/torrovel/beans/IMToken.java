package com.torrovel.beans;

import com.allavex.BaseApplication;
import com.torrovel.beans.dbbeans.DBBaseBean;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 即时通讯token: the server's answer to API.gettoken (the token in data), kept per user in the
 * database.
 */
@Table(name = "imtoken")
public class IMToken extends DBBaseBean {
    public boolean result;
    public int code;
    public String msg;

    @Column(name = "data")
    public String data;

    @Column(name = "userId")
    public String userId;

    /** The stored token of the user, or null. */
    public static IMToken getUserIMToken(String userId) {
        try {
            DbManager dbm = BaseApplication.getInstance().getDbManager();
            return dbm.selector(IMToken.class).where("userId", "=", userId).findFirst();
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the token as the user's one, in place of any earlier one. */
    public static void saveUpdate(IMToken token, String userId) {
        try {
            DbManager dbm = BaseApplication.getInstance().getDbManager();
            dbm.delete(IMToken.class, WhereBuilder.b("userId", "=", userId));
            token.userId = userId;
            dbm.save(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
