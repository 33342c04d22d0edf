/*
 * Maps User objects to rows of the SQLite table USER through greenDAO's AbstractDao, which calls
 * the overrides here when it inserts, updates, loads or refreshes entities. Four things describe
 * the same twelve columns and must stay in step: the Property ordinals, the column order in
 * createTable, the 1-based bind slots in bindValues, and the 0-based cursor offsets in both
 * readEntity methods. The primary key is the Long id in the _id column. After an insert, the row
 * id SQLite generated is written back into the entity.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name used by AbstractDao; createTable and dropTable spell the same name inline, so a
     * rename must touch all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the cursor positions read by readEntity and one less than the bind
         * slots in bindValues; only Id is flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, Integer.class, "mId", false, "M_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property ProfileImage = new Property(4, String.class, "profileImage", false, "PROFILE_IMAGE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Points = new Property(8, Integer.class, "points", false, "POINTS");
        /**
         * SendPush and RewardBanner are Boolean here but INTEGER columns in the table, holding 1
         * or 0.
         */
        public final static Property SendPush = new Property(9, Boolean.class, "sendPush", false, "SEND_PUSH");
        public final static Property RewardBanner = new Property(10, Boolean.class, "rewardBanner", false, "REWARD_BANNER");
        public final static Property Version = new Property(11, Long.class, "version", false, "VERSION");
    };


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...) and
        // does nothing when the table already exists; with false, SQLite raises an error for an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so inserting with a null
        // id lets SQLite choose one, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" INTEGER," + // 1: mId
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"PROFILE_IMAGE\" TEXT," + // 4: profileImage
                "\"EMAIL\" TEXT," + // 5: email
                "\"PHONE\" TEXT," + // 6: phone
                "\"GENDER\" TEXT," + // 7: gender
                "\"POINTS\" INTEGER," + // 8: points
                "\"SEND_PUSH\" INTEGER," + // 9: sendPush
                "\"REWARD_BANNER\" INTEGER," + // 10: rewardBanner
                "\"VERSION\" INTEGER);"); // 11: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "USER"; with false, a missing
        // table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused between entities, so old bindings are cleared first. A null
        // field then leaves its slot unbound, which SQLite reads as NULL, instead of carrying over
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based: id goes to slot 1 while its Property ordinal is 0, and version
            // ends at slot 12.
            stmt.bindLong(1, id);
        }
 
        Integer mId = entity.getMId();
        if (mId != null) {
            stmt.bindLong(2, mId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String profileImage = entity.getProfileImage();
        if (profileImage != null) {
            stmt.bindString(5, profileImage);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(9, points);
        }
 
        Boolean sendPush = entity.getSendPush();
        if (sendPush != null) {
            // true is stored as 1, false as 0, and null binds nothing, so all three states survive
            // a round trip through readEntity.
            stmt.bindLong(10, sendPush ? 1L: 0L);
        }
 
        Boolean rewardBanner = entity.getRewardBanner();
        if (rewardBanner != null) {
            stmt.bindLong(11, rewardBanner ? 1L: 0L);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(12, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 11 in constructor order. Each NULL column becomes
        // null rather than 0 or false, and the two flags become true for any nonzero value.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profileImage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // points
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // sendPush
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // rewardBanner
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing object from the same columns; every field is overwritten, so a
        // NULL column clears a value the object held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfileImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPoints(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSendPush(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setRewardBanner(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setVersion(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it gives the object the key that
        // getKey returns from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of a NullPointerException; an entity whose id
        // was never set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that User objects may be changed in place, as updateKeyAfterInsert and
        // the three-argument readEntity do through setters.
        return true;
    }
    
}
