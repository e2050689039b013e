/*
 * Declares no methods; SubCategoryFragmentPresenterImpl implements it.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory;

public interface SubCategoryFragmentPresenter {

}
