package com.fenbenix.picture.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the one database (in greenDAO's generated form): knows every table of the
 * session (PAY_INFO, FILE_BEAN, ORDER_BEAN) and makes DaoSessions over it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Bump this on every schema change and add a matching step to DevOpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 2; // 2: ORDER_BEAN.CONTACT

    /** Creates every table of the session. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PayInfoDao.createTable(db, ifNotExists);
        FileBeanDao.createTable(db, ifNotExists);
        OrderBeanDao.createTable(db, ifNotExists);
    }

    /** Drops every table of the session. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PayInfoDao.dropTable(db, ifExists);
        FileBeanDao.dropTable(db, ifExists);
        OrderBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PayInfoDao.class);
        registerDaoClass(FileBeanDao.class);
        registerDaoClass(OrderBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope: loading the same row twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // No IF NOT EXISTS. A new file has no tables, so any clash would be a real error.
            createAllTables(db, false);
        }
    }

    /**
     * Brings an older schema up to this one and keeps its rows (payments, unlocks, orders).
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Version-1 files already have ORDER_BEAN without CONTACT. CREATE IF NOT EXISTS would
            // skip that table, so the column must be added by ALTER.
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE \"ORDER_BEAN\" ADD COLUMN \"CONTACT\" TEXT");
            }
            // Creates only the tables that are still missing. Existing tables and their rows stay
            // untouched.
            createAllTables(db, true);
        }
    }
}
