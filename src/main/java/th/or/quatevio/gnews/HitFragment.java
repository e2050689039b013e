/*
 * Shows a ranked list of either top articles or top videos, with pull-to-refresh and two filter
 * tabs. The isHitFilter flag chooses the feed: fillData and the tab clicks call the matching load
 * method. That method fetches the list with Retrofit and replaces listItem, then on the main
 * thread styles the tabs, sets the adapter mode and refills the adapter after a short delay. The
 * option button on a row opens a blocking progress dialog and asks the server whether the item's
 * ministry is subscribed, then shows a popup offering share and follow or unfollow; the
 * progressDialog field is shared by these steps.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class HitFragment extends AbstractFragment {
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the latest fetched items. The load callbacks replace this reference, and the delayed
     * refill tasks copy from whatever it holds when they run.
     */
    private ArrayList<NewsModel> listItem = new ArrayList<>();
    private HitAdapter adapter;
    private View view;
    private TextView textHit;
    private TextView textLiveHit;
    /**
     * True selects the article feed, false the video feed. Only the tab clicks flip it, and
     * fillData reads it.
     */
    private boolean isHitFilter = true;
    private View lineHit;
    private View lineLive;
    private View hitFilter;
    private View liveFilter;
    /**
     * Shared by the option flow: the subscription check, the popup and the follow requests each
     * reassign it or dismiss it.
     */
    private Dialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because onActivityCreated looks up children from it and the popup is
        // anchored to it.
        view = inflater.inflate(R.layout.fragment_hit, null);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        textHit = view.findViewById(R.id.text_hit);
        textLiveHit = view.findViewById(R.id.text_live_hit);

        hitFilter = view.findViewById(R.id.hit_filter);
        liveFilter = view.findViewById(R.id.live_filter);

        lineHit = view.findViewById(R.id.line_hit);
        lineLive = view.findViewById(R.id.line_live);
        // The tab handlers only touch the adapter after a network reply arrives, and by then
        // adapter has been assigned a few lines below.
        handleFilter();
        adapter = new HitAdapter(getActivity());
        adapter.setOnOptionClickEvent(new OnOptionClick());
        listView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());
        adapter.clear();
        fillData();
    }
    private void fillData(){
        // Shows the spinner up front; each load callback turns it off on both success and failure.
        swipeRefreshLayout.setRefreshing(true);
        adapter.clear();
        if(isHitFilter){
            loadDataTopHit();
        }else{
            loadDataLiveTopHit();
        }
    }
    private void handleFilter(){
        hitFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing. Switching flips the flag
                // and then loads; the tab styling changes only when the reply arrives.
                if(!isHitFilter){
                    isHitFilter = true;
                    loadDataTopHit();
                }
            }
        });
        liveFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHitFilter){
                    isHitFilter = false;
                    loadDataLiveTopHit();
                }
            }
        });
    }
    /**
     * Styles the video tab as active, switches the adapter to MODE_LIVE and empties it before the
     * refill.
     */
    private void handleHitVOD(){
        lineHit.setVisibility(View.GONE);
        lineLive.setVisibility(View.VISIBLE);
        textHit.setTextColor(getActivity().getResources().getColor(R.color.text_gray_2));
        textLiveHit.setTextColor(getActivity().getResources().getColor(R.color.black));
        adapter.setMode(HitAdapter.MODE_LIVE);
        adapter.clear();
        // The refill runs 300 ms later on a Handler bound to the calling thread's looper. It adds
        // the items of listItem as they are at that moment, one at a time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < listItem.size();i++){
                    adapter.add(listItem.get(i));
                }
            }
        },300);
    }
    /**
     * Counterpart of handleHitVOD for the article tab: the article tab is drawn black and the
     * adapter uses MODE_NEWS.
     */
    private void handleHitArticle(){
        lineHit.setVisibility(View.VISIBLE);
        lineLive.setVisibility(View.GONE);
        textHit.setTextColor(getActivity().getResources().getColor(R.color.black));
        textLiveHit.setTextColor(getActivity().getResources().getColor(R.color.text_gray_2));
        adapter.setMode(HitAdapter.MODE_NEWS);
        adapter.clear();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0 ; i < listItem.size();i++){
                    adapter.add(listItem.get(i));
                }
            }
        },300);
    }
    /**
     * Requests the top list with the argument "article". The video loader differs only in passing
     * "vod" and in finishing with handleHitVOD.
     */
    private void loadDataTopHit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<NewsData> call = service.getTopHitList("article");
        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, final Response<NewsData> response) {
                // A missing body or data list keeps the previous listItem, so the list is rebuilt
                // from the old items.
                if (response.body() != null && response.body().getData() != null) {
                    listItem.clear();
                    listItem = response.body().getData();
                }
                // listItem is updated even when the fragment is no longer attached to an activity,
                // but the UI steps are skipped then because getActivity returns null.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                handleHitArticle();
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                // On failure only the spinner stops. The adapter keeps what it held, which is
                // nothing when the load came from fillData, since fillData clears it first.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private void loadDataLiveTopHit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        CustomInterceptor customInterceptor = new CustomInterceptor();
        httpClient.addInterceptor(customInterceptor);
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // Same flow as loadDataTopHit, with "vod" as the argument and handleHitVOD at the end.
        Call<NewsData> call = service.getTopHitList("vod");
        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, final Response<NewsData> response) {
                if (response.body() != null && response.body().getData() != null) {
                    listItem.clear();
                    listItem = response.body().getData();
                }
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                handleHitVOD();
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private class OnOptionClick implements iOnOptionClick<NewsModel> {
        @Override
        public void onOptionEvent(View v, final NewsModel value) {

            // The tapped view's screen position is captured now, so the popup can be placed next
            // to it once the asynchronous check returns.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            final Point point = new Point();
            point.x = location[0];
            point.y = location[1];
            // A non-cancelable dialog blocks further taps until the check ends. On success
            // showStatusPopup dismisses it; on failure the onFail branch does.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
            progressDialog.setCancelable(false);
            ApiCheckSubscribe.call().with(getActivity(), value.getMinistry()).run(new ApiCheckSubscribe.OnCallBack() {
                @Override
                public void onSuccess(boolean isSubscribe) {
                    // A subscribed ministry gives isFollow false, so the popup offers unfollow;
                    // otherwise it offers follow.
                    if (isSubscribe) {
                        showStatusPopup(getActivity(), point, false, value);
                    } else {
                        showStatusPopup(getActivity(), point, true, value);
                    }

                }

                @Override
                public void onFail(String errorMsg) {
                    progressDialog.dismiss();
                    Log.e("Error", "error: "+errorMsg);
                }
            });

        }

    }
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A pull reloads whichever feed isHitFilter currently selects.
            fillData();
        }
    }
    private void showStatusPopup(final Activity context, Point p, final boolean isFollow, final NewsModel model) {
        // Dismisses the dialog opened by the subscription check, so progressDialog must hold a
        // shown dialog when this is called.
        progressDialog.dismiss();
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_option, null);
        View shareLayout = popupView.findViewById(R.id.layout_share);
        View followLayout = popupView.findViewById(R.id.layout_follow);
        ImageView followIcon = popupView.findViewById(R.id.icon_menu2);
        TextView followText = popupView.findViewById(R.id.txt_menu2);
        // The same isFollow flag picks both the icon and label here and the request sent when the
        // follow row is tapped.
        if (isFollow) {
            followIcon.setImageDrawable(getResources().getDrawable(R.drawable.follow_card_ico));
            followText.setText(R.string.follow);
        } else {
            followIcon.setImageDrawable(getResources().getDrawable(R.drawable.unfollow_card_ico));
            followText.setText(R.string.unfollow);
        }
        final PopupWindow changeStatusPopUp = new PopupWindow(context);
        changeStatusPopUp.setContentView(popupView);
        changeStatusPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        changeStatusPopUp.setFocusable(true);
        // Positioned 20 px left of and 50 px below the tapped view's on-screen corner; a tap on a
        // view at (300, 800) puts the popup at (280, 850).
        changeStatusPopUp.showAtLocation(view, Gravity.NO_GRAVITY, p.x - 20, p.y + 50);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share is handed to showShareDialog, and the popup is closed right after.
                showShareDialog(getActivity(),model);
                changeStatusPopUp.dismiss();
            }
        });
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFollow) {
                    // Replaces progressDialog with a new blocking dialog, which this request's
                    // callback dismisses whether it succeeds or fails.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    ApiSubscribeOne.call().with(getActivity(), model.getMinistry())
                            .run(new ApiSubscribeOne.OnCallBack() {
                                @Override
                                public void onSuccess(boolean isSuccess) {
                                    progressDialog.dismiss();
                                    if (isSuccess) {
                                        // Only a successful change calls callDialogRefreshTab
                                        // before the confirmation toast. A false result and an
                                        // error both show the same failure toast.
                                        callDialogRefreshTab();
                                        Toast.makeText(getActivity(), R.string.follow_complete, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading ..", true);
                    progressDialog.setCancelable(false);
                    // The unfollow path mirrors the follow path, using ApiUnSubscribe and the
                    // unfollow toast.
                    ApiUnSubscribe.call().with(getActivity(), model.getMinistry())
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
                                public void onFail(String errorMsg) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                // The popup closes as soon as the request is sent, not when it finishes; the
                // progress dialog covers the wait.
                changeStatusPopUp.dismiss();
            }
        });
    }

}
