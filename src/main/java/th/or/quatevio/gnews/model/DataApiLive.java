/*
 * Wraps the "data" array of a JSON response into a list of Live items for Gson.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataApiLive implements Serializable {

    @SerializedName("data")
    private ArrayList<Live> liveLists;

    public ArrayList<Live> getLiveLists() {
        return liveLists;
    }
}
