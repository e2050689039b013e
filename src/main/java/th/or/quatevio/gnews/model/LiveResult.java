package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

/**
 * A page of VOD clips of one date from search/list_by_type.
 */
public class LiveResult {
    @SerializedName("result")
    private ArrayList<Live> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<Live> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
