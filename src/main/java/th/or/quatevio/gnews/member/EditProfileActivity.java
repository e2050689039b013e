/*
 * Lets the signed-in user edit their profile (display name, phone, avatar, province, ministry) and
 * change their password. onCreate fills the form from the current user held by GNews and hides the
 * password and phone rows by login type. It then requests provinces; only a successful province
 * response starts the ministry request, and both lists feed the picker dialogs and set the user's
 * saved labels. A picked image is kept in imageFile and sent by the save button; on a "Success"
 * status the returned data becomes the current user and the app returns to MainTabActivity.
 * progressDialog is shared by the save and password requests, and their callbacks dismiss it.
 */
package th.or.quatevio.gnews.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.firebase.installations.FirebaseInstallations;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.AbstractActivity;
import th.or.quatevio.gnews.MainTabActivity;
import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.RequestCode;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.ChangePass;
import th.or.quatevio.gnews.model.ForgotResponse;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.Province;
import th.or.quatevio.gnews.model.ProvinceData;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.User;
import th.or.quatevio.gnews.view.CustomTextView;

public class EditProfileActivity extends AbstractActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView userCover;
    private User user;
    private EditText displayName;
    private EditText email;
    private EditText phone;
    private CustomTextView save;
    private View emailLayout;
    private View changePass;
    private AlertDialog dialogEditPass;
    /**
     * Shared by the save and change-password requests: each assigns a new non-cancelable dialog
     * just before its call, and that call's callbacks dismiss it.
     */
    private Dialog progressDialog;
    private View phoneLayout;
    /**
     * Set only by a successful image pick and null until then; a null value makes save use the
     * request without an image part.
     */
    private File imageFile;

    private RelativeLayout rlProvince, rlMinistry;
    private TextView tvProvince, tvMinistry;

    /**
     * Empty until the province response arrives, so the province picker shows no rows before then;
     * the response replaces the whole list.
     */
    private ArrayList<Province> provinceArrayList = new ArrayList<>();
    /**
     * Null until the user picks a row in the province dialog; only then is a province id sent on
     * save.
     */
    private Province province;
    /**
     * Empty until the ministry response arrives; the response body replaces the list object.
     */
    private ArrayList<Ministry> ministryArrayList = new ArrayList<>();
    /**
     * Null until the user picks a row in the ministry dialog; only then is a ministry id sent on
     * save.
     */
    private Ministry ministry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        initToolbar();

        // Read without a null check, so this screen requires a signed-in user.
        user = GNews.getInstance().getCurrentUser();

        userCover = findViewById(R.id.user_cover);
        emailLayout = findViewById(R.id.email_layout);
        changePass = findViewById(R.id.change_pass);
        phoneLayout = findViewById(R.id.phone_layout);

        displayName = findViewById(R.id.display_name);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        save = findViewById(R.id.save);

        rlProvince = findViewById(R.id.rl_province);
        rlMinistry = findViewById(R.id.rl_ministry);
        tvProvince = findViewById(R.id.tv_province);
        tvMinistry = findViewById(R.id.tv_ministry);

        // The avatar is decoded as a bitmap and wrapped in a circular drawable in setResource so
        // it shows round; with no avatar the default large icon is used.
        if (user.getAvatar() != null) {
            Glide.with(this)
                    .asBitmap()
                    .load(user.getAvatar())
                    .centerCrop()
                    .into(new BitmapImageViewTarget(userCover) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userCover.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            userCover.setImageDrawable(getResources().getDrawable(R.drawable.avatar_large_ico));
        }

        userCover.setOnClickListener(new OnImageCoverClick());
        // checkValue turns null fields into empty text.
        displayName.setText(checkValue(user.getDisplayName()));
        email.setText(checkValue(user.getEmail()));
        phone.setText(checkValue(user.getPhoneNumber()));
        changePass.setOnClickListener(new OnChangePassClick());

        // Login type 1 hides both the password row and the phone row, type 0 hides only the
        // password row, and any other value (such as 2, which a successful save sets) shows both.
        if (user.getTypeLogIn() == 1) {
            changePass.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        } else if(user.getTypeLogIn() == 0) {
            changePass.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            changePass.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        save.setOnClickListener(new OnSaveClickListener());

        // Only provinces are requested here; the ministry request follows from the province
        // callback.
        getProvince();

        rlProvince.setOnClickListener(this);
        rlMinistry.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
    }

    /**
     * Routes taps from the two picker rows, which onCreate registers on this activity.
     */
    @Override
    public void onClick(View view) {
        if(view == rlProvince) {
            showDialogProvince();
        } else if(view == rlMinistry) {
            showDialogMinistry();
        }
    }

    /**
     * The click listener indexes the same list object that was given to the adapter, so the tapped
     * position maps to that element; the pick updates the label and is kept in ministry for save.
     */
    private void showDialogMinistry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new MinistryAdapter(ministryArrayList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvMinistry.setText(ministryArrayList.get(which).getName());
                ministry = ministryArrayList.get(which);
            }
        });
        builder.show();
    }

    /**
     * Same pattern as the ministry dialog: the tapped row shows its getNameTh text and is kept in
     * province for save.
     */
    private void showDialogProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ProvinceAdapter(provinceArrayList), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvProvince.setText(provinceArrayList.get(which).getNameTh());
                province = provinceArrayList.get(which);
            }
        });
        builder.show();
    }

    /**
     * Closes the screen without saving anything.
     */
    private class NavigationOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class OnImageCoverClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // RC_PICKER must match the check in onActivityResult. single() with limit(1)
            // yields at most one image.
            ImagePicker.create(EditProfileActivity.this)
                    .folderMode(true)
                    .folderTitle("Folder")
                    .imageTitle("Tap to select")
                    .single()
                    .limit(1)
                    .showCamera(true)
                    .imageDirectory("Camera")
                    .start(RequestCode.RC_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a result for another request code leaves the previous imageFile
        // unchanged.
        if (requestCode == RequestCode.RC_PICKER && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
            // The first image's path becomes imageFile for the next save and is previewed in the
            // same circular style that onCreate uses.
            imageFile = new File(images.get(0).getPath());
            Glide.with(this)
                    .asBitmap()
                    .load(imageFile)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(userCover) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userCover.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    private class OnChangePassClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showEditPassDialog();
        }
    }

    /**
     * Builds the password dialog from its own layout and keeps it in dialogEditPass so the success
     * branch of callApiChangePass can close it.
     */
    private void showEditPassDialog() {
        LayoutInflater inflater = LayoutInflater.from(EditProfileActivity.this);
        final View v = inflater.inflate(R.layout.input_edit_pass, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
        builder.setView(v);
        builder.setCancelable(true);

        EditText oldPass = v.findViewById(R.id.old_pass);
        EditText newPass = v.findViewById(R.id.new_pass);
        EditText confirmNewPass = v.findViewById(R.id.confirm_new_pass);
        Button button = v.findViewById(R.id.button);

        dialogEditPass = builder.create();
        dialogEditPass.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The installation token is fetched without forcing a refresh, and the three
                // fields are read only when that task completes.
                FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(EditProfileActivity.this, tokenTask -> {
                    // If any field is blank after trimming, nothing happens: no message and no
                    // request. Whether the new and confirm values match is not checked here.
                    if (!oldPass.getText().toString().trim().equals("") && !newPass.getText().toString().trim().equals("") && !confirmNewPass.getText().toString().trim().equals("")) {
                        ChangePass cp = new ChangePass();
                        cp.setMemberId(user.getId());
                        cp.setOriginalPw(oldPass.getText().toString().trim());
                        cp.setNewPw(newPass.getText().toString().trim());
                        cp.setConfirmPw(confirmNewPass.getText().toString().trim());
                        // A failed token task still sends the request, just without a token.
                        if (tokenTask.isSuccessful() && tokenTask.getResult() != null) {
                            cp.setTokenFirebase(tokenTask.getResult().getToken());
                        }
                        progressDialog = ProgressDialog.show(EditProfileActivity.this, "", "Loading...", true);
                        progressDialog.setCancelable(false);
                        callApiChangePass(cp);
                    }
                });
            }
        });
    }

    /**
     * Builds a Retrofit client around the HttpClientFactory instance with a Gson converter, posts
     * cp, and handles the ForgotResponse in the callbacks below.
     */
    private void callApiChangePass(final ChangePass cp) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ForgotResponse> call = apiService.postChangePass(cp);
        call.enqueue(new Callback<ForgotResponse>() {
            @Override
            public void onResponse(Call<ForgotResponse> call, Response<ForgotResponse> response) {
                // The spinner is dismissed before the status check, so it closes in both branches.
                progressDialog.dismiss();
                // Only the exact, case-sensitive status "Success" counts. Only then is the new
                // password stored and the dialog closed. Any other status, or none (an HTTP error
                // status has no body), keeps the dialog open for another try.
                if (response.body() != null && response.body().getStatus().equals("Success")) {
                    // The trimmed new password from cp is what gets stored.
                    GNews.getInstance().saveUserPW(EditProfileActivity.this, cp.getNewPw());
                    dialogEditPass.dismiss();
                    Toast.makeText(EditProfileActivity.this, R.string.edit_pass_complete, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditProfileActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotResponse> call, Throwable t) {
                // On a network or conversion failure the spinner closes and the password dialog
                // stays open with its text.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressDialog.dismiss();
                Toast.makeText(EditProfileActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class OnSaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The form is sent without validation; the spinner blocks input until a callback
            // dismisses it.
            progressDialog = ProgressDialog.show(EditProfileActivity.this, "", "Loading...", true);
            progressDialog.setCancelable(false);
            callEditProfileApi(imageFile);
        }
    }

    /**
     * Sends each form value as a text/plain part and picks one of two endpoints depending on
     * whether an image was chosen.
     */
    private void callEditProfileApi(File imageFile) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .client(HttpClientFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);

        // The email is not sent; only the member id, display name, phone and the token stored in
        // GNews are sent.
        RequestBody member_id = RequestBody.create(okhttp3.MediaType.parse("text/plain"), user.getId());
        RequestBody display_name = RequestBody.create(okhttp3.MediaType.parse("text/plain"), displayName.getText().toString());
        RequestBody phoneTxt = RequestBody.create(okhttp3.MediaType.parse("text/plain"), phone.getText().toString());
        RequestBody token = RequestBody.create(okhttp3.MediaType.parse("text/plain"), GNews.getInstance().getFirebaseToken());
        // These stay null when nothing was picked in this session, even if the user already has a
        // saved province or ministry.
        RequestBody provinceId = null, ministryId = null;
        if(province != null) {
            provinceId = RequestBody.create(okhttp3.MediaType.parse("text/plain"), province.getId());
        }
        if(ministry != null) {
            ministryId = RequestBody.create(okhttp3.MediaType.parse("text/plain"), ministry.getId());
        }
        Call<RegisterResponse> call;
        // With an image, the file goes in a part named "image" under its own file name, with the
        // MIME type taken from its extension; for example, photo.jpg is sent as image/jpeg.
        if (imageFile != null) {
            String mimeType = getMimeType(imageFile.getPath());
            RequestBody requestFile = RequestBody.create(okhttp3.MediaType.parse(mimeType), imageFile);
            MultipartBody.Part image = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
            call = service.postEditProfile(member_id, display_name, phoneTxt, token, image, provinceId, ministryId);
        } else {
            call = service.postEditProfileWithOutImg(member_id, display_name, phoneTxt, token, provinceId, ministryId);
        }

        call.enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {

                Log.e("Response", "Response " + response.body());
                progressDialog.dismiss();
                // Same rule as the password call: only the exact status "Success" with a body
                // counts; an HTTP error status gives no body.
                boolean status = response.body() != null && response.body().getStatus().equals("Success");
                if (status) {
                    Toast.makeText(EditProfileActivity.this, R.string.edit_data_complete, Toast.LENGTH_SHORT).show();

                    // A fresh User is built instead of editing the current one, so only the fields
                    // set below carry over. Type 2 makes this screen show both the password and
                    // phone rows next time.
                    User user = new User();
                    user.setTypeLogIn(2);

                    user.setId(response.body().getData().getMember_id());
                    // The username and e-mail are taken from the email the response returns.
                    user.setUsername(response.body().getData().getEmail());
                    user.setEmail(response.body().getData().getEmail());
                    user.setDisplayName(response.body().getData().getDisplayName());
                    Log.e("Response", response.body().getData().toString());
                    // Avatar and phone are set only when the response has them, otherwise they
                    // stay unset on the new user.
                    if (response.body().getData().getAvatar() != null) {
                        user.setAvatar(response.body().getData().getAvatar());
                    }
                    if (response.body().getData().getPhone() != null) {
                        user.setPhoneNumber(response.body().getData().getPhone());
                    }

                    // The token comes from GNews, not from the response.
                    user.setToken(GNews.getInstance().getFirebaseToken());
                    user.setProvince(response.body().getData().getProvince());
                    user.setMinistryId(response.body().getData().getMinistryId());
                    user.setDepartmentId(response.body().getData().getDepartmentId());

                    // Replaces the current user and stores its id as the last member id, so later
                    // screens see the saved values.
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(EditProfileActivity.this, user.getId());
                    Intent intent = new Intent(EditProfileActivity.this, MainTabActivity.class);
                    // NEW_TASK with CLEAR_TOP brings MainTabActivity forward and clears screens
                    // above it if it is already in the task; finish closes this screen either way.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(EditProfileActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("failure", "message = " + t.getMessage());
                Log.d("failure", "cause = " + t.getCause());
                Toast.makeText(EditProfileActivity.this, R.string.send_api_fail, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                t.printStackTrace();
                Log.d("TAGG", "Upload onFailure: " + t.toString());
            }
        });
    }

    /**
     * Maps null to an empty string; any other value is returned as is.
     */
    private String checkValue(String val) {
        return val == null ? "" : val;
    }

    /**
     * The extension is the text after the last dot, for example "/x/photo.png" gives "png" and
     * then image/png. A path with no dot gives lastIndexOf -1, so the whole path is looked up; an
     * unknown extension yields null. A null url throws, the exception is caught, and the method
     * returns null.
     */
    public static String getMimeType(String url) {
        String type = null;
        try {
            String ext = url.substring(url.lastIndexOf(".") + 1, url.length());
            Log.i("extension", "ext : " + ext);
            if (ext != null) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type = mime.getMimeTypeFromExtension(ext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Loads the province list, shows the name of the province whose id equals the current user's
     * saved province, and then chains the ministry request.
     */
    private void getProvince() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://data.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ProvinceData> call = apiService.getProvince();
        call.enqueue(new Callback<ProvinceData>() {
            @Override
            public void onResponse(Call<ProvinceData> call, Response<ProvinceData> response) {
                // An HTTP error status has no body: as on failure, nothing more is loaded.
                if (response.body() == null) {
                    return;
                }
                // A new list replaces the old one, so a repeated response does not add duplicates.
                provinceArrayList = new ArrayList<>();
                provinceArrayList.addAll(response.body().getData());
                // With no saved province the label stays as the layout set it; with a saved id but
                // no match it also stays unchanged.
                if(GNews.getInstance().getCurrentUser().getProvince() != null){
                    for(Province province: provinceArrayList) {
                        if(province.getId().equals(GNews.getInstance().getCurrentUser().getProvince())) {
                            tvProvince.setText(province.getNameTh());
                        }
                    }
                }
                // The ministry list is loaded only after a province response with a body, so a
                // failed province request leaves the ministry picker empty.
                getMinistry();
            }

            @Override
            public void onFailure(Call<ProvinceData> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    /**
     * Loads the ministry list into ministryArrayList and shows the name of the entry whose id
     * equals the current user's ministry id.
     */
    private void getMinistry() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://data.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);
        Call<ArrayList<Ministry>> call = apiService.loadMinistry();
        call.enqueue(new Callback<ArrayList<Ministry>>() {
            @Override
            public void onResponse(Call<ArrayList<Ministry>> call, Response<ArrayList<Ministry>> response) {
                // An HTTP error status has no body: as on failure, the list stays as it was.
                if (response.body() == null) {
                    return;
                }
                ministryArrayList = response.body();
                // Every entry is checked and the label is set on each match, so if ids repeat the
                // last match wins.
                for(Ministry ministry: ministryArrayList) {
                    if(ministry.getId().equals(GNews.getInstance().getCurrentUser().getMinistryId())) {
                        tvMinistry.setText(ministry.getName());
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Ministry>> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }
}
