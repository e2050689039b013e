/*
 * Screen operations SubCategoryNewsActivity gives its presenter: toolbar setup, header, news
 * fragment.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

import th.or.quatevio.gnews.model.Category;

public interface SubCategoryNewsActivityView {

    void initToolbar();
    void setLogoAndTitle(String pic, String title);
    void addNewsFragment(Category category);
}
