/*
 * Supplies the two pages of the category detail pager. Position 0 is the category's news feed; any
 * other position is the sub-category list built from the picture and articles passed in. Page
 * titles come from the shared tab-name list.
 */
package th.or.quatevio.gnews.category.news.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.category.news.detail.news.NewsFragment;
import th.or.quatevio.gnews.category.news.detail.subcategory.SubCategoryFragment;
import th.or.quatevio.gnews.model.Article;
import th.or.quatevio.gnews.model.Category;

public class DetailPageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> tabName;
    private Category category;
    private String pic;
    private List<Article> subArticleList;

    public DetailPageAdapter(FragmentManager fm, ArrayList<String> tabName, Category category, String pic, List<Article> subArticleList) {
        super(fm);
        this.tabName = tabName;
        this.category = category;
        this.pic = pic;
        this.subArticleList = subArticleList;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // Passing false makes the news page request the category's main feed rather than a
            // sub-category feed.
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
        // Fixed at two pages, so tabName must hold at least two entries for getPageTitle.
        return 2;
    }
}
