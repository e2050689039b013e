/*
 * Shows a pull-to-refresh, endlessly scrolling news list in a fragment. The first page comes from
 * getFeedNews with fixed "s_cat" and "1" arguments, and later pages come from the next-page URL
 * each response supplies. onActivityCreated wires the list, adapter and listeners and starts the
 * first load; the scroll listener requests the next page once the last row is visible. An item's
 * option tap checks whether its ministry is followed and then shows a popup for sharing and for
 * following or unfollowing, with a shared blocking progress dialog over each server call.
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

public class RoyalCeremonyFragment extends AbstractFragment {

    private ListView listView;
    private RoyalNewsAdapter adapter;
    /**
     * Per-response buffer, cleared before each next-page request and on refresh, so its copy into
     * the adapter appends just the new page.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next-page URL from the last response's pagination; the scroll listener uses it as it is.
     */
    private String urlResult;
    /**
     * True only while an unrequested next page exists; reset to false before each next-page
     * request and on refresh.
     */
    private boolean loadMore;
    /**
     * Root view inflated in onCreateView; onActivityCreated looks up the list in it, and
     * showStatusPopup uses it as the popup's anchor.
     */
    private View view;
    /**
     * One dialog at a time: the option tap and the follow actions each assign a new one, dismissed
     * by showStatusPopup or the API callbacks.
     */
    private Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container's layout parameters are applied to the root.
        view = inflater.inflate(R.layout.fragment_listview, null);
        return view;
    }

    /**
     * Needs the view from onCreateView; wires the adapter, the refresh and scroll listeners, then
     * starts the first load from an empty list.
     */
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

        adapter.clear();
        listItem.clear();
        fillData();
    }

    private void fillData() {
        swipeRefreshLayout.setRefreshing(true);
        // A null URL makes loadDataFromApi request the first page rather than a next page.
        loadDataFromApi(null);
    }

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
        // The URL picks the endpoint: null selects the first-page query, and anything else is
        // fetched as a full next-page URL.
        Call<NewsData> call = null;
        if (urlString == null) {
            call = service.getFeedNews("s_cat", "1");
        } else {
            call = service.loadMoreFeedNews(urlString);
        }

        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                swipeRefreshLayout.setRefreshing(false);

                // An error status has no body, and then nothing more is done, as in onFailure.
                if (response.body() != null) {
                    // Appended to the buffer, which holds only this page because it was cleared
                    // before the request.
                    listItem.addAll(response.body().getData());
                    urlResult = response.body().getPagination().getNext();
                    // An empty next link marks the last page, leaving paging off until a refresh.
                    if (urlResult.equals("")) {
                        loadMore = false;
                    } else {
                        loadMore = true;
                    }

                    // Adds just this page's items; for example, pages of 20 and 15 items leave the
                    // adapter with 35 and listItem with 15.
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
     * Clears the buffer, the adapter and the paging gate, then reloads the first page through
     * fillData.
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
            // Skips an empty list, where 0 + 0 == 0 would otherwise count as reaching the end.
            if (totalItemCount != 0) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // The gate is cleared before the request so further scroll events during
                    // loading send nothing; the response sets it again.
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
     * Stores the tapped view's screen position, blocks input with a non-cancelable progress
     * dialog, and asks whether the item's ministry is followed; a followed one gets a popup
     * offering unfollow.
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
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
            progressDialog.setCancelable(false);
            ApiCheckSubscribe.call().with(getActivity(), item.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean isSubscribe) {
                    if (isSubscribe) {
                        showStatusPopup(getActivity(), point, false, item);
                    } else {
                        showStatusPopup(getActivity(), point, true, item);
                    }
                }

                @Override
                public void onFail(String code) {
                    // On failure the dialog closes and no popup is shown.
                    progressDialog.dismiss();
                    Log.e("Error", "error: " + code);
                }
            });
        }
    }

    /**
     * Builds the option popup near the tapped view; willSubscribe chooses the second entry's icon
     * and label, and whether its tap subscribes or unsubscribes the item's ministry.
     */
    private void showStatusPopup(final Activity context, Point p, final boolean willSubscribe, final NewsModel item) {
        progressDialog.dismiss();
        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_option, null);

        View mLayoutShare = layout.findViewById(R.id.layout_share);
        View mLayoutFollow = layout.findViewById(R.id.layout_follow);
        ImageView mIconMenu2 = layout.findViewById(R.id.icon_menu2);
        TextView mTextMenu2 = layout.findViewById(R.id.txt_menu2);

        if (willSubscribe) {
            mIconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            mTextMenu2.setText(R.string.follow);
        } else {
            mIconMenu2.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            mTextMenu2.setText(R.string.unfollow);
        }

        // Creating the PopupWindow
        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(layout);
        changeStatusPopUp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);

        // Some offset to align the popup a bit to the left, and a bit down, relative to button's position.
        int OFFSET_LEFT = -20;
        // For a view at (300, 800) the popup's top-left lands at (280, 850).
        int OFFSET_Y = 50;

        // Displaying the popup at the specified location, + offsets.
        changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x + OFFSET_LEFT, p.y + OFFSET_Y);

        // Share the item and close the popup when clicked.
        mLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(getActivity(), item);
                changeStatusPopUp.dismiss();
            }
        });

        // The popup closes as soon as the request starts; the progress dialog stays until the
        // callback.
        mLayoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow & Unfollow
                if (willSubscribe) {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call().with(getActivity(), item.getMinistry()).run(new ApiSubscribeOne.OnCallBack() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            progressDialog.dismiss();
                            if (isSuccess) {
                                Toast.makeText(getActivity(), R.string.follow_complete, Toast.LENGTH_SHORT).show();
                                // callDialogRefreshTab runs only on success, after the toast for
                                // follow and before it for unfollow; failures just show
                                // send_api_fail.
                                callDialogRefreshTab();
                            } else {
                                Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String code) {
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
                            if (isSuccess) {
                                callDialogRefreshTab();
                                Toast.makeText(getActivity(), R.string.unfollow_complete, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(String code) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                changeStatusPopUp.dismiss();
            }
        });
    }
}
