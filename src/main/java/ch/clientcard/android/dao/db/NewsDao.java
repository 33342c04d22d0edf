/*
 * Stores News objects in the nine-column NEWS table: key, a numeric mId, title, text, creation
 * date text, image URL, aspect ratio, a seen flag and a version. Property ordinals, CREATE TABLE
 * order, 1-based bind indexes and cursor offsets all follow the same sequence, and SQL NULL maps
 * to Java null in both directions. The seen flag is kept as INTEGER 1 or 0, since the column is
 * declared INTEGER.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.News;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS".
*/
public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer in Java and INTEGER in SQLite. It is written with bindLong and read back with
         * getInt, so stored values must stay within int range.
         */
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        /**
         * The creation date is plain text, stored and read without parsing, so ordering by this
         * column compares strings.
         */
        public final static Property DateCreated = new Property(4, String.class, "dateCreated", false, "DATE_CREATED");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Stored as REAL and read back as float.
         */
        public final static Property AspectRatio = new Property(6, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property IsSeen = new Property(7, Boolean.class, "isSeen", false, "IS_SEEN");
        public final static Property Version = new Property(8, Long.class, "version", false, "VERSION");
    };


    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the constraint empty, creating the table when NEWS already exists makes execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER," + // 1: mId
                "\"TITLE\" TEXT," + // 2: title
                "\"TEXT\" TEXT," + // 3: text
                "\"DATE_CREATED\" TEXT," + // 4: dateCreated
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"ASPECT_RATIO\" REAL," + // 6: aspectRatio
                "\"IS_SEEN\" INTEGER," + // 7: isSeen
                "\"VERSION\" INTEGER);"); // 8: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Clears the previous entity's bindings. Null fields are skipped below, so without this
        // they would keep stale values instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer mId = entity.getMId();
        if (mId != null) {
            // The Integer is widened to long, because SQLiteStatement binds integers only through
            // bindLong.
            stmt.bindLong(2, mId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindString(5, dateCreated);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
 
        Float aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            stmt.bindDouble(7, aspectRatio);
        }
 
        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            // true is written as 1 and false as 0. A null flag leaves index 8 unbound, so the
            // column is NULL.
            stmt.bindLong(8, isSeen ? 1L: 0L);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(9, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset + 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Values must be passed in the constructor's column order. With offset 0, isSeen comes
        // from column 7 and version from column 8.
        News entity = new News( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateCreated
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // aspectRatio
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSeen
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateCreated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAspectRatio(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and NULL gives
        // null rather than false.
        entity.setIsSeen(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Copies the rowid SQLite assigned, which equals _id, back into the entity so it can be
        // updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(News entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates of existing NEWS rows through this DAO.
        return true;
    }
    
}
