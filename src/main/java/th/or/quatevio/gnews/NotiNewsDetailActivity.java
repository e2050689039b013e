/*
 * Shows one news item opened from an intent and, on back, can return the app to its main tab
 * screen. onCreate reads the passed NewsModel and back flag, binds the views and makes sure a user
 * session exists before loadDataFromApi fetches the full item and setValueToView fills the screen.
 * With no current user, checkSession tries an AccountKit token, then a Facebook token, then an
 * anonymous account, and each successful path ends in loadDataFromApi. The login and registration
 * callbacks store the resulting User and the Firebase installation token in the shared GNews
 * singleton. Back and toolbar navigation either just finish or first fetch the ceremony tab
 * status, depending on the flag passed in.
 */
package th.or.quatevio.gnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import th.or.quatevio.gnews.view.CustomButton;

/**
 * Every field except the two extras is set inside the activity lifecycle, so all view fields are
 * null until defineView or initToolbar has run after setContentView.
 */
public class NotiNewsDetailActivity extends AbstractActivity {
    /**
     * When true, back and toolbar navigation fetch the ceremony tab status and restart
     * MainTabActivity instead of only finishing; it defaults to false when the extra is absent.
     */
    private boolean handleBack = false;
    /**
     * Bundle key for the Serializable NewsModel; onCreate and initToolbar expect it to be present,
     * because the title is read from it before any network call.
     */
    public static final String EXTRA_MODEL = "exNewsModel";
    public static final String EXTRA_BACK_PRESS = "exNewsBackPress";
    /**
     * Starts as the model from the intent and is replaced by the response body in loadDataFromApi;
     * all click listeners read this field at click time, so they see the fetched model.
     */
    private NewsModel newsDetail;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView home;
    private ImageView share;
    private ImageView image;
    private ImageView logoOwner;
    private AppCompatTextView detail;
    private TextView title;
    private TextView nameOwner;
    private TextView time;
    private ImageView iconPlay;
    private ImageView att_file;

    private TextView name_person1;
    private TextView name_person2;
    private TextView name_person3;
    private TextView position_person1;
    private TextView position_person2;
    private TextView position_person3;
    private ImageView image_person1;
    private ImageView image_person2;
    private ImageView image_person3;
    private View person_relate;
    private View file_layout;
    private View person1;
    private View person2;
    private View person3;
    private CustomButton see_more_person;
    private View news_relate;
    private View news1;
    private View news2;
    private View news3;

    private View progressBar;
    private TextView title_news1;
    private TextView title_news2;
    private TextView title_news3;
    private ImageView image_news1;
    private ImageView image_news2;
    private ImageView image_news3;

    /**
     * Kept as a field so the asynchronous AccountKit callback can read the token that was checked
     * before the request started.
     */
    private AccessToken accessTokenAccKit;
    /**
     * Holds the most recently shown file list dialog so OnListFileClick can dismiss it after
     * opening a file.
     */
    private Dialog listFileDialog;

    /**
     * The model goes in as a Serializable extra, so NewsModel must stay Serializable for this
     * intent to be delivered.
     */
    public static Intent createIntent(Context context, NewsModel newsModel, boolean isHandleBack) {
        Intent intent = new Intent(context, NotiNewsDetailActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_MODEL, newsModel);
        args.putBoolean(EXTRA_BACK_PRESS, isHandleBack);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView and initToolbar because initToolbar reads the
        // title from newsDetail.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            newsDetail = (NewsModel) args.getSerializable(EXTRA_MODEL);
            handleBack = args.getBoolean(EXTRA_BACK_PRESS, false);
        }

