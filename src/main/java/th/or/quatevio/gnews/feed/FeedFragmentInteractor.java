/*
 * Contract for running prepared Retrofit calls, one for loading a feed and one for subscribing to
 * a single item. Each call reports to its own listener through a success method or an error
 * method.
 */
package th.or.quatevio.gnews.feed;

import retrofit2.Call;

import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.feed.FeedData;

public interface FeedFragmentInteractor {
    void loadNewsInFeed(Call<FeedData> call, OnLoadDataListener onLoadDataListener);
    void subSubscribeOne(Call<SubscribeResponse> call, OnSubSubscribeOneListener listener);
    interface OnSubSubscribeOneListener{
        void onSubSubscribeOneSuccess(SubscribeResponse response);
        void SubSubscribeOneError(Throwable t);
    }
    interface OnLoadDataListener {
        void onLoadDataSuccess(FeedData feedData);
        void onLoadDataError(Throwable t);
    }
}
