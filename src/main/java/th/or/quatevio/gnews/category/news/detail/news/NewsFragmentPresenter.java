/*
 * Actions the news fragment delegates: loading a feed, opening an article, and subscribing to an
 * article's source.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import th.or.quatevio.gnews.model.NewsModel;

public interface NewsFragmentPresenter {
    void getNewsFormAPI(int categoryId, boolean isSub);
    void onNewsClick(NewsModel newsModel);
    void clickSubscribe(NewsModel newsModel);
}
