/*
 * View type that SubCategoryFragment implements; it declares no methods.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory;

public interface SubCategoryFragmentView {
}
