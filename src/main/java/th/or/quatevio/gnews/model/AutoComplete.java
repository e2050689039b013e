/*
 * Gson maps the JSON key result onto the field data; getResult returns null when that key is
 * missing.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Search suggestions for the typed text.
 */
public class AutoComplete {
    @SerializedName("result")
    private ArrayList<String> data;

    public ArrayList<String> getResult() {
        return data;
    }
}
