/*
 * Enqueues the call asynchronously. A response with a non-null body goes to onGetDataSuccess, and
 * any other outcome goes to onGetDataError. On Android, Retrofit delivers these callbacks on the
 * main thread by default, so the listener can update views.
 */
package th.or.quatevio.gnews.feed.live.main;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.vod.VodResult;

public class LiveActivityInteractorImpl implements LiveActivityInteractor {

    @Override
    public void getDataFromAPI(Call<VodResult> call, final OnGetDataListener onGetDataListener) {

        call.enqueue(new Callback<VodResult>() {
            @Override
            public void onResponse(Call<VodResult> call, Response<VodResult> response) {
                // body() is null for non-2xx status codes, which is reported as an error.
                if (response.body() != null) {
                    onGetDataListener.onGetDataSuccess(response.body());
                } else {
                    // This Throwable carries no message or status code.
                    onGetDataListener.onGetDataError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<VodResult> call, Throwable throwable) {
                // Network and conversion failures pass Retrofit's throwable through unchanged.
                onGetDataListener.onGetDataError(throwable);
            }
        });
    }
}
