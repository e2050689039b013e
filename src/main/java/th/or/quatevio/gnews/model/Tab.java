package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tab of the main screen. id "8", "9" and "10" are the lottery, live and My News tabs; url
 * null means nothing to load, "" means load the feed by id.
 */
public class Tab {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
