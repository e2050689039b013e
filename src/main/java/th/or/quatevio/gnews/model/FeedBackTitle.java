package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

/**
 * A topic to pick in the feedback form; its id is sent with the message.
 */
public class FeedBackTitle {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
