/*
 * Builds the Retrofit requests for the news page, passes them to the interactor to run, and turns
 * the replies into view calls. getNewsFormAPI and clickSubscribe each create a new ApiService for
 * every request. Feed results reach the fragment through hideLoading and setNewsAdapter, while
 * subscribe results are only logged.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class NewsFragmentPresenterImpl implements NewsFragmentPresenter, NewsFragmentInteractor.OnLoadNewsListener, NewsFragmentInteractor.OnSubSubscribeOneListener {

    private NewsFragmentView view;
    private NewsFragmentInteractor interactor;

    public NewsFragmentPresenterImpl(NewsFragmentView view, NewsFragmentInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getNewsFormAPI(int categoryID, boolean isSub) {
        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class);

        Call<NewsData> call = null;

        // isSub picks the feed kind and the id is sent as text: categoryID 12 with isSub false
        // sends getFeedNews("m_cat", "12").
        if (!isSub) {
            call = apiService.getFeedNews("m_cat", "" + categoryID);
        } else {
            call = apiService.getFeedNews("s_cat", "" + categoryID);
        }

        // Passing this routes the outcome back to onLoadNewsSuccess or onLoadNewsError.
        interactor.loadCategory(call, this);
    }

    @Override
    public void onNewsClick(NewsModel newsModel) {
        view.navigateToNewsDetail(newsModel);
    }

    @Override
    public void clickSubscribe(NewsModel newsModel) {
        SubscribeModel subscribeModel = new SubscribeModel();
        // getMinistry and its getType must be non-null here, because equals is called on the type
        // without a check.
        subscribeModel.setId(newsModel.getMinistry().getId());
        subscribeModel.setTab("2");

        // Maps the owner kind to a type code: "ministry" gives "2", "department" gives "3", and
        // anything else, including other casing, gives "1".
        if (newsModel.getMinistry().getType().equals("ministry")) {
            subscribeModel.setType("2");
        } else if (newsModel.getMinistry().getType().equals("department")) {
            subscribeModel.setType("3");
        } else {
            subscribeModel.setType("1");
        }

        // The request takes a list, which here always holds one entry.
        ArrayList<SubscribeModel> subscribeModels = new ArrayList<>();
        subscribeModels.add(subscribeModel);

        SubscribeEvent event = new SubscribeEvent();
        event.setSubscribeModels(subscribeModels);

        Call<SubscribeResponse> call = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class)
                .postSubscribeOne(event);

        interactor.subSubscribeOne(call, this);
    }

    @Override
    public void onLoadNewsSuccess(Response<NewsData> dataResponse) {
        // The spinner stops before the body check, so a reply with no body still ends loading.
        view.hideLoading();
        if (dataResponse.body() != null) {
            view.setNewsAdapter(dataResponse.body().getData());
        }
    }

    @Override
    public void onLoadNewsError(Throwable t) {
        // As with a null body: loading stops and the current list is left unchanged.
        view.hideLoading();
    }

    @Override
    public void onSubSubscribeOneSuccess(SubscribeResponse body) {
        // Success and failure are only logged; the user sees no result either way.
        Log.e("onSubSubscribeOneSuccess", body.getMessage());
    }

    @Override
    public void SubSubscribeOneError(Throwable t) {
        Log.e("SubSubscribeOneError", t.toString());
    }
}
