/*
 * Implements SubCategoryNewsActivityInteractor with no fields or methods.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

public class SubCategoryNewsActivityInteractorImpl implements SubCategoryNewsActivityInteractor {
}
