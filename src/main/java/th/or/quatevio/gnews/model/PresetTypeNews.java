/*
 * Gson wrapper that maps the "tab-1" key to a list of MyNews, readable through a single getter.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.MyNews;

public class PresetTypeNews {
    @SerializedName("tab-1")
    private ArrayList<MyNews> typeNewsLists;


    public ArrayList<MyNews> getTypeNewsLists() {
        return typeNewsLists;
    }
}
