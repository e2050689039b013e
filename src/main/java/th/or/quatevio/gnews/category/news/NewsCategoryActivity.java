/*
 * Lists news categories from the network, either in a grid or in a list, and opens DetailActivity
 * for the tapped one. NewsCategoryActivityPresenterImpl fetches the data and calls back
 * setGridData or setListData, and each of these rebuilds the adapter and layout manager. The
 * toggle icons and pull-to-refresh also go through the presenter. isGrid remembers the current
 * mode, so a refresh redraws in that mode.
 */
package th.or.quatevio.gnews.category.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.category.news.detail.DetailActivity;
import th.or.quatevio.gnews.model.Category;

public class NewsCategoryActivity extends BaseActivity implements NewsCategoryActivityView,
        NewsCategoryGridAdapter.OnCategoryClickListener, View.OnClickListener {

    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView ivGrid;
    private ImageView ivList;
    private NewsCategoryGridAdapter categoryAdapter;

    private NewsCategoryActivityPresenter presenter;

    /**
     * Mode shared by the refresh listener and the toggle clicks: a refresh passes it to the
     * presenter, which hands it back with the response to choose grid or list.
     */
    private boolean isGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);
        initToolbar();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ivGrid = findViewById(R.id.iv_grid);
        ivList = findViewById(R.id.iv_list);

        presenter = new NewsCategoryActivityPresenterImpl(this, new NewsCategoryActivityInteractorImpl());
        isGrid = true;
        // isGrid is set first, so the initial response is drawn as a grid.
        presenter.loadCategory(isGrid);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCategory(isGrid);
            }
        });
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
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
    public void setGridData(List<Category> categoryList) {

        // Stops the pull-to-refresh spinner, which a swipe turned on, before the new data is
        // drawn.
        swipeRefreshLayout.setRefreshing(false);
        // A new adapter is built on each call because its grid or list layout is fixed by the
        // constructor flag.
        categoryAdapter = new NewsCategoryGridAdapter(this, recyclerView, categoryList, true);
        categoryAdapter.setOnCategoryClickListener(this);
        // Up to six categories get two columns, and more get three. For example, 6 items fill 3
        // rows of 2 and 9 items fill 3 rows of 3, and each grid row is a third of the list's
        // height.
        RecyclerView.LayoutManager layoutManager = categoryAdapter.getItemCount() <= 6 ? new GridLayoutManager(this, 2) : new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void setListData(List<Category> categoryList) {


        swipeRefreshLayout.setRefreshing(false);
        // Same adapter class with showGrid false, so rows use the list layout and keep their
        // inflated height.
        categoryAdapter = new NewsCategoryGridAdapter(this, recyclerView, categoryList, false);
        categoryAdapter.setOnCategoryClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void setSelectGrid() {
        ivGrid.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_grid_active));
        ivList.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_list));
    }

    @Override
    public void setSelectList() {
        ivGrid.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_grid));
        ivList.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_list_active));
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCategoryClick(Category category) {

        Bundle bundle = new Bundle();
        // The whole Category goes under EXTRA_CATEGORY, so it has to be Parcelable.
        bundle.putParcelable(EXTRA_CATEGORY, category);
        openActivity(DetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {

        // isGrid is updated before the presenter call, so a later refresh keeps the chosen mode;
        // the presenter redraws from its cached list without a new request.
        if (v == ivGrid) {

            isGrid = true;
            presenter.clickShowGrid();
        } else if (v == ivList) {

            isGrid = false;
            presenter.clickShowList();
        }
    }
}
