/*
 * Builds the category request, hands it to the interactor and turns the reply into view calls. The
 * last list received with a body is kept in categoryList, so switching between grid and list
 * redraws from memory and only loadCategory goes to the network. A reply with a body replaces that
 * list and redraws in the mode the load started with.
 */
package th.or.quatevio.gnews.category.knowledge;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Category;
import th.or.quatevio.gnews.model.CategoryData;

public class KnowledgeCategoryActivityPresenterImpl implements KnowledgeCategoryActivityPresenter, KnowledgeCategoryActivityInteractor.OnLoadCategoryListener
{
    private KnowledgeCategoryActivityView view;
    private KnowledgeCategoryActivityInteractor interactor;
    /**
     * Starts empty and is replaced, not merged, on each reply with a body. The same list object is
     * handed to the adapter.
     */
    private List<Category> categoryList = new ArrayList<>();

    public KnowledgeCategoryActivityPresenterImpl(KnowledgeCategoryActivityView view, KnowledgeCategoryActivityInteractor interactor)
    {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void loadCategory(boolean isGrid)
    {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        // The client comes from HttpClientFactory, and Gson converts the JSON reply into
        // CategoryData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<CategoryData> call = apiService.getListKnowLedgeCategory();
        // Passing this as the listener routes the reply to onLoadCategorySuccess or
        // onLoadCategoryError.
        interactor.loadCategory(call,this,isGrid);
    }

    @Override
    public void clickShowGrid()
    {
        // The icons change before the data. Both calls read the stored list, which is empty until
        // the first reply with a body.
        view.setSelectGrid();
        view.setGridData(categoryList);
    }

    @Override
    public void clickShowList()
    {
        view.setSelectList();
        view.setListData(categoryList);
    }

    @Override
    public void onLoadCategorySuccess(Response<CategoryData> response, boolean isGrid)
    {
        // An error status has no body: loading stops and the previous list stays on screen.
        if (response.body() != null)
        {
            categoryList = response.body().getData();
            if (isGrid)
            {
                clickShowGrid();
            }
            else
            {
                clickShowList();
            }
        }
        else
        {
            view.hideLoading();
        }
    }

    @Override
    public void onLoadCategoryError(Throwable throwable)
    {
        // Failures are logged and loading stops. The previous list stays on screen.
        Log.e("onLoadCategoryError", "onLoadCategoryError");
        view.hideLoading();
    }
}
