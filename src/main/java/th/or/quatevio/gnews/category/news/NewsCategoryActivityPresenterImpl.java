package th.or.quatevio.gnews.category.news;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Category;
import th.or.quatevio.gnews.model.CategoryData;

public class NewsCategoryActivityPresenterImpl implements NewsCategoryActivityPresenter, NewsCategoryActivityInteractor.OnLoadCategoryListener {

    private NewsCategoryActivityView view;
    private NewsCategoryActivityInteractor interactor;

    /**
     * The last list received. clickShowGrid and clickShowList redraw from it without a new
     * request; it is empty until a load succeeds.
     */
    private List<Category> categoryList = new ArrayList<>();

    public NewsCategoryActivityPresenterImpl(NewsCategoryActivityView view, NewsCategoryActivityInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }


    @Override
    public void loadCategory(boolean isGrid) {

        // A Retrofit instance and ApiService are built anew on every load, including each
        // pull-to-refresh. The HTTP client comes from HttpClientFactory.getInstance().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<CategoryData> call = apiService.getListCategory();
        interactor.loadCategory(call, this, isGrid);
    }

    @Override
    public void clickShowGrid() {
        view.setSelectGrid();
        view.setGridData(categoryList);
    }

    @Override
    public void clickShowList() {
        view.setSelectList();
        view.setListData(categoryList);
    }

    /**
     * The cached list is replaced before the redraw, so mode switches after a refresh show the new
     * data. An error status has no body: loading stops and the previous list stays on screen.
     */
    @Override
    public void onLoadCategorySuccess(Response<CategoryData> response, boolean isGrid) {

        if (response.body() != null) {
            categoryList = response.body().getData();
            if (isGrid) {
                clickShowGrid();
            } else {
                clickShowList();
            }
        } else {
            view.hideLoading();
        }
    }

    /**
     * Loading stops. The previous list stays on screen.
     */
    @Override
    public void onLoadCategoryError(Throwable throwable) {
        Log.e("onLoadCategoryError", "onLoadCategoryError");
        view.hideLoading();
    }
}
