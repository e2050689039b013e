/*
 * Turns each tab in the loaded list into one pager page. Three ids get dedicated fragments, and
 * every other id gets a feed fragment.
 */
package th.or.quatevio.gnews.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import th.or.quatevio.gnews.MyNewsFragment;
import th.or.quatevio.gnews.feed.FeedFragment;
import th.or.quatevio.gnews.feed.live.LiveFragment;
import th.or.quatevio.gnews.feed.lottery.LotteryFragment;
import th.or.quatevio.gnews.model.Tab;

public class TabViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This is the caller's list itself, not a copy, so page count, titles and pages are all read
     * from it.
     */
    private ArrayList<Tab> tabArrayList;

    public TabViewPagerAdapter(FragmentManager fragmentManager, ArrayList<Tab> tabArrayList) {
        super(fragmentManager);
        this.tabArrayList = tabArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // Ids are compared as strings: "8", "9" and "10" get their own fragments, which receive no
        // tab data, while a tab with id "3" falls through to the feed branch.
        if(tabArrayList.get(position).getId().equals("8")){
            return new LotteryFragment();
        } else if(tabArrayList.get(position).getId().equals("9")){
            return new LiveFragment();
        } else if(tabArrayList.get(position).getId().equals("10")){
            return new MyNewsFragment();
        } else {
            FeedFragment feedFragment = new FeedFragment();
            // Only feed pages are handed their Tab object.
            feedFragment.setTabData(tabArrayList.get(position));
            return feedFragment;
        }
    }

    @Override
    public int getCount() {
        // One page per list entry, so an empty list gives a pager with no pages.
        return tabArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabArrayList.get(position).getName();
    }
}
