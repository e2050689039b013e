/*
 * Loads the live tab list from the API and shows it in a ListView with pull-to-refresh.
 * onActivityCreated finds the views and starts the first load, and each pull repeats it. A
 * successful response refills the fragment's listItem and installs a new LiveAdapter over it. A
 * row tap builds a VideoItem and opens FullScreenVideoPlayerActivity. The refresh spinner is
 * turned off after a null body, a success and a failure.
 */
package th.or.quatevio.gnews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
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
import th.or.quatevio.gnews.common.iOnItemAdapterClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.live.FullScreenVideoPlayerActivity;
import th.or.quatevio.gnews.live.VideoItem;
import th.or.quatevio.gnews.model.DataApiLive;
import th.or.quatevio.gnews.model.Live;

public class LiveFragment extends Fragment {

    /**
     * The root view is kept from onCreateView so that onActivityCreated can look up its children.
     */
    private View view;
    private ListView listView;
    private LiveAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One list object is reused across loads, and each new adapter gets this same object.
     */
    private ArrayList<Live> listItem = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_listview, null);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = view.findViewById(R.id.list_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnPullToRefresh());

        // The views must be found first, because loadLiveList calls setRefreshing on
        // swipeRefreshLayout straight away.
        loadLiveList();
    } //end onActivityCreated

    private void loadLiveList(){
        // Shows the spinner for the first load too; on a pull it is already showing.
        swipeRefreshLayout.setRefreshing(true);
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(new CustomInterceptor());
        okBuilder.build();

        // Requests go through the shared client from HttpClientFactory, and Gson turns the
        // response into DataApiLive.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.portal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);
        Call<DataApiLive> callApi = service.loadDataLiveTab();
        // enqueue runs the call in the background, and on Android Retrofit delivers the callbacks
        // on the main thread, so the views can be touched inside them.
        callApi.enqueue(new Callback<DataApiLive>() {
            @Override
            public void onResponse(Call<DataApiLive> call, Response<DataApiLive> response) {
                DataApiLive dataApi = response.body();
                // error responses carry no body
                if (dataApi == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Clearing and then adding keeps the same list object; if getLiveLists returns
                // null, addAll throws before the spinner is stopped.
                listItem.clear();
                listItem.addAll(dataApi.getLiveLists());

                // A new adapter is made for each load instead of notifying the old one, so the
                // click listener has to be set again each time.
                adapter = new LiveAdapter(getActivity(), listItem);
                adapter.setOnItemClickEvent(new OnItemClick());
                listView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<DataApiLive> call, Throwable t) {
                // The list keeps whatever the last successful load put there.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each pull starts a fresh request, and nothing cancels a request that is still in flight.
     */
    private class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            loadLiveList();
        }
    }

    private class OnItemClick implements iOnItemAdapterClick<Live> {
        @Override
        public void onItemEvent(View view, Live item) {
            VideoItem videoItem;
            // Uses the same exact "Live" match as LiveAdapter, so the last VideoItem argument is
            // true only for live rows and false for all other types.
            if(item.getType().equals("Live")){
                videoItem = new VideoItem(item.getTitle(), item.getUrl(), "", true);
            }else {
                videoItem = new VideoItem(item.getTitle(), item.getUrl(), "", false);
            }


            Intent intent = new Intent(getActivity(), FullScreenVideoPlayerActivity.class);
            intent.putExtra(FullScreenVideoPlayerActivity.EXTRA_VIDEO, videoItem);
            startActivity(intent);
        }
    }
}
