/*
 * Declares no methods; SubCategoryNewsActivityInteractorImpl implements it.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

public interface SubCategoryNewsActivityInteractor {

}
