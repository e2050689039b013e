/*
 * What the news fragment asks its presenter to do: load a feed, open an item, subscribe.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

import th.or.quatevio.gnews.model.NewsModel;

public interface NewsFragmentPresenter {
    void getNewsFormAPI(int categoryID, boolean isSub);
    void onNewsClick(NewsModel newsModel);
    void clickSubscribe(NewsModel newsModel);
}
