/*
 * Collects a feedback form and posts it to the API. On creation it starts loading the list of
 * feedback topics in the background. Tapping the title field opens a dialog of those topics once
 * any have arrived, and choosing one fills both the shown title and the topic kept for sending.
 * The send button checks that all fields are filled and that the email passes emailValidator, then
 * shows a blocking progress dialog and posts the form. Only a reply whose message is exactly
 * "Success" closes the screen.
 */
package th.or.quatevio.gnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.iOnItemAdapterWithPositionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.FeedBack;
import th.or.quatevio.gnews.model.FeedBackResponse;
import th.or.quatevio.gnews.model.FeedBackTitle;
import th.or.quatevio.gnews.view.CustomButton;
import th.or.quatevio.gnews.view.CustomEditText;

public class FeedBackActivity extends AbstractActivity {

    private CustomButton send;
    private CustomEditText detail;
    private CustomEditText name;
    private CustomEditText email;
    private CustomEditText phone;
    private TextView title;
    /**
     * Empty until a topic is chosen. The send check treats empty as no topic, which also
     * guarantees titleFeedBack is set before postDataToApi reads its id.
     */
    private String txtTitle;
    /**
     * Kept so OnTitleFeedBackClick can close the topic dialog once a choice is made.
     */
    private Dialog typeDialog;
    private Toolbar toolbar;
    /**
     * Filled by loadDataTitle and handed by reference to each FeedBackTypeAdapter built in
     * callType, so the dialog lists what the last response returned.
     */
    private ArrayList<FeedBackTitle> listType = new ArrayList<FeedBackTitle>();
    private FeedBackTitle titleFeedBack;
    private FeedBack feedBack;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Started before the views are looked up; its response only touches listType, so its order
        // against the lines below does not matter.
        loadDataTitle();
        initToolbar();
        txtTitle = "";
        send = findViewById(R.id.send);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        title = findViewById(R.id.title);
        detail = findViewById(R.id.detail);


        send.setOnClickListener(new OnSendFeedBack());
        title.setOnClickListener(new OnTitleClick());
    }

    private void loadDataTitle() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<ArrayList<FeedBackTitle>> call = apiService.getFeedBackTitle();

        call.enqueue(new Callback<ArrayList<FeedBackTitle>>() {
            @Override
            public void onResponse(Call<ArrayList<FeedBackTitle>> call, Response<ArrayList<FeedBackTitle>> response) {
                // Cleared before the null check, so a reply without a body leaves no topics and
                // the title field stays inert.
                listType.clear();
                if (response.body() != null) {
                    listType.addAll(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeedBackTitle>> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    private void postDataToApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // Six text/plain parts in this order: name, phone, email, topic title, detail and topic
        // id. titleFeedBack is non-null here because OnSendFeedBack requires a chosen topic.
        Call<FeedBackResponse> call = apiService.postFeedBack(
                RequestBody.create(MediaType.parse("text/plain"), name.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), phone.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), email.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), txtTitle),
                RequestBody.create(MediaType.parse("text/plain"), detail.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), titleFeedBack.getId())
        );


        call.enqueue(new Callback<FeedBackResponse>() {
            @Override
            public void onResponse(Call<FeedBackResponse> call, Response<FeedBackResponse> response) {
                // The dialog opened by OnSendFeedBack is closed on every outcome so the form
                // becomes usable again.
                progressDialog.dismiss();
                // Success is judged by the body's message text, not by the HTTP status. Anything
                // else, including a missing body, keeps the form open with a failure toast.
                if (response.body() != null && "Success".equals(response.body().getErrMessage())) {
                    Toast.makeText(FeedBackActivity.this, R.string.thank_you_feed_back, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.e("Error", "onResponse: " + (response.body() == null ? null : response.body().getErrMessage()));
                    Toast.makeText(FeedBackActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<FeedBackResponse> call, Throwable t) {
                progressDialog.dismiss();
                Log.d("TAGG", "onFailure: " + t.getMessage());

                Toast.makeText(FeedBackActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callType() {

        AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
        // A new list and adapter are built each time the dialog opens, and the adapter shares
        // listType rather than copying it.
        ListView listView = new ListView(FeedBackActivity.this);
        FeedBackTypeAdapter adapter = new FeedBackTypeAdapter(FeedBackActivity.this, listType);

        adapter.setOnOptionClickEvent(new OnTitleFeedBackClick());

        listView.setAdapter(adapter);
        builder.setView(listView);
        typeDialog = builder.create();
        typeDialog.show();
    }

    private class OnTitleFeedBackClick implements iOnItemAdapterWithPositionClick<FeedBackTitle> {

        @Override
        public void onItemEvent(View option, FeedBackTitle selData, int position) {
            // The chosen topic fills three places: titleFeedBack supplies the id that is sent, and
            // the title view and txtTitle show and send its text.
            typeDialog.dismiss();
            titleFeedBack = selData;
            title.setText(selData.getTitle());
            txtTitle = selData.getTitle();
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class OnSendFeedBack implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every field must be non-empty, and a topic counts as filled only once one has been
            // picked from the dialog.
            if (!name.getText().toString().equals("") && !phone.getText().toString().equals("") &&
                    !email.getText().toString().equals("") && !txtTitle.equals("") &&
                    !detail.getText().toString().equals("")) {

                if (emailValidator(email.getText().toString())) {

                    // Not cancelable, so the form cannot be sent again until postDataToApi's
                    // callback closes this dialog.
                    progressDialog = ProgressDialog.show(FeedBackActivity.this, "", "Loading...", true);
                    progressDialog.setCancelable(false);
                    postDataToApi();
                } else {
                    Toast.makeText(FeedBackActivity.this, R.string.email_input_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FeedBackActivity.this, R.string.pls_full_fill, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OnTitleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps before any topics have loaded, or after an empty reply, do nothing.
            if (listType.size() != 0) {
                callType();
            }
        }
    }
}
