package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

/**
 * A page of a gnews/feed list: articles under "feed"; next is "" on the last page.
 */
public class NewsData {
    @SerializedName("feed")
    private ArrayList<NewsModel> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<NewsModel> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
