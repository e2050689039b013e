/*
 * Single entry point: setView turns a picked article into screen content.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

import th.or.quatevio.gnews.model.Article;

public interface SubCategoryNewsActivityPresenter {

    void setView(String pic, Article article);
}
