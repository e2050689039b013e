/*
 * Builds the tab strip and its pager, then asks a new presenter for the tabs once the view exists.
 * When the tabs arrive through setViewPagerAdapter, they become pager pages and each tab gets a
 * custom text view. From then on, every page change recolours the titles. The page-change listener
 * is attached in onCreateView, before any adapter exists, so it covers the first page set and
 * every later one.
 */
package th.or.quatevio.gnews.tab;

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

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.model.DataApiMyNews;
import th.or.quatevio.gnews.model.Tab;

/**
 * Main content of MainTabActivity: the tab strip and one page per tab that the API lists. The
 * pages are built by TabViewPagerAdapter once the presenter has the tabs.
 */
public class TabFragment extends Fragment implements TabFragmentView {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DataApiMyNews dataApiMyNews;

    /** Argument */
    private static final String EXTRA_OBJ = "exOBJ";

    /**
     * The system recreates fragments through a public no-argument constructor, so any data must
     * travel in the arguments bundle, not in constructor parameters.
     */
    public TabFragment() {
    }

    /**
     * The object is put in the arguments bundle so that onCreate can read it back, including after
     * the system recreates the fragment.
     */
    public static TabFragment newInstance(DataApiMyNews dataApiMyNews) {
        TabFragment tabFragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJ, dataApiMyNews);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are null when the fragment was made with the bare constructor, and then
            // the field stays null.
            dataApiMyNews = (DataApiMyNews) arguments.getSerializable(EXTRA_OBJ);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made each time the view is created, so a recreated view asks for the
        // tabs again.
        new TabFragmentPresenterImpl(this, new TabFragmentInteractorImpl()).getTabFromAPI();
    }

    @Override
    public void setViewPagerAdapter(ArrayList<Tab> tabArrayList) {
        // The tabs can arrive after the fragment has left the screen.
        if (isAdded()) {
            // The child fragment manager ties the page fragments to this fragment rather than to
            // the activity.
            viewPager.setAdapter(new TabViewPagerAdapter(getChildFragmentManager(), tabArrayList));
            // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the custom
            // views must be made after it or they would be thrown away.
            tabLayout.setupWithViewPager(viewPager);
            createTabIcons();
        }
    }

    /**
     * Swaps each tab's view for an inflated text view holding the page title, coloured as the
     * selected or an unselected tab.
     */
    private void createTabIcons() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // With a null parent, the inflated root's layout parameters are not applied, and the
            // tab sizes the view itself.
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.view_custom_tab_text, null);
            TextView tabNameTv = tabView.findViewById(R.id.tab_name);
            tabNameTv.setText(tab.getText());
            tab.setCustomView(tabView);
        }
        // Setting an adapter does not call onPageSelected for the first page, so the colours are
        // set once here. With three tabs and current item 0, tab 0 gets the selected colour and
        // tabs 1 and 2 the other.
        colorTabs(viewPager.getCurrentItem());
    }

    /**
     * The selected tab gets #2b2a27 and all others #b78735.
     */
    private void colorTabs(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = tabLayout.getTabAt(i).getCustomView();
            // Tabs without a custom view, such as those present before createTabIcons has run, are
            // skipped.
            if (tabView != null) {
                TextView tabNameTv = tabView.findViewById(R.id.tab_name);
                tabNameTv.setTextColor(Color.parseColor(i == position ? "#2b2a27" : "#b78735"));
            }
        }
    }

    /**
     * Extending the simple listener lets it override only onPageSelected, and as an inner class it
     * can reach colorTabs.
     */
    private class SlidingTabChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            colorTabs(position);
        }
    }
}
