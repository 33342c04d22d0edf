/*
 * Plain holder for one news row with a title, text, creation date, image and seen flag; getters
 * return exactly what was set.
 */
package ch.clientcard.android.dao.db.models;

/**
 * News item stored by a sync.
 */
public class News {

    private Long id;
    private Integer mId;
    private String title;
    private String text;
    /**
     * Date kept as text; no parsing or ordering happens in this class.
     */
    private String dateCreated;
    private String imageUrl;
    /**
     * Boxed, so it may be null; unboxing a null into float throws NullPointerException.
     */
    private Float aspectRatio;
    /**
     * Boxed Boolean with three states: null, true and false; the getter is named getIsSeen.
     */
    private Boolean isSeen;
    private Long version;

    public News() {
    }

    /**
     * Takes the nine values in field order; title and text share a type, so swapping them still
     * compiles.
     */
    public News(Long id, Integer mId, String title, String text, String dateCreated, String imageUrl, Float aspectRatio, Boolean isSeen, Long version) {
        this.id = id;
        this.mId = mId;
        this.title = title;
        this.text = text;
        this.dateCreated = dateCreated;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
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