        setContentView(R.layout.activity_detail_news);
        progressBar = findViewById(R.id.progressBar);
        initToolbar();
        defineView();
        // A user already held by GNews goes straight to the content request; otherwise a login or
        // registration must finish first and then calls loadDataFromApi itself.
        if (GNews.getInstance().getCurrentUser() == null) {
            checkSession();
        } else {
            loadDataFromApi();
        }

    }

    /**
     * Runs only after a successful content response, so it works on the fetched model; it assumes
     * the ministry, title and description are present, since none of them is null-checked.
     */
    private void setValueToView() {
        // Only a non-empty embed value shows the play icon and makes the main image clickable;
        // otherwise the image has no click listener.
        if (newsDetail.getEmbed() != null && !newsDetail.getEmbed().equals("")) {
            iconPlay.setVisibility(View.VISIBLE);
            image.setOnClickListener(new OnEmbedClickListener());
        } else {
            iconPlay.setVisibility(View.GONE);
        }
        // The attachment row appears only when at least one file is attached; tapping it opens the
        // list in callListFile.
        if (newsDetail.getAttachFiles() != null && newsDetail.getAttachFiles().size() != 0) {
            file_layout.setVisibility(View.VISIBLE);
            att_file.setOnClickListener(new OnDownloadFileClick());
        } else {
            file_layout.setVisibility(View.GONE);
        }
        Glide.with(NotiNewsDetailActivity.this).load(newsDetail.getImgUrl())
                .into(image);
        nameOwner.setText(newsDetail.getMinistry().getName());
        title.setText(Html.fromHtml(newsDetail.getTitle()));
        PicassoImageGetter imageGetter = new PicassoImageGetter(detail);
        Spannable htmlSpan = null;
        // The flags overload of Html.fromHtml exists only from API 24, so older devices use the
        // deprecated two-argument form with the same image getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpan = (Spannable) Html.fromHtml(newsDetail.getDesc(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            htmlSpan = (Spannable) Html.fromHtml(newsDetail.getDesc(), imageGetter, null);
        }
        detail.setText(htmlSpan);
        // LinkMovementMethod is what makes links inside the HTML description respond to taps.
        detail.setMovementMethod(LinkMovementMethod.getInstance());
        time.setText(newsDetail.getDate());
        share.setVisibility(View.VISIBLE);

        Glide.with(NotiNewsDetailActivity.this).load(newsDetail.getMinistry().getImage())
                .into(logoOwner);
        logoOwner.setOnClickListener(new OnLogoClickListener(newsDetail.getMinistry()));

        // Related people and related articles are filled last, each showing or hiding its own
        // section based on the list size.
        handlePersonRelate();

        handleArticleRelate();

        share.setOnClickListener(new OnShareClick());


    }

    /**
     * Fills up to three related article slots; a null or empty list hides the whole section.
     */
    private void handleArticleRelate() {
        if (newsDetail.getArticleRelate() != null && newsDetail.getArticleRelate().size() != 0) {
            news_relate.setVisibility(View.VISIBLE);
            int size = newsDetail.getArticleRelate().size();
            switch (size) {
                // The default branch handles three or more items, so with five articles only the
                // first three are shown and the rest are dropped; sizes 1 and 2 hide the unused
                // slots.
                default:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.VISIBLE);
                    news3.setVisibility(View.VISIBLE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl())
                            .into(image_news1);
                    title_news2.setText(newsDetail.getArticleRelate().get(1).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(1).getImgUrl())
                            .into(image_news2);
                    title_news3.setText(newsDetail.getArticleRelate().get(2).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(2).getImgUrl())
                            .into(image_news3);
                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    news2.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(1)));
                    news3.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(2)));
                    break;
                case 2:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.VISIBLE);
                    news3.setVisibility(View.GONE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl())
                            .into(image_news1);
                    title_news2.setText(newsDetail.getArticleRelate().get(1).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(1).getImgUrl())
                            .into(image_news2);
                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    news2.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(1)));
                    break;
                case 1:
                    news1.setVisibility(View.VISIBLE);
                    news2.setVisibility(View.GONE);
                    news3.setVisibility(View.GONE);
                    title_news1.setText(newsDetail.getArticleRelate().get(0).getTitle());
                    Glide.with(this).load(newsDetail.getArticleRelate().get(0).getImgUrl())
                            .into(image_news1);
                    news1.setOnClickListener(new OnNewsRelateClick(newsDetail.getArticleRelate().get(0)));
                    break;

            }
        } else {
            news_relate.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to three related person slots, each with name, roles and photo, and all three views
     * of a slot open the same person.
     */
    private void handlePersonRelate() {
        if (newsDetail.getPersonRelate() != null && newsDetail.getPersonRelate().size() != 0) {
            person_relate.setVisibility(View.VISIBLE);
            int size = newsDetail.getPersonRelate().size();
            switch (size) {
                case 1:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.GONE);
                    person3.setVisibility(View.GONE);
                    see_more_person.setVisibility(View.GONE);
                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage())
                            .into(image_person1);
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
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage())
                            .into(image_person1);
                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage())
                            .into(image_person2);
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
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage())
                            .into(image_person1);
                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage())
                            .into(image_person2);
                    name_person3.setText(newsDetail.getPersonRelate().get(2).getName());
                    position_person3.setText(getRoleText(2));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(2).getImage())
                            .into(image_person3);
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
                // Four or more people show the first three slots plus the see more button; for
                // example, five people show items 0 to 2 and the button, while exactly three hide
                // the button.
                default:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.VISIBLE);
                    person3.setVisibility(View.VISIBLE);
                    see_more_person.setVisibility(View.VISIBLE);
                    name_person1.setText(newsDetail.getPersonRelate().get(0).getName());
                    position_person1.setText(getRoleText(0));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(0).getImage())
                            .into(image_person1);
                    name_person2.setText(newsDetail.getPersonRelate().get(1).getName());
                    position_person2.setText(getRoleText(1));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(1).getImage())
                            .into(image_person2);
                    name_person3.setText(newsDetail.getPersonRelate().get(2).getName());
                    position_person3.setText(getRoleText(2));
                    Glide.with(this).load(newsDetail.getPersonRelate().get(2).getImage())
                            .into(image_person3);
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
        } else {
            person_relate.setVisibility(View.GONE);
        }
    }

    /**
     * Joins every role of person i, each followed by a newline: roles ["A", "B"] give "A\nB\n",
     * and a null or empty role list gives an empty string.
     */
    private String getRoleText(int i) {
        String role = "";
        if (newsDetail.getPersonRelate().get(i).getRole() != null) {
            for (int x = 0; x < newsDetail.getPersonRelate().get(i).getRole().size(); x++) {
                if (x == 0) {
                    role = newsDetail.getPersonRelate().get(i).getRole().get(x) + "\n";
                } else {
                    role = role.concat(newsDetail.getPersonRelate().get(i).getRole().get(x) + "\n");
                }
            }
        }
        return role;
    }

    /**
     * Must run after setContentView, since every findViewById here resolves against
     * activity_detail_news.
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
     * Both the toolbar navigation icon and back press lead to callApiCheckExtraTab, while the home
     * icon always returns to MainTabActivity.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        home = findViewById(R.id.home);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // Uses the title from the intent model, because the full model has not been fetched yet at
        // this point.
        toolbarTitle.setText(newsDetail.getTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
        home.setOnClickListener(new OnHomeClickListerner());
    }

    /**
     * Requests the full item from the model's JSON URL and hides the progress bar once any result
     * arrives.
     */
    private void loadDataFromApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://content-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // The request is asynchronous; the callback runs after onCreate has returned and may
        // arrive after the user has left the screen.
        service.loadDataNews(newsDetail.getUrlJson()).enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                // The progress bar is hidden on a response and on a failure. On a failure, an error
                // status (no body) or a closed screen setValueToView never runs, so the page stays
                // empty.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && !isDestroyed()) {
                    newsDetail = response.body();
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
     * Toolbar navigation behaves the same as the back button.
     */
    private class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            callApiCheckExtraTab();
        }
    }

    /**
     * Back press does not call super, so leaving depends entirely on callApiCheckExtraTab
     * finishing the activity.
     */
    @Override
    public void onBackPressed() {
        callApiCheckExtraTab();
    }

    /**
     * Goes to the main tabs from anywhere in the stack and closes this screen.
     */
    private class OnHomeClickListerner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The follow-change flag in GNews is reset before the main screen starts.
            GNews.getInstance().setHaveFollowChange(false);
            Intent intent = new Intent(NotiNewsDetailActivity.this, MainTabActivity.class);
            // CLEAR_TOP brings an existing MainTabActivity to the front and removes activities
            // above it, instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * With handleBack false the screen just finishes; with it true, finishing waits for the
     * ceremony tab status call.
     */
    private void callApiCheckExtraTab() {
        if (handleBack) {
            callApiCheckTabCeremony();
        } else {
            finish();
        }
    }

    /**
     * Shares whatever newsDetail holds at click time through the dialog helper inherited from
     * AbstractActivity.
     */
    private class OnShareClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showShareDialog(NotiNewsDetailActivity.this, newsDetail);
        }
    }

    /**
     * Captures the ministry at bind time, so the landing page opens for the ministry of the
     * fetched model.
     */
    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            startActivity(MinistryLandingActivity.createIntent(NotiNewsDetailActivity.this, item));
        }
    }

    /**
     * The three supported embed domains build the same EmbedDetailModel; any other domain makes a
     * tap do nothing.
     */
    private class OnEmbedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (newsDetail.getEmbedDomain().equals("youtube")) {
                EmbedDetailModel model = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(NotiNewsDetailActivity.this, model));
            } else if (newsDetail.getEmbedDomain().equals("vimeo")) {
                EmbedDetailModel model = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(NotiNewsDetailActivity.this, model));
            } else if (newsDetail.getEmbedDomain().equals("dailymotion")) {
                EmbedDetailModel model = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                startActivity(EmbedDemoAllActivity.createIntent(NotiNewsDetailActivity.this, model));
            }
        }
    }

    /**
     * Picks a login source in fixed order: an AccountKit token first, then a Facebook token, and
     * only when neither exists an anonymous account.
     */
    private void checkSession() {
        accessTokenAccKit = AccountKit.getCurrentAccessToken();
        if (accessTokenAccKit != null) {
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(final Account account) {
                    User user = new User();
                    // The AccountKit user is identified by account id and shown by phone number,
                    // and its token becomes the login password sent by callApiLogin.
                    user.setTypeLogIn(User.TYPE_ACC_KIT);
                    user.setUsername(account.getId());
                    user.setToken(accessTokenAccKit.getToken());
                    user.setDisplayName("" + account.getPhoneNumber().toString());
                    callApiLogin(user);
                }

                @Override
                public void onError(final AccountKitError accountKitError) {
                    Log.d("TAGG", "accountKitError: " + accountKitError.toString());
                }
            });
        } else {
            Log.d("TAGG", "AccountKit no user ");
            // This Facebook token check comes from the core Facebook SDK, not from AccountKit,
            // hence the fully qualified class name.
            if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                setupUserFaceBook();
            } else {
                Log.d("TAGG", "FaceBook no user ");
                handleAnonymous();
            }
        }

    }

    /**
     * Sends a login for a Facebook or AccountKit user, using the device's ANDROID_ID as device id
     * and the provider token as password, with the type "fb" or "acckit".
     */
    private void callApiLogin(final User user) {
        LogInEvent model = new LogInEvent();
        if (user.getTypeLogIn() == User.TYPE_FB) {
            //FaceBook
            model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("fb");
            model.setUsername(user.getUsername());

        } else if (user.getTypeLogIn() == User.TYPE_ACC_KIT) {
            //accKit
            model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            model.setTokenPassword(user.getToken());
            model.setType("acckit");
            model.setUsername(user.getUsername());

        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://member-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // Every outcome that is not a login success signs the user out of the provider and falls
        // back to handleAnonymous, so the screen still tries to get a session.
        service.postLogIn(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();

                // The installation token is fetched without forcing a refresh, and only its
                // success listener is attached, so the follow-up runs only when the token is
                // obtained.
                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(NotiNewsDetailActivity.this, result -> {
                    GNews.getInstance().setFirebaseToken(result.getToken());
                    // An error status has no body and falls back as a rejected login does.
                    if (response.body() != null && response.body().getStatus().equals("Success")) {
                        // A successful social login clears any saved email and password from an
                        // earlier normal login.
                        GNews.getInstance().saveUserNameEmail(NotiNewsDetailActivity.this, null);
                        GNews.getInstance().saveUserPW(NotiNewsDetailActivity.this, null);
                        User gNewsUser = new User();
                        if (user.getTypeLogIn() == User.TYPE_FB) {
                            //FaceBook
                            gNewsUser.setTypeLogIn(User.TYPE_FB);
                            gNewsUser.setId(response.body().getData().getMember_id());
                            gNewsUser.setEmail(response.body().getData().getEmail());
                            gNewsUser.setDisplayName(response.body().getData().getDisplayName());
                            gNewsUser.setAvatar(response.body().getData().getAvatar());
                            // The stored user's token is the Firebase installation token, not the
                            // provider token that was sent as the login password.
                            gNewsUser.setToken(result.getToken());
                        } else if (user.getTypeLogIn() == User.TYPE_ACC_KIT) {
                            //accKit
                            gNewsUser.setTypeLogIn(User.TYPE_ACC_KIT);
                            gNewsUser.setId(response.body().getData().getMember_id());
                            gNewsUser.setDisplayName(response.body().getData().getDisplayName());
                            gNewsUser.setToken(result.getToken());
                        }
                        GNews.getInstance().setCurrentUser(gNewsUser);
                        GNews.getInstance().saveLastMemID(NotiNewsDetailActivity.this, gNewsUser.getId());
                        // Content is requested only once the user is stored in GNews.
                        loadDataFromApi();
                    } else {
                        // A rejected login or an error status signs out of the provider used, so
                        // checkSession will not pick that provider again, and continues
                        // anonymously.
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

    /**
     * Logs in with a stored anonymous name when one exists and otherwise creates, saves and
     * registers a new one.
     */
    private void handleAnonymous() {
        FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(this, result -> {
            // The same installation token result is passed to registration as its Firebase token,
            // and stored as the splash does: every request made once a user is set sends it.
            GNews.getInstance().setFirebaseToken(result.getToken());
            // The stored name is sent with type "system" and a fixed password, and isAnonymous
            // true makes callLogInNormal store the user.
            if (GNews.getInstance().getUserNameAnonymous(NotiNewsDetailActivity.this) != null) {
                LogInEvent model = new LogInEvent();
                model.setType("system");
                model.setUsername(GNews.getInstance().getUserNameAnonymous(NotiNewsDetailActivity.this));
                model.setDevice_id(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                model.setTokenPassword("ANONYMOUS_PASSWORD_PLACEHOLDER");
                callLogInNormal(model, true);


            } else {
                // The new name is saved before registration is sent, so a later run logs in with
                // it unless registration fails and clears it.
                String userNameAnonymous = GNews.getInstance().createUserName(NotiNewsDetailActivity.this);
                GNews.getInstance().saveUserNameAnonymous(NotiNewsDetailActivity.this, userNameAnonymous);
                RegisterEvent registerEvent = new RegisterEvent();
                registerEvent.setEmail(userNameAnonymous);
                registerEvent.setPassword("ANONYMOUS_PASSWORD_PLACEHOLDER");
                registerEvent.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                registerEvent.setTokenFireBase(result.getToken());
                callRegisterNormal(registerEvent);
            }
        });
    }

    /**
     * Asks the Graph API for the current Facebook profile with the fields listed below, then logs
     * in with it through callApiLogin.
     */
    private void setupUserFaceBook() {
        GraphRequest request = GraphRequest.newMeRequest(
                com.facebook.AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        ProfileFB profileFB;
                        if (object != null) {
                            profileFB = new ProfileFB(object);
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_FB);
                            // The Facebook id becomes the login username, and the current access
                            // token becomes the password.
                            user.setUsername("" + profileFB.getFacebookId());
                            user.setToken(com.facebook.AccessToken.getCurrentAccessToken().getToken());
                            user.setDisplayName(profileFB.getDisplayName());
                            user.setEmail(profileFB.getEmail());
                            // The avatar is the large profile picture address built from the
                            // Facebook id.
                            user.setAvatar("https://graph.facebook.com/" + profileFB.getFacebookId() + "/picture?type=large");
                            callApiLogin(user);
                        } else if (response.getError() != null) {
                            // Every error category is matched but none takes any action, so a
                            // failed profile request ends the session setup here.
                            switch (response.getError().getCategory()) {
                                case LOGIN_RECOVERABLE:
                                case TRANSIENT: {
                                    break;
                                }
                                case OTHER: {
                                    break;
                                }
                            }
                        }
                    }
                });
        // These fields decide what ProfileFB can read from the returned JSON object.
        Bundle parameters = new Bundle();
        parameters.putString(
                "fields",
                "id,email,gender,name,first_name,last_name"
        );
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Registers a new anonymous account. A transport failure (only logged) or an error status sets
     * no user.
     */
    private void callRegisterNormal(RegisterEvent model) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://member-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        service.postRegisterNormal(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }
                // The complete listener runs whether or not the token fetch succeeds, so the user
                // is stored and content is requested even without a token.
                FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(NotiNewsDetailActivity.this, task -> {
                    if (response.body().getStatus().equals("Success")) {
                        User user = new User();
                        user.setTypeLogIn(User.TYPE_ANONYMOUS);
                        user.setId(response.body().getData().getMember_id());
                        user.setUsername(response.body().getData().getEmail());
                        user.setPassword("ANONYMOUS_PASSWORD_PLACEHOLDER");
                        // When the token task fails, the user is stored with no token.
                        if (task.isSuccessful() && task.getResult() != null) {
                            user.setToken(task.getResult().getToken());
                        }
                        GNews.getInstance().setCurrentUser(user);
                        GNews.getInstance().saveLastMemID(NotiNewsDetailActivity.this, user.getId());
                        // The member id is kept as the anonymous id, and a later rejected
                        // anonymous login reuses it.
                        GNews.getInstance().saveIdAnonymous(NotiNewsDetailActivity.this, response.body().getData().getMember_id());
                    } else {
                        //Fail
                        GNews.getInstance().saveUserNameAnonymous(NotiNewsDetailActivity.this, null);
                    }
                    // Runs after both success and a rejected registration, so content is requested
                    // even when no user was set.
                    loadDataFromApi();
                });
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Logs in with a prepared event; with isAnonymous true, success and rejection both leave an
     * anonymous User in GNews, while with false nothing is stored.
     */
    private void callLogInNormal(final LogInEvent model, final boolean isAnonymous) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://member-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        service.postLogIn(model).enqueue(new Callback<RegisterResponse>() {
            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                call.cancel();
                // An error status has no body: as on a failure, nothing follows.
                if (response.body() == null) {
                    return;
                }
                FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(NotiNewsDetailActivity.this, task -> {
                    if (response.body().getStatus().equals("Success")) {
                        // A successful non-anonymous login stores no user here and only goes on to
                        // load content.
                        if (isAnonymous) {
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_ANONYMOUS);
                            user.setId(response.body().getData().getMember_id());
                            user.setUsername(response.body().getData().getEmail());
                            user.setPassword("ANONYMOUS_PASSWORD_PLACEHOLDER");
                            if (task.isSuccessful() && task.getResult() != null) {
                                user.setToken(task.getResult().getToken());
                            }
                            GNews.getInstance().setCurrentUser(user);
                            GNews.getInstance().saveLastMemID(NotiNewsDetailActivity.this, user.getId());
                        }
                    } else {
                        //Fail
                        if (isAnonymous) {
                            // The stored anonymous name is cleared on a rejected anonymous login,
                            // so the next call to handleAnonymous registers a new one. The user
                            // keeps the member id saved when it was registered.
                            GNews.getInstance().saveUserNameAnonymous(NotiNewsDetailActivity.this, null);
                            User user = new User();
                            user.setTypeLogIn(User.TYPE_ANONYMOUS);
                            user.setId(GNews.getInstance().getIdAnonymous(NotiNewsDetailActivity.this));
                            user.setUsername(GNews.getInstance().getUserNameAnonymous(NotiNewsDetailActivity.this));
                            user.setPassword("ANONYMOUS_PASSWORD_PLACEHOLDER");
                            if (task.isSuccessful() && task.getResult() != null) {
                                user.setToken(task.getResult().getToken());
                            }
                            GNews.getInstance().setCurrentUser(user);
                            GNews.getInstance().saveLastMemID(NotiNewsDetailActivity.this, user.getId());
                        }
                    }
                    // Runs for every response with a body, so the content request follows both
                    // success and rejection.
                    loadDataFromApi();
                });
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Used only when handleBack is true; both outcomes set the ceremony tab flag in GNews, start
     * MainTabActivity and finish.
     */
    private void callApiCheckTabCeremony() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://content-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // The flag must be set before MainTabActivity starts, so that the new screen reads the
        // updated value.
        service.getStatusTabCeremony().enqueue(new Callback<StatusTab>() {
            @Override
            public void onResponse(Call<StatusTab> call, Response<StatusTab> response) {
                call.cancel();
                // Only the exact status "on" enables the tab. Any other value, or an error status
                // with no body, disables it.
                if (response.body() != null && response.body().getStatus().equals("on")) {
                    GNews.getInstance().setHaveCeremonyTab(true);
                } else {
                    GNews.getInstance().setHaveCeremonyTab(false);
                }
                // The intent has no flags, so a MainTabActivity already in the stack is not
                // reused.
                startActivity(new Intent(NotiNewsDetailActivity.this, MainTabActivity.class));
                finish();
            }

            @Override
            public void onFailure(Call<StatusTab> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                GNews.getInstance().setHaveCeremonyTab(false);
                startActivity(new Intent(NotiNewsDetailActivity.this, MainTabActivity.class));
                finish();
            }
        });
    }

    /**
     * Captures one person at bind time; the image, name and role views of a slot each get their
     * own instance pointing to the same person.
     */
    private class OnPersonClick implements View.OnClickListener {
        private Person person;

        public OnPersonClick(Person person) {
            this.person = person;
        }

        @Override
        public void onClick(View v) {
            startActivity(ResultTypeNewsActivity.createIntent(NotiNewsDetailActivity.this, person));
        }
    }

    /**
     * Opens a related article in NewsDetailActivity instead of this screen, passing the related
     * model as it came in the list.
     */
    private class OnNewsRelateClick implements View.OnClickListener {
        private NewsModel model;

        public OnNewsRelateClick(NewsModel model) {
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            startActivity(NewsDetailActivity.createIntent(NotiNewsDetailActivity.this, model));
        }
    }

    /**
     * Tapping the attachment icon opens the file list dialog built in callListFile.
     */
    private class OnDownloadFileClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            callListFile();
        }
    }

    /**
     * Builds a new dialog with a ListView over the attached files on each tap and keeps it in
     * listFileDialog so a row click can close it.
     */
    private void callListFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView listView = new ListView(this);
        ListFileAdapter fileAdapter = new ListFileAdapter(this, newsDetail.getAttachFiles());
        fileAdapter.setOnOptionClickEvent(new OnListFileClick());
        listView.setAdapter(fileAdapter);
        builder.setView(listView);
        listFileDialog = builder.create();
        listFileDialog.show();
    }

    /**
     * Opens the file URL in any app that handles ACTION_VIEW, using a chooser, then closes the
     * list dialog.
     */
    private class OnListFileClick implements iOnItemAdapterWithPositionClick<AttachFile> {
        @Override
        public void onItemEvent(View v, AttachFile item, int position) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.getUrl()));
            startActivity(Intent.createChooser(i, "Open with"));
            // The dialog is closed after the chooser starts, so the list does not remain open when
            // the user comes back.
            listFileDialog.dismiss();
        }
    }


}
