/*
 * Turns search screen actions into API calls and routes their results back to the view. Each
 * public action builds a Retrofit ApiService, makes a Call from its arguments and hands it to the
 * interactor together with this presenter, which gets the outcome through the matching listener
 * method. First-page results go to the view's set methods, and next pages go to its setMore
 * methods. The loadMore flag allows only one next page, news or department, to be pending at a
 * time. Subscribe results and autocomplete failures are only logged.
 */
package th.or.quatevio.gnews.search;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.AutoComplete;
import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;

/**
 * Implements every interactor listener itself, so this one instance is the callback for all six
 * kinds of request.
 */
public class SearchActivityPresenterImpl implements SearchActivityPresenter, SearchActivityInteractor.OnSearchNewsListener,
        SearchActivityInteractor.OnSubSubscribeOneListener,
        SearchActivityInteractor.OnGetAutoCompleteListener,
        SearchActivityInteractor.OnSearchDepartmentListener,
        SearchActivityInteractor.OnSearchMoreNewsListener, SearchActivityInteractor.OnSearchMoreDepartmentListener {
    private SearchActivityView view;
    private SearchActivityInteractor interactor;
    /**
     * Set when a next-page request is sent and cleared by its success or error callback. The news
     * and department paging paths share it.
     */
    private boolean loadMore = false;

    public SearchActivityPresenterImpl(SearchActivityView view, SearchActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void search(int selectFilter, String query, Date dateStart, Date dateEnd) {
        // Dates go to the API as day-month-four-digit-year text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.apps.go.th/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build().create(ApiService.class);
        // Filter 1 searches departments and any other filter searches news. The filter plus one is
        // sent as the tab string, so filter 0 sends "1", filter 1 sends "2" and filter 2 sends
        // "3".
        if (selectFilter != 1) {
            Call<NewsResult> call;

            // The date range is sent only when both ends are set. With just one end chosen, both
            // are sent as empty strings.
            if (dateStart != null && dateEnd != null) {
                call = apiService.searchNews(String.valueOf(selectFilter + 1), query, sdf.format(dateStart), sdf.format(dateEnd));
            } else {
                call = apiService.searchNews(String.valueOf(selectFilter + 1), query, "", "");
            }

            // The result arrives in onSearchNewsSuccess or SearchNewsError.
            interactor.searchNews(call, this);
        } else {
            Call<DepartmentResult> call;

            if (dateStart != null && dateEnd != null) {
                call = apiService.searchDepartment(String.valueOf(selectFilter + 1), query, sdf.format(dateStart), sdf.format(dateEnd));
            } else {
                call = apiService.searchDepartment(String.valueOf(selectFilter + 1), query, "", "");
            }

            interactor.searchDepartment(call, this);
        }
    }

    @Override
    public void clickSubscribe(NewsModel newsModel) {
        Log.e("clickSubscribe", "Data " + newsModel.toString());
        SubscribeModel subscribeModel = new SubscribeModel();
        // Subscribes to the news item's ministry by its id, under tab "2".
        subscribeModel.setId(newsModel.getMinistry().getId());
        subscribeModel.setTab("2");

        // Ministry type maps to "2", department to "3" and any other type to "1".
        if (newsModel.getMinistry().getType().equals("ministry")) {
            subscribeModel.setType("2");
        } else if (newsModel.getMinistry().getType().equals("department")) {
            subscribeModel.setType("3");
        } else {
            subscribeModel.setType("1");
        }

        // The API takes a list, so the single subscription is wrapped in a one-element list inside
        // the event.
        ArrayList<SubscribeModel> subscribeModelList = new ArrayList<>();
        subscribeModelList.add(subscribeModel);
        SubscribeEvent event = new SubscribeEvent();
        event.setSubscribeModels(subscribeModelList);

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.apps.go.th/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build().create(ApiService.class);

        Call<SubscribeResponse> call = apiService.postSubscribeOne(event);
        interactor.subSubscribeOne(call, this);
    }

    @Override
    public void getAutoComplete(String query, String tab, Date dateStart, Date dateEnd) {
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.apps.go.th/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build().create(ApiService.class);

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // Unlike search, each date end is formatted or left empty on its own, so a range with only
        // a start still sends the start.
        Call<AutoComplete> call = apiService.getAutoComplete(query, tab,
                dateStart != null ? sdf.format(dateStart) : "",
                dateEnd != null ? sdf.format(dateEnd) : "");

        interactor.getAutoComplete(call, this);
    }

    @Override
    public void getMoreSearchNews(String url) {
        // A null or empty URL (the last page's next) requests nothing. A call made while an
        // earlier page is still pending is ignored.
        if (url != null && !url.isEmpty() && !loadMore) {
            loadMore = true;
            ApiService apiService = new Retrofit.Builder()
                    .baseUrl("https://gnewsapi.apps.go.th/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build().create(ApiService.class);

            // The pagination URL is requested as given rather than rebuilt from the query.
            Call<NewsResult> call = apiService.searchNewsFixUrl(url);
            interactor.getMoreNews(call, this);
        }
    }

    @Override
    public void getMoreSearchDepartment(String url) {
        // Same guard as news paging: no URL, or a page of either kind still pending, means no
        // request.
        if (url != null && !url.isEmpty() && !loadMore) {
            loadMore = true;
            ApiService apiService = new Retrofit.Builder()
                    .baseUrl("https://gnewsapi.apps.go.th/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build().create(ApiService.class);

            Call<DepartmentResult> call = apiService.searchDepartment(url);
            interactor.getMoreDepartment(call, this);
        }
    }

    @Override
    public void onSearchNewsSuccess(NewsResult newsResult) {
        Log.e("onSearchNewsSuccess", "Size " + newsResult.getData());
        // A first-page result goes to the view, and its pagination next URL is what
        // getMoreSearchNews later takes.
        view.setSearchAdapter(newsResult);
        Log.e("UrlNext", String.valueOf(newsResult.getPagination().getNext()));
    }

    @Override
    public void SearchNewsError(Throwable t) {
        Log.e("SearchNewsError", t.toString());
        // Any failure of the first search shows the not-found state.
        view.setSearchNotFound();
    }

    @Override
    public void onSubSubscribeOneSuccess(SubscribeResponse response) {
        // The subscribe outcome is only logged, and the view is not told.
        Log.e("onSubSubscribeOneSuccess", response.getMessage());
    }

    @Override
    public void SubSubscribeOneError(Throwable t) {
        Log.e("SubSubscribeOneError", t.toString());
    }

    @Override
    public void onGetAutoCompleteSuccess(AutoComplete autoComplete) {
        Log.e("onGetAutoCompleteSuccess", "Size " + autoComplete.getResult().size());
        // The result strings go straight to the view's suggestion list.
        view.setAutoComplete(autoComplete.getResult());
    }

    @Override
    public void onGetAutoCompleteError(Throwable t) {
        // The view is not called, so it keeps whatever suggestions it had.
        Log.e("onGetAutoCompleteError", t.toString());
    }

    @Override
    public void onSearchDepartmentSuccess(DepartmentResult departmentResult) {
        Log.e("UrlNext", String.valueOf(departmentResult.getPagination().getNext()));
        view.setDepartmentAdapter(departmentResult);
    }

    @Override
    public void onSearchDepartmentError(Throwable t) {
        // Department search failures share the not-found state with news search.
        view.setSearchNotFound();
    }

    @Override
    public void onSearchMoreNewsSuccess(NewsResult newsResult) {
        // A result counts only while a page is pending. One that arrives after the flag was
        // cleared is dropped without reaching the view.
        if (loadMore) {
            loadMore = false;
            view.setMoreSearchAdpater(newsResult);
        }
    }

    @Override
    public void onSearchMoreNewsError(Throwable t) {
        // A failed or empty page clears the flag, so the next page can be requested again.
        loadMore = false;
    }

    @Override
    public void onSearchMoreDepartmentSuccess(DepartmentResult departmentResult) {
        if (loadMore) {
            loadMore = false;
            view.setMoreDepartmentData(departmentResult);
        }
    }

    @Override
    public void onSearchMoreDepartmentError(Throwable t) {
        // Clears the shared flag, so a failed department page also unblocks news paging.
        loadMore = false;
    }
}
