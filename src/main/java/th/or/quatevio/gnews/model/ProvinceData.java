package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The list of provinces for the profile.
 */
public class ProvinceData {
    @SerializedName("data")
    private ArrayList<Province> data;

    public ArrayList<Province> getData() {
        return data;
    }
}
