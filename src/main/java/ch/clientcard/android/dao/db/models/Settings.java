/*
 * Mutable holder for one SETTINGS row, with fields in column order. Every field uses a wrapper
 * type, so each can be null and match a NULL column; SettingsDao fills it through the full
 * constructor or the setters and reads it through the getters.
 */
package ch.clientcard.android.dao.db.models;

public class Settings {

    /**
     * Null until the row is inserted, when SettingsDao.updateKeyAfterInsert sets it to the new row
     * id.
     */
    private Long id;
    private String currency;
    private Integer rewardsCount;
    private Integer newsCount;
    private String pointsFormula;
    private String lastObject;
    private Long version;

    /**
     * Leaves every field null; greenDAO can then fill it through the setters.
     */
    public Settings() {
    }

    /**
     * Sets only the key; the other six fields stay null.
     */
    public Settings(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the column order that SettingsDao.readEntity passes.
     */
    public Settings(Long id, String currency, Integer rewardsCount, Integer newsCount, String pointsFormula, String lastObject, Long version) {
        this.id = id;
        this.currency = currency;
        this.rewardsCount = rewardsCount;
        this.newsCount = newsCount;
        this.pointsFormula = pointsFormula;
        this.lastObject = lastObject;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getRewardsCount() {
        return rewardsCount;
    }

    public void setRewardsCount(Integer rewardsCount) {
        this.rewardsCount = rewardsCount;
    }

    public Integer getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(Integer newsCount) {
        this.newsCount = newsCount;
    }

    public String getPointsFormula() {
        return pointsFormula;
    }

    public void setPointsFormula(String pointsFormula) {
        this.pointsFormula = pointsFormula;
    }

    public String getLastObject() {
        return lastObject;
    }

    public void setLastObject(String lastObject) {
        this.lastObject = lastObject;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
