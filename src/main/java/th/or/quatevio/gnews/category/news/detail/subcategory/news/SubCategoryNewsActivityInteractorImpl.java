/*
 * Implements SubCategoryNewsActivityInteractor, which declares no methods, so it holds nothing.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

public class SubCategoryNewsActivityInteractorImpl implements SubCategoryNewsActivityInteractor {


}
