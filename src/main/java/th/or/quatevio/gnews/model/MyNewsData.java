/*
 * Gson result with two lists of MyNewsItemGroup: "tab-1" fills myNewsByCrop and "tab-2" fills
 * myNewsByType.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyNewsData implements Serializable {

    @SerializedName("tab-1")
    private ArrayList<MyNewsItemGroup> myNewsByCrop;

    @SerializedName("tab-2")
    private ArrayList<MyNewsItemGroup> myNewsByType;

    public ArrayList<MyNewsItemGroup> getMyNewsByCrop() {
        return myNewsByCrop;
    }

    public ArrayList<MyNewsItemGroup> getMyNewsByType() {
        return myNewsByType;
    }
}
