/*
 * Calls the news presenter makes back into the fragment: show a loaded list, open an item, stop
 * the spinner.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

import java.util.ArrayList;

import th.or.quatevio.gnews.model.NewsModel;

public interface NewsFragmentView {
    void setNewsAdapter(ArrayList<NewsModel> newsModels);
    void navigateToNewsDetail(NewsModel newsModel);
    void hideLoading();
}
