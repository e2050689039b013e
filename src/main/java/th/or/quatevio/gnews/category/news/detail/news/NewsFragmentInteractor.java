/*
 * Runs prepared Retrofit calls for the news screen and reports each outcome through a listener:
 * loadCategory for a feed, subSubscribeOne for a single subscription.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import retrofit2.Call;
import retrofit2.Response;

import th.or.quatevio.gnews.feed.FeedFragmentInteractor;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.SubscribeResponse;

public interface NewsFragmentInteractor {
    void loadCategory(Call<NewsData> call, OnLoadNewsListener listener);

    /**
     * The listener parameter is FeedFragmentInteractor's interface, which
     * NewsFragmentPresenterImpl implements.
     */
    void subSubscribeOne(Call<SubscribeResponse> call, FeedFragmentInteractor.OnSubSubscribeOneListener listener);

    interface OnLoadNewsListener {
        /**
         * Receives the whole Response, so implementers must check the body for null.
         */
        void onLoadNewsSuccess(Response<NewsData> newsDataResponse);

        void onLoadNewsError(Throwable throwable);
    }

    interface OnSubSubscribeOneListener {
        void onSubSubscribeOneSuccess(SubscribeResponse body);

        void SubSubscribeOneError(Throwable throwable);
    }
}
