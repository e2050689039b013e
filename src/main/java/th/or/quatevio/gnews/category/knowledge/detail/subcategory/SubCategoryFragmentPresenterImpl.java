/*
 * Presenter implementation with no fields or methods of its own.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory;

public class SubCategoryFragmentPresenterImpl implements SubCategoryFragmentPresenter {
}
