/*
 * Runs the given Retrofit call asynchronously and forwards its outcome, with the isGrid flag, to
 * the listener.
 */
package th.or.quatevio.gnews.category.knowledge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import th.or.quatevio.gnews.model.CategoryData;

public class KnowledgeCategoryActivityInteractorImpl implements KnowledgeCategoryActivityInteractor
{
    @Override
    public void loadCategory(Call<CategoryData> call, final OnLoadCategoryListener onLoadCategoryListener, final boolean isGrid)
    {
        // On Android, Retrofit runs these callbacks on the main thread by default. onResponse
        // fires for every HTTP reply, error statuses included, and onFailure fires when no usable
        // response was produced.
        call.enqueue(new Callback<CategoryData>()
        {
            @Override
            public void onResponse(Call<CategoryData> call, Response<CategoryData> response)
            {
                onLoadCategoryListener.onLoadCategorySuccess(response,isGrid);
            }

            @Override
            public void onFailure(Call<CategoryData> call, Throwable t)
            {
                onLoadCategoryListener.onLoadCategoryError(t);
            }
        });
    }
}
