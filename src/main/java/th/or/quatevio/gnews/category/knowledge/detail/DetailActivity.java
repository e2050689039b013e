/*
 * Shows one knowledge category: a header with its picture and title, and a two-page pager under
 * tabs. onCreate finds the views, reads the category from the intent, has the presenter push the
 * header back through setLogoAndTitle, then builds the pager. Tab labels get custom text views
 * only after the tab strip has laid out. From then on a page listener recolors the tabs so the
 * selected one stands out.
 */
package th.or.quatevio.gnews.category.knowledge.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.category.knowledge.KnowledgeCategoryActivity;
import th.or.quatevio.gnews.model.Category;

public class DetailActivity extends BaseActivity implements DetailActivityView {
    private Toolbar toolbar;
    private Category category;

    private ImageView ivLogo;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DetailActivityPresenter presenter;
    private ArrayList<String> tabName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        initToolbar();

        // These lookups must run before presenter.setView, which calls setLogoAndTitle
        // synchronously and writes into ivLogo and tvTitle.
        ivLogo = findViewById(R.id.iv_category_image);
        tvTitle = findViewById(R.id.tv_category_name);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);


        // The category arrives as a Parcelable under EXTRA_CATEGORY; both the presenter and the
        // pager below read it.
        if (getIntent().hasExtra(KnowledgeCategoryActivity.EXTRA_CATEGORY)) {
            category = getIntent().getParcelableExtra(KnowledgeCategoryActivity.EXTRA_CATEGORY);
        }

        // Both setView and initInstance read from category without a null check, so the intent
        // must carry the extra.
        presenter = new DetailActivityPresenterImpl(this);
        presenter.setView(category);
        initInstance();

    }

    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initInstance() {

        // Entries are read by tab index in the adapter's getPageTitle and in both recoloring
        // loops, so the list needs one entry per page, two here.
        tabName = new ArrayList<>();
        tabName.add("ข่าวสาร");
        tabName.add("หมวดหมู่ย่อย");


        viewPager.setAdapter(new DetailPageAdapter(getSupportFragmentManager(), tabName, category, category.getPic(), category.getArticleList()));
        // Creates one tab per adapter page, each titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Your task after ui is loaded
                createTabText();
                // The listener is added only after createTabText, because onPageSelected reads
                // each tab's custom view, and that view is null until createTabText sets it.
                viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
            }
        });
    }


    @Override
    public void setLogoAndTitle(String pic, String name) {
        Glide.with(this)
                .load(pic)
                .into(ivLogo);

        tvTitle.setText(name);
    }

    /**
     * Replaces each tab's plain label with an inflated text view; tab 0 gets the selected color
     * because the pager opens on page 0.
     */
    private void createTabText() {
        int tabCount = tabLayout.getTabCount();

        for (int i = 0; i < tabCount; i++) {
            // get the tab we want
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // inflate custom layout with the id and get the textview
            View customTabView = LayoutInflater.from(this).inflate(R.layout.view_custom_tab_text, null);
            TextView tvTabName = customTabView.findViewById(R.id.tab_name);

            if (i == 0) {
                tvTabName.setTextColor(Color.parseColor("#31302c"));
            } else {
                tvTabName.setTextColor(Color.parseColor("#777777"));
            }

            tvTabName.setText(tabName.get(i));
            tab.setCustomView(customTabView);
        }
    }

    private class SlidingTabChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recolors every tab, not only the two that changed: with position 1, tab 0 gets
            // #777777 and tab 1 gets #31302c.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View view = tabLayout.getTabAt(i).getCustomView();
                TextView tvTab = view.findViewById(R.id.tab_name);
                if (i == position) {
                    tvTab.setTextColor(Color.parseColor("#31302c"));
                } else {
                    tvTab.setTextColor(Color.parseColor("#777777"));
                }

                tvTab.setText(tabName.get(i));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
