package th.or.quatevio.gnews.category.knowledge;

import java.util.List;

import th.or.quatevio.gnews.model.Category;

/**
 * Callbacks the presenter drives. Each set*Data call replaces the whole displayed list.
 */
public interface KnowledgeCategoryActivityView
{
    void initToolbar();

    void setGridData(List<Category> data);

    void setListData(List<Category> data);

    void setSelectGrid();

    void setSelectList();

    /**
     * Stops the refresh spinner when a load brings no list.
     */
    void hideLoading();
}
