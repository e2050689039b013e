/*
 * Holds the view given at construction and, on setView, hands it the category's picture and
 * getNameTh value in one synchronous call.
 */
package th.or.quatevio.gnews.category.knowledge.detail;

import th.or.quatevio.gnews.model.Category;

public class DetailActivityPresenterImpl implements DetailActivityPresenter {
    private DetailActivityView view;

    public DetailActivityPresenterImpl(DetailActivityView view) {
        this.view = view;
    }

    @Override
    public void setView(Category category) {
        view.setLogoAndTitle(category.getPic(), category.getNameTh());
    }
}
