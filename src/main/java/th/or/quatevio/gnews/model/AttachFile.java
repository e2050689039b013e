/*
 * Gson fills name and url from the JSON keys of the same names; the class is Serializable, so it
 * can go into bundles and extras.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file attached to an article.
 */
public class AttachFile implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
