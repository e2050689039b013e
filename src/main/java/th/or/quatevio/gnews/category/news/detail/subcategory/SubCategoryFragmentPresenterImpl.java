/*
 * Implements SubCategoryFragmentPresenter, which declares no methods, so it holds nothing.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory;

public class SubCategoryFragmentPresenterImpl implements SubCategoryFragmentPresenter {


}
