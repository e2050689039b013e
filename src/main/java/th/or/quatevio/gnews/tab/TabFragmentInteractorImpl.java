/*
 * Runs the given tab request asynchronously and turns its outcome into one listener call, success
 * or error.
 */
package th.or.quatevio.gnews.tab;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.TabData;

public class TabFragmentInteractorImpl implements TabFragmentInteractor {

    @Override
    public void loadTab(Call<TabData> call, final OnLoadTabFinishListener listener) {
        // On Android, Retrofit delivers these callbacks on the main thread by default, so the
        // listener can update views directly.
        call.enqueue(new Callback<TabData>() {
            @Override
            public void onResponse(Call<TabData> call, Response<TabData> response) {
                // Retrofit gives non-2xx responses a null body, so HTTP error statuses take the
                // error branch along with a null data field.
                if (response.body() != null && response.body().getData() != null) {
                    // Only the first element of getData() is delivered.
                    listener.onLoadTabSuccess(response.body().getData().get(0));
                } else {
                    // This Throwable has no message, so its toString(), which the presenter logs,
                    // is only the class name.
                    listener.onLoadTabError(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<TabData> call, Throwable t) {
                // Network and body-conversion failures arrive here and are passed on unchanged.
                listener.onLoadTabError(t);
            }
        });
    }

}
