/*
 * Maps PayInfo objects to the PAY_INFO table for greenDAO: it creates and drops the table, binds
 * an entity's fields to insert and update statements, and builds or refills entities from cursor
 * rows. Column order is shared by the Properties ordinals, the CREATE TABLE text, the bind
 * positions (ordinal plus one) and the cursor offsets, so a column added in one place must be
 * added in all of them.
 */
package com.fenbenix.picture.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenbenix.picture.bean.PayInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PayInfoDao extends AbstractDao<PayInfo, Long> {

    public static final String TABLENAME = "PAY_INFO";

    /**
     * Properties of entity PayInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinals must match the cursor positions read in readEntity, and QueryBuilder
         * conditions such as those in PayDao use these constants.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AndroidId = new Property(1, String.class, "androidId", false, "ANDROID_ID");
        public final static Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        public final static Property Isunlock = new Property(3, String.class, "isunlock", false, "ISUNLOCK");
        public final static Property Dec = new Property(4, String.class, "dec", false, "DEC");
        public final static Property Money = new Property(5, String.class, "money", false, "MONEY");
        public final static Property Paytype = new Property(6, String.class, "paytype", false, "PAYTYPE");
        /**
         * This is a primitive boolean, so its column is declared NOT NULL and stored as the
         * integer 1 or 0.
         */
        public final static Property IsAllPay = new Property(7, boolean.class, "isAllPay", false, "IS_ALL_PAY");
    }


    public PayInfoDao(DaoConfig config) {
        super(config);
    }

    public PayInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when PAY_INFO already exists;
        // otherwise an existing table makes it fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means SQLite hands out a new id, never reused, whenever a row is
        // inserted with no id bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANDROID_ID\" TEXT," + // 1: androidId
                "\"ORDER_ID\" TEXT," + // 2: orderId
                "\"ISUNLOCK\" TEXT," + // 3: isunlock
                "\"DEC\" TEXT," + // 4: dec
                "\"MONEY\" TEXT," + // 5: money
                "\"PAYTYPE\" TEXT," + // 6: paytype
                "\"IS_ALL_PAY\" INTEGER NOT NULL );"); // 7: isAllPay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PayInfo entity) {
        // Clearing first matters because statements are reused: a field that is null here is
        // skipped below and must end up NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so the insert gets an autoincremented _id, which
            // updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }
 
        String androidId = entity.getAndroidId();
        if (androidId != null) {
            stmt.bindString(2, androidId);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
 
        String isunlock = entity.getIsunlock();
        if (isunlock != null) {
            stmt.bindString(4, isunlock);
        }
 
        String dec = entity.getDec();
        if (dec != null) {
            stmt.bindString(5, dec);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(6, money);
        }
 
        String paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindString(7, paytype);
        }
        // This value is always bound because the column is NOT NULL: true becomes 1 and false
        // becomes 0.
        stmt.bindLong(8, entity.getIsAllPay() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PayInfo entity) {
        // Same bindings as the overload above, for greenDAO paths that hand over a raw Android
        // statement, so both must be kept in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String androidId = entity.getAndroidId();
        if (androidId != null) {
            stmt.bindString(2, androidId);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(3, orderId);
        }
 
        String isunlock = entity.getIsunlock();
        if (isunlock != null) {
            stmt.bindString(4, isunlock);
        }
 
        String dec = entity.getDec();
        if (dec != null) {
            stmt.bindString(5, dec);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(6, money);
        }
 
        String paytype = entity.getPaytype();
        if (paytype != null) {
            stmt.bindString(7, paytype);
        }
        stmt.bindLong(8, entity.getIsAllPay() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row: 0 for a plain query, and further
        // along when columns of other tables come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PayInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. A NULL text column becomes null, and isAllPay is true for
        // any non-zero value, so 1 reads as true and 0 as false.
        PayInfo entity = new PayInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // androidId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // isunlock
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dec
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // money
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // paytype
            cursor.getShort(offset + 7) != 0 // isAllPay
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PayInfo entity, int offset) {
        // Refills an existing object in place, such as one held in the identity scope, with the
        // same null and boolean handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAndroidId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsunlock(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDec(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMoney(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPaytype(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAllPay(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PayInfo entity, long rowId) {
        // Writes the SQLite row id back into the entity so it is keyed from now on; for example, a
        // new row given id 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PayInfo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PayInfo entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run UPDATE statements for PayInfo, which PayDao.updateFile relies on.
        return true;
    }
    
}
