/*
 * Feed screen operations: set the tab, replace or append a feed page, hide loading, show retry.
 */
package th.or.quatevio.gnews.feed;

import th.or.quatevio.gnews.model.Tab;
import th.or.quatevio.gnews.model.feed.FeedData;

public interface FeedFragmentView {

    void setTabData(Tab tabData);

    void setGridAdapter(FeedData body);

    void setMoreData(FeedData body);

    void hideLoadingDialog();

    void setViewRetry();

}
