/*
 * Fills the detail header by passing the category's picture and name to the view; the view is the
 * only state it keeps.
 */
package th.or.quatevio.gnews.category.news.detail;

import th.or.quatevio.gnews.model.Category;

public class DetailActivityPresenterImpl implements DetailActivityPresenter {

    private DetailActivityView view;

    public DetailActivityPresenterImpl(DetailActivityView view) {
        this.view = view;
    }

    @Override
    public void setView(Category category) {
        // category must be non-null here, since both getters are called on it directly.
        view.setLogoAndTitle(category.getPic(), category.getNameTh());
    }
}
