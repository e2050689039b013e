package th.or.quatevio.gnews.model.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "pagination" block of every paged list, also NewsResult.Pagination.
 */
public class Pagination implements Serializable {
    @SerializedName("prev")
    private String prev;
    /**
     * prev and next are kept as raw strings, and either is null when its key is absent.
     */
    @SerializedName("next")
    private String next;

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }
}
