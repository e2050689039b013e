/*
 * Shows the paged notification history from the news API and marks notifications as seen when
 * opened. The first page is loaded on creation and on pull-to-refresh, and later pages are loaded
 * when the list is scrolled to its end. listItem holds only the page just received, because it is
 * cleared before every request. urlResult keeps the next page's URL, and loadMore permits one
 * request at a time toward it.
 */
package th.or.quatevio.gnews;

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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.event.NoticeBadge;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;

public class NotificationHistoryActivity extends AbstractActivity {
    private NotificationHistoryAdapter adapter;
    private ListView listView;
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private String urlResult;
    private boolean loadMore;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_line);
        // Clears the stored new-notification flag and posts NoticeBadge(false) on the default
        // EventBus as soon as the screen opens.
        GNews.getInstance().setHaveNewNotification(this,false);
        EventBus.getDefault().post(new NoticeBadge(false));
        initToolbar();
        listView = findViewById(R.id.list_view);
        adapter = new NotificationHistoryAdapter(this);
        listView.setAdapter(adapter);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

        listView.setOnScrollListener(new OnListViewScrollListener());

        adapter.clear();
        listItem.clear();
        fillData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("รายการที่แจ้งเตือน");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    /**
     * A null url requests the first page; any other value is the next-page URL from the previous
     * response.
     */
    private void loadDataFromApi(final String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<NewsResult> call = null;
        if (url == null) {
            call = service.getListNotification();
        } else {
            call = service.loadMoreListNotification(url);
        }

        call.enqueue(new Callback<NewsResult>() {
            @Override
            public void onResponse(Call<NewsResult> call, Response<NewsResult> response) {
                // The spinner stops on every response. A null body adds nothing and leaves
                // loadMore false, so paging stays stopped until a refresh.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    // An empty next URL marks the last page. For example, with a next URL present,
                    // page one with 20 items enables paging; scrolling to item 20 fetches page two
                    // and the adapter grows to 40.
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // Because listItem was cleared before this request, it holds only the new
                    // page, so each row is added to the adapter once.
                    for (int i = 0; i < listItem.size(); i++) {
                        // Only the first page records the id of its first item as the last seen
                        // notification id.
                        if(url==null&&i==0){
                            GNews.getInstance().setLastIDNotiHistory(NotificationHistoryActivity.this,listItem.get(0).getId());
                        }
                        adapter.add(listItem.get(i));
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NewsResult> call, Throwable t) {
                // On failure the spinner stops and loadMore stays as it was, false after a
                // scroll-triggered request.
                Log.d("TAGG", "onFailure: "+t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Skips the empty list, where 0 + 0 would otherwise equal a total of 0 and count as
            // reaching the end.
            if (totalItemCount != 0) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loadMore) {
                        // Cleared before the request so that the repeated onScroll calls while
                        // resting at the bottom send only one request; the response sets it again.
                        loadMore = false;

                        listItem.clear();
                        loadDataFromApi(urlResult);
                    }
                }
            }
        }
    }

    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Empties both the page buffer and the adapter, and blocks paging until the first
            // page's response decides loadMore.
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
