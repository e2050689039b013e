/*
 * Shows government ministries in a three-column grid. The full list loads when the screen opens
 * and again on pull-to-refresh, and tapping the search icon with non-empty text loads a filtered
 * list instead. The grid's adapter works directly on listItem, so every load clears that list,
 * starts an asynchronous request, and in the callback appends the results and calls
 * notifyDataSetChanged. The refresh spinner is switched on before each request and off in both the
 * success and failure callbacks.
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

public class MinistrySearchActivity extends AbstractActivity {

	private RecyclerView recyclerView;
	private MinistrySearchAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * The adapter displays this exact list object, so adding to it and then notifying the adapter
	 * is how rows reach the screen.
	 */
	private ArrayList<Ministry> listItem = new ArrayList<>();
	private ArrayList<Ministry> tempMinistry = new ArrayList<>();
	private Toolbar toolbar;
	private EditText textSearch;
	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_dept);
		initToolbar();
		recyclerView = findViewById(R.id.recycler_view);
		textSearch = findViewById(R.id.text_search);
		search = findViewById(R.id.search);
		// The adapter keeps listItem itself, not a copy, so the later clears and adds on listItem
		// change what the grid shows.
		adapter = new MinistrySearchAdapter(this, listItem);
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		// The column count of 3 matches the layout manager's span count; the 1dp spacing is turned
		// into pixels by dpToPx for the current screen density.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
				dpToPx(1), false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		swipeRefreshLayout = findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.colorPrimary));
		swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
		search.setOnClickListener(new OnSearchClick());
		// clearAll empties the shared list and redraws the grid, so the first load starts from an
		// empty grid.
		adapter.clearAll();
		listItem.clear();
		// fillData turns the spinner on and starts the request; the grid fills only when the
		// callback arrives.
		fillData();
	}

	private void initToolbar() {
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
	}

	private class NavigationOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Fetches the whole ministry list through Retrofit, using the client from HttpClientFactory
	 * and Gson to turn the response into an ArrayList of Ministry. enqueue runs the request off
	 * the main thread, and on Android Retrofit delivers the callbacks on the main thread, so the
	 * views can be touched there.
	 */
	private void loadDataMinistry() {
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(new CustomInterceptor());
		httpClient.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://gnewsapi.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(HttpClientFactory.getInstance())
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		Call<ArrayList<Ministry>> call = apiService.loadMinistry();
		call.enqueue(new Callback<ArrayList<Ministry>>() {
			@Override
			public void onResponse(Call<ArrayList<Ministry>> call, Response<ArrayList<Ministry>> response) {
				// The spinner stops before the body is checked, so it also stops for an error
				// status with no body.
				swipeRefreshLayout.setRefreshing(false);
				if (response.body() != null) {
					for (int i = 0; i < response.body().size(); i++) {
						Ministry ministry = response.body().get(i);
						// Each item is tagged with the type "ministry" before it is shown. Results
						// are appended, not swapped in, so callers must clear the list first or
						// rows would be duplicated.
						ministry.setType("ministry");
						listItem.add(ministry);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Call<ArrayList<Ministry>> call, Throwable t) {
				Log.d("TAGG", "onFailure: " + t.getMessage());
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void fillData() {
		swipeRefreshLayout.setRefreshing(true);
		loadDataMinistry();
	}

	/**
	 * Rounds the density-scaled size to whole pixels; for example, 1dp at density 1.5 gives 1.5,
	 * which rounds to 2px.
	 */
	private int dpToPx(int dp) {
		Resources r = getResources();
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	private class OnPullToRefresh implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {

			// A refresh also empties the search box, so it always reloads the full list rather
			// than the last search.
			swipeRefreshLayout.setRefreshing(true);
			adapter.clearAll();
			listItem.clear();
			textSearch.setText("");
			fillData();

		}
	}

	private class OnSearchClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Only an empty string is rejected; the text is not trimmed, so a search of spaces is
			// still sent.
			if(!textSearch.getText().toString().equals("")) {
				swipeRefreshLayout.setRefreshing(true);
				adapter.clearAll();
				listItem.clear();
				searchDataFromApi();
			}else{
				Toast.makeText(MinistrySearchActivity.this,R.string.pls_full_fill_search,Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Sends the literal "ministry" and the current search text to getSearchCrop; the matches are
	 * in the data list of the MinistryResult wrapper, not in a bare list.
	 */
	private void searchDataFromApi() {
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.addInterceptor(new CustomInterceptor());
		httpClient.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://gnewsapi.example/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(HttpClientFactory.getInstance())
				.build();

		ApiService apiService = retrofit.create(ApiService.class);
		Call<MinistryResult> call = apiService.getSearchCrop("ministry",textSearch.getText().toString());
		call.enqueue(new Callback<MinistryResult>() {
			@Override
			public void onResponse(Call<MinistryResult> call, Response<MinistryResult> response) {
				swipeRefreshLayout.setRefreshing(false);
				if (response.body() != null) {
					// Results are handled as in loadDataMinistry: tagged with "ministry" and
					// appended to the already cleared list.
					for (int i = 0; i < response.body().getData().size(); i++) {
						Ministry ministry = response.body().getData().get(i);
						ministry.setType("ministry");
						listItem.add(ministry);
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
}
