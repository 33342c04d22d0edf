/*
 * Maps Settings objects to and from the SETTINGS table for greenDAO. Properties lists the seven
 * columns by index, createTable and dropTable run the DDL, and bindValues writes an entity into a
 * prepared statement. readKey and readEntity read columns starting at a cursor offset, and
 * updateKeyAfterInsert copies the new row id back into the entity. Column order must agree
 * everywhere: Properties ordinals, the CREATE TABLE list, the one-based bind positions and the
 * zero-based cursor offsets. Null fields are left unbound and stored as NULL, and NULL columns
 * read back as null.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Settings;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SETTINGS".
*/
public class SettingsDao extends AbstractDao<Settings, Long> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor offsets used in readEntity, and each ordinal plus one is
         * the bind index in bindValues; only "_id" is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Currency = new Property(1, String.class, "currency", false, "CURRENCY");
        public final static Property RewardsCount = new Property(2, Integer.class, "rewardsCount", false, "REWARDS_COUNT");
        public final static Property NewsCount = new Property(3, Integer.class, "newsCount", false, "NEWS_COUNT");
        public final static Property PointsFormula = new Property(4, String.class, "pointsFormula", false, "POINTS_FORMULA");
        public final static Property LastObject = new Property(5, String.class, "lastObject", false, "LAST_OBJECT");
        public final static Property Version = new Property(6, Long.class, "version", false, "VERSION");
    };


    /**
     * This constructor has no session, so the DAO is not attached to any DaoSession.
     */
    public SettingsDao(DaoConfig config) {
        super(config);
    }
    
    public SettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CURRENCY\" TEXT," + // 1: currency
                "\"REWARDS_COUNT\" INTEGER," + // 2: rewardsCount
                "\"NEWS_COUNT\" INTEGER," + // 3: newsCount
                "\"POINTS_FORMULA\" TEXT," + // 4: pointsFormula
                "\"LAST_OBJECT\" TEXT," + // 5: lastObject
                "\"VERSION\" INTEGER);"; // 6: version
        // When db is an Android SQLiteDatabase, the statement goes through New Relic's SQLite
        // instrumentation wrapper; otherwise it runs directly.
        if (db instanceof android.database.sqlite.SQLiteDatabase)
            SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) db,  sql);
        else
            db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
    	
        if (db instanceof android.database.sqlite.SQLiteDatabase)
            SQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) db,  sql);
        else
            db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Settings entity) {
        // The statement is reused across entities, so clearing is needed: otherwise a null field
        // would keep the previous entity's value, because only non-null fields are bound and
        // unbound parameters insert as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind indexes start at 1, so column 0 (_id) binds at 1, and so on up to
            // version at 7.
            stmt.bindLong(1, id);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }
 
        Integer rewardsCount = entity.getRewardsCount();
        if (rewardsCount != null) {
            // The Integer counts are widened to long because SQLite binds integers as 64-bit.
            stmt.bindLong(3, rewardsCount);
        }
 
        Integer newsCount = entity.getNewsCount();
        if (newsCount != null) {
            stmt.bindLong(4, newsCount);
        }
 
        String pointsFormula = entity.getPointsFormula();
        if (pointsFormula != null) {
            stmt.bindString(5, pointsFormula);
        }
 
        String lastObject = entity.getLastObject();
        if (lastObject != null) {
            stmt.bindString(6, lastObject);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(7, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL _id yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        // The offset lets the same reader work when Settings columns follow other columns in a
        // row; for example, with offset 3, currency is read from column 4. Each isNull check keeps
        // NULL as null, since getInt and getLong would return 0.
        Settings entity = new Settings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // currency
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // rewardsCount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // newsCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pointsFormula
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastObject
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        // Fills an existing instance in place, using the same column-to-field mapping as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrency(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRewardsCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNewsCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPointsFormula(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastObject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersion(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Settings entity, long rowId) {
        // "_id" is declared INTEGER PRIMARY KEY, so it is SQLite's rowid; inserting an entity with
        // a null id that gets row 5 leaves the entity with id 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Settings entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls on Settings rows.
        return true;
    }
    
}
