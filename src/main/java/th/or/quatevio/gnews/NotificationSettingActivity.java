/*
 * Lets the user switch notification sound on or off and keeps two check icons in step with the
 * saved choice. onCreate reads the stored "sound off" flag from the GNews singleton, puts the
 * matching mode into the shared Sound object and shows the matching icon. Each of the two menu
 * rows sets that Sound, shows a blocking progress dialog and calls callApiOnOFF. Only the server
 * callback saves the new flag and moves the icons, so a network failure leaves the stored setting
 * and the icons as they were.
 */
package th.or.quatevio.gnews;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.Sound;

public class NotificationSettingActivity extends AppCompatActivity {

    private View menu1;
    private View menu2;
    private ImageView checkIconOpen;
    private ImageView checkIconClose;
    /**
     * Request body for callApiOnOFF; each click handler sets its mode just before the call, so it
     * holds the last requested mode rather than the saved one.
     */
    private Sound sound;
    /**
     * Created by each click and dismissed by whichever callback runs; every click replaces the
     * reference with a new dialog.
     */
    private Dialog progressDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_setting);

        setupToolbar();

        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        checkIconOpen = findViewById(R.id.check_icon_open);
        checkIconClose = findViewById(R.id.check_icon_close);

        sound = new Sound();
        // The stored flag means "sound off", so true maps to Sound.OFF and the closed icon, false
        // to Sound.ON and the open icon.
        if (GNews.getInstance().getSoundNotificationOFF(this)) {
            sound.setOnOff(Sound.OFF);
            checkIconOpen.setVisibility(View.GONE);
            checkIconClose.setVisibility(View.VISIBLE);
        } else {
            sound.setOnOff(Sound.ON);
            checkIconOpen.setVisibility(View.VISIBLE);
            checkIconClose.setVisibility(View.GONE);
        }

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.setOnOff(Sound.ON);
                // Indeterminate and not cancelable, so the user cannot tap another row until a
                // callback dismisses it.
                progressDialog = ProgressDialog.show(NotificationSettingActivity.this,
                        "", "Loading...", true);
                progressDialog.setCancelable(false);
                callApiOnOFF(Sound.ON);
            }
        });

        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.setOnOff(Sound.OFF);
                progressDialog = ProgressDialog.show(NotificationSettingActivity.this,
                        "", "Loading...", true);
                progressDialog.setCancelable(false);
                callApiOnOFF(Sound.OFF);
            }
        });

    }

    /**
     * mode only drives what the callback saves and shows; the request itself sends the shared
     * sound object, which the caller has just set to the same mode.
     */
    private void callApiOnOFF(int mode) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> responseBodyCall = service.postOnOffSoundNotification(sound);
        final int finalMode = mode;
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any reply, including an error status, is handled here, so the new flag is saved
                // and the icons switched whatever the status code.
                progressDialog.dismiss();
                if (finalMode == Sound.ON) {
                    GNews.getInstance().setSoundNotificationOFF(NotificationSettingActivity.this, false);

                    checkIconOpen.setVisibility(View.VISIBLE);
                    checkIconClose.setVisibility(View.GONE);
                } else {
                    GNews.getInstance().setSoundNotificationOFF(NotificationSettingActivity.this, true);

                    checkIconOpen.setVisibility(View.GONE);
                    checkIconClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure: the dialog is closed, the error is logged and a short toast is
                // shown; nothing is saved and the icons keep the old choice.
                progressDialog.dismiss();
                Log.d("TAGG", "onFailure: " + t.getMessage());
                Toast.makeText(NotificationSettingActivity.this, "ทำรายการไม่สำเร็จ กรุณาลองใหม่", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ###==== method init ====###
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar stands in as the action bar with its title hidden; its navigation button
        // closes the screen.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * ###==== class listener ====###
     */
    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
