/*
 * Holds one company row and loads its locations on demand. The DAO layer hands in a DaoSession
 * through __setDaoSession. getLocations then asks that session's LocationDao for the locations
 * matching this object's id. It keeps the list in the locations field, so later calls return the
 * same list without querying again.
 */
package ch.clientcard.android.dao.db.models;

import ch.clientcard.android.dao.db.DaoSession;
import ch.clientcard.android.dao.db.LocationDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Company stored by a sync; its locations are the rows whose companyIdKey is this id.
 */
public class Company {

    /**
     * Local key; its value at the first getLocations call decides which locations are loaded.
     */
    private Long id;
    private String mId;
    private String name;
    private String logo;
    private String image1;
    private String image2;
    private String image3;
    private String bookingLink;
    private String appStore;
    private String googlePlay;
    private String partnerUrl;
    /**
     * Boxed, so null is possible; unboxing a null into boolean throws NullPointerException.
     */
    private Boolean booking;
    private Long version;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * null until first loaded; the shown code assigns it only inside getLocations, so later
     * changes to location rows are not seen through this object.
     */
    private List<Location> locations;

    public Company() {
    }

    /**
     * Sets every column field in declaration order; daoSession and locations stay null, so an
     * object built this way throws from getLocations until a session is set.
     */
    public Company(Long id, String mId, String name, String logo, String image1, String image2, String image3, String bookingLink, String appStore, String googlePlay, String partnerUrl, Boolean booking, Long version) {
        this.id = id;
        this.mId = mId;
        this.name = name;
        this.logo = logo;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.bookingLink = bookingLink;
        this.appStore = appStore;
        this.googlePlay = googlePlay;
        this.partnerUrl = partnerUrl;
        this.booking = booking;
        this.version = version;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session field is transient, so it is left out of Java serialization and a
        // deserialized object needs a session again before getLocations works.
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getBookingLink() {
        return bookingLink;
    }

    public void setBookingLink(String bookingLink) {
        this.bookingLink = bookingLink;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public String getGooglePlay() {
        return googlePlay;
    }

    public void setGooglePlay(String googlePlay) {
        this.googlePlay = googlePlay;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    public Boolean getBooking() {
        return booking;
    }

    public void setBooking(Boolean booking) {
        this.booking = booking;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations
     * are not persisted, make changes to the target entity.
     */
    public List<Location> getLocations() {
        // The query runs before taking the lock, so the database call does not hold this object's
        // monitor. If two threads race, the second null check inside the block keeps whichever
        // list was stored first, and both calls return that list.
        if (locations == null) {
            if (daoSession == null) {
                // An object built by hand, or never given a session, ends here on first access.
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationDao targetDao = daoSession.getLocationDao();
            List<Location> locationsNew = targetDao._queryCompany_Locations(id);
            synchronized (this) {
                if(locations == null) {
                    locations = locationsNew;
                }
            }
        }
        return locations;
    }

}
