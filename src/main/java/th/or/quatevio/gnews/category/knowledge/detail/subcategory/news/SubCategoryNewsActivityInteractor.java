/*
 * Interactor type for the subcategory news screen; declares no methods.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

public interface SubCategoryNewsActivityInteractor {
}
