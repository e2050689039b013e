package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The list of other government services.
 */
public class ServiceData {
    @SerializedName("data")
    private ArrayList<Service> data;

    public ArrayList<Service> getData() {
        return data;
    }
}
