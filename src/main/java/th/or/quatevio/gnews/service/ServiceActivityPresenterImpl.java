/*
 * Builds a Retrofit client for the service endpoint, hands the resulting call to the interactor,
 * and acts as the interactor's listener itself. On success the list goes straight to the view's
 * adapter setter. On failure the error is only logged. The view and interactor come in through the
 * constructor and are kept for the presenter's lifetime.
 */
package th.or.quatevio.gnews.service;

import android.util.Log;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Service;
import th.or.quatevio.gnews.model.ServiceData;

public class ServiceActivityPresenterImpl implements ServiceActivityPresenter, ServiceActivityInteractor.OnLoadServiceDataListener {
    private ServiceActivityView view;
    private ServiceActivityInteractor interactor;

    public ServiceActivityPresenterImpl(ServiceActivityView view, ServiceActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getServiceOther() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor()).build();

        // A new Retrofit instance and ApiService proxy are created on every call. The HTTP client
        // comes from HttpClientFactory, and Gson converts the JSON body into ServiceData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ServiceData> call = apiService.getService();

        // Passing this as the listener routes the asynchronous result back into onLoadDataSuccess
        // or onLoadDataError below.
        interactor.loadData(call, ServiceActivityPresenterImpl.this);
    }

    @Override
    public void onLoadDataSuccess(List<Service> data) {
        view.setServiceAdapter(data);
    }

    @Override
    public void onLoadDataError(Throwable t) {
        // No view method is called here, so the screen keeps whatever it showed before.
        Log.e("onLoadDataError", t.toString());
    }
}
