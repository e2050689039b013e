/*
 * Queues the given call and forwards the outcome to the listener, along with the isGrid value it
 * was given.
 */
package th.or.quatevio.gnews.category.news;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.CategoryData;

public class NewsCategoryActivityInteractorImpl implements NewsCategoryActivityInteractor {

    @Override
    public void loadCategory(Call<CategoryData> call, final OnLoadCategoryListener onLoadCategoryListener, final boolean isGrid) {

        // Retrofit calls onResponse for any HTTP reply, error statuses included, and onFailure for
        // network or conversion failures; on Android both run on the main thread.
        call.enqueue(new Callback<CategoryData>() {
            @Override
            public void onResponse(Call<CategoryData> call, Response<CategoryData> response) {

                onLoadCategoryListener.onLoadCategorySuccess(response, isGrid);
            }

            @Override
            public void onFailure(Call<CategoryData> call, Throwable t) {

                onLoadCategoryListener.onLoadCategoryError(t);
            }
        });
    }
}
