/*
 * Shows one tab of news for a ministry id as a paged list with pull-to-refresh. newInstance stores
 * the id in the arguments, onCreate reads it, and onActivityCreated wires the list, adapter and
 * listeners before loading the first page. Later pages come from the next URL in each response's
 * pagination, reached by scrolling to the list's end. A row's option action first asks the server
 * whether the user follows that item's ministry, then shows a popup offering share and either
 * follow or unfollow. Follow and unfollow run behind a non-cancelable progress dialog that is kept
 * in one shared field.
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class ExtraTabFragment extends AbstractFragment {

    /**
     * Argument key for the ministry id.
     */
    private static final String EXTRA_TAP = "exTap";
    private RoyalNewsAdapter adapter;
    private ListView listView;
    private String ministryID;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while the last response gave a non-empty next URL. The scroll listener clears it
     * before each request, so one end-of-list position triggers only one load.
     */
    private boolean loadMore;
    /**
     * Holds only the page from the latest response, and is cleared before each load so that only
     * new rows go to the adapter.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private View view;
    /**
     * One field holds whichever progress dialog is current. Each ProgressDialog.show overwrites
     * it, and showStatusPopup dismisses the one opened by the option action.
     */
    private Dialog progressDialog;
    private String urlResult;

    /**
     * A public no-argument constructor lets the framework recreate the fragment. The id travels in
     * the arguments rather than in the constructor.
     */
    public ExtraTabFragment() {
    }

    public static ExtraTabFragment newInstance(String ministryID) {
        ExtraTabFragment fragment = new ExtraTabFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TAP, ministryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments ministryID stays null and is passed as-is to getFeedNews.
            ministryID = getArguments().getString(EXTRA_TAP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field because onActivityCreated looks up children in it and
        // the popup is shown against it.
        view = inflater.inflate(R.layout.fragment_listview, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Children are looked up only here, after onCreateView has set view.
        listView = view.findViewById(R.id.list_view);
        adapter = new RoyalNewsAdapter(getActivity());
        adapter.setOnOptionClickEvent(new ExtraTabFragment.OnOptionClick());
        listView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(new ExtraTabFragment.OnPullToRefresh());
        listView.setOnScrollListener(new ExtraTabFragment.OnListViewScrollListener());

        adapter.clear();
        listItem.clear();
        fillData();
    }

    private void fillData() {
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

        // A null url loads the first page for this ministry id. Any other value is the full
        // next-page URL from the previous response.
        final Call<NewsData> call = (url == null) ? service.getFeedNews("ministry", ministryID) : service.loadMoreFeedNews(url);
        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                call.cancel();
                swipeRefreshLayout.setRefreshing(false);
                // An error status has no body, and then nothing more is done, as in onFailure.
                if (response.body() != null) {
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    // An empty next URL marks the last page. The scroll listener then requests
                    // nothing more until a refresh.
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
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Dismisses the dialog opened by the option action, then builds the popup. Its second entry
     * shows follow or unfollow depending on willSubscribe.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
        progressDialog.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_option, null);

        View layoutShare = layout.findViewById(R.id.layout_share);
        View layoutFollow = layout.findViewById(R.id.layout_follow);

        ImageView iconMenu = layout.findViewById(R.id.icon_menu2);
        TextView txtMenu = layout.findViewById(R.id.txt_menu2);

        // willSubscribe is true when the user does not follow the ministry yet, so the popup
        // offers to follow.
        if (willSubscribe) {
            // will follow
            iconMenu.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            txtMenu.setText(R.string.follow);

        } else {
            // will unfollow
            iconMenu.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            txtMenu.setText(R.string.unfollow);
        }

        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(layout);
        changeStatusPopUp.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        int OFFSET_X = -20;
        int OFFSET_Y = 50;
        // The popup is placed at the tapped view's screen position, shifted 20 left and 50 down.
        // For example, a view at (300, 800) puts the popup at (280, 850). The fragment root is
        // passed only as the view whose window the popup attaches to.
        changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing closes the popup after opening the share dialog for the same item.
                showShareDialog(getActivity(), item);
                changeStatusPopUp.dismiss();
            }
        });

        layoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // willSubscribe is the value captured when the popup was built, so the action
                // matches the label shown.
                if (willSubscribe) {
                    //call api sub
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);

                    ApiSubscribeOne.call().with(getActivity(), item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            // isSuccess false is reported with the same send_api_fail message as a
                            // failed call. Only a true result calls callDialogRefreshTab.
                            if (isSuccess){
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

                    ApiUnSubscribe.call().with(getActivity(), item.getMinistry()).run(new ApiUnSubscribe.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            // As with following, only a true result calls callDialogRefreshTab,
                            // and false shows send_api_fail.
                            if (isSuccess){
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
                // The popup closes at once, while the progress dialog stays until the request's
                // callback runs.
                changeStatusPopUp.dismiss();
            }
        });
    }

    private class OnListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // End of list when the first visible index plus the visible count equals the total,
            // for example 15 + 5 == 20, and the list is not empty.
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

    private class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View view, final NewsModel item) {

            // getLocationOnScreen fills index 0 with x and index 1 with y, the tapped view's
            // top-left corner in screen pixels.
            int[] location = new int[2];

            // Get the x, y location and store it in the location[] array
            // location[0] = x, location[1] = y.
            view.getLocationOnScreen(location);

            final Point p = new Point();
            p.x = location[0];
            p.y = location[1];


            // This dialog stays up until the check returns. On success showStatusPopup dismisses
            // it, and on failure onFail does.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
            progressDialog.setCancelable(false);

            ApiCheckSubscribe.call().with(getActivity(), item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean isSubscribe) {
                    // An existing subscription makes the popup offer unfollow, with willSubscribe
                    // false. Otherwise it offers follow.
                    if (isSubscribe){
                        showStatusPopup(getActivity(), p, false, item);
                    } else {
                        showStatusPopup(getActivity(), p, true, item);
                    }
                }
                @Override
                public void onFail(String t) {
                    // On failure no popup is shown, and the error text is only logged.
                    progressDialog.dismiss();
                    Log.e("Error", "error: "+t);
                }
            });
        }
    }
}
