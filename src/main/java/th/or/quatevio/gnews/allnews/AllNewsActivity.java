/*
 * Loads the all-news feed through a presenter and shows it in a grid. onCreate sets up the
 * two-column grid, shows the spinner and asks the presenter for data. The feed arrives through
 * setGridAdapter, part of the view interface the presenter is given, which builds a new
 * NewsAdapter on each load. Taps on a row, on its share button and on its option button come back
 * here and open the detail screen, the share dialog or BaseActivity's follow popup.
 */
package th.or.quatevio.gnews.allnews;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import th.or.quatevio.gnews.NewsDetailActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseActivity;
import th.or.quatevio.gnews.feed.FeedAdapter;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.feed.FeedDataAll;

/**
 * All news, grouped by zone: the highlight, then each zone's header and news in a two-column grid.
 */
public class AllNewsActivity extends BaseActivity implements AllNewsActivityView, FeedAdapter.OnNewsClickListener, FeedAdapter.OnClickShareListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private AllNewsActivityPresenter presenter;
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_news);
        initToolBar();

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns. Highlight and zone header rows span both, news rows take one cell each.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Asked for each position. It reads adapter, which is set before any row exists, because
        // the RecyclerView gets an adapter only in setGridAdapter. For example, a news row takes 1
        // of the 2 spans and the zone header above it takes both.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == NewsAdapter.VIEW_TYPE_NEWS ? 1 : gridLayoutManager.getSpanCount();
            }
        });

        presenter = new AllNewsActivityPresenterImpl(this, new AllNewsActivityInteractorImpl());
        // The spinner is shown by hand for the first load, since only a user's pull shows it by
        // itself; setGridAdapter turns it off.
        swipeRefreshLayout.setRefreshing(true);
        presenter.getNewsData();
        // A pull reloads the whole feed, and the result replaces the adapter rather than updating
        // it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getNewsData();
            }
        });
    }

    @Override
    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setGridAdapter(FeedDataAll feedData) {
        swipeRefreshLayout.setRefreshing(false);
        // A null feed (non-2xx reply) gives an empty list.
        adapter = new NewsAdapter(this, getSupportFragmentManager(), feedData);
        adapter.setOnNewsClickListener(this);
        adapter.setOnClickShareListener(this);
        // The option button opens BaseActivity's share/follow popup for that row's news item.
        adapter.setOnOptionClickListener(new OnOptionClick());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        // The news item goes to the detail screen inside the intent built by createIntent.
        startActivity(NewsDetailActivity.createIntent(this, newsModel));
    }

    @Override
    public void onShareClick(NewsModel newsModel) {
        showShareDialog(this, newsModel);
    }

    @Override
    public void onSubscribeClick(NewsModel newsModel) {
        // The follow goes through the presenter here, not through BaseActivity.clickSubscribe.
        presenter.clickSubscribe(newsModel);
    }
}
