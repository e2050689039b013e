/*
 * Shows one news article opened from an app link, and signs a user in first when there is none.
 * onCreate takes the article id from the link. With a current user it fetches the article at once;
 * otherwise checkSession tries Account Kit, then Facebook, then an anonymous account, and the
 * article is requested from the login or registration callbacks. The fetched NewsModel is kept in
 * newsDetail, then the toolbar, view lookups and value binding run in that order. Related articles
 * and people fill up to three fixed slots each, and taps on them open other screens. Back and
 * toolbar navigation first query the ceremony tab status, then replace this screen with the main
 * tab activity.
 */
package th.or.quatevio.gnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.login.LoginManager;
import com.google.firebase.installations.FirebaseInstallations;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.PicassoImageGetter;
import th.or.quatevio.gnews.common.iOnItemAdapterWithPositionClick;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.AttachFile;
import th.or.quatevio.gnews.model.EmbedDetailModel;
import th.or.quatevio.gnews.model.LogInEvent;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.Person;
import th.or.quatevio.gnews.model.ProfileFB;
import th.or.quatevio.gnews.model.RegisterEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.StatusTab;
import th.or.quatevio.gnews.model.User;
import th.or.quatevio.gnews.utils.GlideApp;
import th.or.quatevio.gnews.view.CustomButton;

/**
 * Inherits showShareDialog from AbstractActivity, which the share button uses.
 */
public class DeepLinkNewsDetailActivity extends AbstractActivity {
    private TextView toolbarTitle;
    private ImageView iconPlay;
    private ImageView share;
    private ImageView image;
    private TextView nameOwner;
    private TextView title;
    private AppCompatTextView detail;
    private TextView time;
    private ImageView logoOwner;
    private Toolbar toolbar;
    private ImageView home;
    /**
     * Set once in onCreate and read again by every login and registration callback that ends by
     * loading the article.
     */
    private String idNews;
    /**
     * Null until the article response arrives. setValueToView, the relate handlers, initToolbar
     * and every click listener read it, so none of them may run before loadDataFromApi has stored
     * a body.
     */
    private NewsModel newsDetail;
    private View progressBar;
    private View person_relate;
    private View news_relate;
    private View person1;
    private View person2;
    private View person3;
    private View news1;
    private View news2;
    private View news3;
    private TextView name_person1;
    private TextView name_person2;
    private TextView name_person3;
    private TextView position_person2;
    private TextView position_person1;
    private TextView position_person3;
    private ImageView image_person1;
    private ImageView image_person2;
    private ImageView image_person3;
    private CustomButton see_more_person;
    private TextView title_news1;
    private TextView title_news2;
    private TextView title_news3;
    private ImageView image_news1;
    private ImageView image_news2;
    private ImageView image_news3;
    /**
     * Filled inside the checkSession condition so the asynchronous account callback can read the
     * token after the method has returned.
     */
    private AccessToken accessTokenAccKit;
    private View file_layout;
    private ImageView att_file;
    /**
     * Kept in a field so that OnListFileClick can dismiss the dialog after an attachment is
     * chosen. callListFile replaces it with a new dialog on each open.
     */
    private Dialog listFileDialog;

