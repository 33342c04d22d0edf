/*
 * Maps Company objects to rows of the COMPANY table through the greenDAO AbstractDao base.
 * createTable and dropTable manage the table, bindValues writes an entity's thirteen fields into
 * an insert or update statement, and the two readEntity methods turn a cursor row back into
 * fields. Every step uses the same column order, given by the ordinals in Properties, so adding or
 * moving a column means changing Properties, the CREATE statement, the bind indices and both
 * readers together. Entities the base attaches get the session passed at construction.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Company;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COMPANY".
*/
public class CompanyDao extends AbstractDao<Company, Long> {

    /**
     * Table name as a constant; the SQL below writes the same name out as a quoted literal.
     */
    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first number is the column's position in a cursor row and the last string is its
         * column name. Id is the only primary key and maps to _id, so SQLite's rowid holds it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, String.class, "mId", false, "M_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property Image1 = new Property(4, String.class, "image1", false, "IMAGE1");
        public final static Property Image2 = new Property(5, String.class, "image2", false, "IMAGE2");
        public final static Property Image3 = new Property(6, String.class, "image3", false, "IMAGE3");
        public final static Property BookingLink = new Property(7, String.class, "bookingLink", false, "BOOKING_LINK");
        public final static Property AppStore = new Property(8, String.class, "appStore", false, "APP_STORE");
        public final static Property GooglePlay = new Property(9, String.class, "googlePlay", false, "GOOGLE_PLAY");
        public final static Property PartnerUrl = new Property(10, String.class, "partnerUrl", false, "PARTNER_URL");
        /**
         * Booking is a Boolean in Java but an INTEGER column holding 1 or 0, with NULL for no
         * value.
         */
        public final static Property Booking = new Property(11, Boolean.class, "booking", false, "BOOKING");
        public final static Property Version = new Property(12, Long.class, "version", false, "VERSION");
    };

    /**
     * Kept to hand to each entity in attachEntity.
     */
    private DaoSession daoSession;


    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement skips an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" TEXT," + // 1: mId
                "\"NAME\" TEXT," + // 2: name
                "\"LOGO\" TEXT," + // 3: logo
                "\"IMAGE1\" TEXT," + // 4: image1
                "\"IMAGE2\" TEXT," + // 5: image2
                "\"IMAGE3\" TEXT," + // 6: image3
                "\"BOOKING_LINK\" TEXT," + // 7: bookingLink
                "\"APP_STORE\" TEXT," + // 8: appStore
                "\"GOOGLE_PLAY\" TEXT," + // 9: googlePlay
                "\"PARTNER_URL\" TEXT," + // 10: partnerUrl
                "\"BOOKING\" INTEGER," + // 11: booking
                "\"VERSION\" INTEGER);"); // 12: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Company entity) {
        // Clears the values left from the previous entity bound to this reused statement. A null
        // field is then left unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based, so each is the Properties ordinal plus one: id at
            // ordinal 0 binds to 1, and version at 12 binds to 13.
            stmt.bindLong(1, id);
        }
 
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(5, image1);
        }
 
        String image2 = entity.getImage2();
        if (image2 != null) {
            stmt.bindString(6, image2);
        }
 
        String image3 = entity.getImage3();
        if (image3 != null) {
            stmt.bindString(7, image3);
        }
 
        String bookingLink = entity.getBookingLink();
        if (bookingLink != null) {
            stmt.bindString(8, bookingLink);
        }
 
        String appStore = entity.getAppStore();
        if (appStore != null) {
            stmt.bindString(9, appStore);
        }
 
        String googlePlay = entity.getGooglePlay();
        if (googlePlay != null) {
            stmt.bindString(10, googlePlay);
        }
 
        String partnerUrl = entity.getPartnerUrl();
        if (partnerUrl != null) {
            stmt.bindString(11, partnerUrl);
        }
 
        Boolean booking = entity.getBooking();
        if (booking != null) {
            // True binds 1 and false binds 0, the form readEntity turns back with getShort != 0.
            stmt.bindLong(12, booking ? 1L: 0L);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(13, version);
        }
    }

    @Override
    protected void attachEntity(Company entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity the session this DAO belongs to.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; the key is null when
        // _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Company readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, and a NULL column gives a null field.
        // With offset 5, for example, booking is read at index 16 and version at 17.
        Company entity = new Company( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image3
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bookingLink
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // appStore
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // googlePlay
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // partnerUrl
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // booking
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        // Fills an existing entity rather than making a new one, with the same column positions
        // and NULL handling as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage3(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookingLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAppStore(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGooglePlay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPartnerUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Any nonzero stored value reads as true and zero as false.
        entity.setBooking(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Company entity, long rowId) {
        // Writes the rowid SQLite gave the new row into the entity's id, since _id declared as
        // INTEGER PRIMARY KEY is that rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Company entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells the AbstractDao base that Company objects can be changed after creation, as
        // readEntity with an entity and updateKeyAfterInsert do.
        return true;
    }
    
}
