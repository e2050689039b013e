/*
 * Sends an unsubscribe request for one Ministry item and reports the result to a callback. It
 * builds the same one-entry payload as ApiSubscribeOne but posts it through postUnSubscribe. The
 * shared instance from call() keeps the prepared Retrofit Call in callSub between with() and
 * run(). Each run() needs a fresh with() first, because callSub is null until then and a Retrofit
 * Call cannot be enqueued twice.
 */
package th.or.quatevio.gnews.common;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class ApiUnSubscribe {

    private static ApiUnSubscribe instance;

    /**
     * Returns one shared instance, created on first use.
     */
    public static ApiUnSubscribe call() {
        if (instance == null) instance = new ApiUnSubscribe();
        return instance;
    }

    private ApiService service;

    private Call<SubscribeResponse> callSub;

    /**
     * Maps item.getType() to a type code: "ministry" becomes "2", "department" becomes "3", and
     * anything else becomes "1". Tab is always "2", and the list holds one model. A null item type
     * throws at the equals() check. The HTTP client comes from HttpClientFactory.
     */
    public ApiUnSubscribe with(Context context, Ministry item) {
        SubscribeEvent subscribeEvent = new SubscribeEvent();
        SubscribeModel subscribeModel = new SubscribeModel();
        subscribeModel.setId(item.getId());
        subscribeModel.setTab(String.valueOf(2));
        if (item.getType().equals("ministry")) {
            subscribeModel.setType(String.valueOf(2));
        } else if (item.getType().equals("department")) {
            subscribeModel.setType(String.valueOf(3));
        } else {
            subscribeModel.setType(String.valueOf(1));
        }
        ArrayList<SubscribeModel> models = new ArrayList<>();
        models.add(subscribeModel);
        subscribeEvent.setSubscribeModels(models);

        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new CustomInterceptor());
        client.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        service = retrofit.create(ApiService.class);
        // This only prepares the call; the request leaves when run() enqueues it.
        callSub = service.postUnSubscribe(subscribeEvent);
        return instance;
    }

    // The reply goes to this run's own callback, even when a later run starts before it answers.
    public void run(final OnCallBack callBack) {
        callSub.enqueue(new Callback<SubscribeResponse>() {
            // Retrofit runs this on Android's main thread. A null body, as with non-2xx replies,
            // becomes onFail("Json return null"). A message exactly equal to "success" gives
            // onSuccess(true), and any other message gives onSuccess(false).
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                call.cancel();
                if(response.body()!=null) {
                    if(callBack !=null) {
                        if(response.body().getMessage().equals("success")) {
                            callBack.onSuccess(true);
                        }else{
                            callBack.onSuccess(false);
                        }
                    }
                }else{
                    if(callBack !=null) {
                        callBack.onFail("Json return null");
                    }
                }
             }

            // Covers I/O failures and conversion errors. t.getMessage() may be null and is passed
            // on as it is.
            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: "+t.getMessage());
                if(callBack !=null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }

    /**
     * For each run(), exactly one of these methods fires, unless callBack was null.
     */
    public interface OnCallBack{
        void onSuccess(boolean status);
        void onFail(String reason);
    }

}
