/*
 * Operations the feed screen asks for: initial load, next page, pull-to-refresh, and subscribing
 * to an item.
 */
package th.or.quatevio.gnews.feed;

import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.Tab;

public interface FeedFragmentPresenter {
    void getFeedData(Tab tabData);
    void loadMore();
    void refreshData(Tab tabData);
    void clickSubscribe(NewsModel newsModelItem);
}
