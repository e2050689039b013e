/*
 * Gson wrapper for a "data" array of Lotto entries. The list stays null when the key is absent.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LottoData {
    @SerializedName("data")
    @Expose
    private ArrayList<Lotto> data = null;

    public ArrayList<Lotto> getData() {
        return data;
    }

    public void setData(ArrayList<Lotto> data) {
        this.data = data;
    }
}
