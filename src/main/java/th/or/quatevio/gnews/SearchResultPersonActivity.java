/*
 * Shows people who match a search passed in the launching intent, loading them page by page from a
 * web API into a list with pull-to-refresh and paging triggered by scrolling. onCreate reads the
 * ObjSearch extra and sets up the list, and then fillData requests the first page. loadDataFromApi
 * fetches either that page or the stored next-page link and appends the received page to the
 * adapter. urlResult and loadMore carry paging state from the response callback to the scroll
 * listener.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.ObjSearch;
import th.or.quatevio.gnews.model.Person;
import th.or.quatevio.gnews.model.PersonResult;

public class SearchResultPersonActivity extends AbstractActivity {

    /**
     * Extra key shared by createIntent and onCreate, so both must use this same value.
     */
    private static final String EXTRA_SEARCH = "exSearch";
    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Set only through createIntent's extra; onCreate and each first-page request read it without
     * a null check.
     */
    private ObjSearch objSearch;

    // CONTENT
    private ArrayList<Person> listItem = new ArrayList<>();
    /**
     * The adapter holds every row shown so far, while listItem holds only the latest page.
     */
    private SearchPersonAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String urlResult;
    /**
     * True while the last response carried a non-empty next link and no next-page request is in
     * flight.
     */
    private boolean loadMore;

    // layout
    private TextView textQuery;

    public static Intent createIntent(Context context, ObjSearch obj) {
        Intent intent = new Intent(context, SearchResultPersonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SEARCH, obj);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            objSearch = (ObjSearch) extras.getSerializable(EXTRA_SEARCH);
        }

        initToolbar();
        textQuery = findViewById(R.id.textQuery);

        listView = findViewById(R.id.list_view);

        adapter = new SearchPersonAdapter(this);
        listView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

        listView.setOnScrollListener(new OnListViewScrollListener());

        textQuery.setText("คำว่า \"" + objSearch.getTextSearch() + "\"");

        adapter.clear();
        listItem.clear();
        fillData();

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.result_find);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // go back
            finish();
        }
    }

    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    /**
     * The first page searches type "person" with the query text, and later pages follow the stored
     * link. A response without a body leaves the list and the paging state unchanged.
     */
    private void loadDataFromApi(String nextUrl) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        Call<PersonResult> call;

        if (nextUrl == null) {
            call = apiService.getSearchPerson("person", objSearch.getTextSearch());
        } else {
            call = apiService.loadMoreListPerson(nextUrl);
        }

        call.enqueue(new Callback<PersonResult>() {
            @Override
            public void onResponse(Call<PersonResult> call, Response<PersonResult> response) {
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // listItem is cleared before each request, so it holds only the page just
                    // received and no row is added twice.
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<PersonResult> call, Throwable t) {
                // Failures are only logged, and loadMore stays as it was, which is false after a
                // failed next-page request, until a refresh.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Clears the rows and paging state, then reloads page one with the spinner showing.
     */
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Fires when the last row is visible. For example, a firstVisibleItem of 8 plus 6 visible
         * rows gives 14, which matches a total of 14. The zero check stops an empty list from
         * matching.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount == 0)
                return;

            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if (loadMore) {
                    // Cleared first so that scroll events during the request do not repeat it.
                    loadMore = false;
                    listItem.clear();
                    loadDataFromApi(urlResult);
                }
            }
        }
    }
}
