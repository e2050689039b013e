/*
 * Shows ministries and departments that match a search text carried in the launching intent.
 * onCreate reads the ObjSearch, then sets up the toolbar, the list and pull-to-refresh, and starts
 * fillData. fillData chains two requests: ministries first, then departments. Both results collect
 * in listItem, and only the department callback copies listItem into the adapter and stops the
 * spinner. Pulling to refresh clears both lists and runs the chain again. The toolbar's navigation
 * button closes the screen.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class SearchResultCropActivity extends AbstractActivity {
    /**
     * Bundle key written by createIntent and read back in onCreate; both must use the same key.
     */
    private static final String EXTRA_SEARCH = "exSearch";
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the launch intent; the search object travels as a Serializable extra under
     * EXTRA_SEARCH.
     */
    public static Intent createIntent(Context context, ObjSearch model) {
        Intent intent = new Intent(context, SearchResultCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SEARCH, model);
        intent.putExtras(bundle);
        return intent;
    }

    private ObjSearch objSearch;
    private Toolbar toolbar;
    private TextView toolbarTitle, textQuery;
    private ListView listView;
    private SearchCropAdapter adapter;
    /**
     * Staging list that collects both responses; its contents reach the adapter only at the end of
     * the chain.
     */
    private ArrayList<Ministry> listItem =  new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The screen expects to be started through createIntent, because objSearch is
            // dereferenced further down in onCreate.
            objSearch = (ObjSearch) bundle.getSerializable(EXTRA_SEARCH);
        }

        initToolbar();
        textQuery = findViewById(R.id.textQuery);
        listView = findViewById(R.id.list_view);
        adapter = new SearchCropAdapter(this);
        listView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

        // Shows the search text wrapped in double quotes after a fixed label.
        textQuery.setText("คำว่า \""+objSearch.getTextSearch()+"\"");
        // Both lists start empty so the first load does not append to stale rows.
        adapter.clear();
        listItem.clear();
        fillData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getText(R.string.result_find));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SearchResultCropActivity.NavigationOnClickListener());
    }

    // Ministries are loaded first, then departments; the list is shown once both are in.
    private void fillData() {
        // The spinner turned on here is turned off only in the department callback, on either
        // success or failure.
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromMinistry();

    }

    private void loadDataFromMinistry() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://feed-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance());

        Retrofit retrofit = builder.build();
        ApiService api = retrofit.create(ApiService.class);
        // The first argument selects the kind of organization, here "ministry", and the second is
        // the user's search text.
        Call<MinistryResult> call = api.getSearchCrop("ministry",objSearch.getTextSearch());
        call.enqueue(new Callback<MinistryResult>() {
            @Override
            public void onResponse (Call < MinistryResult > call, Response < MinistryResult > response){
                // A null body adds nothing, but the chain still moves on to departments.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                }
                // Called on both success and failure, so departments always load after the
                // ministry request ends.
                loadDataFromDept();
            }

            @Override
            public void onFailure (Call < MinistryResult > call, Throwable t){
                Log.d("TAGG", "onFailure: " + t.getMessage());
                loadDataFromDept();
            }
        });
    }

    private void loadDataFromDept() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://feed-service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance());

        Retrofit retrofit = builder.build();
        ApiService api = retrofit.create(ApiService.class);
        // Same request shape as the ministry call, with "department" as the kind.
        Call<MinistryResult> call = api.getSearchCrop("department",objSearch.getTextSearch());
        call.enqueue(new Callback<MinistryResult>() {
            @Override
            public void onResponse (Call < MinistryResult > call, Response < MinistryResult > response){
                // Last step of the chain: it stops the spinner, then adds the departments after
                // the ministries already collected.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                }
                // Copies the combined list into the adapter, ministries first. For example, 2
                // ministries and 3 departments give 5 rows in that order.
                for (int i=0; i<listItem.size(); i++){
                    adapter.add(listItem.get(i));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure (Call < MinistryResult > call, Throwable t){
                // On failure, nothing is copied into the adapter, so any ministries collected
                // earlier are not shown.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Both lists are cleared before reloading because the loaders only append; skipping this would
     * duplicate every row on each refresh.
     */
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            listItem.clear();
            adapter.clear();
            fillData();
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to the one that launched it.
            finish();
        }
    }
}
