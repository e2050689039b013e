/*
 * Contract for pushing a category's header data to the detail view.
 */
package th.or.quatevio.gnews.category.knowledge.detail;

import th.or.quatevio.gnews.model.Category;

public interface DetailActivityPresenter {
    void setView(Category category);
}
