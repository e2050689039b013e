/*
 * Gson wrapper for a "list_sub" array of MyNews entries, with a setter to replace the list.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import th.or.quatevio.gnews.common.MyNews;

public class MyNewsExtraTab implements Serializable {
    @SerializedName("list_sub")
    private ArrayList<MyNews> listItem;

    public ArrayList<MyNews> getListItem() {
        return listItem;
    }

    public void setListItem(ArrayList<MyNews> listItem) {
        this.listItem = listItem;
    }

    /**
     * Relies on ArrayList's toString, which calls each element's toString; a null list prints as
     * listItem=null.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MyNewsExtraTab{");
        sb.append("listItem=").append(listItem);
        sb.append('}');
        return sb.toString();
    }
}
