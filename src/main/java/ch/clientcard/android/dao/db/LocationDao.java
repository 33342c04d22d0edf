/*
 * Maps Location objects to rows of the LOCATION table. The table holds a key, contact and link
 * texts, a company key, two REAL coordinates, seven pairs of day start and end strings, and a
 * version number. One column order ties everything together: the Properties ordinals, the CREATE
 * TABLE column list, the 1-based parameter indexes in bindValues and the cursor offsets in both
 * readEntity methods, so property n is column n and bind index n + 1. SQL NULL and Java null map
 * to each other in both directions. _queryCompany_Locations lists one company's locations through
 * a single lazily built query that each thread reuses with its own parameter.
 */
package ch.clientcard.android.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import ch.clientcard.android.dao.db.models.Location;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "LOCATION".
*/
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * Must equal the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the column position readEntity reads from, so moving a property without
         * moving its column breaks reads. Id is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MId = new Property(1, String.class, "mId", false, "M_ID");
        /**
         * Key of the owning company, matched by _queryCompany_Locations. createTable declares it
         * as a plain INTEGER with no foreign-key constraint.
         */
        public final static Property CompanyIdKey = new Property(2, Long.class, "companyIdKey", false, "COMPANY_ID_KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property Web = new Property(6, String.class, "web", false, "WEB");
        public final static Property Email = new Property(7, String.class, "email", false, "EMAIL");
        public final static Property Notes = new Property(8, String.class, "notes", false, "NOTES");
        /**
         * Float in Java but REAL in SQLite: the value is written through bindDouble and read back
         * with getFloat.
         */
        public final static Property Lat = new Property(9, Float.class, "lat", false, "LAT");
        public final static Property Lon = new Property(10, Float.class, "lon", false, "LON");
        public final static Property Image1 = new Property(11, String.class, "image1", false, "IMAGE1");
        public final static Property Image2 = new Property(12, String.class, "image2", false, "IMAGE2");
        public final static Property Image3 = new Property(13, String.class, "image3", false, "IMAGE3");
        public final static Property Facebook = new Property(14, String.class, "facebook", false, "FACEBOOK");
        public final static Property Gplus = new Property(15, String.class, "gplus", false, "GPLUS");
        public final static Property Twitter = new Property(16, String.class, "twitter", false, "TWITTER");
        public final static Property Instagram = new Property(17, String.class, "instagram", false, "INSTAGRAM");
        /**
         * Opening hours for day1 through day7 are kept as free text; nothing in this class parses
         * or validates them.
         */
        public final static Property Day1start = new Property(18, String.class, "day1start", false, "DAY1START");
        public final static Property Day1end = new Property(19, String.class, "day1end", false, "DAY1END");
        public final static Property Day2start = new Property(20, String.class, "day2start", false, "DAY2START");
        public final static Property Day2end = new Property(21, String.class, "day2end", false, "DAY2END");
        public final static Property Day3start = new Property(22, String.class, "day3start", false, "DAY3START");
        public final static Property Day3end = new Property(23, String.class, "day3end", false, "DAY3END");
        public final static Property Day4start = new Property(24, String.class, "day4start", false, "DAY4START");
        public final static Property Day4end = new Property(25, String.class, "day4end", false, "DAY4END");
        public final static Property Day5start = new Property(26, String.class, "day5start", false, "DAY5START");
        public final static Property Day5end = new Property(27, String.class, "day5end", false, "DAY5END");
        public final static Property Day6start = new Property(28, String.class, "day6start", false, "DAY6START");
        public final static Property Day6end = new Property(29, String.class, "day6end", false, "DAY6END");
        public final static Property Day7start = new Property(30, String.class, "day7start", false, "DAY7START");
        public final static Property Day7end = new Property(31, String.class, "day7end", false, "DAY7END");
        /**
         * Written and read like any other column; nothing here compares or increments it.
         */
        public final static Property Version = new Property(32, Long.class, "version", false, "VERSION");
    };

    /**
     * Built on the first call to _queryCompany_Locations and then shared by every later call on
     * this DAO.
     */
    private Query<Location> company_LocationsQuery;


    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail when LOCATION already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so a row inserted with a
        // null id gets the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_ID\" TEXT," + // 1: mId
                "\"COMPANY_ID_KEY\" INTEGER," + // 2: companyIdKey
                "\"NAME\" TEXT," + // 3: name
                "\"ADDRESS\" TEXT," + // 4: address
                "\"PHONE\" TEXT," + // 5: phone
                "\"WEB\" TEXT," + // 6: web
                "\"EMAIL\" TEXT," + // 7: email
                "\"NOTES\" TEXT," + // 8: notes
                "\"LAT\" REAL," + // 9: lat
                "\"LON\" REAL," + // 10: lon
                "\"IMAGE1\" TEXT," + // 11: image1
                "\"IMAGE2\" TEXT," + // 12: image2
                "\"IMAGE3\" TEXT," + // 13: image3
                "\"FACEBOOK\" TEXT," + // 14: facebook
                "\"GPLUS\" TEXT," + // 15: gplus
                "\"TWITTER\" TEXT," + // 16: twitter
                "\"INSTAGRAM\" TEXT," + // 17: instagram
                "\"DAY1START\" TEXT," + // 18: day1start
                "\"DAY1END\" TEXT," + // 19: day1end
                "\"DAY2START\" TEXT," + // 20: day2start
                "\"DAY2END\" TEXT," + // 21: day2end
                "\"DAY3START\" TEXT," + // 22: day3start
                "\"DAY3END\" TEXT," + // 23: day3end
                "\"DAY4START\" TEXT," + // 24: day4start
                "\"DAY4END\" TEXT," + // 25: day4end
                "\"DAY5START\" TEXT," + // 26: day5start
                "\"DAY5END\" TEXT," + // 27: day5end
                "\"DAY6START\" TEXT," + // 28: day6start
                "\"DAY6END\" TEXT," + // 29: day6end
                "\"DAY7START\" TEXT," + // 30: day7start
                "\"DAY7END\" TEXT," + // 31: day7end
                "\"VERSION\" INTEGER);"); // 32: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and all its rows. With ifExists false, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // The statement is reused for every entity, and null fields below are skipped rather than
        // bound. Without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Bind indexes start at 1, so property ordinal 0 goes to index 1 and ordinal 32 goes to
        // index 33.
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and is therefore NULL, which lets SQLite assign the rowid on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(2, mId);
        }
 
        Long companyIdKey = entity.getCompanyIdKey();
        if (companyIdKey != null) {
            // A location with no company key is stored as NULL, and SQL equality never matches
            // NULL, so the company query never returns it.
            stmt.bindLong(3, companyIdKey);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }
 
        String web = entity.getWeb();
        if (web != null) {
            stmt.bindString(7, web);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String notes = entity.getNotes();
        if (notes != null) {
            stmt.bindString(9, notes);
        }
 
        Float lat = entity.getLat();
        if (lat != null) {
            // The float is widened to double; a value such as 47.5f is stored exactly as 47.5.
            stmt.bindDouble(10, lat);
        }
 
        Float lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(11, lon);
        }
 
        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(12, image1);
        }
 
        String image2 = entity.getImage2();
        if (image2 != null) {
            stmt.bindString(13, image2);
        }
 
        String image3 = entity.getImage3();
        if (image3 != null) {
            stmt.bindString(14, image3);
        }
 
        String facebook = entity.getFacebook();
        if (facebook != null) {
            stmt.bindString(15, facebook);
        }
 
        String gplus = entity.getGplus();
        if (gplus != null) {
            stmt.bindString(16, gplus);
        }
 
        String twitter = entity.getTwitter();
        if (twitter != null) {
            stmt.bindString(17, twitter);
        }
 
        String instagram = entity.getInstagram();
        if (instagram != null) {
            stmt.bindString(18, instagram);
        }
 
        String day1start = entity.getDay1start();
        if (day1start != null) {
            stmt.bindString(19, day1start);
        }
 
        String day1end = entity.getDay1end();
        if (day1end != null) {
            stmt.bindString(20, day1end);
        }
 
        String day2start = entity.getDay2start();
        if (day2start != null) {
            stmt.bindString(21, day2start);
        }
 
        String day2end = entity.getDay2end();
        if (day2end != null) {
            stmt.bindString(22, day2end);
        }
 
        String day3start = entity.getDay3start();
        if (day3start != null) {
            stmt.bindString(23, day3start);
        }
 
        String day3end = entity.getDay3end();
        if (day3end != null) {
            stmt.bindString(24, day3end);
        }
 
        String day4start = entity.getDay4start();
        if (day4start != null) {
            stmt.bindString(25, day4start);
        }
 
        String day4end = entity.getDay4end();
        if (day4end != null) {
            stmt.bindString(26, day4end);
        }
 
        String day5start = entity.getDay5start();
        if (day5start != null) {
            stmt.bindString(27, day5start);
        }
 
        String day5end = entity.getDay5end();
        if (day5end != null) {
            stmt.bindString(28, day5end);
        }
 
        String day6start = entity.getDay6start();
        if (day6start != null) {
            stmt.bindString(29, day6start);
        }
 
        String day6end = entity.getDay6end();
        if (day6end != null) {
            stmt.bindString(30, day6end);
        }
 
        String day7start = entity.getDay7start();
        if (day7start != null) {
            stmt.bindString(31, day7start);
        }
 
        String day7end = entity.getDay7end();
        if (day7end != null) {
            stmt.bindString(32, day7end);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            // Index 33 is the last of the 33 columns declared in createTable.
            stmt.bindLong(33, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same reader works on rows
        // whose first columns belong to something else. The key is the first of these columns, and
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order, and each is read at offset plus its ordinal. With
        // offset 0, lat comes from column 9 and version from column 32. Any NULL column becomes
        // null rather than 0.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // companyIdKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // web
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notes
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // lat
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // lon
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // image1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // image2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // image3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // facebook
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gplus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // twitter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // instagram
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // day1start
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // day1end
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // day2start
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // day2end
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // day3start
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // day3end
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // day4start
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // day4end
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // day5start
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // day5end
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // day6start
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // day6end
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // day7start
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // day7end
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, so a NULL column
        // clears a value the object held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyIdKey(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Coordinates are read as float, whatever precision the REAL column holds.
        entity.setLat(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setLon(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setImage1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImage2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImage3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFacebook(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGplus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTwitter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInstagram(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDay1start(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDay1end(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDay2start(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDay2end(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDay3start(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDay3end(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDay4start(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDay4end(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDay5start(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDay5end(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDay6start(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDay6end(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDay7start(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDay7end(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setVersion(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Location entity, long rowId) {
        // rowId is the rowid SQLite assigned, which equals _id for this table. Storing it lets
        // later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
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
        // Returning true lets the base DAO issue UPDATE statements for Location rows.
        return true;
    }
    
    /** Internal query to resolve the "locations" to-many relationship of Company. */
    public List<Location> _queryCompany_Locations(Long companyIdKey) {
        // Locks only the lazy build, so two threads cannot both create the shared query. The lock
        // is released before the query runs.
        synchronized (this) {
            if (company_LocationsQuery == null) {
                QueryBuilder<Location> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for the company key; the real value is
                // set on every call.
                queryBuilder.where(Properties.CompanyIdKey.eq(null));
                company_LocationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance bound to the calling thread, so setting the
        // parameter on one thread does not change what another thread's call sees.
        Query<Location> query = company_LocationsQuery.forCurrentThread();
        query.setParameter(0, companyIdKey);
        // Loads all matching rows into a list at once.
        return query.list();
    }

}
