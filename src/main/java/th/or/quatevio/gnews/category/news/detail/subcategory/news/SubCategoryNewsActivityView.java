/*
 * Callbacks that SubCategoryNewsActivityPresenterImpl drives and SubCategoryNewsActivity
 * implements to update the screen.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

import th.or.quatevio.gnews.model.Category;

public interface SubCategoryNewsActivityView {
    void initToolbar();
    void setLogoAndTitle(String pic, String nameTh);
    void addNewsFragment(Category category);
}
