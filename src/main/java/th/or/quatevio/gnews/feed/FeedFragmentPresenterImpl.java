/*
 * Loads a tab's news feed, pages through it with the response's next URL, and posts one-item
 * subscriptions. getFeedData picks the endpoint: a tab with an empty URL is fetched by its id, and
 * any other URL is requested as given. Results come back through onLoadDataSuccess, which replaces
 * the grid or appends to it depending on the loadMore flag, then stores the next URL that
 * loadMore() uses. refreshData clears that URL before reloading. Each request builds its own
 * Retrofit instance over the client from HttpClientFactory.
 */
package th.or.quatevio.gnews.feed;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.Tab;
import th.or.quatevio.gnews.model.feed.FeedData;

public class FeedFragmentPresenterImpl implements FeedFragmentPresenter, FeedFragmentInteractor.OnLoadDataListener,
        FeedFragmentInteractor.OnSubSubscribeOneListener {

    private FeedFragmentView view;
    private FeedFragmentInteractor interactor;
    /**
     * Last tab passed to getFeedData; it is stored even when no request is sent.
     */
    private Tab tabData;
    /**
     * True while a next-page request runs. While it is set, getFeedData sends no request. An error
     * or a success clears it.
     */
    private boolean loadMore;
    /**
     * Next-page URL from the last successful response; null means there is no page to fetch.
     */
    private String urlNext;

    public FeedFragmentPresenterImpl(FeedFragmentView view, FeedFragmentInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void refreshData(Tab tabData) {
        // Clearing first stops loadMore() from fetching the old next page while the refresh runs.
        urlNext = null;
        getFeedData(tabData);
    }

    @Override
    public void getFeedData(Tab tabData) {
        this.tabData = tabData;
        // A null tab, a null URL or a running next-page request sends nothing, but the loading
        // dialog is still hidden below.
        if (!loadMore) {
            if (tabData != null && tabData.getUrl() != null) {
                // An empty URL selects the fixed endpoint keyed by tab id; a non-empty one is
                // passed through as the request URL.
                if (tabData.getUrl().isEmpty()) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(HttpClientFactory.getInstance())
                            .build();

                    ApiService request = retrofit.create(ApiService.class);
                    Call<FeedData> newsModelCall = request.getNewsInFeedWithFixUrl(tabData.getId());

                    interactor.loadNewsInFeed(newsModelCall, this);
                } else {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://api.example/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(HttpClientFactory.getInstance())
                            .build();

                    ApiService request = retrofit.create(ApiService.class);
                    Call<FeedData> newsModelCall = request.getNewsInFeed(tabData.getUrl());

                    interactor.loadNewsInFeed(newsModelCall, this);
                }
            }
        }
        // Runs on every path, right after the request is handed to the interactor.
        view.hideLoadingDialog();
    }

    @Override
    public void loadMore() {
        if (urlNext != null) {
            // An empty or missing next URL, or a page already in flight, means nothing is sent.
            // Setting the flag first makes the result append, and it keeps getFeedData from
            // starting a parallel load.
            if (!urlNext.isEmpty() && !loadMore) {
                loadMore = true;

                Log.e("loadMore", urlNext);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.example/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(HttpClientFactory.getInstance())
                        .build();

                ApiService request = retrofit.create(ApiService.class);
                // The next URL goes to the same endpoint that takes a tab URL.
                Call<FeedData> newsModelCall = request.getNewsInFeed(urlNext);

                interactor.loadNewsInFeed(newsModelCall, this);
            }
        }
    }

    @Override
    public void clickSubscribe(NewsModel model) {
        SubscribeModel subscribeModel = new SubscribeModel();
        // The ministry id and type come from the news item; a null ministry or type throws
        // NullPointerException here.
        subscribeModel.setId(model.getMinistry().getId());
        subscribeModel.setTab("2");
        // "ministry" maps to type "2", "department" to "3", and every other value to "1".
        if (model.getMinistry().getType().equals("ministry")) {
            subscribeModel.setType("2");
        } else if (model.getMinistry().getType().equals("department")) {
            subscribeModel.setType("3");
        } else {
            subscribeModel.setType("1");
        }
        // The request body is a SubscribeEvent that holds a one-element list.
        ArrayList<SubscribeModel> listModel = new ArrayList<>();
        listModel.add(subscribeModel);
        SubscribeEvent subscribeEvent = new SubscribeEvent();
        subscribeEvent.setSubscribeModels(listModel);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService request = retrofit.create(ApiService.class);
        Call<SubscribeResponse> subscribeCall = request.postSubscribeOne(subscribeEvent);

        // The outcome is only logged by the two callbacks at the end of the class.
        interactor.subSubscribeOne(subscribeCall, this);
    }

    @Override
    public void onLoadDataSuccess(FeedData data) {
        // A page fetched by loadMore is appended. Otherwise the result replaces the grid.
        if (loadMore) {
            if (view != null) {
                view.setMoreData(data);
            }
        } else {
            view.setGridAdapter(data);
        }

        // Without pagination there is no next page.
        urlNext = data.getPagination() != null ? data.getPagination().getNext() : null;
        // Cleared after urlNext is stored, so the next loadMore() sees the new URL.
        loadMore = false;
    }

    @Override
    public void onLoadDataError(Throwable throwable) {
        // urlNext is left as it was, so a later loadMore() asks for the same page again.
        loadMore = false;
        view.hideLoadingDialog();
        view.setViewRetry();
        Log.e("onLoadDataError", throwable.toString());
    }

    @Override
    public void onSubSubscribeOneSuccess(SubscribeResponse body) {
        // A successful subscription is only logged with the server's message.
        Log.e("onSubSubscribeOneSuccess", body.getMessage());
    }

    @Override
    public void SubSubscribeOneError(Throwable t) {
        Log.e("SubSubscribeOneError", t.toString());
    }
}
