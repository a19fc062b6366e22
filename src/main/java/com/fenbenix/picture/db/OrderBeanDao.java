/*
 * Maps OrderBean to table ORDER_BEAN for greenDAO. The five columns are the _id key, the order id
 * text, a path, an int position and a contact. Writes go through bindValues, reads through
 * readEntity, and updateKeyAfterInsert stores SQLite's row id back on the entity. CONTACT is last
 * because DevOpenHelper appends it with ALTER TABLE on databases older than schema 2, so the
 * ordinals line up in both new and upgraded tables.
 */
package com.fenbenix.picture.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calbetix.picpro.bean.OrderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps OrderBean to table ORDER_BEAN with a Long primary key; column order here must match the
 * Properties ordinals, bindValues indexes and readEntity offsets.
 */
public class OrderBeanDao extends AbstractDao<OrderBean, Long> {

    public static final String TABLENAME = "ORDER_BEAN";

    /**
     * Properties of entity OrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset; the ordinal plus one is the bind index used in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Orderid = new Property(1, String.class, "orderid", false, "ORDERID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        /**
         * Primitive int, so the column is NOT NULL.
         */
        public final static Property Pos = new Property(3, int.class, "pos", false, "POS");
        /**
         * Added in schema version 2. Rows written before an upgrade have NULL here, which reads
         * back as null.
         */
        public final static Property Contact = new Property(4, String.class, "contact", false, "CONTACT");
    }


    public OrderBeanDao(DaoConfig config) {
        super(config);
    }

    public OrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // New tables also get CONTACT as the final column, the same position the ALTER TABLE gives
        // upgraded ones.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDERID\" TEXT," + // 1: orderid
                "\"PATH\" TEXT," + // 2: path
                "\"POS\" INTEGER NOT NULL ," + // 3: pos
                "\"CONTACT\" TEXT);"); // 4: contact
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderBean entity) {
        // Clearing first leaves any null field unbound, so it is written as NULL rather than
        // carrying a value from the previous entity bound to this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(2, orderid);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // Always bound, since an int cannot be null; this fills the NOT NULL column.
        stmt.bindLong(4, entity.getPos());

        String contact = entity.getContact();
        // A null contact leaves the column NULL.
        if (contact != null) {
            stmt.bindString(5, contact);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderBean entity) {
        // Same binding as the DatabaseStatement version; keep both in step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindString(2, orderid);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getPos());

        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(5, contact);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row. offset is 0 for plain
        // queries and larger for joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public OrderBean readEntity(Cursor cursor, int offset) {
        // Builds a new object with the constructor's argument order, which must follow the column
        // ordinals 0 to 4.
        OrderBean entity = new OrderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3), // pos
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // contact
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderBean entity, int offset) {
        // Refreshes an existing object field by field, reading the same offsets as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPos(cursor.getInt(offset + 3));
        entity.setContact(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderBean entity, long rowId) {
        // The id SQLite assigned becomes the entity id, so a later delete of the same object hits
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(OrderBean entity) {
        // Returns null for a null entity, unlike hasKey below, which needs an entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrderBean entity) {
        // No id means the entity was never inserted, so greenDAO's save inserts it instead of
        // updating.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
