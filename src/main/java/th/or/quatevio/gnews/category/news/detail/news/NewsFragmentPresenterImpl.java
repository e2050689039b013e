/*
 * Builds Retrofit calls for the news list, hands them to the interactor to run, and turns the
 * results into view calls. A feed load ends with hideLoading and, when a body is present,
 * setNewsAdapter. Subscription results are only logged. Each request builds a new Retrofit service
 * over the client from HttpClientFactory.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.feed.FeedFragmentInteractor;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class NewsFragmentPresenterImpl implements NewsFragmentPresenter, NewsFragmentInteractor.OnLoadNewsListener, FeedFragmentInteractor.OnSubSubscribeOneListener {

    private NewsFragmentView view;
    private NewsFragmentInteractor interactor;

    public NewsFragmentPresenterImpl(NewsFragmentView view, NewsFragmentInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getNewsFormAPI(int categoryId, boolean isSub) {
        // Built on every call with Gson conversion; the service is not cached between loads.
        ApiService service = new Retrofit.Builder()
                    .baseUrl("https://gnewsapi.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build()
                    .create(ApiService.class);
        Call<NewsData> call;
        // isSub picks which category key is sent, "s_cat" when true and "m_cat" otherwise. The id
        // is sent as a string, so 12 becomes "12".
        if (!isSub)
            call = service.getFeedNews("m_cat", "" + categoryId);
        else
            call = service.getFeedNews("s_cat", "" + categoryId);

        // This presenter is the listener, so the outcome comes back to onLoadNewsSuccess or
        // onLoadNewsError.
        this.interactor.loadCategory(call, this);
    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        view.navigateToNewsDetail(newsModel);
    }

    @Override
    public void clickSubscribe(NewsModel newsModel) {
        SubscribeModel model = new SubscribeModel();
        model.setId(newsModel.getMinistry().getId());
        // The tab value is always "2" on this path.
        model.setTab("2");
        // Maps the source type to a code: "ministry" gives "2", "department" gives "3", and any
        // other value gives "1".
        if (newsModel.getMinistry().getType().equals("ministry")) {
            model.setType("2");
        } else {
            if (newsModel.getMinistry().getType().equals("department")) {
                model.setType("3");
            } else {
                model.setType("1");
            }
        }

        // The request takes a list, but this path always sends exactly one model.
        ArrayList<SubscribeModel> subscribeModels = new ArrayList<>();
        subscribeModels.add(model);

        SubscribeEvent event = new SubscribeEvent();
        event.setSubscribeModels(subscribeModels);

        ApiService service = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class);
        Call<SubscribeResponse> call = service.postSubscribeOne(event);
        this.interactor.subSubscribeOne(call, this);
    }

    @Override
    public void onLoadNewsSuccess(Response<NewsData> newsDataResponse) {
        // Loading stops before the body is checked, so the spinner clears even when the response
        // carries no data.
        this.view.hideLoading();
        if (newsDataResponse.body() != null) {
            this.view.setNewsAdapter(newsDataResponse.body().getData());
        }
    }

    @Override
    public void onLoadNewsError(Throwable throwable) {
        // As with a null body: loading stops and the current list is left unchanged.
        this.view.hideLoading();
    }

    @Override
    public void onSubSubscribeOneSuccess(SubscribeResponse body) {
        Log.e("onSubSubscribeOneSuccess", body.getMessage());
    }

    @Override
    public void SubSubscribeOneError(Throwable throwable) {
        Log.e("SubSubscribeOneError", throwable.toString());
    }
}
