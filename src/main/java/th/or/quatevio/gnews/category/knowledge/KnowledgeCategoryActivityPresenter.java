/*
 * Actions the view asks of its presenter: load the categories, or switch the display mode.
 */
package th.or.quatevio.gnews.category.knowledge;

public interface KnowledgeCategoryActivityPresenter
{
    void loadCategory(boolean isGrid);

    void clickShowGrid();

    void clickShowList();
}
