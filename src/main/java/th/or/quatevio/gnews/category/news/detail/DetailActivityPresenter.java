/*
 * Contract through which DetailActivity passes its category for display.
 */
package th.or.quatevio.gnews.category.news.detail;

import th.or.quatevio.gnews.model.Category;

public interface DetailActivityPresenter {
    void setView(Category category);
}
