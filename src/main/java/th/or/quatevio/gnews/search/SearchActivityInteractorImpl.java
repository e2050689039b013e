/*
 * Runs each prepared Retrofit Call with enqueue, so the request happens off the caller's thread
 * and the outcome arrives later through Retrofit's callback. Every method maps the outcome to its
 * listener the same way: a parsed body goes to success, a network failure passes Retrofit's
 * Throwable to the error callback, and a missing body produces a new Throwable with no message.
 * The first news page and the next news page also treat an empty data list as an error. The
 * department, subscribe and autocomplete calls pass any non-null body through.
 */
package th.or.quatevio.gnews.search;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.AutoComplete;
import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class SearchActivityInteractorImpl implements SearchActivityInteractor {

    @Override
    public void searchNews(Call<NewsResult> call, final OnSearchNewsListener listener) {
        // enqueue returns at once; on Android, Retrofit delivers the callback on the main thread
        // by default, so listeners can update views directly.
        call.enqueue(new Callback<NewsResult>() {
            @Override
            public void onResponse(Call<NewsResult> call, Response<NewsResult> response) {
                // A response with no body (an HTTP error status) or an empty data list goes to the
                // error path, with a Throwable that has no message.
                if (response.body() != null && response.body().getData().size() > 0) {
                    listener.onSearchNewsSuccess(response.body());
                } else {
                    listener.SearchNewsError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<NewsResult> call, Throwable t) {
                listener.SearchNewsError(t);
            }
        });
    }

    @Override
    public void getMoreNews(Call<NewsResult> call, final OnSearchMoreNewsListener listener) {
        // Same pattern as searchNews, but reported to the next-page listener so the screen appends
        // instead of replacing.
        call.enqueue(new Callback<NewsResult>() {
            @Override
            public void onResponse(Call<NewsResult> call, Response<NewsResult> response) {
                // An empty next page is reported as an error, which is how the end of the list
                // reaches the listener. A page with no body (an HTTP error status) is an error too.
                if (response.body() != null && response.body().getData().size() > 0) {
                    listener.onSearchMoreNewsSuccess(response.body());
                } else {
                    listener.onSearchMoreNewsError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<NewsResult> call, Throwable t) {
                listener.onSearchMoreNewsError(t);
            }
        });
    }

    @Override
    public void searchDepartment(Call<DepartmentResult> call, final OnSearchDepartmentListener listener) {
        call.enqueue(new Callback<DepartmentResult>() {
            @Override
            public void onResponse(Call<DepartmentResult> call, Response<DepartmentResult> response) {
                // A missing body (an HTTP error status) is an error; empty and null result lists
                // are handled by the receiver.
                if (response.body() != null) {
                    listener.onSearchDepartmentSuccess(response.body());
                } else {
                    listener.onSearchDepartmentError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<DepartmentResult> call, Throwable t) {
                listener.onSearchDepartmentError(t);
            }
        });
    }

    @Override
    public void getMoreDepartment(Call<DepartmentResult> call, final OnSearchMoreDepartmentListener listener) {
        call.enqueue(new Callback<DepartmentResult>() {
            @Override
            public void onResponse(Call<DepartmentResult> call, Response<DepartmentResult> response) {
                // No emptiness check here, unlike getMoreNews; only a missing body is an error.
                if (response.body() != null) {
                    listener.onSearchMoreDepartmentSuccess(response.body());
                } else {
                    listener.onSearchMoreDepartmentError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<DepartmentResult> call, Throwable t) {
                listener.onSearchMoreDepartmentError(t);
            }
        });
    }

    @Override
    public void subSubscribeOne(Call<SubscribeResponse> call, final OnSubSubscribeOneListener listener) {
        call.enqueue(new Callback<SubscribeResponse>() {
            // Any non-null body counts as success; whatever status the SubscribeResponse carries
            // is left to the listener.
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                if (response.body() != null) {
                    listener.onSubSubscribeOneSuccess(response.body());
                } else {
                    listener.SubSubscribeOneError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                listener.SubSubscribeOneError(t);
            }
        });
    }

    @Override
    public void getAutoComplete(Call<AutoComplete> call, final OnGetAutoCompleteListener listener) {
        call.enqueue(new Callback<AutoComplete>() {
            // Any parsed body is success, however many suggestions it holds.
            @Override
            public void onResponse(Call<AutoComplete> call, Response<AutoComplete> response) {
                if (response.body() != null) {
                    listener.onGetAutoCompleteSuccess(response.body());
                } else {
                    listener.onGetAutoCompleteError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<AutoComplete> call, Throwable t) {
                listener.onGetAutoCompleteError(t);
            }
        });
    }
}