    /**
     * Only the progress bar is looked up here; every other view is found after the article
     * arrives, because defineView and initToolbar run from the response callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);
        progressBar = findViewById(R.id.progressBar);
        Uri appLinkData = getIntent().getData();
        if (appLinkData != null) {
            // the news id follows "article/" in the link
            String[] parts = appLinkData.toString().split("article/");
            // Expects the link to contain "article/". For a link ending in "/article/12345", the
            // split gives two parts and idNews becomes "12345". Anything after the id, such as a
            // query string, stays in the id. trim only removes surrounding whitespace.
            idNews = parts[1].trim();
            // With no current user the article is not requested here; checkSession signs a user in
            // first so the request can be made with that session.
            if (GNews.getInstance().getCurrentUser() == null) {
                checkSession();
            } else {
                loadDataFromApi(idNews);
            }
        } else {
            // No request is made and nothing hides the progress bar, so the screen stays on the
            // empty layout.
            Log.d("TAGG", "appLinkData: null");
        }
    }

    /**
     * Binds newsDetail to the views found by defineView. It must run after defineView, or every
     * view field is still null.
     */
    private void setValueToView() {

        // Both null and an empty string count as no embed. In that case the image gets no click
        // listener here, so tapping it does nothing.
        if (newsDetail.getEmbed() != null && !newsDetail.getEmbed().equals("")) {
            iconPlay.setVisibility(View.VISIBLE);
            image.setOnClickListener(new OnEmbedClickListener());
        } else {
            iconPlay.setVisibility(View.GONE);
        }

        // The attachment row is shown only when at least one file is attached; tapping its icon
        // opens the file list dialog.
        if (newsDetail.getAttachFiles() != null && newsDetail.getAttachFiles().size() != 0) {
            file_layout.setVisibility(View.VISIBLE);
            att_file.setOnClickListener(new OnDownloadFileClick());
        } else {
            file_layout.setVisibility(View.GONE);
        }

        GlideApp.with(this).load(newsDetail.getImgUrl()).into(image);
        // Reads the ministry without a null check, so the response is expected to carry one.
        nameOwner.setText(newsDetail.getMinistry().getName());
        // The title is parsed as HTML so entities and tags in it render as text instead of showing
        // raw.
        title.setText(Html.fromHtml(newsDetail.getTitle()));
        // Passed as the image getter, which Html.fromHtml asks for a drawable for each img tag in
        // the description.
        PicassoImageGetter imageGetter = new PicassoImageGetter(detail);
        Spannable html;
        // API 24 and above takes the flags overload; FROM_HTML_MODE_LEGACY keeps the same
        // paragraph spacing as the older overload used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = (Spannable) Html.fromHtml(newsDetail.getDesc(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            html = (Spannable) Html.fromHtml(newsDetail.getDesc(), imageGetter, null);
        }
        detail.setText(html);
        // Without LinkMovementMethod, links in the description would be styled but would not
        // respond to taps.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        time.setText(newsDetail.getDate());
        // The share icon appears only now, so it cannot be tapped before newsDetail exists.
        share.setVisibility(View.VISIBLE);
        Glide.with(this).load(newsDetail.getMinistry().getImage()).into(logoOwner);
        logoOwner.setOnClickListener(new OnLogoClickListener(newsDetail.getMinistry()));
        handlePersonRelate();
        handleArticleRelate();

