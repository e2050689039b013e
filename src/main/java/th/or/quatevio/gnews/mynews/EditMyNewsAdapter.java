/*
 * Supplies the edit screen's pager with three fragments, built once in the constructor from the
 * same DataApiMyNews in a fixed order: current items, by type, and by corporate group. getItem
 * returns these stored instances, and on save the activity reads page 0 through it.
 */
package th.or.quatevio.gnews.mynews;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import th.or.quatevio.gnews.PrimaryFragment;
import th.or.quatevio.gnews.model.DataApiMyNews;

public class EditMyNewsAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public EditMyNewsAdapter(FragmentManager fm, DataApiMyNews myNewsList) {
        super(fm);

        mFragments.add(0,AddMyNewsFragment.newInstance(myNewsList));
        mFragments.add(1,AddByTypeFragment.newInstance(myNewsList));
        mFragments.add(2,AddByCropFragment.newInstance(myNewsList));
    }

    @Override
    public Fragment getItem(int position) {
        if(mFragments.size() != 0) {
            return mFragments.get(position);
        }else {
            return new PrimaryFragment();
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

}
