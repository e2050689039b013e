/*
 * Wraps the JSON key subscribe as a list of SubscribeModel items. The getter returns the same list
 * instance, so a caller's edits change this object. The list is null until it is parsed or set.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeEvent implements Serializable {

    @SerializedName("subscribe")
    private ArrayList<SubscribeModel> subscribeModels;

    public ArrayList<SubscribeModel> getSubscribeModels() {
        return subscribeModels;
    }

    public void setSubscribeModels(ArrayList<SubscribeModel> subscribeModels) {
        this.subscribeModels = subscribeModels;
    }
}
