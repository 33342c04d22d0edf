/*
 * Plain holder for one location row: contact data, a position, up to three images, four social
 * links, and a start and end text for each of seven days. No method here checks or converts a
 * value; every getter returns exactly what was last set or passed to the constructor. companyIdKey
 * ties the row to a Company, whose getLocations loads locations by its own id.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Location of a company, with its contacts, position and opening hours.
 */
public class Location {

    /**
     * Local key, separate from companyIdKey, which points at the owning company.
     */
    private Long id;
    private String mId;
    /**
     * Holds a Company id; changing it does not update a list that a Company has already cached in
     * getLocations.
     */
    private Long companyIdKey;
    /**
     * name, address, phone, web, email and notes are free text; none is validated here.
     */
    private String name;
    private String address;
    private String phone;
    private String web;
    private String email;
    private String notes;
    /**
     * lat and lon are boxed Floats, so either may be null, and unboxing a null into float throws
     * NullPointerException. float also keeps only about seven significant digits.
     */
    private Float lat;
    private Float lon;
    /**
     * Three fixed image slots rather than a list; any of them may be null.
     */
    private String image1;
    private String image2;
    private String image3;
    /**
     * Four social fields, each stored as the text passed in with no format check.
     */
    private String facebook;
    private String gplus;
    private String twitter;
    private String instagram;
    /**
     * Opening hours are fourteen strings, a start and an end for each of days 1 to 7. They stay
     * text here, so comparing or parsing them is left to the caller.
     */
    private String day1start;
    private String day1end;
    private String day2start;
    private String day2end;
    private String day3start;
    private String day3end;
    private String day4start;
    private String day4end;
    private String day5start;
    private String day5end;
    private String day6start;
    private String day6end;
    private String day7start;
    private String day7end;
    private Long version;

    /**
     * Leaves every field null, including companyIdKey, so the location belongs to no company until
     * one is set.
     */
    public Location() {
    }

    /**
     * Takes all 33 values in field order. Many neighbouring parameters share a type, so swapping
     * two, such as day1start and day1end or lat and lon, still compiles and silently stores them
     * in the wrong fields.
     */
    public Location(Long id, String mId, Long companyIdKey, String name, String address, String phone, String web, String email, String notes, Float lat, Float lon, String image1, String image2, String image3, String facebook, String gplus, String twitter, String instagram, String day1start, String day1end, String day2start, String day2end, String day3start, String day3end, String day4start, String day4end, String day5start, String day5end, String day6start, String day6end, String day7start, String day7end, Long version) {
        this.id = id;
        this.mId = mId;
        this.companyIdKey = companyIdKey;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.web = web;
        this.email = email;
        this.notes = notes;
        this.lat = lat;
        this.lon = lon;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.facebook = facebook;
        this.gplus = gplus;
        this.twitter = twitter;
        this.instagram = instagram;
        this.day1start = day1start;
        this.day1end = day1end;
        this.day2start = day2start;
        this.day2end = day2end;
        this.day3start = day3start;
        this.day3end = day3end;
        this.day4start = day4start;
        this.day4end = day4end;
        this.day5start = day5start;
        this.day5end = day5end;
        this.day6start = day6start;
        this.day6end = day6end;
        this.day7start = day7start;
        this.day7end = day7end;
        this.version = version;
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

    public Long getCompanyIdKey() {
        return companyIdKey;
    }

    public void setCompanyIdKey(Long companyIdKey) {
        this.companyIdKey = companyIdKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * May return null; unboxing it then throws NullPointerException.
     */
    public Float getLat() {
        return lat;
    }

    /**
     * Accepts null, which clears the latitude.
     */
    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLon() {
        return lon;
    }

    public void setLon(Float lon) {
        this.lon = lon;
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

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getGplus() {
        return gplus;
    }

    public void setGplus(String gplus) {
        this.gplus = gplus;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    /**
     * Returns the stored text unchanged; no time parsing happens here.
     */
    public String getDay1start() {
        return day1start;
    }

    public void setDay1start(String day1start) {
        this.day1start = day1start;
    }

    public String getDay1end() {
        return day1end;
    }

    public void setDay1end(String day1end) {
        this.day1end = day1end;
    }

    public String getDay2start() {
        return day2start;
    }

    public void setDay2start(String day2start) {
        this.day2start = day2start;
    }

    public String getDay2end() {
        return day2end;
    }

    public void setDay2end(String day2end) {
        this.day2end = day2end;
    }

    public String getDay3start() {
        return day3start;
    }

    public void setDay3start(String day3start) {
        this.day3start = day3start;
    }

    public String getDay3end() {
        return day3end;
    }

    public void setDay3end(String day3end) {
        this.day3end = day3end;
    }

    public String getDay4start() {
        return day4start;
    }

    public void setDay4start(String day4start) {
        this.day4start = day4start;
    }

    public String getDay4end() {
        return day4end;
    }

    public void setDay4end(String day4end) {
        this.day4end = day4end;
    }

    public String getDay5start() {
        return day5start;
    }

    public void setDay5start(String day5start) {
        this.day5start = day5start;
    }

    public String getDay5end() {
        return day5end;
    }

    public void setDay5end(String day5end) {
        this.day5end = day5end;
    }

    public String getDay6start() {
        return day6start;
    }

    public void setDay6start(String day6start) {
        this.day6start = day6start;
    }

    public String getDay6end() {
        return day6end;
    }

    public void setDay6end(String day6end) {
        this.day6end = day6end;
    }

    public String getDay7start() {
        return day7start;
    }

    public void setDay7start(String day7start) {
        this.day7start = day7start;
    }

    public String getDay7end() {
        return day7end;
    }

    public void setDay7end(String day7end) {
        this.day7end = day7end;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
