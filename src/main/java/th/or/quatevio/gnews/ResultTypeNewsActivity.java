/*
 * Shows a pull-to-refresh, endlessly scrolling list of news items for one news type, ministry or
 * person, whose feed URL and toolbar name come from the model passed in the launching intent.
 * onCreate reads that model, builds the list and starts the first request. Each Retrofit response
 * fills the adapter and stores the next-page URL, which the scroll listener requests once the last
 * row is visible. Tapping an item's option control first asks the server whether the item's
 * ministry is followed, then opens a popup offering share and either follow or unfollow. A
 * blocking progress dialog, held in one shared field, covers each of these server round trips.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.Person;

public class ResultTypeNewsActivity extends AbstractActivity {

    private ListView listView;
    private RoyalNewsAdapter adapter;
    /**
     * Holds only the items of the latest response. It is cleared before each next-page request and
     * on refresh, so copying it into the adapter appends just the new page, while the adapter
     * keeps the whole list.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Feed URL of the first page, taken from whichever model the intent carried; every refresh
     * restarts from it.
     */
    private String urlJSON;
    /**
     * Next-page URL from the last response's pagination; the scroll listener passes it to
     * loadDataFromApi.
     */
    private String urlResult;
    /**
     * Gate for paging: set true only when a response has a non-empty next link, and set false
     * again before each next-page request so repeated scroll events cannot send a second request
     * while one is pending.
     */
    private boolean loadMore;
    /**
     * Shared by the option tap and the popup's follow action; each show replaces it, and
     * showStatusPopup or the API callbacks dismiss it.
     */
    private Dialog progressDialog;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Values stored under EXTRA_TYPE_PARENT; onCreate and initToolbar branch on them to pick which
     * of typeNews, ministry or person is set.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_MINISTRY = 1;
    private static final int TYPE_PERSON = 2;

    private int type;
    private static final String EXTRA_TYPE_PARENT = "exTypeParent";
    private static final String EXTRA_TYPE_NEWS = "exTypeNews";

    private MyNews typeNews;
    private Ministry ministry;
    private Person person;

    /**
     * All three overloads put the model under the same key EXTRA_TYPE_NEWS and record its kind
     * under EXTRA_TYPE_PARENT, because onCreate needs the kind to know which class to cast the
     * Serializable extra to.
     */
    public static Intent createIntent(Context context, MyNews typeNews) {
        Intent intent = new Intent(context, ResultTypeNewsActivity.class);
        intent.putExtra(EXTRA_TYPE_NEWS, typeNews);
        intent.putExtra(EXTRA_TYPE_PARENT, TYPE_NEWS);
        return intent;
    }

    public static Intent createIntent(Context context, Ministry ministry) {
        Intent intent = new Intent(context, ResultTypeNewsActivity.class);
        intent.putExtra(EXTRA_TYPE_NEWS, ministry);
        intent.putExtra(EXTRA_TYPE_PARENT, TYPE_MINISTRY);
        return intent;
    }

    public static Intent createIntent(Context context, Person person) {
        Intent intent = new Intent(context, ResultTypeNewsActivity.class);
        intent.putExtra(EXTRA_TYPE_NEWS, person);
        intent.putExtra(EXTRA_TYPE_PARENT, TYPE_PERSON);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt(EXTRA_TYPE_PARENT);
            if (type == TYPE_NEWS) {
                typeNews = (MyNews) extras.getSerializable(EXTRA_TYPE_NEWS);
                urlJSON = typeNews.getUrlJson();
            } else if (type == TYPE_MINISTRY) {
                ministry = (Ministry) extras.getSerializable(EXTRA_TYPE_NEWS);
                urlJSON = ministry.getUrlJson();
            } else if (type == TYPE_PERSON) {
                person = (Person) extras.getSerializable(EXTRA_TYPE_NEWS);
                urlJSON = person.getUrlJson();
            }
        }

        // The extras must be read first, because initToolbar picks the title from type and the
        // model just set.
        setContentView(R.layout.activity_listview);
        initToolbar();
        listView = findViewById(R.id.list_view);
        adapter = new RoyalNewsAdapter(this);
        adapter.setOnOptionClickEvent(new OnOptionClick());
        listView.setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        listView.setOnScrollListener(new OnListViewScrollListener());

        // Both are emptied before the first load so fillData starts from an empty list;
        // OnPullToRefresh repeats the same steps.
        adapter.clear();
        listItem.clear();
        fillData();
    }

    /**
     * The title is a fixed Thai prefix followed by the model's name; the navigation button closes
     * the activity.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        if (type == TYPE_NEWS) {
            toolbarTitle.setText("ข่าว" + typeNews.getName());
        } else if (type == TYPE_MINISTRY) {
            toolbarTitle.setText("ข่าว" + ministry.getName());
        } else if (type == TYPE_PERSON) {
            toolbarTitle.setText("ข่าว" + person.getName());
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * Shows the refresh spinner and loads the first page; either callback of loadDataFromApi hides
     * the spinner again.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(urlJSON);
    }

    /**
     * Requests one page at the given full URL and appends its items to the adapter. The call is
     * asynchronous, so this returns before any data arrives; Retrofit uses the client from
     * HttpClientFactory with a fixed base URL.
     */
    private void loadDataFromApi(String urlString) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.apps.go.th/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<NewsData> call = service.loadMoreFeedNews(urlString);

        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                // Hidden for every response, including error statuses, which give a null body and
                // change nothing else.
                swipeRefreshLayout.setRefreshing(false);

                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    // An empty next link means the last page was reached, so loadMore stays false
                    // and further scrolling requests nothing.
                    urlResult = response.body().getPagination().getNext();
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // Because listItem was cleared before this request, only the new page is
                    // added. For example, after a first page of 20 items and a second of 20, the
                    // adapter holds 40 while listItem holds the latest 20.
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Clears the buffer, the adapter and the paging gate before reloading the first page from
     * urlJSON, so no stale next link can fire while the refresh runs.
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
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list also makes first plus visible equal total (0 + 0 == 0), so this check
            // keeps an empty list from triggering a load.
            if (totalItemCount != 0) {
                // True only when the last row is on screen; for example, first visible 10 with 5
                // visible rows and 15 items gives 15 == 15.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (loadMore == true) {
                        loadMore = false;
                        listItem.clear();
                        loadDataFromApi(urlResult);
                    }
                }
            }
        }
    }

    /**
     * Records the tapped view's screen position for the popup, blocks the screen with a
     * non-cancelable progress dialog and asks whether the item's ministry is followed. The dialog
     * is dismissed at the start of showStatusPopup or in onFail.
     */
    private class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View v, final NewsModel item) {
            // You have to calculate the position of the pop up menu
            int[] xy = new int[2];
            v.getLocationOnScreen(xy);
            Point point = new Point();
            point.x = xy[0];
            point.y = xy[1];
            progressDialog = ProgressDialog.show(ResultTypeNewsActivity.this, "", "Loading ..", true);
            progressDialog.setCancelable(false);
            ApiCheckSubscribe.call().with(ResultTypeNewsActivity.this, item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean isSubscribe) {
                    // A followed ministry gets a popup offering unfollow (willSubscribe false);
                    // otherwise the popup offers follow.
                    if (isSubscribe) {
                        showStatusPopup(ResultTypeNewsActivity.this, point, false, item);
                    } else {
                        showStatusPopup(ResultTypeNewsActivity.this, point, true, item);
                    }
                }

                @Override
                public void onFail(String code) {
                    // On failure only the dialog is closed and the code logged; no popup appears.
                    progressDialog.dismiss();
                    Log.e("Error", "error: " + code);
                }
            });
        }
    }

    /**
     * Builds and shows the option popup near the tapped view. willSubscribe chooses the second
     * entry's icon and text, and whether its tap calls the subscribe or the unsubscribe API for
     * the item's ministry.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
        progressDialog.dismiss();
        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_option, null);

        View layoutShare = layout.findViewById(R.id.layout_share);
        View layoutFollow = layout.findViewById(R.id.layout_follow);
        ImageView iconMenu2 = layout.findViewById(R.id.icon_menu2);
        TextView textMenu2 = layout.findViewById(R.id.txt_menu2);

        if (willSubscribe) {
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            textMenu2.setText(R.string.follow);
        } else {
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            textMenu2.setText(R.string.unfollow);
        }

        // Creating the PopupWindow
        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(layout);
        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);

        // Some offset to align the popup a bit to the left, and a bit down, relative to button's position.
        int OFFSET_LEFT = -20;
        // For a view at screen position (300, 800) the popup's top-left goes to (280, 850).
        int OFFSET_Y = 50;

        // Displaying the popup at the specified location, + offsets.
        changeStatusPopUp.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, p.x + OFFSET_LEFT, p.y + OFFSET_Y);

        // Share the item and close the popup when clicked.
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(ResultTypeNewsActivity.this, item);
                changeStatusPopUp.dismiss();
            }
        });

        // The popup is closed as soon as the request starts, while the progress dialog stays up
        // until the API answers.
        layoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow & Unfollow
                if (willSubscribe) {
                    progressDialog = ProgressDialog.show(ResultTypeNewsActivity.this, "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call().with(ResultTypeNewsActivity.this, item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                // Sets the follow-change flag on the GNews singleton only on
                                // success; the unfollow branch does the same, and a false result
                                // or failure just shows the send_api_fail toast.
                                GNews.getInstance().setHaveFollowChange(true);
                                Toast.makeText(ResultTypeNewsActivity.this, R.string.follow_complete, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResultTypeNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String code) {
                            progressDialog.dismiss();
                            Toast.makeText(ResultTypeNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    progressDialog = ProgressDialog.show(ResultTypeNewsActivity.this, "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiUnSubscribe.call().with(ResultTypeNewsActivity.this, item.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                GNews.getInstance().setHaveFollowChange(true);
                                Toast.makeText(ResultTypeNewsActivity.this, R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResultTypeNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String code) {
                            progressDialog.dismiss();
                            Toast.makeText(ResultTypeNewsActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                changeStatusPopUp.dismiss();
            }
        });
    }

    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
