package th.or.quatevio.gnews.model.vod;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.feed.Pagination;

/**
 * A page of live channels, radio stations or VOD clips from gnews/live.
 */
public class VodResult {
    @SerializedName("data")
    private ArrayList<Vod> data;
    @SerializedName("pagination")
    private Pagination pagination;

    public ArrayList<Vod> getData() {
        return data;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
