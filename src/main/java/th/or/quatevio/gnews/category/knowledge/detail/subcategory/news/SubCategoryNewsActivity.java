/*
 * Shows the news for one chosen subcategory: a toolbar, a header with the icon and name, and a
 * NewsFragment below it. onCreate reads the article and pic from the launching intent and hands
 * them to SubCategoryNewsActivityPresenterImpl. From inside setView, the presenter calls
 * setLogoAndTitle and then addNewsFragment, in that order.
 */
package th.or.quatevio.gnews.category.knowledge.detail.subcategory.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.category.knowledge.detail.news.NewsFragment;
import th.or.quatevio.gnews.category.knowledge.detail.subcategory.SubCategoryFragment;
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
        setContentView(R.layout.activity_sub_knowledge_category_news);
        // initToolbar runs right after setContentView because it looks up R.id.toolbar in that
        // layout.
        initToolbar();

        ivLogo = findViewById(R.id.iv_category_image);
        tvTitle = findViewById(R.id.tv_category_name);

        // Both extras are read only when EXTRA_ARTICLE is present, under the keys that
        // SubCategoryFragment.onSubCategoryClick fills.
        if (getIntent().hasExtra(SubCategoryFragment.EXTRA_ARTICLE)) {
            article = getIntent().getParcelableExtra(SubCategoryFragment.EXTRA_ARTICLE);
            pic = getIntent().getStringExtra(SubCategoryFragment.EXTRA_PIC);
        }

        presenter = new SubCategoryNewsActivityPresenterImpl(this);
        presenter.setView(pic, article);
    }

    @Override
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tapping the toolbar's navigation icon finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setLogoAndTitle(String pic, String title) {
        // Glide is bound to this activity, so the image load follows the activity's lifecycle.
        Glide.with(this).load(pic).into(ivLogo);
        tvTitle.setText(title);
    }

    @Override
    public void addNewsFragment(Category category) {

        // commit() is asynchronous, so the fragment is attached to frame_layout after this call
        // returns, not during it. A recreated activity keeps the NewsFragment the system restored
        // there, so a new one is added only when frame_layout holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null) {
            NewsFragment newsFragment = NewsFragment.newInstance(category, true);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, newsFragment).commit();
        }
    }
}
