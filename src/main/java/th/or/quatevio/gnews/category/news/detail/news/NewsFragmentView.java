/*
 * Calls the news presenter makes back into its fragment: show the loaded articles, open one, or
 * stop the spinner.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.NewsModel;

public interface NewsFragmentView {
    void setNewsAdapter(ArrayList<NewsModel> data);
    void navigateToNewsDetail(NewsModel newsModel);
    void hideLoading();
}
