/*
 * Persists Reward objects in the fifteen-column REWARD table: key, numeric mId, title, notes,
 * creation date, validity texts, offer value, discount label, currency, required points, image
 * URL, aspect ratio, seen flag and version. Properties ordinals, CREATE TABLE, the 1-based bind
 * indexes in bindValues and the cursor offsets in readEntity share one column order, so property n
 * is column n and parameter n + 1. Nulls round-trip as SQL NULL, and the seen flag is encoded as
 * INTEGER 1 or 0.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Reward;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "REWARD".
*/
public class RewardDao extends AbstractDao<Reward, Long> {

    /**
     * Must match the name quoted in the create and drop statements.
     */
    public static final String TABLENAME = "REWARD";

    /**
     * Properties of entity Reward.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Only Id is the primary key, on the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Notes = new Property(3, String.class, "notes", false, "NOTES");
        public final static Property DateCreated = new Property(4, String.class, "dateCreated", false, "DATE_CREATED");
        /**
         * Validity, offer, discount and currency fields are stored as free text; nothing here
         * parses dates, amounts or currency codes.
         */
        public final static Property ValidFor = new Property(5, String.class, "validFor", false, "VALID_FOR");
        public final static Property ValidUntil = new Property(6, String.class, "validUntil", false, "VALID_UNTIL");
        public final static Property OfferValue = new Property(7, String.class, "offerValue", false, "OFFER_VALUE");
        public final static Property DiscountLabel = new Property(8, String.class, "discountLabel", false, "DISCOUNT_LABEL");
        public final static Property Currency = new Property(9, String.class, "currency", false, "CURRENCY");
        /**
         * Integer in Java and INTEGER in SQLite, read back with getInt, so stored values need to
         * fit in an int.
         */
        public final static Property RequiredPoints = new Property(10, Integer.class, "requiredPoints", false, "REQUIRED_POINTS");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * A REAL column read back as float.
         */
        public final static Property AspectRatio = new Property(12, Float.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property IsSeen = new Property(13, Boolean.class, "isSeen", false, "IS_SEEN");
        public final static Property Version = new Property(14, Long.class, "version", false, "VERSION");
    };


    public RewardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false the string is empty, and an existing REWARD table makes
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared as INTEGER PRIMARY KEY is SQLite's rowid, so inserting with a null id gets
        // an assigned key.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER," + // 1: mId
                "\"TITLE\" TEXT," + // 2: title
                "\"NOTES\" TEXT," + // 3: notes
                "\"DATE_CREATED\" TEXT," + // 4: dateCreated
                "\"VALID_FOR\" TEXT," + // 5: validFor
                "\"VALID_UNTIL\" TEXT," + // 6: validUntil
                "\"OFFER_VALUE\" TEXT," + // 7: offerValue
                "\"DISCOUNT_LABEL\" TEXT," + // 8: discountLabel
                "\"CURRENCY\" TEXT," + // 9: currency
                "\"REQUIRED_POINTS\" INTEGER," + // 10: requiredPoints
                "\"IMAGE_URL\" TEXT," + // 11: imageUrl
                "\"ASPECT_RATIO\" REAL," + // 12: aspectRatio
                "\"IS_SEEN\" INTEGER," + // 13: isSeen
                "\"VERSION\" INTEGER);"); // 14: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops the table with all its rows; DevOpenHelper calls this with ifExists true so a
        // missing table is tolerated.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reward entity) {
        // The statement is reused across entities. Because null fields are skipped rather than
        // bound, skipping this clear would leave the previous entity's values in place.
        stmt.clearBindings();
 
        // Parameter indexes are ordinal plus one: id goes to 1, requiredPoints (ordinal 10) to 11,
        // and version (ordinal 14) to 15.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(4, notes);
        }
 
        String dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindString(5, dateCreated);
        }
 
        String validFor = entity.getValidFor();
        if (validFor != null) {
            stmt.bindString(6, validFor);
        }
 
        String validUntil = entity.getValidUntil();
        if (validUntil != null) {
            stmt.bindString(7, validUntil);
        }
 
        String offerValue = entity.getOfferValue();
        if (offerValue != null) {
            stmt.bindString(8, offerValue);
        }
 
        String discountLabel = entity.getDiscountLabel();
        if (discountLabel != null) {
            stmt.bindString(9, discountLabel);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(10, currency);
        }
 
        Integer requiredPoints = entity.getRequiredPoints();
        if (requiredPoints != null) {
            // Widened to long, because SQLiteStatement binds integers only as long.
            stmt.bindLong(11, requiredPoints);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
 
        Float aspectRatio = entity.getAspectRatio();
        if (aspectRatio != null) {
            // The float is widened to double for the REAL column.
            stmt.bindDouble(13, aspectRatio);
        }
 
        Boolean isSeen = entity.getIsSeen();
        if (isSeen != null) {
            // true becomes 1 and false becomes 0. A null flag stays unbound and is stored as NULL.
            stmt.bindLong(14, isSeen ? 1L: 0L);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(15, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reward readEntity(Cursor cursor, int offset) {
        // Each argument is read at offset plus its ordinal. With offset 0, for example,
        // requiredPoints comes from column 10 and isSeen from column 13. A NULL in any column
        // gives null, not 0 or false.
        Reward entity = new Reward( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notes
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateCreated
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // validFor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // validUntil
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // offerValue
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // discountLabel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currency
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // requiredPoints
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // aspectRatio
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isSeen
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reward entity, int offset) {
        // Overwrites every field of the given instance, so NULL columns clear values it held
        // before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateCreated(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setValidFor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValidUntil(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOfferValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDiscountLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCurrency(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRequiredPoints(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAspectRatio(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        // A stored 1 reads as true and 0 as false; any other non-zero value also gives true.
        entity.setIsSeen(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reward entity, long rowId) {
        // rowId is the value SQLite assigned to _id. It is written back so the entity can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reward entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update calls for Reward entities.
        return true;
    }
    
}
