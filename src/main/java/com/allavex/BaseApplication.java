package com.allavex;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torrovel.sutils.SpUtil;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's base Application: one instance, a main-thread handler and the xUtils database.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    public static final String DB_NAME = "torrovel.db";
    public static final int DB_VERSION = 1;

    /** Posts to the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private DbManager.DaoConfig daoConfig;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** 初始化数据库 */
    public void initDbConfig() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
    }

    /** The app's database, or null when it cannot be opened. */
    public DbManager getDbManager() {
        if (daoConfig == null) initDbConfig();
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The server answered 401: the stored user is no longer valid. */
    public void setUserOverdue() {
        SpUtil.setUser(null);
    }
}
