/*
 * Shows one news category: a header with the category's picture and name, and a two-page pager
 * whose tabs hold the category's news feed and its sub-category articles. onCreate reads the
 * Category from the launching intent and hands it to the presenter, which calls back
 * setLogoAndTitle. The pager is then built from the same object. Tab labels are custom views that
 * are recoloured on each page change, so the selected tab stands out.
 */
package th.or.quatevio.gnews.category.news.detail;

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
import th.or.quatevio.gnews.category.news.NewsCategoryActivity;
import th.or.quatevio.gnews.model.Category;

public class DetailActivity extends BaseActivity  implements DetailActivityView{

    /**
     * Created in onCreate with this activity as its view; its only job is to fill the header.
     */
    private DetailActivityPresenter presenter;

    private Toolbar toolbar;
    private ImageView ivLogo;
    private TextView tvTitle;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<String> tabName;
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        initToolbar();

        ivLogo = findViewById(R.id.iv_category_image);
        tvTitle = findViewById(R.id.tv_category_name);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Without this extra, category stays null, and the later steps read it without a check, so
        // a launch is expected to supply it.
        if (getIntent().hasExtra(NewsCategoryActivity.EXTRA_CATEGORY)) {
            category = getIntent().getParcelableExtra(NewsCategoryActivity.EXTRA_CATEGORY);
        }

        // The presenter is created after the header views are found, because setView calls
        // straight back into setLogoAndTitle, which writes into ivLogo and tvTitle.
        presenter = new DetailActivityPresenterImpl(this);
        presenter.setView(category);

        // initInstance also reads category, so it must run after the intent has been read.
        initInstance();
    }

    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon closes this screen directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initInstance() {
        // The order must match DetailPageAdapter.getItem: index 0 labels the news page and index 1
        // the sub-category page. Both createTabText and the page listener index this list by tab
        // position.
        tabName = new ArrayList<>();
        tabName.add("ข่าวสาร");
        tabName.add("หมวดหมู่ย่อย");

        // The picture and article list are passed separately, so the sub-category page gets them
        // without reading the Category itself.
        viewPager.setAdapter(new DetailPageAdapter(getSupportFragmentManager(), tabName, category, category.getPic(), category.getArticleList()));

        // setupWithViewPager creates one tab per adapter page, two here, titled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Posting defers the custom tab views until the tabs exist. The page listener is added in
        // the same runnable, so it never meets a tab without a custom view.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                createTabText();
                viewPager.addOnPageChangeListener(new SlidingTabChangeListener());
            }
        });
    }

    @Override
    public void setLogoAndTitle(String pic, String nameTh) {
        Glide.with(this).load(pic).into(ivLogo);
        tvTitle.setText(nameTh);
    }

    /**
     * Replaces each tab's default label with an inflated view. Tab 0 starts selected, so it gets
     * the dark colour and the rest get grey, the same result onPageSelected gives for position 0.
     */
    private void createTabText() {
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            View view = LayoutInflater.from(this).inflate(R.layout.view_custom_tab_text, null);

            TextView tvTabName = view.findViewById(R.id.tab_name);
            if(i == 0) {
                tvTabName.setTextColor(Color.parseColor("#31302c"));
            }else {
                tvTabName.setTextColor(Color.parseColor("#777777"));
            }

            tvTabName.setText(tabName.get(i));
            tab.setCustomView(view);
        }
    }

    /**
     * Only onPageSelected does any work; the other two callbacks are required by the interface and
     * left empty.
     */
    private class SlidingTabChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View view = tab.getCustomView();
                TextView tvTabName = view.findViewById(R.id.tab_name);
                if(i == position) {
                    tvTabName.setTextColor(Color.parseColor("#31302c"));
                }else {
                    tvTabName.setTextColor(Color.parseColor("#777777"));
                }
                tvTabName.setText(tabName.get(i));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
