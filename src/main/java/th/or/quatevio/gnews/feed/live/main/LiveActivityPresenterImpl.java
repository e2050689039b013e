/*
 * Builds the request for the chosen list: radio, live, or VOD for any other type. It hands the
 * request to the interactor with itself as listener. urlNext records where paging stands: empty
 * means the next success is a first page that replaces the list, and a non-empty value means the
 * success is appended. isLoading keeps exactly one request open at a time.
 */
package th.or.quatevio.gnews.feed.live.main;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.feed.live.LiveFragment;
import th.or.quatevio.gnews.model.vod.VodResult;

public class LiveActivityPresenterImpl implements LiveActivityPresenter, LiveActivityInteractor.OnGetDataListener {

    private LiveActivityView view;
    private LiveActivityInteractor interactor;

    /**
     * Holds the pagination next value from the last success; an empty string means no next page is
     * known.
     */
    private String urlNext = "";
    /**
     * Set when a request starts and cleared when it succeeds or fails. While set, both load methods
     * return without a request.
     */
    private boolean isLoading;

    public LiveActivityPresenterImpl(LiveActivityView view, LiveActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void getDataFromAPI(String DATA_TYPE) {
        Log.e("getDataFromAPI", DATA_TYPE);
        if (!isLoading) {
            isLoading = true;
            // A fresh load replaces the list instead of appending to it
            urlNext = "";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build();
            ApiService apiService = retrofit.create(ApiService.class);

            Call<VodResult> call;
            if (DATA_TYPE.equals(LiveFragment.TYPE_RADIO)) {
                call = apiService.getRadio();
            } else if (DATA_TYPE.equals(LiveFragment.TYPE_LIVE)) {
                call = apiService.getLive();
            } else {
                call = apiService.getVod();
            }
            interactor.getDataFromAPI(call, this);
        }
    }

    @Override
    public void getMoreDataFormAPI() {
        // Paging needs a next URL from an earlier response.
        if (!isLoading && !urlNext.equals("")) {
            isLoading = true;

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build();
            ApiService apiService = retrofit.create(ApiService.class);

            // The next-page endpoint is the same for all three types and takes the stored URL as
            // given.
            Call<VodResult> call = apiService.getMoreLiveData(urlNext);
            interactor.getDataFromAPI(call, this);
        }
    }

    @Override
    public void onGetDataSuccess(VodResult vodResult) {
        // The spinner and the flag are cleared before the view update.
        view.hideLoading();
        isLoading = false;

        // Example: a first load with urlNext "" calls setAdapter and stores next "P2". The
        // end-of-list call then fetches P2, and because urlNext is now non-empty the items are
        // appended. Empty or missing pages are not appended.
        if (urlNext.equals("")) {
            view.setAdapter(vodResult.getData());
        } else {
            if (vodResult.getData() != null && vodResult.getData().size() > 0) {
                view.setMoreAdapter(vodResult.getData());
            }
        }

        // Without pagination, urlNext keeps its previous value.
        if (vodResult.getPagination() != null) {
            urlNext = vodResult.getPagination().getNext();
        }
    }

    @Override
    public void onGetDataError(Throwable throwable) {
        // urlNext is left unchanged, so the same page can be requested again.
        view.hideLoading();
        isLoading = false;
    }

}
