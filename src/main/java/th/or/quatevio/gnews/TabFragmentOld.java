/*
 * Shows a tab strip over a ViewPager of news pages, where the page list and the tab labels both
 * depend on a global ceremony setting read from GNews. onCreate reads an optional DataApiMyNews
 * from the arguments and fills the labels. onCreateView builds the fixed pages and sets a
 * MainTabAdapter on the pager. Once the strip has been laid out, it links the strip to the pager,
 * draws custom tab views and adds a listener that recolours the selected tab. When arguments were
 * given, addExtraTab rebuilds both lists with extra agency pages and swaps in a new adapter;
 * fragments and tabName are read together by tab index.
 */
package th.or.quatevio.gnews;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.model.DataApiMyNews;
import th.or.quatevio.gnews.utils.ExtraTabAgency;

public class TabFragmentOld extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainTabAdapter adapter;
    /**
     * Pages in pager order; the same list object is handed to every MainTabAdapter built here, and
     * it is cleared and refilled rather than replaced.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels, read by tab position in createTabIcons and onPageSelected, so each tab index
     * needs an entry here.
     */
    private ArrayList<String> tabName = new ArrayList<>();
    private DataApiMyNews dataApiMyNews;

    /** Argument */
    private static final String EXTRA_OBJ = "exOBJ";
    /**
     * Puts the object into the argument bundle, so onCreate can read it back, including after the
     * framework recreates the fragment from its arguments.
     */
    public static TabFragmentOld newInstance(DataApiMyNews dataApiMyNews){
        TabFragmentOld tabFragment= new TabFragmentOld();
        Bundle bundle= new Bundle();
        bundle.putSerializable(EXTRA_OBJ, dataApiMyNews);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            // getSerializable gives null when the key is absent; dataApiMyNews then stays null and
            // onCreateView adds no extra tabs.
            dataApiMyNews = (DataApiMyNews) arguments.getSerializable(EXTRA_OBJ);
        }

        if(GNews.getInstance().isHaveCeremonyTab()){
            initTabIcon();
        }else{
            initTabIconNoCeremony();
        }
    }

    /**
     * Clears first, so the repeat call from addExtraTab starts the labels over instead of
     * appending a second set; the ceremony label comes first here.
     */
    private void initTabIcon(){
        tabName.clear();
        tabName.add("พระราชพิธี");
        tabName.add("Breaking News");
        tabName.add("Hot News");
        tabName.add("เช็คข่าวชัวร์");
        tabName.add("จิตอาสา");
        tabName.add("ประชาสัมพันธ์");
        tabName.add("ประกาศทั่วไป");
        tabName.add("Lottery");
        tabName.add("LIVE");
        tabName.add("ข่าวของฉัน");
    }
    /**
     * The same labels in the same order, without the ceremony one.
     */
    private void initTabIconNoCeremony(){
        tabName.clear();
        tabName.add("Breaking News");
        tabName.add("Hot News");
        tabName.add("เช็คข่าวชัวร์");
        tabName.add("จิตอาสา");
        tabName.add("ประชาสัมพันธ์");
        tabName.add("ประกาศทั่วไป");
        tabName.add("Lottery");
        tabName.add("LIVE");
        tabName.add("ข่าวของฉัน");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // The list outlives the view, so a recreated view starts it again from empty.
        fragments.clear();
        if(GNews.getInstance().isHaveCeremonyTab()){
            initialFragment();
        }else{
            initialFragmentNoCeremony();
        }

        // The adapter gets both lists, so labels and pages are looked up by the same position.
        adapter = new MainTabAdapter(getChildFragmentManager(), fragments, tabName);
        viewPager.setAdapter(adapter);

        // The work is posted so it runs once the strip is laid out; setupWithViewPager makes new
        // tabs from the adapter, so createTabIcons must follow it in this same Runnable.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                createTabIcons();
                viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
            }
        });

        // With arguments present the adapter set above is replaced at once, and the Runnable
        // posted by addExtraTab runs after the one posted here.
        if(dataApiMyNews != null){
            addExtraTab(dataApiMyNews.getMyNewsLists());
        }

        return view;
    }

    /**
     * On an empty list the explicit indices equal append order, and updateMyNewsTab relies on
     * MyNewsFragment sitting at index 5 here.
     */
    private void initialFragment() {
        fragments.add(0,  new RoyalCeremonyFragment());
        fragments.add(1, new TopStoriesFragment());
        fragments.add(2, new FakeNewsFragment());
        fragments.add(3, new VolunteerFragment());
        fragments.add(4, new LiveFragment());
        fragments.add(5, new MyNewsFragment());
        fragments.add(6, new HitFragment());
    }
    /**
     * Without the ceremony page every entry moves down by one, so MyNewsFragment sits at index 4,
     * which updateMyNewsTab relies on.
     */
    private void initialFragmentNoCeremony() {
        fragments.add(0,  new TopStoriesFragment());
        fragments.add(1, new FakeNewsFragment());
        fragments.add(2, new VolunteerFragment());
        fragments.add(3, new LiveFragment());
        fragments.add(4, new MyNewsFragment());
        fragments.add(5, new HitFragment());
    }

    public void goToPage(int page){
        viewPager.setCurrentItem(page);
    }
    /**
     * Gives each current tab an inflated text view. Tab 0 gets the selected colour, because a
     * freshly set adapter starts on page 0. Nothing is done while the fragment has no activity.
     */
    private void createTabIcons() {
        if(getActivity() != null) {
            final int cnt = tabLayout.getTabCount();
            for (int i = 0; i < cnt; i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                final View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.view_custom_tab_text, null);
                TextView tabNameTv = tabView.findViewById(R.id.tab_name);
                if (i == 0) {
                    tabNameTv.setTextColor(Color.parseColor("#2b2a27"));
                } else {
                    tabNameTv.setTextColor(Color.parseColor("#b78735"));
                }
                tabNameTv.setText(tabName.get(i));
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Fetches the page by a fixed index that depends on the ceremony setting: MyNewsFragment's
     * place in initialFragment or initialFragmentNoCeremony.
     */
    public void updateMyNewsTab(){
        MyNewsFragment myNewsFragment;
        if(GNews.getInstance().isHaveCeremonyTab()){
            myNewsFragment = (MyNewsFragment)this.adapter.getItem(5);
        }else{
            myNewsFragment = (MyNewsFragment)this.adapter.getItem(4);
        }
        myNewsFragment.initData();
    }

    /**
     * Rebuilds labels and pages from scratch, so calling it again does not duplicate the fixed
     * pages. It then appends one ExtraTabFragment per qualifying item and swaps in a new adapter.
     */
    public void addExtraTab(ArrayList<MyNews> listItem){
        fragments.clear();
        if(GNews.getInstance().isHaveCeremonyTab()){
            initTabIcon();
        }else{
            initTabIconNoCeremony();
        }

        if(GNews.getInstance().isHaveCeremonyTab()){
            initialFragment();
        }else{
            initialFragmentNoCeremony();
        }


        for(int x = 0; x < listItem.size(); x++){
            // Only items whose tab value is 2 and whose parent is null or empty qualify. For
            // example, with items (tab 2, parent null), (tab 2, parent "7") and (tab 1, parent
            // null), only the first is considered.
            if( listItem.get(x).getTab() == 2  && ( (listItem.get(x).getIsChildOf() == null) || listItem.get(x).getIsChildOf().equals("") ) ){
                // Ids with no ExtraTabAgency entry get no page.
                // Each page gets its label, so tabName keeps up with fragments.
                if(ExtraTabAgency.getMapExTabValue( "" + listItem.get(x).getId()) != null){
                    // The id is turned into a string by concatenating it with "", which gives the
                    // same key as the lookup above.
                    fragments.add(ExtraTabFragment.newInstance( "" + listItem.get(x).getId()));
                    tabName.add(listItem.get(x).getName());
                }
            }
        }

        // A new adapter makes the pager drop its old pages. The posted Runnable then rebuilds the
        // strip's tabs and their custom views for the new page count.
        adapter = new MainTabAdapter(getChildFragmentManager(), fragments, tabName);
        viewPager.setAdapter(adapter);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                createTabIcons();
                viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
            }
        });

    }

    /**
     * Appends a single page without a rebuild. Nothing happens for an id that ExtraTabAgency has
     * no entry for. Only the id is known here, so the page gets an empty label. The strip makes
     * its tabs anew on the change, so they get their custom views again.
     */
    public void addExtraOneTab(String ministryID){
        if(ExtraTabAgency.getMapExTabValue(ministryID) != null){
            fragments.add(ExtraTabFragment.newInstance(ministryID));
            tabName.add("");
            adapter.notifyDataSetChanged();
            tabLayout.getTabCount();
            createTabIcons();
        }
    }

    /**
     * Keeps tab colours in step with the selected page. onPageSelected also resets each label from
     * tabName, so it needs a custom view on every tab, as set by createTabIcons.
     */
    private class SlidingTabChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                final View tabView = tabLayout.getTabAt(i).getCustomView();
                TextView tabNameTv = tabView.findViewById(R.id.tab_name);
                // The selected tab gets the same colour createTabIcons gives tab 0; every other
                // tab gets the other colour.
                if (i == position) {
                    tabNameTv.setTextColor(Color.parseColor("#2b2a27"));
                } else {
                    tabNameTv.setTextColor(Color.parseColor("#b78735"));
                }
                tabNameTv.setText(tabName.get(i));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
