/*
 * Runs the given Retrofit call asynchronously with enqueue and turns its outcome into listener
 * callbacks, so callers get either the plain service list or a Throwable.
 */
package th.or.quatevio.gnews.service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.ServiceData;

public class ServiceActivityInteractorImpl implements ServiceActivityInteractor {
    @Override
    public void loadData(Call<ServiceData> call, final OnLoadServiceDataListener listener) {
        call.enqueue(new Callback<ServiceData>() {
            @Override
            public void onResponse(Call<ServiceData> call, Response<ServiceData> response) {
                // Retrofit leaves the body null for unsuccessful HTTP responses, so those are
                // reported as errors here.
                if (response.body() != null) {
                    listener.onLoadDataSuccess(response.body().getData());
                } else {
                    listener.onLoadDataError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<ServiceData> call, Throwable t) {
                // Network or conversion failures pass the original Throwable through unchanged.
                listener.onLoadDataError(t);
            }
        });
    }
}
