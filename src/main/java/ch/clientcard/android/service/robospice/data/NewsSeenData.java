package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

/**
 * Marks a news item as seen; newsId is an int, so it is never null.
 */
public class NewsSeenData {
    @Expose
    private String token;
    /**
     * Primitive, so a 0 is sent as 0 rather than left out.
     */
    @Expose
    private int newsId;

    public NewsSeenData(String token, int newsId) {
        this.token = token;
        this.newsId = newsId;
    }
}
