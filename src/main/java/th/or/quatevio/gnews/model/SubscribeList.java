/*
 * Wraps the JSON key subscribe as a list of MyNews items. The getter hands out the stored list
 * itself, so a caller's edits change this object. The list is null until it is parsed or set.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import th.or.quatevio.gnews.common.MyNews;

public class SubscribeList implements Serializable {

    @SerializedName("subscribe")
    private ArrayList<MyNews> subscribeList;

    public void setSubscribeList(ArrayList<MyNews> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public ArrayList<MyNews> getSubscribeList() {
        return subscribeList;
    }
}
