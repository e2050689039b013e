/*
 * Declares no methods; SubCategoryFragment implements it as its view contract.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory;

public interface SubCategoryFragmentView {

}
