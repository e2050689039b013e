/*
 * Deprecated screen listing ministries in a three-column grid, with a text search. On create and
 * on pull-to-refresh it clears the list and loads every ministry. The search button instead clears
 * it and loads only the matches for the typed text. Both requests are asynchronous Retrofit calls
 * whose callbacks append to listItem, notify the adapter and stop the refresh spinner.
 */
package th.or.quatevio.gnews;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import th.or.quatevio.gnews.view.GridSpacingItemDecoration;

@Deprecated
public class BackUpMinistrySearchActivity extends AbstractActivity {

    private RecyclerView recyclerView;
    private MinistrySearchAdapter adapter;

    /**
     * Filled by the load and search callbacks, which then notify the adapter that was built over
     * it.
     */
    private ArrayList<Ministry> listItem = new ArrayList<>();
    private ArrayList<Ministry> tempMinistry = new ArrayList<>();
    private EditText textSearch;
    private ImageView search;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_dept);
        initToolbar();

        recyclerView = findViewById(R.id.recycler_view);
        textSearch = findViewById(R.id.text_search);
        search = findViewById(R.id.search);
        adapter = new MinistrySearchAdapter(this, listItem);
        GridLayoutManager lLayout = new GridLayoutManager(BackUpMinistrySearchActivity.this, 3);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(adapter);
        // The span count of 3 matches the GridLayoutManager; the spacing is 1dp converted to
        // pixels for this screen's density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(1), false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        search.setOnClickListener(new OnSearchClick());

        // Both are emptied before the first load, so the grid stays blank until the response
        // arrives.
        adapter.clearAll();
        listItem.clear();
        fillData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private void loadDataMinistry() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ArrayList<Ministry>> call = service.loadMinistry();
        call.enqueue(new Callback<ArrayList<Ministry>>() {
            @Override
            public void onResponse(Call<ArrayList<Ministry>> call, Response<ArrayList<Ministry>> response) {
                // The spinner stops on every outcome. A null body, as from an error status, leaves
                // the list as it was after clearing.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Ministry>> call, Throwable t) {
                Log.d("TAGG" ,"onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Blank text shows a toast and keeps the current list. Otherwise the list is emptied before
     * the search, so the results replace it rather than being appended.
     */
    private class OnSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!textSearch.getText().toString().equals("")) {
                swipeRefreshLayout.setRefreshing(true);
                adapter.clearAll();
                listItem.clear();
                searchDataFromApi();
            } else {
                Toast.makeText(BackUpMinistrySearchActivity.this, R.string.pls_full_fill_search, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clearing the search box makes the full, unfiltered list the displayed state again.
     */
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            adapter.clearAll();
            listItem.clear();
            textSearch.setText("");
            fillData();
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Shows the spinner before the request; both callbacks turn it off.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataMinistry();
    }

    /**
     * For example, 1dp at density 2.0 gives 2px, and at 0.75 rounding gives 1px instead of a
     * truncated 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void searchDataFromApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // The search sends the fixed type "ministry" plus the typed text; the matches come back
        // wrapped, and are read through getData().
        Call<MinistryResult> call = service.getSearchCrop("ministry", textSearch.getText().toString());
        call.enqueue(new Callback<MinistryResult>() {
            @Override
            public void onResponse(Call<MinistryResult> call, Response<MinistryResult> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<MinistryResult> call, Throwable t) {
                Log.d("TAGG" ,"onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
