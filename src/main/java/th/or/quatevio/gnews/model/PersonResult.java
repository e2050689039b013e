/*
 * Gson mapping of one page of people: the Person list under "result" plus the shared
 * feed.Pagination block.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

/**
 * A page of people from search/list_by_type.
 */
public class PersonResult {
    /**
     * Left null by Gson when "result" is missing from the answer.
     */
    @SerializedName("result")
    private ArrayList<Person> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<Person> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
