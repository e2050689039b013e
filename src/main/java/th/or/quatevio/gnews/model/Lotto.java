package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

/**
 * One lottery draw; date is "dd-MM-yyyy".
 */
public class Lotto {
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
