package th.or.quatevio.gnews.category.news;

import java.util.List;

import th.or.quatevio.gnews.model.Category;

/**
 * Implemented by NewsCategoryActivity. setSelectGrid and setSelectList only swap the toggle icons.
 * hideLoading stops the refresh spinner when a load brings no list.
 */
public interface NewsCategoryActivityView {

    void initToolbar();

    void setGridData(List<Category> categoryList);

    void setListData(List<Category> categoryList);

    void setSelectGrid();

    void setSelectList();

    void hideLoading();
}
