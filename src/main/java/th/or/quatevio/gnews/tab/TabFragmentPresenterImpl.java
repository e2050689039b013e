/*
 * Builds the tab-list request and hands it to the interactor with itself as the listener. Loaded
 * tabs are forwarded to the view, and errors are only logged.
 */
package th.or.quatevio.gnews.tab;

import android.util.Log;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Tab;
import th.or.quatevio.gnews.model.TabData;

public class TabFragmentPresenterImpl implements TabFragmentPresenter, TabFragmentInteractor.OnLoadTabFinishListener{

    private TabFragmentView view;
    private TabFragmentInteractor interactor;

    public TabFragmentPresenterImpl(TabFragmentView view, TabFragmentInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getTabFromAPI() {
        // A new Retrofit instance is built on every call, using the shared HTTP client and Gson to
        // parse the response body into TabData.
        Call<TabData> call = new Retrofit.Builder()
                    .baseUrl("https://feed-service.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build()
                .create(ApiService.class).getTab();
        // Passing this routes the interactor's result back into onLoadTabSuccess or onLoadTabError
        // below.
        interactor.loadTab(call, this);
    }

    @Override
    public void onLoadTabSuccess(ArrayList<Tab> tabArrayList) {
        view.setViewPagerAdapter(tabArrayList);
    }

    @Override
    public void onLoadTabError(Throwable throwable) {
        // The view is not told about failures, so it keeps whatever it showed before.
        Log.e("onLoadTabError", throwable.toString());
    }

}
