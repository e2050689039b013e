/*
 * Single entry point that turns the tapped article and pic into view setup calls.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

import th.or.quatevio.gnews.model.Article;

public interface SubCategoryNewsActivityPresenter {
    void setView(String pic, Article article);
}
