/*
 * Has the same shape as FeedData, except that feedzone is a list of lists of FeedZone, each of
 * which carries category details and its own items. The getters hand back the stored lists, not
 * copies. Lists stay null when their keys are absent. toString uses the same FeedData{ prefix, so
 * log lines from both types read alike.
 */
package th.or.quatevio.gnews.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.NewsModel;

public class FeedDataAll {

    @SerializedName("pin")
    @Expose
    private Pin pin = null;
    /**
     * Each inner list groups FeedZone blocks, and each block holds its own feed list of NewsModel
     * items.
     */
    @SerializedName("feedzone")
    @Expose
    private ArrayList<ArrayList<FeedZone>> feedzone = null;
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

    public ArrayList<ArrayList<FeedZone>> getFeedzone() {
        return feedzone;
    }

    public void setFeedzone(ArrayList<ArrayList<FeedZone>> feedzone) {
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
        // Joins pin, feedzone, feedlocation, feed and pagination in that order, printing null
        // parts as null.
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
