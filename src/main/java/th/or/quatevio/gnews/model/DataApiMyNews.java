/*
 * Maps a response with three tab keys onto three lists of MyNews. The setters let code replace a
 * tab's list after parsing. Any tab missing from the JSON leaves its list null.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import th.or.quatevio.gnews.common.MyNews;

public class DataApiMyNews implements Serializable {

    /**
     * The key order differs from the field order: "tab-0" fills myNewsLists, "tab-1" fills
     * typeNewsLists, and "tab-2" fills corporateLists.
     */
    @SerializedName("tab-0")
    private ArrayList<MyNews> myNewsLists;
    @SerializedName("tab-2")
    private ArrayList<MyNews> corporateLists;
    @SerializedName("tab-1")
    private ArrayList<MyNews> typeNewsLists;

    public ArrayList<MyNews> getMyNewsLists() {
        return myNewsLists;
    }

    public ArrayList<MyNews> getCorporateLists() {
        return corporateLists;
    }

    public ArrayList<MyNews> getTypeNewsLists() {
        return typeNewsLists;
    }

    public void setMyNewsLists(ArrayList<MyNews> myNewsLists) {
        this.myNewsLists = myNewsLists;
    }

    public void setCorporateLists(ArrayList<MyNews> corporateLists) {
        this.corporateLists = corporateLists;
    }

    public void setTypeNewsLists(ArrayList<MyNews> typeNewsLists) {
        this.typeNewsLists = typeNewsLists;
    }
}
