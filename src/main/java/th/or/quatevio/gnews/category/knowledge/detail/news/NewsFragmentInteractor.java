/*
 * Runs Retrofit calls the presenter has already built and reports each outcome to a listener. A
 * news load hands back the whole Response so the caller can check for a missing body; a subscribe
 * call hands back only the body.
 */
package th.or.quatevio.gnews.category.knowledge.detail.news;

import retrofit2.Call;
import retrofit2.Response;

import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.SubscribeResponse;

public interface NewsFragmentInteractor {
    void loadCategory(Call<NewsData> call, OnLoadNewsListener listener);
    void subSubscribeOne(Call<SubscribeResponse> call, OnSubSubscribeOneListener listener);

    interface OnLoadNewsListener {

        void onLoadNewsSuccess(Response<NewsData> dataResponse);

        void onLoadNewsError(Throwable t);
    }

    interface OnSubSubscribeOneListener {

        void onSubSubscribeOneSuccess(SubscribeResponse body);

        void SubSubscribeOneError(Throwable t);
    }
}
