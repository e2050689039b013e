/*
 * Actions the category screen forwards: loading data and switching display modes.
 */
package th.or.quatevio.gnews.category.news;

public interface NewsCategoryActivityPresenter {

    void loadCategory(boolean isGrid);
    void clickShowGrid();
    void clickShowList();
}
