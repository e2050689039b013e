/*
 * Holds two pinned lists of NewsModel under zone1 and zone2, each null until it is parsed or set.
 * The getters return the same list instances, so a caller's changes alter this object.
 */
package th.or.quatevio.gnews.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.NewsModel;

public class Pin {

    @SerializedName("zone1")
    @Expose
    private ArrayList<NewsModel> zone1 = null;
    @SerializedName("zone2")
    @Expose
    private ArrayList<NewsModel> zone2 = null;

    public ArrayList<NewsModel> getZone1() {
        return zone1;
    }

    public void setZone1(ArrayList<NewsModel> zone1) {
        this.zone1 = zone1;
    }

    public ArrayList<NewsModel> getZone2() {
        return zone2;
    }

    public void setZone2(ArrayList<NewsModel> zone2) {
        this.zone2 = zone2;
    }

}
