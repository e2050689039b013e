/*
 * Holds JSON key data as a list of lists of Tab, reached through getData and setData. The field
 * stays null until it is parsed or set.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TabData {

    @SerializedName("data")
    @Expose
    private ArrayList<ArrayList<Tab>> tabArrayList = null;

    public ArrayList<ArrayList<Tab>> getData() {
        return tabArrayList;
    }

    public void setData(ArrayList<ArrayList<Tab>> data) {
        this.tabArrayList = data;
    }
}
