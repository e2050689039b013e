/*
 * Turns the picked article into screen content. It first sets the header from pic and the
 * article's getNameTh value. It then wraps the same values in a Category, whose articleMCatId
 * takes the article's articleSCatId, and hands that to addNewsFragment.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

import th.or.quatevio.gnews.model.Article;
import th.or.quatevio.gnews.model.Category;

public class SubCategoryNewsActivityPresenterImpl implements SubCategoryNewsActivityPresenter {

    private SubCategoryNewsActivityView view;

    public SubCategoryNewsActivityPresenterImpl(SubCategoryNewsActivityView view) {
        this.view = view;
    }

    @Override
    public void setView(String pic, Article article) {

        view.setLogoAndTitle(pic, article.getNameTh());

        Category category = new Category();
        category.setNameTh(article.getNameTh());
        category.setPic(pic);
        category.setArticleMCatId(article.getArticleSCatId());
        view.addNewsFragment(category);
    }
}
