/*
 * Opens the app's database when the process starts: onCreate keeps the instance in a static field,
 * then opens filepic.db for writing and stores one greenDAO session that DAO helpers such as
 * PayDao fetch through getDaoInstant.
 */
package com.fenbenix.picture.base;

import android.app.Application;

import com.fenbenix.picture.db.DaoMaster;
import com.fenbenix.picture.db.DaoSession;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {
    private static MyApplication application;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Until this has run, getDaoInstant returns null and every DAO helper call fails.
        setupDatabase();
    }
    //建表对象
    private static DaoSession daoSession;

    public static MyApplication getIntstance(){
        return application;
    }


    /**
     * 配置数据库
     */
    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "filepic.db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * 返回表管理器
     */
    public static DaoSession getDaoInstant() {
        return daoSession;
    }
}
