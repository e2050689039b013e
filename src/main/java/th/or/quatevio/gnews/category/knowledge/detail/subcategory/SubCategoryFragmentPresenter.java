/*
 * Presenter type for the subcategory list screen; declares no methods.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory;

public interface SubCategoryFragmentPresenter {
}
