/*
 * One live item parsed from a JSON "data" array: type, picture, title, URL, creation date, key,
 * description, and a nested Ministry under "corporate_info". The only constructor sets just the
 * title and leaves the rest null, while Gson fills every field through reflection.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Live implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("pic")
    private String pic;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("create_date")
    private String create_date;
    @SerializedName("key")
    private String key;
    @SerializedName("desc")
    private String desc;
    @SerializedName("corporate_info")
    private Ministry corporateInfo;

    public Live(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public Ministry getCorporateInfo() {
        return corporateInfo;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Exposes the snake_case field create_date under a camelCase getter and returns the raw string
     * unparsed.
     */
    public String getCreateDate() {
        return create_date;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }
}
