/*
 * Holds one user row that UserDao reads and writes column by column, plus getGenderEnum, which
 * turns the stored gender text into the Gender enum.
 */
package ch.clientcard.android.dao.db.models;

import ch.clientcard.android.models.Gender;

import java.util.Locale;

/**
 * The logged-in user, as the server last described it.
 */
public class User {

    private Long id;
    private Integer mId;
    private String firstName;
    private String lastName;
    private String profileImage;
    private String email;
    private String phone;
    /**
     * Stored as text; getGenderEnum converts it on each call.
     */
    private String gender;
    /**
     * Boxed Integer, so null is possible; UserDao stores a null as a NULL column.
     */
    private Integer points;
    /**
     * UserDao stores sendPush and rewardBanner as 1 or 0 and reads any nonzero value back as true;
     * null stays null.
     */
    private Boolean sendPush;
    private Boolean rewardBanner;
    private Long version;

    public User() {
    }

    /**
     * Argument order matches UserDao.readEntity, which calls this constructor with cursor columns
     * 0 to 11.
     */
    public User(Long id, Integer mId, String firstName, String lastName, String profileImage, String email, String phone, String gender, Integer points, Boolean sendPush, Boolean rewardBanner, Long version) {
        this.id = id;
        this.mId = mId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.profileImage = profileImage;
        this.email = email;
        this.phone = phone;
        this.gender = gender;
        this.points = points;
        this.sendPush = sendPush;
        this.rewardBanner = rewardBanner;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMId() {
        return mId;
    }

    public void setMId(Integer mId) {
        this.mId = mId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Any text is accepted here; a value getGenderEnum cannot map fails only when that method is
     * called.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Boolean getSendPush() {
        return sendPush;
    }

    public void setSendPush(Boolean sendPush) {
        this.sendPush = sendPush;
    }

    public Boolean getRewardBanner() {
        return rewardBanner;
    }

    public void setRewardBanner(Boolean rewardBanner) {
        this.rewardBanner = rewardBanner;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /** The stored gender text ("male" or "female") as the enum. */
    public Gender getGenderEnum() {
        // Upper-casing with Locale.US keeps the result independent of the device locale; "male",
        // for example, becomes "MALE" before the lookup. A null gender throws
        // NullPointerException, and text that names no constant throws IllegalArgumentException.
        return Gender.valueOf(gender.toUpperCase(Locale.US));
    }

}
