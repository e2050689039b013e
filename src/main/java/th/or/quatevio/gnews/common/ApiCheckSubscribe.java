/*
 * Posts a Ministry item's id and type to the check_subscribe endpoint and reports the boolean
 * getMessage of the reply through a callback. call returns one shared instance, created on first
 * use. with builds the request on a fresh Retrofit service using HttpClientFactory's client and
 * stores it in callSub, and run then enqueues that request. with must come before run, and because
 * callSub is shared, a later with replaces a request that an earlier caller has not yet run.
 */
package th.or.quatevio.gnews.common;

import android.content.Context;
import android.util.Log;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.CheckSubscribe;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.SubscribeModel;

public class ApiCheckSubscribe {
    /**
     * Created by call on first use and kept afterwards; every call returns this same object.
     */
    private static ApiCheckSubscribe checkSubscribe;
    private ApiService service;
    /**
     * Set by with and enqueued by run. It is null until the first with, so run must follow with.
     */
    private Call<CheckSubscribe> callSub;

    public interface OnCallBack {
        void onSuccess(boolean message);

        void onFail(String message);
    }

    public static ApiCheckSubscribe call() {
        if (checkSubscribe == null) {
            checkSubscribe = new ApiCheckSubscribe();
        }

        return checkSubscribe;
    }

    public ApiCheckSubscribe with(Context context, Ministry item) {
        SubscribeModel subscribeModel = new SubscribeModel();
        subscribeModel.setId(item.getId());
        subscribeModel.setType(item.getType());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        // A new Retrofit and service are built on each with call; the client from
        // HttpClientFactory is the one that carries the request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        service = retrofit.create(ApiService.class);

        callSub = service.checkSubScribe(subscribeModel);

        // Returns the shared instance so callers can chain call, with and run.
        return checkSubscribe;
    }


    /**
     * A Retrofit Call can be enqueued only once, so a second run without a new with throws
     * IllegalStateException. Each run's result goes to the callback given to that run, even when a
     * later run starts before it answers.
     */
    public void run(final OnCallBack callBack) {
        callSub.enqueue(new Callback<CheckSubscribe>() {
            @Override
            public void onResponse(Call<CheckSubscribe> call, Response<CheckSubscribe> response) {
                call.cancel();

                // A reply with no parsed body, such as a non-2xx status where Retrofit leaves the
                // body null, goes to onFail with a fixed message instead of onSuccess.
                if (response.body() != null) {
                    // A null callback is allowed; the result is then dropped.
                    if (callBack != null) {
                        callBack.onSuccess(response.body().getMessage());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail("Json return null");
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckSubscribe> call, Throwable error) {
                // Network and conversion errors land here. The message is logged and passed on,
                // and Throwable.getMessage may itself be null.
                Log.d("TAGG", "onFailure: " + error.getMessage());

                if (callBack != null) {
                    callBack.onFail(error.getMessage());
                }
            }
        });
    }

}
