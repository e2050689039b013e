/*
 * Runs each prepared Retrofit call asynchronously with enqueue and turns its outcome into exactly
 * one listener call. A response with a body counts as success. A response without a body, and any
 * transport failure, both count as an error. Retrofit on Android delivers these callbacks on the
 * main thread, so listeners can update views directly.
 */
package th.or.quatevio.gnews.feed;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.feed.FeedData;

public class FeedFragmentInteractorImpl implements FeedFragmentInteractor {

    @Override
    public void loadNewsInFeed(Call<FeedData> call, final OnLoadDataListener onLoadDataListener) {
        call.enqueue(new Callback<FeedData>() {
            @Override
            public void onResponse(Call<FeedData> call, Response<FeedData> response) {
                // A missing body is reported as an error through a plain Throwable with no
                // message, unlike onFailure, which passes on the real cause.
                if (response.body() != null) {
                    onLoadDataListener.onLoadDataSuccess(response.body());
                } else {
                    onLoadDataListener.onLoadDataError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<FeedData> call, Throwable t) {
                onLoadDataListener.onLoadDataError(t);
            }
        });
    }

    @Override
    public void subSubscribeOne(Call<SubscribeResponse> call, final OnSubSubscribeOneListener listener) {
        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                // A null body, which Retrofit gives for non-2xx responses, is reported as an error.
                if (response.body() != null) {
                    listener.onSubSubscribeOneSuccess(response.body());
                } else {
                    listener.SubSubscribeOneError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                listener.SubSubscribeOneError(t);
            }
        });
    }
}
