/*
 * Gson model for a push payload: its "languages" JSON array becomes a list of LangData, which
 * starts out empty, so an absent key leaves an empty list rather than null.
 */
package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Payload implements Serializable {

    @SerializedName("languages")
    @Expose
    private List<LangData> languages = new ArrayList<>();

    public List<LangData> getLanguages() {
        return languages;
    }

    public void setLanguages(List<LangData> languages) {
        this.languages = languages;
    }
}
