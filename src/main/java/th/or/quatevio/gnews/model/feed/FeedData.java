/*
 * Maps one page of the feed: two pinned zones, a flat feedzone list, feedlocation as groups of
 * items, the main feed list and pagination. Each list starts null and stays null when its key is
 * missing, so callers must check before iterating. toString lists all five parts in a fixed order
 * for logging.
 */
package th.or.quatevio.gnews.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.NewsModel;

public class FeedData {

    @SerializedName("pin")
    @Expose
    private Pin pin = null;
    @SerializedName("feedzone")
    @Expose
    private ArrayList<NewsModel> feedzone = null;
    /**
     * Each outer entry is one group, and each inner list holds the NewsModel items of that group.
     */
    @SerializedName("feedlocation")
    @Expose
    private ArrayList<ArrayList<NewsModel>> feedlocation = null;
    @SerializedName("feed")
    @Expose
    private ArrayList<NewsModel> feed = null;
    @SerializedName("pagination")
    @Expose
    private Pagination pagination;

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    public ArrayList<NewsModel> getFeedzone() {
        return feedzone;
    }

    public void setFeedzone(ArrayList<NewsModel> feedzone) {
        this.feedzone = feedzone;
    }

    public ArrayList<ArrayList<NewsModel>> getFeedlocation() {
        return feedlocation;
    }

    public void setFeedlocation(ArrayList<ArrayList<NewsModel>> feedlocation) {
        this.feedlocation = feedlocation;
    }

    public ArrayList<NewsModel> getFeed() {
        return feed;
    }

    public void setFeed(ArrayList<NewsModel> feed) {
        this.feed = feed;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }


    @Override
    public String toString() {
        // Produces text such as FeedData{pin=..., feedzone=..., ...}, calling each part's toString
        // and printing null parts as null.
        return new StringBuffer("FeedData{")
                .append("pin=").append(pin)
                .append(", feedzone=").append(feedzone)
                .append(", feedlocation=").append(feedlocation)
                .append(", feed=").append(feed)
                .append(", pagination=").append(pagination)
                .append('}')
                .toString();
    }
}
