/*
 * Shows a category's news feed as a two-column grid with pull-to-refresh. Setup follows the
 * lifecycle in order. onCreate restores the category and the sub flag from the arguments, and
 * onViewCreated creates the presenter and starts the spinner. onActivityCreated makes the first
 * request and wires refresh to repeat it. The presenter answers through setNewsAdapter or
 * hideLoading, and item taps go to the presenter and come back through navigateToNewsDetail.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.NewsDetailActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.model.Category;
import th.or.quatevio.gnews.model.NewsModel;

public class NewsFragment extends BaseFragment implements NewsFragmentView, NewsAdapter.OnNewsClickListener, NewsAdapter.OnClickShareListener {

    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_IS_SUB = "EXTRA_IS_SUB";

    private Category category;
    private boolean isSub;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;

    private NewsFragmentPresenter presenter;

    /**
     * Puts category and isSub, which onActivityCreated needs before the first load, in the
     * arguments, so they are still there when the framework recreates the fragment.
     */
    public static NewsFragment newInstance(Category category, boolean isSub) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CATEGORY, category);
        bundle.putBoolean(EXTRA_IS_SUB, isSub);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            setCategory(arguments.getParcelable(EXTRA_CATEGORY));
            setIsSub(arguments.getBoolean(EXTRA_IS_SUB));
        }
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setIsSub(boolean isSub) {
        this.isSub = isSub;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached here; the fragment system attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_news, null);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onViewCreated having run first, since the presenter is created there; the
        // category id and isSub together choose which feed is fetched.
        presenter.getNewsFormAPI(category.getArticleMCatId(), isSub);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats exactly the first request, and the presenter turns the spinner
                // off when it answers.
                presenter.getNewsFormAPI(category.getArticleMCatId(), isSub);
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NewsFragmentPresenterImpl(this, new NewsFragmentInteractorImpl());
        // The spinner stays on until the presenter calls hideLoading, once the request answers or
        // fails.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void setNewsAdapter(ArrayList<NewsModel> newsModels) {

        swipeRefreshLayout.setRefreshing(false);
        // Each load builds a fresh layout manager and adapter, so a refresh replaces the list
        // instead of appending to it.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        newsAdapter = new NewsAdapter(getActivity(), newsModels);
        newsAdapter.setOnNewsClickListener(this);
        newsAdapter.setOnClickShareListener(this);
        // Receives taps on a cell's more icon through the adapter's option listener.
        newsAdapter.setonClickOptionListener(new OnOptionClick());
        recyclerView.setAdapter(newsAdapter);

    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        // Goes through the presenter, which calls back navigateToNewsDetail with the same item.
        presenter.onNewsClick(newsModel);
    }

    @Override
    public void navigateToNewsDetail(NewsModel newsModel) {
        startActivity(NewsDetailActivity.createIntent(getActivity(), newsModel));
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onShareClick(NewsModel newsModel) {
        showShareDialog(getActivity(), newsModel);
    }

    @Override
    public void onSubscribeClick(NewsModel newsModel) {
        // Calls the inherited clickSubscribe, not the presenter's method of the same name.
        clickSubscribe(newsModel);
    }
}
