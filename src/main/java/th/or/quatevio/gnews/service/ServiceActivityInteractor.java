/*
 * Contract for loading service data from a prepared Retrofit call, reporting back through a
 * listener that receives either the service list or an error.
 */
package th.or.quatevio.gnews.service;

import java.util.List;

import retrofit2.Call;

import th.or.quatevio.gnews.model.Service;
import th.or.quatevio.gnews.model.ServiceData;

public interface ServiceActivityInteractor {
    void loadData(Call<ServiceData> service, OnLoadServiceDataListener listener);

    interface OnLoadServiceDataListener {
        void onLoadDataSuccess(List<Service> data);

        void onLoadDataError(Throwable t);
    }
}
