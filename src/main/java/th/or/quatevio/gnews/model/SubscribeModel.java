package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One followed item, under the same keys as MyNews. type is "2" for a ministry, "3" for a
 * department and "1" otherwise, except in check_subscribe, which takes the raw type string.
 */
public class SubscribeModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("tab")
    private String tab;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
