/*
 * Lists news articles for one category in a two-column grid with pull-to-refresh. The category and
 * a main-or-sub flag arrive as fragment arguments. onViewCreated creates the presenter and shows
 * the spinner, and onActivityCreated asks the presenter to load the feed. The presenter answers
 * through setNewsAdapter or hideLoading. Card taps go through the presenter, while share and
 * subscribe use the base fragment's helpers.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import th.or.quatevio.gnews.NewsDetailActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;
import th.or.quatevio.gnews.model.Category;
import th.or.quatevio.gnews.model.NewsModel;

public class NewsFragment
        extends
        BaseFragment
        implements NewsFragmentView,
                    NewsAdapter.OnNewsClickListener,
                    NewsAdapter.OnClickShareListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private NewsAdapter newsAdapter;

    /**
     * Keys used only within this class for the arguments bundle.
     */
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_IS_SUB = "EXTRA_IS_SUB";

    private NewsFragmentPresenter presenter;
    private Category category;
    private boolean isSub;

    /**
     * category and isSub go in as arguments, so they are still there when the framework recreates
     * the fragment. onActivityCreated reads category, so it must be non-null.
     */
    public static NewsFragment newInstance(Category category, boolean isSub) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CATEGORY, category);
        bundle.putBoolean(EXTRA_IS_SUB, isSub);
        newsFragment.setArguments(bundle);

        return newsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, category stays null and isSub stays false.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_news, null);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragment lifecycle order puts this after onViewCreated, so presenter already exists when
        // it is used here.
        this.presenter.getNewsFormAPI(category.getArticleMCatId(), isSub);

        // A pull sends the same request again; its result replaces the whole adapter in
        // setNewsAdapter.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getNewsFormAPI(category.getArticleMCatId(), isSub);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate, so a new presenter is made each time the view is
        // recreated.
        presenter = new NewsFragmentPresenterImpl(this, new NewsFragmentInteractorImpl());
        // The spinner stays on until the presenter calls setNewsAdapter or hideLoading.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void setNewsAdapter(ArrayList<NewsModel> data) {
        this.swipeRefreshLayout.setRefreshing(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        newsAdapter = new NewsAdapter(getActivity(), data);
        newsAdapter.setOnNewsClickListener(this);
        newsAdapter.setOnClickShareListener(this);
        // A new OnOptionClick from the base class handles taps on a card's more icon.
        newsAdapter.setOnOptionClcikListener(new BaseFragment.OnOptionClick());
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        this.presenter.onNewsClick(newsModel);
    }

    @Override
    public void navigateToNewsDetail(NewsModel newsModel) {
        startActivity(NewsDetailActivity.createIntent(getActivity(), newsModel));
    }

    @Override
    public void hideLoading() {
        this.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onShareClick(NewsModel newsModel) {
        showShareDialog(getActivity(), newsModel);
    }

    @Override
    public void onSubscribeClick(NewsModel newsModel) {
        clickSubscribe(newsModel);
    }
}
