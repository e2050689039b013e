/*
 * Enqueues the news request and the single follow request and forwards each outcome to a listener.
 * Any HTTP reply goes to the success callback and only a thrown failure goes to the error one. The
 * follow listener type is taken from FeedFragmentInteractor, so feed code can receive these
 * results.
 */
package th.or.quatevio.gnews.category.news.detail.news;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.feed.FeedFragmentInteractor;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class NewsFragmentInteractorImpl implements NewsFragmentInteractor {

    @Override
    public void loadCategory(Call<NewsData> call, final OnLoadNewsListener listener) {
        call.enqueue(new Callback<NewsData>() {
            @Override
            public void onResponse(Call<NewsData> call, Response<NewsData> response) {
                // The whole response goes on, so the presenter sees a null body on a non-2xx reply.
                listener.onLoadNewsSuccess(response);
            }

            @Override
            public void onFailure(Call<NewsData> call, Throwable t) {
                listener.onLoadNewsError(t);
            }
        });
    }

    @Override
    public void subSubscribeOne(Call<SubscribeResponse> call, final FeedFragmentInteractor.OnSubSubscribeOneListener listener) {
        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                // Only the body is forwarded, and Retrofit leaves it null when the status is not
                // 2xx, so the listener must handle null.
                listener.onSubSubscribeOneSuccess(response.body());
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                listener.SubSubscribeOneError(t);
            }
        });
    }
}
