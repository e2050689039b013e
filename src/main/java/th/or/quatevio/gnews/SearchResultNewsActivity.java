/*
 * Shows news articles that match a search passed in the launching intent, loading them page by
 * page from a web API into a list with pull-to-refresh and paging triggered by scrolling. onCreate
 * reads the ObjSearch extra, wires the list, adapter and listeners, and then fillData starts the
 * first request. loadDataFromApi asks for either the first page or the stored next-page link and
 * appends each received page to the adapter. The fields urlResult and loadMore carry paging state
 * from the response callback to the scroll listener. Each row's option control first checks
 * through the API whether the item's ministry is followed, then opens a popup offering share and
 * follow or unfollow.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiCheckSubscribe;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.ApiSubscribeOne;
import th.or.quatevio.gnews.common.ApiUnSubscribe;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.ObjSearch;

public class SearchResultNewsActivity extends AbstractActivity {

    /**
     * Bundle key under which createIntent stores the search and onCreate reads it back, so both
     * sides must use this same key.
     */
    private static final String EXTRA_SEARCH = "exSearch";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView textQuery;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Start this activity through createIntent so this is set, because onCreate and every
     * first-page request read it without a null check.
     */
    private ObjSearch objSearch;

    // CONTENT
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    /**
     * The adapter collects the rows of every page shown so far, while listItem holds only the most
     * recently fetched page.
     */
    private SearchResultAdapter adapter;
    private ListView listView;
    /**
     * Next-page link from the last response, passed back to loadDataFromApi when the user scrolls
     * to the end of the list.
     */
    private String urlResult;
    /**
     * True only while the last response carried a non-empty next link and no next-page request has
     * started since.
     */
    private boolean loadMore;
    /**
     * Shared loading dialog that each option API call replaces; its callback or showStatusPopup
     * dismisses it.
     */
    private Dialog progressDialog;


    /**
     * Packs the search into a Serializable extra so that onCreate can restore objSearch from the
     * intent.
     */
    public static Intent createIntent(Context context, ObjSearch obj) {
        Intent intent = new Intent(context, SearchResultNewsActivity.class);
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
        adapter = new SearchResultAdapter(this);
        adapter.setOnOptionClickEvent(new OnOptionClick());
        listView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

        listView.setOnScrollListener(new OnListViewScrollListener());

        // Displays the searched text in quotes after a Thai prefix.
        textQuery.setText("คำว่า \"" + objSearch.getTextSearch() + "\"");

        // Both lists start empty so that the first response fills a blank list.
        adapter.clear();
        listItem.clear();
        fillData();

    }

    /**
     * Sets the result title, makes the toolbar the action bar and lets its navigation button
     * finish the activity.
     */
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

    /**
     * Shows the refresh spinner and requests the first page; the response or failure callback
     * hides the spinner again.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    /**
     * Builds a Retrofit service on the shared HttpClientFactory client and enqueues one request.
     * On Android, Retrofit delivers the callback on the main thread, so it can touch views and
     * fields directly.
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

        Call<NewsResult> call;
        if (nextUrl == null) {
            // First page: searches type "article" with the query text, and string concatenation
            // turns the news type into text.
            call = apiService.getSearchNews("article", objSearch.getTextSearch(), "" + objSearch.getNewsType());
        } else {
            // Later pages follow the link that the server returned in the previous pagination
            // block.
            call = apiService.loadMoreListNews(nextUrl);
        }

        call.enqueue(new Callback<NewsResult>() {
            @Override
            public void onResponse(Call<NewsResult> call, Response<NewsResult> response) {
                // The spinner is hidden whether or not a body arrived.
                swipeRefreshLayout.setRefreshing(false);

                // A response without a body leaves the list and the paging state unchanged.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    // An empty next link marks the last page and turns off scroll paging.
                    urlResult = response.body().getPagination().getNext();
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // listItem is cleared before every request, so this loop adds only the page
                    // just received. For example, 20 rows on screen plus a 10-row page leaves
                    // listItem at 10 and the adapter at 30.
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NewsResult> call, Throwable t) {
                // Failures are only logged. loadMore keeps its value, which is false after a
                // failed next-page request, so paging stays off until a refresh.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Discards all rows and paging state, then reloads the first page.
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
         * Requests the next page once the last row is visible. With firstVisibleItem 15 and
         * visibleItemCount 5, lastItem is 20, which matches a totalItemCount of 20. The zero check
         * stops an empty list from matching 0 == 0.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount == 0)
                return;

            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                if (loadMore) {
                    // Cleared before the request so that scroll events arriving while it is in
                    // flight do not start duplicate requests.
                    loadMore = false;
                    // listItem then receives only the next page, which onResponse appends to the
                    // adapter.
                    listItem.clear();
                    loadDataFromApi(urlResult);
                }
            }
        }
    }


    // --------------- OPTION ------------------

    private class OnOptionClick implements iOnOptionClick<NewsModel> {
        /**
         * Records where the tapped view sits on screen so the popup can be placed there, shows a
         * loading dialog that cannot be cancelled, then asks the API whether the item's ministry
         * is followed.
         */
        @Override
        public void onOptionEvent(View view, final NewsModel item) {
            // Menu Option

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            final Point point = new Point();
            point.x = location[0];
            point.y = location[1];

            //----- CALL API--------
            // as Loading message to user
            progressDialog = ProgressDialog.show(SearchResultNewsActivity.this, "", "Loading ..", true);
            progressDialog.setCancelable(false);

            ApiCheckSubscribe.call().with(SearchResultNewsActivity.this, item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean follow) {
                    // An already-followed ministry gets an unfollow option, so willSubscribe is
                    // the negation of follow.
                    if (follow) {
                        showStatusPopup(SearchResultNewsActivity.this, point, false, item);
                    } else {
                        showStatusPopup(SearchResultNewsActivity.this, point, true, item);
                    }
                }

                @Override
                public void onFail(String error) {
                    // On failure the dialog closes and no popup appears; on success
                    // showStatusPopup closes the dialog instead.
                    progressDialog.dismiss();
                    Log.e("Error", "error: " + error);
                }
            });
        }
    }

    /**
     * willSubscribe picks the follow or unfollow icon and label, and it picks which API the follow
     * row calls. The method first dismisses the loading dialog left open by onOptionEvent.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
        progressDialog.dismiss();

        // Inflate the popup_option layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_option, null);

        View layoutShare = layout.findViewById(R.id.layout_share);
        View layoutFollow = layout.findViewById(R.id.layout_follow);
        ImageView icon2 = layout.findViewById(R.id.icon_menu2);
        TextView txtMenu2 = layout.findViewById(R.id.txt_menu2);

        if (willSubscribe) {
            icon2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            txtMenu2.setText(R.string.follow);
        } else {
            icon2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            txtMenu2.setText(R.string.unfollow);
        }

        // Creating the PopupWindow
        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(layout);
        changeStatusPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus while it is shown.
        changeStatusPopUp.setFocusable(true);

        // Displaying the popup at the specified location, + offsets.
        changeStatusPopUp.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x - 20, p.y + 50);

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the share dialog for this item, then closes the popup.
                showShareDialog(SearchResultNewsActivity.this, item);
                changeStatusPopUp.dismiss();
            }
        });

        // Runs subscribe or unsubscribe for the item's ministry behind a new loading dialog. The
        // popup closes as soon as the request starts, not when it finishes.
        layoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// call API
                if (willSubscribe) {
                    progressDialog = ProgressDialog.show(SearchResultNewsActivity.this, "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call().with(SearchResultNewsActivity.this, item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                // Flags on the shared GNews instance that a follow state has
                                // changed.
                                GNews.getInstance().setHaveFollowChange(true);
                                Toast.makeText(SearchResultNewsActivity.this, R.string.follow_complete, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SearchResultNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            progressDialog.dismiss();
                            Toast.makeText(SearchResultNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    progressDialog = ProgressDialog.show(SearchResultNewsActivity.this, "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiUnSubscribe.call().with(SearchResultNewsActivity.this, item.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                GNews.getInstance().setHaveFollowChange(true);
                                Toast.makeText(SearchResultNewsActivity.this, R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SearchResultNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            progressDialog.dismiss();
                            Toast.makeText(SearchResultNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                changeStatusPopUp.dismiss();
            }
        });
    }
}
