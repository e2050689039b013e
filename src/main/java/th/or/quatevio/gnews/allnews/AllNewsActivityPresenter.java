/*
 * Actions the all-news screen asks of its presenter.
 */
package th.or.quatevio.gnews.allnews;

import th.or.quatevio.gnews.model.NewsModel;

public interface AllNewsActivityPresenter {
    void getNewsData();
    void clickSubscribe(NewsModel item);
}
