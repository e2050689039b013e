/*
 * Declares the asynchronous calls behind the search screen: each method takes a prepared Retrofit
 * Call and a listener, and reports through that listener's pair of success and error callbacks.
 * Callers build the Call themselves; the methods only run it and sort the outcome. Next-page news
 * and departments have their own listeners, separate from those of the first search.
 */
package th.or.quatevio.gnews.search;

import retrofit2.Call;

import th.or.quatevio.gnews.model.AutoComplete;
import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.SubscribeResponse;

public interface SearchActivityInteractor {

    void searchNews(Call<NewsResult> call, OnSearchNewsListener listener);

    void getMoreNews(Call<NewsResult> call, OnSearchMoreNewsListener listener);

    void searchDepartment(Call<DepartmentResult> call, OnSearchDepartmentListener listener);

    void getMoreDepartment(Call<DepartmentResult> call, OnSearchMoreDepartmentListener listener);

    void subSubscribeOne(Call<SubscribeResponse> call, OnSubSubscribeOneListener listener);

    void getAutoComplete(Call<AutoComplete> call, OnGetAutoCompleteListener listener);

    /**
     * Each listener pairs one success callback carrying the parsed body with one error callback
     * carrying a Throwable.
     */
    interface OnSearchNewsListener {
        void onSearchNewsSuccess(NewsResult result);
        void SearchNewsError(Throwable throwable);
    }

    interface OnSearchMoreNewsListener {
        void onSearchMoreNewsSuccess(NewsResult result);
        void onSearchMoreNewsError(Throwable throwable);
    }

    interface OnSearchDepartmentListener {
        void onSearchDepartmentSuccess(DepartmentResult result);
        void onSearchDepartmentError(Throwable throwable);
    }

    interface OnSearchMoreDepartmentListener {
        void onSearchMoreDepartmentSuccess(DepartmentResult result);
        void onSearchMoreDepartmentError(Throwable throwable);
    }

    interface OnSubSubscribeOneListener {
        void onSubSubscribeOneSuccess(SubscribeResponse subscribeResponse);
        void SubSubscribeOneError(Throwable throwable);
    }
    interface OnGetAutoCompleteListener {
        void onGetAutoCompleteSuccess(AutoComplete autoComplete);
        void onGetAutoCompleteError(Throwable throwable);
    }
}
