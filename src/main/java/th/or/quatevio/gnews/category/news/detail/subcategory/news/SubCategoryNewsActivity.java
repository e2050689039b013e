/*
 * Activity that shows one article's logo and name in its header and hosts a NewsFragment for it.
 * onCreate inflates the layout, sets up the toolbar, finds the header views and reads the article
 * and pic extras. It then hands them to SubCategoryNewsActivityPresenterImpl, whose setView calls
 * setLogoAndTitle and addNewsFragment back on this activity. The toolbar's navigation button
 * closes the activity.
 */
package th.or.quatevio.gnews.category.news.detail.subcategory.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.category.news.detail.news.NewsFragment;
import th.or.quatevio.gnews.category.news.detail.subcategory.SubCategoryFragment;
import th.or.quatevio.gnews.model.Article;
import th.or.quatevio.gnews.model.Category;

public class SubCategoryNewsActivity extends BaseActivity implements SubCategoryNewsActivityView {
    private Toolbar toolbar;
    private ImageView ivLogo;
    private TextView tvTitle;
    private String pic;
    private Article article;
    private SubCategoryNewsActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolbar and the findViewById calls, which look up views in this
        // layout.
        setContentView(R.layout.activity_sub_news_category_news);

        initToolbar();

        ivLogo = findViewById(R.id.iv_category_image);
        tvTitle = findViewById(R.id.tv_category_name);

        if (getIntent().hasExtra(SubCategoryFragment.EXTRA_ARTICLE)) {
            article = getIntent().getParcelableExtra(SubCategoryFragment.EXTRA_ARTICLE);
            // pic is read only when the article extra is present; otherwise both fields stay null
            // when they are passed to the presenter.
            pic = getIntent().getStringExtra(SubCategoryFragment.EXTRA_PIC);
        }

        // Built after the header views are found, because setView calls setLogoAndTitle on them
        // straight away.
        presenter = new SubCategoryNewsActivityPresenterImpl(this);
        presenter.setView(pic, article);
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
    public void setLogoAndTitle(String pic, String nameTh) {
        // Glide is bound to this activity, so the image load follows the activity's lifecycle.
        Glide.with(this)
                .load(pic)
                .into(ivLogo);

        tvTitle.setText(nameTh);
    }

    @Override
    public void addNewsFragment(Category category) {
        // A recreated activity keeps the NewsFragment the system restored into frame_layout, so a
        // new one is added only when frame_layout holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null) {
            NewsFragment newsFragment = NewsFragment.newInstance(category, true);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, newsFragment).commit();
        }
    }
}
