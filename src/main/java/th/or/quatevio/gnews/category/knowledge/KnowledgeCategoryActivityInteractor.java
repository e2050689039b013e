/*
 * Contract for running a category request and reporting its outcome. The caller's isGrid flag
 * comes back unchanged with a success, so the caller knows how to show the data.
 */
package th.or.quatevio.gnews.category.knowledge;

import retrofit2.Call;
import retrofit2.Response;

import th.or.quatevio.gnews.model.CategoryData;

public interface KnowledgeCategoryActivityInteractor
{
    interface OnLoadCategoryListener
    {
        void onLoadCategorySuccess(Response<CategoryData> response, boolean isGrid);

        void onLoadCategoryError(Throwable throwable);
    }

    void loadCategory(Call<CategoryData> call, OnLoadCategoryListener onLoadCategoryListener, boolean isGrid);
}
