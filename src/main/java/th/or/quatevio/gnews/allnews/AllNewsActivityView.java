/*
 * Screen operations for all-news; the presenter calls setGridAdapter with each loaded feed.
 */
package th.or.quatevio.gnews.allnews;

import th.or.quatevio.gnews.model.feed.FeedDataAll;

public interface AllNewsActivityView {
    void initToolBar();
    void setGridAdapter(FeedDataAll feedData);
}
