/*
 * Runs Retrofit calls that are already built and reports their results through listener callbacks,
 * one path for loading the all-news feed and one for a single subscribe request.
 */
package th.or.quatevio.gnews.allnews;

import retrofit2.Call;

import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.feed.FeedDataAll;

public interface AllNewsActivityInteractor {
    interface OnLoadNewsDataListener {
        void onLoadNewsDataSuccess(FeedDataAll feedData);
        void onLoadNewsDataError(Throwable throwable);
    }

    interface OnSubSubscribeOneListener {
        void onSubSubscribeOneSuccess(SubscribeResponse body);

        void SubSubscribeOneError(Throwable throwable);
    }

    /**
     * The call is enqueued, and exactly one of the listener's two methods is called when it
     * finishes.
     */
    void loadNewsData(Call<FeedDataAll> newsInAll, OnLoadNewsDataListener onLoadNewsDataListener);

    void subSubscribeOne(Call<SubscribeResponse> subscribe, AllNewsActivityInteractor.OnSubSubscribeOneListener onSubSubscribeOneListener);
}
