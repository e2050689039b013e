/*
 * Shows the knowledge categories from the presenter in a swipe-to-refresh RecyclerView, as a grid
 * or a list, and opens a detail screen when a category is tapped. onCreate wires the views, builds
 * the presenter with a new interactor and asks for a grid load. The presenter answers through
 * setGridData or setListData together with setSelectGrid or setSelectList, or through hideLoading
 * when no list arrives. The isGrid field is shared by the refresh listener and the two toggle
 * icons, so a pull to refresh reloads in the mode chosen last.
 */
package th.or.quatevio.gnews.category.knowledge;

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
import th.or.quatevio.gnews.category.knowledge.detail.DetailActivity;
import th.or.quatevio.gnews.model.Category;

public class KnowledgeCategoryActivity extends BaseActivity implements KnowledgeCategoryActivityView, KnowledgeCategoryGridAdapter.OnCategoryClickListener,View.OnClickListener
{
    /**
     * Key under which onCategoryClick stores the tapped Category in the bundle handed to the next
     * screen.
     */
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView ivGrid,ivList;
    private KnowledgeCategoryActivityPresenter presenter;
    /**
     * Current display mode. It is written only in onCreate and onClick, and read each time a load
     * or refresh starts.
     */
    private boolean isGrid;
    private KnowledgeCategoryGridAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_category);
        initToolbar();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ivGrid = findViewById(R.id.iv_grid);
        ivList = findViewById(R.id.iv_list);
        ivGrid.setOnClickListener(this);
        ivList.setOnClickListener(this);

        // The first load is always in grid mode. The icons keep their inflated images until data
        // arrives, since only setSelectGrid and setSelectList change them.
        presenter = new KnowledgeCategoryActivityPresenterImpl(this,new KnowledgeCategoryActivityInteractorImpl());
        isGrid = true;
        presenter.loadCategory(isGrid);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                presenter.loadCategory(isGrid);
            }
        });
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    public void initToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void setGridData(List<Category> data)
    {
        // Every data delivery ends the pull-to-refresh spinner. A new adapter is built each time
        // because the adapter fixes its grid or list layout when it is constructed.
        swipeRefreshLayout.setRefreshing(false);
        categoryAdapter = new KnowledgeCategoryGridAdapter(KnowledgeCategoryActivity.this,recyclerView,data,true);
        categoryAdapter.setOnCategoryClickListener(KnowledgeCategoryActivity.this);

        GridLayoutManager gridLayoutManager;
        // Six or fewer categories get two columns and more get three. For example, 6 items fill
        // two columns of three rows, while 7 items switch to three columns.
        if (categoryAdapter.getItemCount() <= 6)
        {
            gridLayoutManager = new GridLayoutManager(this, 2);
        }
        else
        {
            gridLayoutManager = new GridLayoutManager(this, 3);
        }


        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void setListData(List<Category> data)
    {
        swipeRefreshLayout.setRefreshing(false);
        categoryAdapter = new KnowledgeCategoryGridAdapter(KnowledgeCategoryActivity.this,recyclerView,data,false);
        categoryAdapter.setOnCategoryClickListener(this);
        // A vertical linear layout shows one category per row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void setSelectGrid()
    {
        ivGrid.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_grid_active));
        ivList.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_list));
    }

    @Override
    public void setSelectList()
    {
        ivGrid.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_grid));
        ivList.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_list_active));
    }

    @Override
    public void hideLoading()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCategoryClick(Category category)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CATEGORY,category);
        // The Category travels as a Parcelable under EXTRA_CATEGORY to DetailActivity.
        openActivity(DetailActivity.class,bundle);
    }

    @Override
    public void onClick(View v)
    {
        // isGrid is set first so that a later refresh keeps the new mode. The presenter then
        // redraws from the list it already holds, with no network call.
        if (v == ivGrid)
        {
            isGrid = true;
            presenter.clickShowGrid();
        }
        else if (v == ivList)
        {
            isGrid = false;
            presenter.clickShowList();
        }
    }
}
