/*
 * Contract for running a prepared VodResult call and reporting success or error to a listener.
 */
package th.or.quatevio.gnews.feed.live.main;

import retrofit2.Call;

import th.or.quatevio.gnews.model.vod.VodResult;

public interface LiveActivityInteractor {

    interface OnGetDataListener {

        void onGetDataSuccess(VodResult vodResult);

        void onGetDataError(Throwable throwable);
    }

    void getDataFromAPI(Call<VodResult> call, OnGetDataListener onGetDataListener);

}
