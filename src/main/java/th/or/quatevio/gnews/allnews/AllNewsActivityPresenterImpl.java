/*
 * Joins the all-news screen to the network: the presenter builds each Retrofit call, gives it to
 * the interactor to run, and receives the result itself as that interactor's listener. A loaded
 * feed is passed to the view to show. Errors and subscribe results are only logged, and nothing is
 * shown to the user.
 */
package th.or.quatevio.gnews.allnews;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.feed.FeedDataAll;

public class AllNewsActivityPresenterImpl implements AllNewsActivityPresenter, AllNewsActivityInteractor.OnLoadNewsDataListener, AllNewsActivityInteractor.OnSubSubscribeOneListener {
    private AllNewsActivityView view;
    private AllNewsActivityInteractor interactor;

    public AllNewsActivityPresenterImpl(AllNewsActivityView view, AllNewsActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getNewsData() {
        // A new Retrofit instance is built per request, on the shared client from
        // HttpClientFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<FeedDataAll> call = apiService.getNewsInAll("0");
        // Passes itself as the listener, so onLoadNewsDataSuccess or onLoadNewsDataError receives
        // the result.
        interactor.loadNewsData(call, this);
    }

    @Override
    public void clickSubscribe(NewsModel newsModel) {
        // Builds a one-item subscribe request from the news item's source id, with the tab fixed
        // at "2".
        SubscribeModel subscribeModel = new SubscribeModel();
        subscribeModel.setId(newsModel.getMinistry().getId());
        subscribeModel.setTab("2");
        // Maps the source type to a request code: "ministry" gives "2", "department" gives "3",
        // and any other type gives "1".
        if (newsModel.getMinistry().getType().equals("ministry")){
            subscribeModel.setType("2");
        } else if(newsModel.getMinistry().getType().equals("department")){
            subscribeModel.setType("3");
        } else {
            subscribeModel.setType("1");
        }

        // The endpoint takes a list, so the single model is wrapped in one.
        ArrayList<SubscribeModel> subscribeModels = new ArrayList<>();
        subscribeModels.add(subscribeModel);

        SubscribeEvent subscribeEvent = new SubscribeEvent();
        subscribeEvent.setSubscribeModels(subscribeModels);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<SubscribeResponse> subscribeResponseCall = apiService.postSubscribeOne(subscribeEvent);
        interactor.subSubscribeOne(subscribeResponseCall, this);

    }

    @Override
    public void onLoadNewsDataSuccess(FeedDataAll feedData) {
        Log.e("onLoadNewsDataSuccess", "onLoadNewsDataSuccess");
        // feedData can be null when the server answered with an error status, because the
        // interactor forwards the body unchecked.
        view.setGridAdapter(feedData);
    }

    @Override
    public void onLoadNewsDataError(Throwable throwable) {
        Log.e("onLoadNewsDataError", throwable.toString());
    }

    @Override
    public void onSubSubscribeOneSuccess(SubscribeResponse body) {
        // Only logs the server's message; the screen is not updated after subscribing.
        Log.e("onSubSubscribeOneSuccess", body.getMessage());
    }

    @Override
    public void SubSubscribeOneError(Throwable throwable) {
        Log.e("SubSubscribeOneError", throwable.toString());
    }
}
