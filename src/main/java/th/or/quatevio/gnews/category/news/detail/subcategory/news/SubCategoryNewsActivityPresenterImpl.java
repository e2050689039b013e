/*
 * Turns the article and pic into calls on the view. The header gets the article's own getPic and
 * nameTh. A new Category carries nameTh, the passed pic, and the getArticleSCatId value stored
 * through setArticleMCatId, and it goes to addNewsFragment.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

import th.or.quatevio.gnews.model.Article;
import th.or.quatevio.gnews.model.Category;

public class SubCategoryNewsActivityPresenterImpl implements SubCategoryNewsActivityPresenter {
    private SubCategoryNewsActivityView view;

    public SubCategoryNewsActivityPresenterImpl(SubCategoryNewsActivityView view) {
        this.view = view;
    }

    @Override
    public void setView(String pic, Article article) {
        view.setLogoAndTitle(article.getPic(), article.getNameTh());

        Category category = new Category();
        category.setNameTh(article.getNameTh());
        category.setPic(pic);
        category.setArticleMCatId(article.getArticleSCatId());
        view.addNewsFragment(category);
    }
}