        share.setOnClickListener(new OnShareClick());

    }


    /**
     * Shows up to three related articles. Size 0 or null hides the whole section. Sizes 1 and 2
     * fill that many slots and hide the rest. Any size of 3 or more falls to the default branch,
     * which fills slots 1 to 3; with 5 articles, items 3 and 4 are not shown.
     */
    private void handleArticleRelate() {

        if (newsDetail.getArticleRelate() == null || newsDetail.getArticleRelate().size() == 0) {
            news_relate.setVisibility(View.GONE);
        } else {

            news_relate.setVisibility(View.VISIBLE);
            switch (newsDetail.getArticleRelate().size()) {
                case 1:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.GONE);
                    news3.setVisibility(View.GONE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl()).into(image_news1);
                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    break;
                case 2:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.VISIBLE);
                    news3.setVisibility(View.GONE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl()).into(image_news1);
                    title_news2.setText(newsDetail.getArticleRelate().get(1).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(1).getImgUrl()).into(image_news2);

                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    news2.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(1)));
                    break;
                // Reached only with three or more items, since zero is handled above, so indices 0
                // to 2 exist.
                default:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.VISIBLE);
                    news3.setVisibility(View.VISIBLE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl()).into(image_news1);
                    title_news2.setText(newsDetail.getArticleRelate().get(1).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(1).getImgUrl()).into(image_news2);
                    title_news3.setText(newsDetail.getArticleRelate().get(2).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(2).getImgUrl()).into(image_news3);

                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    news2.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(1)));
                    news3.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(2)));

                    break;
            }
        }

    }

    /**
     * Shows up to three related people. Image, name and role text of a slot all open the same
     * person. Exactly three shows all slots without the see-more button; four or more falls to the
     * default branch, which shows the first three plus the button.
     */
    private void handlePersonRelate() {
        if (newsDetail.getPersonRelate() == null || newsDetail.getPersonRelate().size() == 0) {
            person_relate.setVisibility(View.GONE);

        } else {

            person_relate.setVisibility(View.VISIBLE);
            switch (newsDetail.getPersonRelate().size()) {
                case 1:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.GONE);
                    person3.setVisibility(View.GONE);
                    // The see-more button is hidden for every count up to three and shown only in
                    // the default branch.
                    see_more_person.setVisibility(View.GONE);
                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage()).into(image_person1);

                    image_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    name_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    position_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    break;
                case 2:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.VISIBLE);
                    person3.setVisibility(View.GONE);
                    see_more_person.setVisibility(View.GONE);

                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage()).into(image_person1);

                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage()).into(image_person2);

                    image_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    name_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    position_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    image_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    name_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    position_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    break;
                case 3:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.VISIBLE);
                    person3.setVisibility(View.VISIBLE);
                    see_more_person.setVisibility(View.GONE);

                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage()).into(image_person1);

                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage()).into(image_person2);

                    name_person3.setText(newsDetail.getPersonRelate().get(2).getName());
                    position_person3.setText(getRoleText(2));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(2).getImage()).into(image_person3);

                    image_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    name_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    position_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    image_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    name_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    position_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    image_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    name_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    position_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    break;
                // Reached only when four or more people are related; items beyond index 2 appear
                // only through the see-more button's visibility, not in a slot.
                default:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.VISIBLE);
                    person3.setVisibility(View.VISIBLE);
                    see_more_person.setVisibility(View.VISIBLE);

                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage()).into(image_person1);

                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage()).into(image_person2);

                    name_person3.setText(newsDetail.getPersonRelate().get(2).getName());
                    position_person3.setText(getRoleText(2));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(2).getImage()).into(image_person3);

                    image_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    name_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    position_person1.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(0)));
                    image_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    name_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    position_person2.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(1)));
                    image_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    name_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    position_person3.setOnClickListener(new OnPersonClick(newsDetail.getPersonRelate().get(2)));
                    break;
            }
        }
    }

    /**
     * Joins a person's roles with a line break after each one, the last included. Roles ["A", "B"]
     * give "A\nB\n". A null or empty role list gives "". The first pass assigns instead of
     * appending, which yields the same text as appending to "".
     */
    private String getRoleText(int index) {
        String data = "";
        if (newsDetail.getPersonRelate().get(index).getRole() != null) {
            for (int i = 0; i < newsDetail.getPersonRelate().get(index).getRole().size(); i++) {
                if (i == 0) {
                    data = newsDetail.getPersonRelate().get(index).getRole().get(i) + "\n";
                } else {
                    data = data + newsDetail.getPersonRelate().get(index).getRole().get(i) + "\n";
                }

            }
        }
        return data;
    }

    /**
     * Looks up the body views. The toolbar views are looked up separately in initToolbar, and both
     * must run before setValueToView.
     */
    private void defineView() {
        iconPlay = findViewById(R.id.icon_play);
        file_layout = findViewById(R.id.file_layout);
        att_file = findViewById(R.id.att_file);
        image = findViewById(R.id.image);
        nameOwner = findViewById(R.id.nameOwner);
        title = findViewById(R.id.title);
        detail = findViewById(R.id.detail);
        logoOwner = findViewById(R.id.logoOwner);
        share = findViewById(R.id.share);
        time = findViewById(R.id.time);

        person_relate = findViewById(R.id.person_relate);
        person1 = findViewById(R.id.person1);
        person2 = findViewById(R.id.person2);
        person3 = findViewById(R.id.person3);

        name_person1 = findViewById(R.id.name_person1);
        position_person1 = findViewById(R.id.position_person1);
        name_person2 = findViewById(R.id.name_person2);
        position_person2 = findViewById(R.id.position_person2);
        name_person3 = findViewById(R.id.name_person3);
        position_person3 = findViewById(R.id.position_person3);
        image_person1 = findViewById(R.id.image_person1);
        image_person2 = findViewById(R.id.image_person2);
        image_person3 = findViewById(R.id.image_person3);

        see_more_person = findViewById(R.id.see_more_person);

        news_relate = findViewById(R.id.news_relate);
        news1 = findViewById(R.id.news1);
        news2 = findViewById(R.id.news2);
        news3 = findViewById(R.id.news3);

        title_news1 = findViewById(R.id.title_news1);
        title_news2 = findViewById(R.id.title_news2);
        title_news3 = findViewById(R.id.title_news3);
        image_news1 = findViewById(R.id.image_news1);
        image_news2 = findViewById(R.id.image_news2);
        image_news3 = findViewById(R.id.image_news3);
    }

    /**
     * Reads the title from newsDetail, so it can only run once the article has arrived. The
     * navigation icon goes through the ceremony check, while the home icon goes straight to the
     * main tab.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        home = findViewById(R.id.home);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(newsDetail.getTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
        home.setOnClickListener(new OnHomeClickListerner());
    }

    /**
     * super is not called, so back does not close the screen at once. The screen closes only when
     * the ceremony status call answers or fails, and both cases then open the main tab and finish.
     */
    @Override
    public void onBackPressed() {
        callApiCheckTabCeremony();
    }

    /**
     * Fetches the article by id and renders it when the response arrives. On failure the error is
     * only logged and the progress bar is hidden; an error status (no body) or a closed screen
     * renders nothing either.
     */
    private void loadDataFromApi(String idNews) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();

        // Uses the article API base URL, which differs from the one the login and registration
        // calls use. The client comes from HttpClientFactory, and Gson converts the JSON reply
        // into a NewsModel.
        ApiService service = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
        service.getFeedByID(idNews).enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                // Hidden before the body check, so an error status also removes the spinner.
                progressBar.setVisibility(View.GONE);
                call.cancel();
                // isDestroyed stops the binding when the reply arrives after the activity has
                // gone, since the views would no longer be shown.
                if (response.body() != null && !isDestroyed()) {
                    newsDetail = response.body();
                    // The order matters: initToolbar needs newsDetail, and setValueToView needs
                    // the views defineView looks up.
                    initToolbar();
                    defineView();
                    setValueToView();
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Tries sessions in a fixed order: Account Kit first, then a Facebook token, then an anonymous
     * account. Only one path starts per call.
     */
    private void checkSession() {

        if ((accessTokenAccKit = AccountKit.getCurrentAccessToken()) != null) {

            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(final Account account) {
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ACC_KIT);
                    user.setUsername(account.getId());
                    user.setToken(accessTokenAccKit.getToken());
                    // The phone number is used as the display name; the empty-string prefix turns
                    // the value into a String.
                    user.setDisplayName("" + account.getPhoneNumber().toString());

                    callApiLogin(user);
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    // Only a log line is written, so neither a login nor the article request
                    // follows.
                    Log.d("TAGG", "accountKitError: " + accountKitError.toString());
                }
            });
        } else {

            Log.d("TAGG", "AccountKit no user ");

            // The fully qualified name separates the Facebook login token from the Account Kit
            // AccessToken imported above.
            if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                setupUserFaceBook();
            } else {
                Log.d("TAGG", "FaceBook no user ");
                handleAnonymous();
            }

        }
    }

    /**
     * Logs in with a Facebook or Account Kit user. Both types send the device's ANDROID_ID, the
     * provider token as the password and the provider's user id as the username; only the type
     * string differs. A user of any other type leaves the event empty.
     */
    private void callApiLogin(final User user) {
        LogInEvent model = new LogInEvent();
        if (user.getTypeLogIn() == User.TYPE_FB) {
            model.setDevice_id(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("fb");
            model.setUsername(user.getUsername());
        } else if (user.getTypeLogIn() == User.TYPE_ACC_KIT) {
            model.setDevice_id(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("acckit");
            model.setUsername(user.getUsername());
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();
        ApiService service = new Retrofit.Builder()
                .baseUrl("https://news.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
        service.postLogIn(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();

                // The decision waits for the Firebase installation token, which is stored globally
                // in both outcomes. getToken(false) returns a cached token unless it has expired.
                // The listener is tied to this activity, so it is dropped if the activity stops
                // before the token arrives.
                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(DeepLinkNewsDetailActivity.this, installationTokenResult -> {
                    GNews.getInstance().setFirebaseToken(installationTokenResult.getToken());
                    // An error status has no body and falls back as a rejected login does.
                    if (response.body() != null && response.body().getStatus().equals("Success")) {
                        // Null is passed to both saves before the social user becomes current.
                        GNews.getInstance().saveUserNameEmail(DeepLinkNewsDetailActivity.this, null);
                        GNews.getInstance().saveUserPW(DeepLinkNewsDetailActivity.this, null);
                        User gNewsUser = new User();
                        // A Facebook user also gets email and avatar from the reply; an Account
                        // Kit user gets only id and display name. In both cases the stored token
                        // is the installation token, not the provider token.
                        if (user.getTypeLogIn() == User.TYPE_FB) {
                            gNewsUser.setTypeLogIn(User.TYPE_FB);
                            gNewsUser.setId(response.body().getData().getMember_id());
                            gNewsUser.setEmail(response.body().getData().getEmail());
                            gNewsUser.setDisplayName(response.body().getData().getDisplayName());
                            gNewsUser.setAvatar(response.body().getData().getAvatar());
                            gNewsUser.setToken(installationTokenResult.getToken());
                        } else if (user.getTypeLogIn() == User.TYPE_ACC_KIT) {
                            gNewsUser.setTypeLogIn(User.TYPE_ACC_KIT);
                            gNewsUser.setId(response.body().getData().getMember_id());
                            gNewsUser.setDisplayName(response.body().getData().getDisplayName());
                            gNewsUser.setToken(installationTokenResult.getToken());
                        }
                        GNews.getInstance().setCurrentUser(gNewsUser);
                        // The member id is saved before the article is requested with the new user
                        // in place.
                        GNews.getInstance().saveLastMemID(DeepLinkNewsDetailActivity.this, gNewsUser.getId());
                        loadDataFromApi(idNews);
                    } else {
                        // After a rejected login the provider session is logged out, so the next
                        // checkSession does not retry it, and the anonymous flow takes over and
                        // later loads the article.
                        if (user.getTypeLogIn() == User.TYPE_FB) {
                            LoginManager.getInstance().logOut();
                            handleAnonymous();
                        } else if (user.getTypeLogIn() == User.TYPE_ACC_KIT) {
                            AccountKit.logOut();
                            handleAnonymous();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // A network failure is handled like a rejection: log out of the provider and
                // continue anonymously.
                if (user.getTypeLogIn() == User.TYPE_FB) {
                    LoginManager.getInstance().logOut();
                    handleAnonymous();
                } else if(user.getTypeLogIn() == User.TYPE_ACC_KIT) {
                    AccountKit.logOut();
                    handleAnonymous();
                }
            }
        });
    }

    /**
     * Reuses a saved anonymous name by logging in with it. Without one it creates a name, saves
     * it, then registers. Either way the article is requested from the resulting callback.
     */
    private void handleAnonymous() {
        FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(this, installationTokenResult -> {
            // Stored as the splash does: every request made once a user is set sends it.
            GNews.getInstance().setFirebaseToken(installationTokenResult.getToken());
            if (GNews.getInstance().getUserNameAnonymous(DeepLinkNewsDetailActivity.this) != null) {
                LogInEvent model = new LogInEvent();
                model.setType("system");
                model.setUsername(GNews.getInstance().getUserNameAnonymous(DeepLinkNewsDetailActivity.this));
                model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                model.setTokenPassword("<ANONYMOUS_PASSWORD>");
                callLogInNormal(model, true);
            } else {
                // Saved before registering. After a network failure the name is still saved, so
                // the next run takes the login branch. A rejected registration clears it in
                // callRegisterNormal, so the next run creates a new name.
                String userNameAnonymous = GNews.getInstance().createUserName(DeepLinkNewsDetailActivity.this);
                GNews.getInstance().saveUserNameAnonymous(DeepLinkNewsDetailActivity.this, userNameAnonymous);
                RegisterEvent registerEvent = new RegisterEvent();
                registerEvent.setEmail(userNameAnonymous);
                registerEvent.setPassword("<ANONYMOUS_PASSWORD>");
                registerEvent.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                registerEvent.setTokenFireBase(installationTokenResult.getToken());
                callRegisterNormal(registerEvent);
            }
            Log.d("Loggg", "callApiCheckTabCeremony onResponse installationTokenResult received");
        });

    }

    /**
     * Asks the Graph API for the current Facebook profile and turns it into a Facebook user for
     * callApiLogin. A null profile object ends the flow, with no login and no article request.
     */
    private void setupUserFaceBook() {


        GraphRequest request = GraphRequest.newMeRequest(
                com.facebook.AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        if (object != null) {
                            ProfileFB profile = new ProfileFB(object);
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_FB);
                            user.setUsername("" + profile.getFacebookId());
                            user.setToken(com.facebook.AccessToken.getCurrentAccessToken().getToken());
                            user.setDisplayName(profile.getDisplayName());
                            user.setEmail(profile.getEmail());
                            // The avatar URL is built from the profile id and asks for the large
                            // picture size.
                            user.setAvatar("https://graph.facebook.com/" + profile.getFacebookId() + "/picture?type=large");

                            callApiLogin(user);

                        } else {

                            if (response.getError() != null) {
                                switch (response.getError().getCategory()) {
                                    case LOGIN_RECOVERABLE:
                                        break;
                                    case TRANSIENT:
                                        break;
                                    case OTHER:
                                        break;
                                }
                            }


                        }
                    }
                });
        Bundle parameters = new Bundle();
        // ProfileFB reads its id, email and name values from the JSON produced with these fields.
        parameters.putString("fields", "id,email,gender,name,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * Registers a new anonymous account. A Success reply makes that account the current user and
     * saves its ids. Any other status clears the saved anonymous name. Both outcomes then request
     * the article.
     */
    private void callRegisterNormal(RegisterEvent model) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();
        ApiService service = new Retrofit.Builder()
                .baseUrl("https://news.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
        service.postRegisterNormal(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }
                if (response.body().getStatus().equals("Success")) {
                    User user = new User();
                    user.setTypeLogIn(User.TYPE_ANONYMOUS);
                    user.setId(response.body().getData().getMember_id());
                    // The email returned by the server becomes the username, matching the name
                    // handleAnonymous saved as the registration email.
                    user.setUsername(response.body().getData().getEmail());
                    user.setPassword("<ANONYMOUS_PASSWORD>");
                    FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(DeepLinkNewsDetailActivity.this, installationTokenResult -> {
                        user.setToken(installationTokenResult.getToken());
                    });
                    GNews.getInstance().setCurrentUser(user);
                    GNews.getInstance().saveLastMemID(DeepLinkNewsDetailActivity.this, user.getId());
                    // This saved id is what callLogInNormal later reads back when a login with the
                    // anonymous name is rejected.
                    GNews.getInstance().saveIdAnonymous(DeepLinkNewsDetailActivity.this, response.body().getData().getMember_id());

                } else {
                    GNews.getInstance().saveUserNameAnonymous(DeepLinkNewsDetailActivity.this, null);
                }
                // Runs after any response with a body, successful or not. A network failure only
                // logs and, like an error status, does not load the article.
                loadDataFromApi(idNews);
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Logs in with an anonymous name. handleAnonymous passes true; with false, neither branch
     * changes the current user. The article request is made after any reply with a body, whatever
     * its status.
     */
    private void callLogInNormal(final LogInEvent model, final boolean isAnonymous) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();
        ApiService service = new Retrofit.Builder()
                .baseUrl("https://news.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
        service.postLogIn(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }

                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(DeepLinkNewsDetailActivity.this, installationTokenResult -> {
                    // Both branches build a type 3 user. The rejected branch clears the saved
                    // anonymous name first and keeps the member id saved at registration.
                    if (response.body().getStatus().equals("Success")) {
                        // On Success the current user takes its member id and username from the
                        // server reply.
                        if (isAnonymous) {
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_ANONYMOUS);
                            user.setId(response.body().getData().getMember_id());
                            user.setUsername(response.body().getData().getEmail());
                            user.setPassword("<ANONYMOUS_PASSWORD>");
                            user.setToken(installationTokenResult.getToken());
                            GNews.getInstance().setCurrentUser(user);
                            GNews.getInstance().saveLastMemID(DeepLinkNewsDetailActivity.this, user.getId());
                        }
                    } else {
                        if (isAnonymous) {
                            GNews.getInstance().saveUserNameAnonymous(DeepLinkNewsDetailActivity.this, null);
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_ANONYMOUS);
                            // The id saved at registration by callRegisterNormal is reused here,
                            // because a rejected reply carries no member data.
                            user.setId(GNews.getInstance().getIdAnonymous(DeepLinkNewsDetailActivity.this));
                            user.setUsername(GNews.getInstance().getUserNameAnonymous(DeepLinkNewsDetailActivity.this));
                            user.setPassword("<ANONYMOUS_PASSWORD>");
                            user.setToken(installationTokenResult.getToken());
                            GNews.getInstance().setCurrentUser(user);
                            GNews.getInstance().saveLastMemID(DeepLinkNewsDetailActivity.this, user.getId());
                        }
                    }
                });
                loadDataFromApi(idNews);
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Asks whether the ceremony tab should be shown and stores the answer in GNews. It then opens
     * the main tab with NEW_TASK and CLEAR_TOP and finishes this screen. A status of "on" sets the
     * flag to true; "off" or any other value sets it to false.
     */
    private void callApiCheckTabCeremony() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new CustomInterceptor());
        builder.build();
        ApiService service = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance()).build().create(ApiService.class);
        service.getStatusTabCeremony().enqueue(new Callback<StatusTab>() {
            @Override
            public void onResponse(Call<StatusTab> call, Response<StatusTab> response) {
                call.cancel();
                // An error status has no body and disables the tab, as a failure does.
                if (response.body() != null && response.body().getStatus().equals("on")) {
                    GNews.getInstance().setHaveCeremonyTab(true);
                } else {
                    GNews.getInstance().setHaveCeremonyTab(false);
                }
                Intent intent = new Intent(DeepLinkNewsDetailActivity.this, MainTabActivity.class);
                // CLEAR_TOP brings an existing main tab instance to the front and closes the
                // screens above it, instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DeepLinkNewsDetailActivity.this.finish();
            }

            @Override
            public void onFailure(Call<StatusTab> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                // Network failure takes the same route as a non-"on" status, so leaving this
                // screen never depends on the call succeeding.
                GNews.getInstance().setHaveCeremonyTab(false);
                Intent intent = new Intent(DeepLinkNewsDetailActivity.this, MainTabActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DeepLinkNewsDetailActivity.this.finish();
            }
        });
    }

    /**
     * Builds a new dialog each time, listing the article's attachments in a ListView. The dialog
     * is stored so an item tap can close it.
     */
    private void callListFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeepLinkNewsDetailActivity.this);
        ListView listView = new ListView(this);
        ListFileAdapter adapter = new ListFileAdapter(this, newsDetail.getAttachFiles());
        adapter.setOnOptionClickEvent(new OnListFileClick());
        listView.setAdapter(adapter);
        builder.setView(listView);
        listFileDialog = builder.create();
        listFileDialog.show();
    }

    /**
     * YouTube, Vimeo and Dailymotion embeds all build the same model and open the same player
     * screen. Any other domain value does nothing on tap.
     */
    private class OnEmbedClickListener
            implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (newsDetail.getEmbedDomain().equals("youtube")) {


                EmbedDetailModel embed = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(DeepLinkNewsDetailActivity.this, embed));

            } else if (newsDetail.getEmbedDomain().equals("vimeo")) {

                EmbedDetailModel embed = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(DeepLinkNewsDetailActivity.this, embed));
            } else if (newsDetail.getEmbedDomain().equals("dailymotion")) {

                EmbedDetailModel embed = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(DeepLinkNewsDetailActivity.this, embed));
            }
        }
    }

    /**
     * Opens the file URL with ACTION_VIEW through a chooser, so the user picks the app, then
     * closes the list dialog.
     */
    private class OnListFileClick implements iOnItemAdapterWithPositionClick<AttachFile> {
        @Override
        public void onItemEvent(View view, AttachFile item, int position) {
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.getUrl()));
            DeepLinkNewsDetailActivity.this.startActivity(Intent.createChooser(intent, "Open with"));
            listFileDialog.dismiss();
        }
    }

    private class OnDownloadFileClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            callListFile();
        }
    }

    /**
     * Holds the related article given when its slot was filled and opens it in the regular detail
     * screen.
     */
    private class OnNewsRelateClick implements View.OnClickListener {
        private NewsModel model;

        public OnNewsRelateClick(NewsModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            startActivity(NewsDetailActivity.createIntent(DeepLinkNewsDetailActivity.this, model));
        }
    }

    /**
     * Holds one related person. The same instance type is attached to the image, name and role
     * views of a slot.
     */
    private class OnPersonClick implements View.OnClickListener {
        private Person person;

        public OnPersonClick(Person person) {
            this.person = person;
        }

        @Override
        public void onClick(View view) {
            startActivity(ResultTypeNewsActivity.createIntent(DeepLinkNewsDetailActivity.this, person));
        }
    }

    private class OnShareClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            showShareDialog(DeepLinkNewsDetailActivity.this, newsDetail);
        }
    }

    /**
     * Unlike back and toolbar navigation, the home icon skips the ceremony status call. It resets
     * the follow-change flag, then jumps to the main tab with the same flags.
     */
    private class OnHomeClickListerner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GNews.getInstance().setHaveFollowChange(false);
            Intent intent = new Intent(DeepLinkNewsDetailActivity.this, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            DeepLinkNewsDetailActivity.this.finish();
        }
    }

    /**
     * Toolbar navigation does the same as back: it waits for the ceremony status before leaving.
     */
    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            callApiCheckTabCeremony();
        }
    }

    /**
     * Opens the landing screen of the ministry that published the article, captured when the logo
     * was bound.
     */
    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            startActivity(MinistryLandingActivity.createIntent(DeepLinkNewsDetailActivity.this, item));
        }
    }
}
