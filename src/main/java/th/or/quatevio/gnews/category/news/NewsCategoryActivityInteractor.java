/*
 * Runs a category request prepared by the presenter and reports the result; isGrid passes through
 * unchanged so the listener knows how to draw the data.
 */
package th.or.quatevio.gnews.category.news;

import retrofit2.Call;
import retrofit2.Response;

import th.or.quatevio.gnews.model.CategoryData;

public interface NewsCategoryActivityInteractor {

    void loadCategory(Call<CategoryData> call, OnLoadCategoryListener onLoadCategoryListener, boolean isGrid);

    interface OnLoadCategoryListener {
        void onLoadCategorySuccess(Response<CategoryData> response, boolean isGrid);
        void onLoadCategoryError(Throwable throwable);
    }
}
