/*
 * Shows the results of a text search as a paged list. onCreate reads the search object from the
 * intent, shows the query text and requests the first page from the gnews API. When the list is
 * scrolled to its end, the next page is requested through the URL given in the previous response's
 * pagination. Pulling to refresh empties the list and starts again from the first page. listItem,
 * urlResult and loadMore carry paging state between the response callback, the scroll listener and
 * the refresh listener.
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
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.MinistryResult;
import th.or.quatevio.gnews.model.ObjSearch;

@Deprecated
public class BackUpSearchResultCropActivity extends AbstractActivity {

    /**
     * Key under which createIntent stores the search object and onCreate reads it back.
     */
    private static final String EXTRA_SEARCH = "exSearch";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private SearchCropAdapter adapter;
    private TextView textQuery;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while the last response gave a non-empty next URL. The scroll listener clears it
     * before each request, so repeated onScroll calls at the list's end do not ask for the same
     * page twice.
     */
    private boolean loadMore;
    /**
     * Holds only the page from the latest response. It is cleared before every load, so the loop
     * in onResponse hands the adapter only the new rows.
     */
    private ArrayList<Ministry> listItem = new ArrayList<>();
    private ObjSearch objSearch;
    /**
     * Next-page URL from the last response's pagination, passed to loadDataFromApi by the scroll
     * listener.
     */
    private String urlResult;

    public static Intent createIntent(final Context context, ObjSearch obj) {
        Intent intent = new Intent(context, BackUpSearchResultCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SEARCH, obj);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras objSearch stays null, yet both the query label and the search request
            // read it.
            objSearch = (ObjSearch) bundle.getSerializable(EXTRA_SEARCH);
        }

        initToolbar();

        textQuery = findViewById(R.id.textQuery);
        listView = findViewById(R.id.list_view);
        adapter = new SearchCropAdapter(this);
        listView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        listView.setOnScrollListener(new OnListViewScrollListener());

        // Shows the query in double quotes after a fixed Thai label.
        textQuery.setText("คำว่า \"" + objSearch.getTextSearch() + "\"");
        adapter.clear();
        listItem.clear();
        fillData();
    }

    private void initToolbar() {
        // ToolBar initialise
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.result_find);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private void fillData() {
        // The spinner shown here is hidden again by onResponse and by onFailure.
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    private void loadDataFromApi(String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.apps.go.th/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();


        ApiService service = retrofit.create(ApiService.class);
        // A null url means the first page, searched by the "ministry" type and the query text. Any
        // other value is the full next-page URL from the previous response.
        final Call<MinistryResult> call = (url == null) ? service.getSearchCrop("ministry", objSearch.getTextSearch()) : service.loadMoreListCrop(url);
        call.enqueue(new Callback<MinistryResult>() {
            @Override
            public void onResponse(Call<MinistryResult> call, Response<MinistryResult> response) {
                swipeRefreshLayout.setRefreshing(false);

                // A response without a body only stops the spinner, and the list and paging state
                // stay as they were.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    // An empty next URL marks the last page. For example, next "" sets loadMore
                    // false, so scrolling to the end asks for nothing more.
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // assign values by looping of retrofit response
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MinistryResult> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end is reached when the first visible index plus the visible count equals the
            // total. For example, 15 + 5 == 20. The non-zero check keeps an empty list from
            // triggering a load before the first page arrives.
            if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && loadMore) {
                loadMore = false;
                listItem.clear();
                loadDataFromApi(urlResult);
            }
        }
    }

    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Resets the page buffer and paging flag and empties the adapter before the first page
            // is requested again.
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }
}
