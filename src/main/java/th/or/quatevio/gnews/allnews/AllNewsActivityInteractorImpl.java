/*
 * Enqueues the calls it is given and passes each outcome to the listener. Transport failures go to
 * the error callback in both methods. For a feed, every HTTP response goes to the success callback
 * with its body, which is null for an error status. A subscribe response with no body is sent to
 * the error callback instead.
 */
package th.or.quatevio.gnews.allnews;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.feed.FeedDataAll;

public class AllNewsActivityInteractorImpl implements AllNewsActivityInteractor{
    @Override
    public void loadNewsData(Call<FeedDataAll> newsInAll, final OnLoadNewsDataListener listener) {
        newsInAll.enqueue(new Callback<FeedDataAll>() {
            @Override
            public void onResponse(Call<FeedDataAll> call, Response<FeedDataAll> response) {
                listener.onLoadNewsDataSuccess(response.body());
            }

            @Override
            public void onFailure(Call<FeedDataAll> call, Throwable t) {
                listener.onLoadNewsDataError(t);
            }
        });
    }

    @Override
    public void subSubscribeOne(Call<SubscribeResponse> subscribe, final OnSubSubscribeOneListener onSubSubscribeOneListener){
        subscribe.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                if (response.body() != null) {
                    onSubSubscribeOneListener.onSubSubscribeOneSuccess(response.body());
                } else {
                    // A bodyless response, such as an error status, becomes a bare Throwable with
                    // no message.
                    onSubSubscribeOneListener.SubSubscribeOneError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                onSubSubscribeOneListener.SubSubscribeOneError(t);
            }
        });
    }
}
