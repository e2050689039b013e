/*
 * Gson mapping of one page of ministries or departments: the Ministry list under "result" and the
 * shared pagination block.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

/**
 * A page of ministries or departments from search/list_by_type.
 */
public class MinistryResult {
    /**
     * Left null by Gson when the answer has no "result" key.
     */
    @SerializedName("result")
    private ArrayList<Ministry> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<Ministry> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
