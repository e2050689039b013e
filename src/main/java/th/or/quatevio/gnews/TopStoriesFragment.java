/*
 * Shows a paged news list from the feed API, with pull-to-refresh and loading of the next page
 * when the list is scrolled to its end. loadDataFromApi asks either for the first page or for the
 * next-page URL saved from the previous response. It appends the result to a RoyalNewsAdapter and
 * sets loadMore, which tells the scroll listener whether another request may start. A row's option
 * button checks whether the item's ministry is followed, then opens a popup to share or to follow
 * or unfollow. A blocking progress dialog is shown around each network call, and the callbacks
 * share listItem, loadMore, urlResult and progressDialog.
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

import androidx.annotation.Nullable;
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

public class TopStoriesFragment extends AbstractFragment {

    private View view;
    private ListView listView;
    private RoyalNewsAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the page most recently received: every path that starts a request clears it
     * first, so copying all of it into the adapter appends just that page.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    /**
     * True only while a next URL is known and no request for it is running. The scroll listener
     * sets it false before requesting, which stops repeated onScroll calls from sending the same
     * request twice.
     */
    private boolean loadMore;
    private String urlResult;
    /**
     * One field shared by every dialog shown here; each callback dismisses whatever dialog the
     * field holds when that callback runs.
     */
    private Dialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_listview, null);
        return this.view;
    }

    /**
     * Views are wired here, after onCreateView. listItem outlives the view, so it is cleared along
     * with the adapter before the first load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.listView = this.view.findViewById(R.id.list_view);
        this.adapter = new RoyalNewsAdapter(getActivity());
        this.adapter.setOnOptionClickEvent(new OnOptionClick());
        this.listView.setAdapter(adapter);
        this.swipeRefreshLayout = this.view.findViewById(R.id.swipe_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        this.listView.setOnScrollListener(new OnListViewScrollListener());
        this.adapter.clear();
        listItem.clear();
        fillData();
    }

    /**
     * Shows the refresh spinner and asks for the first page; a null URL selects the first-page
     * request in loadDataFromApi.
     */
    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        loadDataFromApi(null);
    }

    private void loadDataFromApi(String url){
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://gnewsapi.apps.go.th/").addConverterFactory(GsonConverterFactory.create());
        // Retrofit uses the shared client from HttpClientFactory and parses JSON bodies with Gson.
        builder.client(HttpClientFactory.getInstance());
        Retrofit retrofit = builder.build();

        ApiService service = retrofit.create(ApiService.class);

        Call<NewsData> callNews;
        // Null means page one, requested with fixed arguments; otherwise the full next-page URL
        // taken from the last response's pagination is requested as it is.
        if(url == null){
            callNews = service.getFeedNews("latest","0");
        }else{
            callNews = service.loadMoreFeedNews(url);
        }


        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch the views.
        callNews.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                swipeRefreshLayout.setRefreshing(false);
                // An error status has no body, and then nothing more is done, as in onFailure.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    // Saved for the scroll listener, which passes it back in as the URL of the
                    // next request.
                    urlResult = response.body().getPagination().getNext();

                    // An empty next URL marks the last page. For example, next "" sets loadMore
                    // false, so nothing more is requested until a pull-to-refresh.
                    if(urlResult.equals("")){
                        loadMore = false;
                    }else{
                        loadMore = true;
                    }

                    for(int x = 0; x < listItem.size(); x++){
                        adapter.add(listItem.get(x));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.d("TAGG", "onFailure: "+t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list also meets the end test (0 + 0 == 0), so this guard keeps an empty
            // list from requesting a page.
            if ((totalItemCount != 0)) {
                // The last visible row is the last row; for example, first 15 with 5 visible in 20
                // rows gives 15 + 5 == 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (loadMore) {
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
            listItem.clear();
            loadMore = false;
            adapter.clear();
            fillData();
        }
    }

    private class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View view, final NewsModel item) {
            // The button's position on screen becomes the popup's anchor, which showStatusPopup
            // offsets by 20 px left and 50 px down.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Point point= new Point();
            point.x = location[0];
            point.y = location[1];

            progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
            progressDialog.setCancelable(false);



            // The follow state of the item's ministry decides the popup mode. Followed means
            // offering unfollow, and not followed means offering follow. The progress dialog is
            // dismissed in onFail here, or in showStatusPopup on success.
            ApiCheckSubscribe.call()
                    .with(getActivity(), item.getMinistry())
                    .run(new ApiCheckSubscribe.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSubscribe) {

                            if(isSubscribe) {
                                showStatusPopup(getActivity(), point, false, item);
                            }else{
                                showStatusPopup(getActivity(), point, true, item);
                            }
                        }
                        @Override
                        public void onFail(String t) {
                            progressDialog.dismiss();
                            Log.e("Error", "error: "+t);
                        }
                    });
        }
    }

    /**
     * willSubscribe picks the icon and text of the second row and whether that row calls the
     * subscribe or the unsubscribe API. The check's progress dialog is dismissed first.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
        progressDialog.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_option, null);
        View layoutShare = popupView.findViewById(R.id.layout_share);
        View layoutFollow = popupView.findViewById(R.id.layout_follow);

        ImageView iconMenu2 = popupView.findViewById(R.id.icon_menu2);
        TextView txtMenu2 = popupView.findViewById(R.id.txt_menu2);
        if(willSubscribe) {
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            txtMenu2.setText(R.string.follow);
        }else{
            iconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            txtMenu2.setText(R.string.unfollow);
        }


        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(popupView);

        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        // With NO_GRAVITY, x and y are taken as screen coordinates, matching what
        // getLocationOnScreen gave; the fragment's root view only supplies the window token.
        changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x - 20, p.y + 50);
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes through showShareDialog with the item, and the popup is closed
                // after it.
                showShareDialog(getActivity(), item);
                changeStatusPopUp.dismiss();
            }
        });

        // Each branch shows a new progress dialog in the shared field and dismisses it in both
        // callbacks. callDialogRefreshTab runs only when the API reports success; a false result
        // and a failure show the same toast.
        layoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(willSubscribe){
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call()
                            .with(getActivity(), item.getMinistry())
                            .run(new ApiSubscribeOne.OnCallBack() {
                                @Override
                                public void onSuccess(boolean isSuccess) {
                                    progressDialog.dismiss();
                                    if(isSuccess){
                                        callDialogRefreshTab();
                                        Toast.makeText(getActivity(), R.string.follow_complete, Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onFail(String t) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                }else{
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiUnSubscribe.call()
                            .with(getActivity(), item.getMinistry())
                            .run(new ApiUnSubscribe.OnCallBack() {
                                @Override
                                public void onSuccess(boolean isSuccess) {
                                    progressDialog.dismiss();
                                    if(isSuccess){
                                        callDialogRefreshTab();
                                        Toast.makeText(getActivity(), R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
                                    }else{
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
                // The popup closes at once while the request is still running; the callbacks then
                // rely only on the progress dialog and toasts.
                changeStatusPopUp.dismiss();
            }
        });
    }

}
