package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of articles from search/list_by_type or the notification history, under "result" as
 * DepartmentResult.
 */
public class NewsResult {
    @SerializedName("result")
    private ArrayList<NewsModel> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<NewsModel> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * The name DepartmentResult uses for the shared pagination block.
     */
    public static class Pagination extends th.or.quatevio.gnews.model.feed.Pagination {
    }
}
