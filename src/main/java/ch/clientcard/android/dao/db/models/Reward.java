/*
 * Plain holder for one reward row: a title, notes, validity texts, an offer value with discount
 * label and currency, the points it needs, an image and a seen flag. No method converts or checks
 * a value.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Reward stored by a sync.
 */
public class Reward {

    private Long id;
    private Integer mId;
    private String title;
    private String notes;
    /**
     * dateCreated, validFor and validUntil are kept as text, so comparing them with a date means
     * parsing them first.
     */
    private String dateCreated;
    private String validFor;
    private String validUntil;
    /**
     * offerValue is text and carries no currency of its own; currency is a separate field.
     */
    private String offerValue;
    private String discountLabel;
    private String currency;
    /**
     * Boxed Integer, so null is possible; unboxing a null into int throws NullPointerException.
     */
    private Integer requiredPoints;
    private String imageUrl;
    /**
     * Boxed Float, which may be null like requiredPoints.
     */
    private Float aspectRatio;
    /**
     * Three states: null, true and false.
     */
    private Boolean isSeen;
    private Long version;

    /**
     * Leaves every field null.
     */
    public Reward() {
    }

    /**
     * Takes the fifteen values in field order. Nine of them are Strings, so swapping two, such as
     * validFor and validUntil, still compiles.
     */
    public Reward(Long id, Integer mId, String title, String notes, String dateCreated, String validFor, String validUntil, String offerValue, String discountLabel, String currency, Integer requiredPoints, String imageUrl, Float aspectRatio, Boolean isSeen, Long version) {
        this.id = id;
        this.mId = mId;
        this.title = title;
        this.notes = notes;
        this.dateCreated = dateCreated;
        this.validFor = validFor;
        this.validUntil = validUntil;
        this.offerValue = offerValue;
        this.discountLabel = discountLabel;
        this.currency = currency;
        this.requiredPoints = requiredPoints;
        this.imageUrl = imageUrl;
        this.aspectRatio = aspectRatio;
        this.isSeen = isSeen;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public String getDiscountLabel() {
        return discountLabel;
    }

    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getRequiredPoints() {
        return requiredPoints;
    }

    /**
     * Accepts null as well as any int, including negative values; no range is enforced.
     */
    public void setRequiredPoints(Integer requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
