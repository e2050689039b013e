/*
 * Hosts the news feed for one tab in a two-column grid with pull-to-refresh. A presenter does the
 * loading and calls back through FeedFragmentView methods: setGridAdapter installs a fresh
 * FeedAdapter for a full load, setMoreData appends a page, and setViewRetry shows a retry row.
 * Paging is started from the span lookup when the last news cell is laid out. The order of calls
 * matters: setTabData must come before onActivityCreated, and onViewCreated must create the
 * presenter before onActivityCreated uses it.
 */
package th.or.quatevio.gnews.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import th.or.quatevio.gnews.NewsDetailActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.Tab;
import th.or.quatevio.gnews.model.feed.FeedData;

public class FeedFragment extends BaseFragment implements FeedFragmentView, FeedAdapter.OnNewsClickListener, FeedAdapter.OnClickShareListener, FeedAdapter.OnRetryClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private FeedFragmentPresenter presenter;
    private FeedAdapter feedAdapter;
    private Tab tabData;

    @Override
    public void setTabData(Tab tabData) {
        this.tabData = tabData;
    }

    @Override
    public void hideLoadingDialog() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setMoreData(FeedData response) {
        // Only the feed list from a paged response is appended; its pin and location data are not
        // used here.
        feedAdapter.setMoreData(response.getFeed());
    }

    @Override
    public void setViewRetry() {
        // No adapter means the first load failed. An empty adapter with only a retry row is shown,
        // and onRetryClick then sees a count of 1. The failure can arrive after the fragment is
        // detached, when getChildFragmentManager() would throw.
        if (feedAdapter == null) {
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            feedAdapter = new FeedAdapter(getActivity(), this.getChildFragmentManager(), null);
            feedAdapter.setOnNewsClickListener(this);
            feedAdapter.setOnClickShareListener(this);
            feedAdapter.setOnRetryClickListener(this);
            recyclerView.setAdapter(feedAdapter);
            feedAdapter.addViewRetry();
        } else {
            feedAdapter.addViewRetry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The span lookup below dereferences feedAdapter, so the grid must not lay out rows before
        // setGridAdapter or setViewRetry has set an adapter.
        View view = inflater.inflate(R.layout.fragment_feed, null);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Highlight and retry rows span both columns, and news rows take one. Because a
                // trailing retry row spans both columns, it never reaches the branch that calls
                // loadMore.
                if (feedAdapter.getItemViewType(position) == FeedAdapter.VIEW_TYPE_HIGHLIGHT || feedAdapter.getItemViewType(position) == FeedAdapter.VIEW_TYPE_RETRY) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    // GridLayoutManager calls getSpanSize during layout, not once per item, so
                    // loadMore can be requested more than once for the same last cell.
                    if (position == feedAdapter.getItemCount() - 1) {
                        presenter.loadMore();
                    }
                    return 1;
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FeedFragmentPresenterImpl(this, new FeedFragmentInteractorImpl());
        // The spinner stays on until setGridAdapter, setViewRetry or hideLoadingDialog turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tabData is whatever setTabData stored before this point; the same value is reused for
        // pull-to-refresh.
        presenter.getFeedData(tabData);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshData(tabData);
            }
        });
    }

    @Override
    public void setGridAdapter(FeedData feedData) {
        // Every full load or refresh builds a new adapter, which replaces all existing rows,
        // including any retry row. Results that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            swipeRefreshLayout.setRefreshing(false);
            feedAdapter = new FeedAdapter(getActivity(), this.getChildFragmentManager(), feedData);
            feedAdapter.setOnNewsClickListener(this);
            feedAdapter.setonOptionClick(new OnOptionClick());
            feedAdapter.setOnClickShareListener(this);
            feedAdapter.setOnRetryClickListener(this);
            recyclerView.setAdapter(feedAdapter);
        }
    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        startActivity(NewsDetailActivity.createIntent(getActivity(), newsModel));
    }

    @Override
    public void onShareClick(NewsModel newsModel) {
        showShareDialog(getActivity(), newsModel);
    }

    @Override
    public void onSubscribeClick(NewsModel newsModel) {
        clickSubscribe(newsModel);
    }

    @Override
    public void onRetryClick() {
        // A count of 1 means the list holds only the retry row, so the first page is requested
        // again. Any larger count means a feed is already shown, so only the next page is fetched.
        if (feedAdapter.getItemCount() == 1) {
            presenter.getFeedData(tabData);
        } else if (feedAdapter.getItemCount() > 1) {
            presenter.loadMore();
        }
    }
}
