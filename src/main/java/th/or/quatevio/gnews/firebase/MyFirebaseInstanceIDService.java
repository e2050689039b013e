/*
 * Firebase messaging service that reacts to a new push token by sending it to the server and
 * broadcasting it inside the app. The member id comes from the signed-in user, or else from the
 * last stored member id. With neither, no request is sent, but the broadcast still goes out. Each
 * upload builds its own Retrofit client and enqueues the call asynchronously, and the outcome is
 * only logged.
 */
package th.or.quatevio.gnews.firebase;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.UpdateToken;
import th.or.quatevio.gnews.model.User;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseIIDService";
    /**
     * Extra key under which the token travels in the local broadcast.
     */
    private static final String EXTRA_TK = "exTK";


    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);
        // Runs on each token refresh, so the server copy is replaced every time the token changes.
        sendRegistrationToServer(newToken);
    }

    /**
     * Sends the token to the server for the current or last signed-in member
     * and broadcasts it locally.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        User currentUser = GNews.getInstance().getCurrentUser();
        if (currentUser != null) {
            UpdateToken request = new UpdateToken();
            request.setId(currentUser.getId());
            // The device is identified by the Settings.Secure ANDROID_ID, sent alongside the
            // member id and token.
            request.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            request.setTokenFireBase(token);
            callUpdateToken(request);
        } else {
            // Used only when no user is signed in; a null result means there is no member to
            // update, so the upload is skipped.
            String lastMemId = GNews.getInstance().getLastMemID(this);
            if (lastMemId != null) {
                UpdateToken request = new UpdateToken();
                request.setId(lastMemId);
                request.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                request.setTokenFireBase(token);
                callUpdateToken(request);
            }
        }

        // Local receivers listen for the "sent-Registration" action and read the token under
        // EXTRA_TK; this runs whether or not an upload was sent.
        Intent intent = new Intent("sent-Registration");
        intent.putExtra(EXTRA_TK, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void callUpdateToken(UpdateToken request) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://web-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService service = retrofit.create(ApiService.class);

        // enqueue returns at once, and Retrofit delivers the callback on Android's main thread.
        Call<SubscribeResponse> call = service.postUpdateTK(request);
        call.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                // The update counts as successful only when the message text is exactly "success";
                // an HTTP error status has no body and counts as a failure.
                if (response.body() != null && response.body().getMessage().equals("success")) {
                    Log.d(TAG, "update token success");
                } else {
                    Log.d(TAG, "update token fail");
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }
}
