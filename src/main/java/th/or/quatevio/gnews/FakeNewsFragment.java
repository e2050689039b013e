/*
 * Shows a paged news feed in a pull-to-refresh list, plus an options popup for following or
 * unfollowing a news item's ministry. onActivityCreated wires the adapter and listeners, then
 * fillData starts the first request. loadDataFromApi fetches either the first page or the page at
 * a stored next URL, and it appends the results to the adapter. The scroll listener asks for the
 * next page when the last row shows, and the refresh listener empties everything and starts over.
 * Tapping an item's option checks its subscription first, and that answer decides whether the
 * popup offers follow or unfollow.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import th.or.quatevio.gnews.common.iOnOptionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.NewsModel;

public class FakeNewsFragment extends AbstractFragment {

    private View view;
    private ListView listView;
    private RoyalNewsAdapter adapter;
    /**
     * Holds only the page being loaded. It is cleared before each request, so the response loop
     * copies just that page into the adapter.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<NewsModel>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while the last response gave a non-empty next URL. It is cleared before each
     * further request, so repeated scroll events do not start another fetch until a response sets
     * it again.
     */
    private boolean loadMore;
    /**
     * Next-page URL from the last response's pagination, passed to loadMoreFeedNews when the end
     * of the list is reached.
     */
    private String urlResult;
    /**
     * Shared by the option flow: OnOptionClick opens it, and showStatusPopup or the check's
     * failure callback closes it. The follow row reopens it for its own request.
     */
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        adapter = new RoyalNewsAdapter(getActivity());
        adapter.setOnOptionClickEvent(new OnOptionClick());
        listView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        listView.setOnScrollListener(new OnListViewScrollListener());
        // Both lists are emptied before the first load so the adapter shows only the first page's
        // items.
        adapter.clear();
        listItem.clear();
        fillData();
    }

    /**
     * Shows the refresh spinner and asks for the first page; the null URL is what selects
     * getFeedNews in loadDataFromApi.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    private void loadDataFromApi(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        // Requests go through the shared client from HttpClientFactory, with Gson parsing the JSON
        // body into NewsData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<NewsData> call;
        // Null means a first load; any other value is a next-page URL taken from an earlier
        // response.
        if (url == null) {
            call = apiService.getFeedNews("fixed", "0");
        } else {
            call = apiService.loadMoreFeedNews(url);
        }

        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                // The spinner is stopped before the body check, so it also stops on a response
                // without a body.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    // An empty next URL marks the last page, and any other value re-enables
                    // loading on scroll.
                    urlResult = response.body().getPagination().getNext();
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }
                    // listItem holds only this response's items here, because each caller clears
                    // it before the request. For example, with 20 rows shown and a 10-item page,
                    // the adapter grows to 30.
                    for (int i = 0; i < listItem.size(); i++) {
                        adapter.add(listItem.get(i));
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                // A failed request only stops the spinner. loadMore stays false, so scrolling will
                // not retry until a pull to refresh.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            if (totalItemCount != 0) { // skip while the list is empty

                // True when the last row is on screen. For example, first visible 15 plus 5
                // visible equals 20 total, so the next page is requested.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (loadMore) {
                        // Cleared before the request so the scroll events that keep arriving while
                        // it runs do not send the same page again.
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
            // Resetting loadMore stops a scroll from requesting an old next URL while the fresh
            // first page loads.
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }

    /**
     * Expects progressDialog to have been opened by OnOptionClick, and closes it first.
     * willSubscribe true sets the follow icon and text and makes the second row subscribe; false
     * sets unfollow and makes it unsubscribe.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel selData) {
        progressDialog.dismiss();
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_option, null);

        View share = popupView.findViewById(R.id.layout_share);
        View follow = popupView.findViewById(R.id.layout_follow);

        ImageView iconMenu2 = popupView.findViewById(R.id.icon_menu2);
        TextView textMenu2 = popupView.findViewById(R.id.txt_menu2);

        if (willSubscribe) {
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            textMenu2.setText(R.string.follow);
        } else {
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            textMenu2.setText(R.string.unfollow);
        }

        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(popupView);
        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        // Placed relative to the option view's screen position: a view at (300, 800) puts the
        // popup's top-left at (280, 850).
        changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x - 20, p.y + 50);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(getActivity(), selData);
                changeStatusPopUp.dismiss();
            }
        });

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch shows a blocking progress dialog and sends the request for the
                // item's ministry. On success it calls callDialogRefreshTab before the
                // confirmation toast, while a false result and onFail both give the same failure
                // toast.
                if (willSubscribe) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call()
                            .with(getActivity(), selData.getMinistry())
                            .run(new ApiSubscribeOne.OnCallBack() {
                                @Override
                                public void onSuccess(boolean isSuccess) {

                                    progressDialog.dismiss();

                                    if (isSuccess) {
                                        callDialogRefreshTab();
                                        Toast.makeText(getActivity(), R.string.follow_complete, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(String t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiUnSubscribe.call()
                            .with(getActivity(), selData.getMinistry())
                            .run(new ApiUnSubscribe.OnCallBack() {
                                @Override
                                public void onSuccess(boolean isSuccess) {

                                    progressDialog.dismiss();

                                    if (isSuccess) {
                                        callDialogRefreshTab();
                                        Toast.makeText(getActivity(), R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(String t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                // The popup closes right after the request is sent. Results arrive later through
                // the callbacks, which only use the progress dialog and toasts.
                changeStatusPopUp.dismiss();

            }
        });
    }

    private class OnOptionClick implements iOnOptionClick<NewsModel> {

        @Override
        public void onOptionEvent(View option, final NewsModel selData) {
            // The option view's on-screen coordinates become the anchor point for the popup.
            int[] location = new int[2];
            option.getLocationOnScreen(location);
            final Point point = new Point();
            point.x = location[0];
            point.y = location[1];

            // The dialog stays open until the check answers. On success showStatusPopup closes it,
            // and on failure onFail does.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
            progressDialog.setCancelable(false);

            ApiCheckSubscribe.call()
                    .with(getActivity(), selData.getMinistry())
                    .run(new ApiCheckSubscribe.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSubscribe) {
                            // A current subscription means the popup must offer unfollow, so
                            // willSubscribe is the inverse of isSubscribe.
                            if (isSubscribe) {
                                showStatusPopup(getActivity(), point, false, selData);
                            } else {
                                showStatusPopup(getActivity(), point, true, selData);
                            }
                        }

                        @Override
                        public void onFail(String t) {
                            // No popup is shown when the check fails; the error is only logged.
                            progressDialog.dismiss();
                            Log.e("Error", "error: " + t);
                        }
                    });
        }
    }
}
