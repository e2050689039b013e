/*
 * Supplies the detail pager's two pages: a news list for the whole category, and a subcategory
 * page built from the category's picture and article list. Page titles come from the tab name list
 * by position. As a state pager it may drop page fragments and later rebuild them, and getItem
 * makes a new one each time from the values stored here.
 */
package th.or.quatevio.gnews.category.knowledge.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.category.knowledge.detail.news.NewsFragment;
import th.or.quatevio.gnews.category.knowledge.detail.subcategory.SubCategoryFragment;
import th.or.quatevio.gnews.model.Article;
import th.or.quatevio.gnews.model.Category;

public class DetailPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> tabName;
    private Category category;
    private String pic;
    private List<Article> subArticleList;

    public DetailPageAdapter(FragmentManager supportFragmentManager, ArrayList<String> tabName, Category category
            , String pic, List<Article> subArticleList) {
        super(supportFragmentManager);
        this.tabName = tabName;
        this.category = category;
        this.pic = pic;
        this.subArticleList = subArticleList;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            // false selects the main-category feed in the news presenter.
            return NewsFragment.newInstance(category, false);
        } else {
            return SubCategoryFragment.newInstance(pic, subArticleList);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabName.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at two; getPageTitle indexes tabName with these positions.
        return 2;
    }
}
