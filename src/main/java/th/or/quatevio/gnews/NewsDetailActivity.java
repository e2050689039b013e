/*
 * Shows one news article. onCreate takes a NewsModel from the launching intent, sets up the
 * toolbar and looks up every view, then fetches the full article over Retrofit using the model's
 * JSON url. When the fetch returns a body, setValueToView replaces the model and binds it to the
 * screen: owner, view count, HTML body, optional audio, embedded video, attachments, and up to
 * three related people and articles. Inner listener classes turn taps into navigation, a share
 * dialog, a file chooser or a full-screen image. The one customMediaPlayer field is shared by the
 * sound toggle and onPause, which stops it whenever the screen leaves the foreground.
 */
package th.or.quatevio.gnews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.ImageUtils;
import th.or.quatevio.gnews.common.iOnItemAdapterWithPositionClick;
import th.or.quatevio.gnews.dialog.ImageDialog;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.model.AttachFile;
import th.or.quatevio.gnews.model.EmbedDetailModel;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.Person;
import th.or.quatevio.gnews.view.CustomButton;
import th.or.quatevio.gnews.view.CustomMediaPlayer;

public class NewsDetailActivity extends AbstractActivity implements Html.ImageGetter {
    /**
     * Key under which createIntent stores the model and onCreate reads it back.
     */
    public static final String EXTRA_MODEL = "exNewsModel";

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView home;
    /**
     * Kept in a field so OnListFileClick can dismiss the attachment list after a choice; each
     * callListFile call replaces it with a new dialog.
     */
    private Dialog listFileDialog;

    private ImageView logoOwner;
    private TextView nameOwner;
    private ImageView image, share;
    private ImageView att_file;
    private TextView countView;

    private TextView title;
    private AppCompatTextView detail;
    private TextView time;

    private View news1, news2, news3, person1, person2, person3, news_relate, person_relate;
    private TextView title_news1, title_news2, title_news3, name_person1, position_person1, name_person2, position_person2, name_person3, position_person3;
    private ImageView image_news1, image_news2, image_news3, image_person1, image_person2, image_person3;
    private CustomButton see_more_person;
    /**
     * Starts as the intent's model and is replaced by the fetched body in onResponse. Listeners
     * that read this field at tap time see whichever model is current, while listeners that
     * captured an object keep the one they were given.
     */
    private NewsModel newsDetail;

    private View progressBar;
    /**
     * Created up front so onPause can call stop even if no sound was ever played; the play branch
     * swaps in a fresh instance on each start.
     */
    private CustomMediaPlayer customMediaPlayer = new CustomMediaPlayer();
    private LinearLayout soundLayout;
    private ImageView ivPlay;
    private ImageView iconPlay;
    private View file_layout;

    /**
     * Packs the model as a Serializable extra, so the bundle can hold only a Serializable
     * NewsModel. Related-article taps also use this, so one detail screen can open another.
     */
    public static Intent createIntent(Context context, NewsModel newsModel) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MODEL, newsModel);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before any view setup because initToolbar already uses the model's
        // title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsDetail = (NewsModel) bundle.getSerializable(EXTRA_MODEL);
        }
        setContentView(R.layout.activity_detail_news);
        progressBar = findViewById(R.id.progressBar);
        // The order is required: initToolbar needs newsDetail, and defineView must fill the view
        // fields before loadDataFromApi's callback binds data to them.
        initToolbar();
        defineView();
        loadDataFromApi();
    }

    /**
     * Binds the current newsDetail to the views found by defineView. It is called only from the
     * fetch callback, and it expects the fetched model to carry a ministry, since the owner name
     * and logo are read from it without a check.
     */
    private void setValueToView() {
        // Audio plays only the first entry of the sound info list, and the layout is shown
        // whenever the list is non-null and non-empty.
        if (newsDetail.getSoundInfo() != null && newsDetail.getSoundInfo().size() != 0) {
            soundLayout.setVisibility(View.VISIBLE);
            soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (customMediaPlayer != null) {
                        // The toggle decides by isPlaying. A playing track is stopped and the icon
                        // goes back to play. Otherwise a new player streams the first sound URL:
                        // prepareAsync returns at once, and playback starts in onPrepared, which
                        // is also where the pause icon is set. If setDataSource throws, the trace
                        // is printed and the icon stays on play.
                        if (customMediaPlayer.isPlaying()) {
                            customMediaPlayer.stop();
                            ivPlay.setImageDrawable(ContextCompat.getDrawable(NewsDetailActivity.this
                                    , R.drawable.icon_play));

                        } else {
                            try {
                                customMediaPlayer = new CustomMediaPlayer();
                                customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                customMediaPlayer.setDataSource(newsDetail.getSoundInfo().get(0).getUrl());
                                customMediaPlayer.prepareAsync();
                                customMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    public void onPrepared(MediaPlayer player) {
                                        customMediaPlayer.start();
                                        ivPlay.setImageDrawable(ContextCompat.getDrawable(NewsDetailActivity.this
                                                , R.drawable.icon_pause));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            soundLayout.setVisibility(View.GONE);
        }

        // A non-empty embed shows the play overlay and replaces the full-screen-image listener
        // that defineView put on the main image, because a view keeps only its last click
        // listener. Without an embed, tapping the image still opens it full screen.
        if(newsDetail.getEmbed()!=null && !newsDetail.getEmbed().equals("")){
            iconPlay.setVisibility(View.VISIBLE);
            image.setOnClickListener(new OnEmbedClickListener());
        }else{
            iconPlay.setVisibility(View.GONE);
        }

        // The attachment area appears only for a non-empty list; tapping its icon opens the list
        // dialog built by callListFile.
        if(newsDetail.getAttachFiles()!=null&&newsDetail.getAttachFiles().size()!=0){
            file_layout.setVisibility(View.VISIBLE);
            att_file.setOnClickListener(new OnDownloadFileClick());
        }else{
            file_layout.setVisibility(View.GONE);
        }

        Glide.with(this).load(newsDetail.getImgUrl()).into(image);
        // The pattern groups digits in threes, so 1234567 views show as 1,234,567 using the
        // default locale's separator, and 950 stays 950.
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        String output = myFormatter.format(newsDetail.getTotal_views());
        countView.setText(output + "");
        nameOwner.setText(newsDetail.getMinistry().getName());
        title.setText(newsDetail.getTitle());
        // The HTML body becomes a Spannable whose images load for the detail view. Tapping an
        // image in the body opens that image's URL in ImageDialog with the full-screen style.
        Spannable spannable = ImageUtils.getSpannableHtmlWithImageGetter(this, detail, newsDetail.getDesc());
        ImageUtils.setClickListenerOnHtmlImageGetter(spannable, imageUrl -> {
            ImageDialog imageDialog = ImageDialog.newInstance(imageUrl);
            imageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen);
            imageDialog.show(getSupportFragmentManager(), ImageDialog.TAG);
        });
        detail.setText(spannable);
        // A TextView needs a link movement method to pass taps to clickable spans; without it,
        // neither links nor image taps in the body would react.
        detail.setMovementMethod(LinkMovementMethod.getInstance());


        time.setText(newsDetail.getDate());

        // The share icon is shown only here, so it appears only after a fetched model has been
        // bound.
        share.setVisibility(View.VISIBLE);
        Glide.with(this).load(newsDetail.getMinistry().getImage()).into(logoOwner);
        // The logo and the name each capture the same Ministry at bind time, and both open its
        // landing screen.
        logoOwner.setOnClickListener(new OnLogoClickListener(newsDetail.getMinistry()));
        nameOwner.setOnClickListener(new OnLogoClickListener(newsDetail.getMinistry()));

        handlePersonRelate();

        handleArticleRelate();

        share.setOnClickListener(new OnShareClick());
    }


    /**
     * Shows at most three related articles. Sizes 1 and 2 have their own cases, and the default
     * case, for three or more, fills all three slots from the first three entries. A null or empty
     * list hides the whole section. Each slot's listener captures its own article.
     */
    private void handleArticleRelate() {
        if (newsDetail.getArticleRelate() != null && newsDetail.getArticleRelate().size() != 0) {
            news_relate.setVisibility(View.VISIBLE);
            int articleSize = newsDetail.getArticleRelate().size();
            switch (articleSize) {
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
        } else {
            news_relate.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern for related people, with one difference: case 3 and default both
     * fill three slots, but only default, meaning four or more people, shows the see-more button.
     * The image, name and role views of each slot all open the same captured person.
     */
    private void handlePersonRelate() {
        if (newsDetail.getPersonRelate() != null && newsDetail.getPersonRelate().size() != 0) {
            person_relate.setVisibility(View.VISIBLE);
            int perSize = newsDetail.getPersonRelate().size();

            switch (perSize) {
                case 1:
                    person1.setVisibility(View.VISIBLE);
                    person2.setVisibility(View.GONE);
                    person3.setVisibility(View.GONE);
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
        } else {
            person_relate.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the person's roles with a newline after each one, so roles ["A", "B"] give "A\nB\n". A
     * null or empty role list gives an empty string. The first pass assigns instead of appending,
     * which gives the same text because the string starts empty.
     */
    private String getRoleText(int index) {
        String roleDisplay = "";
        if (newsDetail.getPersonRelate().get(index).getRole() != null) {
            for (int i = 0; i < newsDetail.getPersonRelate().get(index).getRole().size(); i++) {
                if (i == 0) {
                    roleDisplay = newsDetail.getPersonRelate().get(index).getRole().get(i) + "\n";
                } else {
                    roleDisplay += newsDetail.getPersonRelate().get(index).getRole().get(i) + "\n";
                }
            }

        }
        return roleDisplay;
    }

    /**
     * Only looks up views, apart from the main image, which gets its full-screen listener here
     * before any data arrives. That listener reads newsDetail at tap time.
     */
    private void defineView() {
        iconPlay = findViewById(R.id.icon_play);
        file_layout = findViewById(R.id.file_layout);
        att_file = findViewById(R.id.att_file);
        countView = findViewById(R.id.countView);
        image = findViewById(R.id.image);
        image.setOnClickListener(view -> {
            // Until the fetch finishes, this opens the image URL from the intent's model;
            // afterward it opens the fetched one.
            ImageDialog imageDialog = ImageDialog.newInstance(newsDetail.getImgUrl());
            imageDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen);
            imageDialog.show(getSupportFragmentManager(), ImageDialog.TAG);
        });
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

        soundLayout = findViewById(R.id.sound_layout);
        ivPlay = findViewById(R.id.iv_play);

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        home = findViewById(R.id.home);
        // The title comes from the intent's model, so the toolbar shows it before the fetch
        // completes, and nothing in this class updates it afterward.
        toolbarTitle.setText(newsDetail.getTitle());
        setSupportActionBar(toolbar);
        // Back navigation only finishes this screen, while the home icon returns to the main tabs.
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
        home.setOnClickListener(new OnHomeClickListerner());
    }

    private void loadDataFromApi() {
        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addInterceptor(new CustomInterceptor());
        okHttpClient.build();
        // Retrofit uses the client from HttpClientFactory and Gson to parse the response body into
        // a NewsModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService api = retrofit.create(ApiService.class);
        // The request path is the urlJson carried by the intent's model, so the caller must supply
        // a model with it set.
        Call<NewsModel> call = api.loadDataNews(newsDetail.getUrlJson());
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                // The spinner is hidden whether or not a body came back.
                progressBar.setVisibility(View.GONE);
                call.cancel();
                // The fetched body replaces the model passed in the intent. From here on every
                // click handler that reads newsDetail at click time sees the fetched data, not the
                // intent's copy. An error status has no body, and a closed screen binds nothing.
                if (response.body() != null && !isDestroyed()) {
                    newsDetail = response.body();
                    setValueToView();
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                // On failure only the spinner is hidden. Nothing is bound, so the views keep their
                // layout defaults and the toolbar keeps the intent's title.
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    private class OnHomeClickListerner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clears the GNews follow-change flag before returning to the main tabs.
            GNews.getInstance().setHaveFollowChange(false);
            Intent intent = new Intent(NewsDetailActivity.this, MainTabActivity.class);
            // CLEAR_TOP removes the activities above an existing MainTabActivity in the task
            // instead of stacking a second one; this screen then finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Holds the Ministry passed at bind time rather than reading newsDetail, so it opens the owner
     * that was shown.
     */
    private class OnLogoClickListener implements View.OnClickListener {
        private Ministry item;

        public OnLogoClickListener(Ministry item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            startActivity(MinistryLandingActivity.createIntent(NewsDetailActivity.this, item));
        }
    }

    /**
     * Opens a results screen for the person captured when the slot was bound.
     */
    private class OnPersonClick implements View.OnClickListener {
        private Person person;

        public OnPersonClick(Person person) {
            this.person = person;
        }

        @Override
        public void onClick(View view) {
            startActivity(ResultTypeNewsActivity.createIntent(NewsDetailActivity.this, person));
        }
    }

    /**
     * Opens another detail screen for a related article. That screen fetches its own full data
     * from the article's urlJson.
     */
    private class OnNewsRelateClick implements View.OnClickListener {
        private NewsModel model;

        public OnNewsRelateClick(NewsModel newsModel) {
            model = newsModel;
        }

        @Override
        public void onClick(View view) {
            startActivity(NewsDetailActivity.createIntent(NewsDetailActivity.this, model));
        }
    }

    private class OnShareClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads newsDetail at tap time, so the share dialog gets the fetched model.
            showShareDialog(NewsDetailActivity.this, newsDetail);
        }
    }

    @Override
    protected void onPause() {
        // Stops playback on each pause, so audio stops when the screen leaves the foreground. It
        // also resets the icon, so the next tap goes down the start branch and builds a fresh
        // player.
        customMediaPlayer.stop(); // stopping MediaPlayer
        ivPlay.setImageDrawable(ContextCompat.getDrawable(NewsDetailActivity.this
                , R.drawable.icon_play));
        super.onPause();

    }

    @Override
    public Drawable getDrawable(String source) {
        return null;
    }

    /**
     * Attached to the attachment icon only when the attachment list is non-empty.
     */
    private class OnDownloadFileClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            callListFile();
        }
    }

    /**
     * Builds a new dialog holding a ListView over the attachments on every tap. ListFileAdapter
     * reports row taps through OnListFileClick.
     */
    private void callListFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ListView mGroupView = new ListView(this);
        ListFileAdapter adapter = new ListFileAdapter(this, newsDetail.getAttachFiles());
        adapter.setOnOptionClickEvent(new OnListFileClick());
        mGroupView.setAdapter(adapter);
        builder.setView(mGroupView);
        listFileDialog = builder.create();
        listFileDialog.show();
    }

    private class OnListFileClick implements iOnItemAdapterWithPositionClick<AttachFile> {

        @Override
        public void onItemEvent(View view, AttachFile item, int position) {
            // The file URL opens through a chooser titled "Open with" so the user picks the app,
            // and the dialog is dismissed once the activity has been started.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(item.getUrl()));

            startActivity(Intent.createChooser(browserIntent, "Open with"));
            listFileDialog.dismiss();
        }
    }

    private class OnEmbedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The embed domain selects the EmbedDetailModel type code passed to the player screen,
            // using exact, case-sensitive matches. A null domain or any other value does nothing,
            // and the main image then ignores taps, because this listener replaced the full-screen
            // one.
            if(newsDetail.getEmbedDomain()!=null){
                if(newsDetail.getEmbedDomain().equals("youtube")){
                    EmbedDetailModel item = new EmbedDetailModel(5, newsDetail.getTitle(), newsDetail.getEmbed());
                    startActivity(EmbedDemoAllActivity.createIntent(NewsDetailActivity.this, item));
                }else if(newsDetail.getEmbedDomain().equals("vimeo")){
                    EmbedDetailModel item = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                    startActivity(EmbedDemoAllActivity.createIntent(NewsDetailActivity.this, item));
                }else if(newsDetail.getEmbedDomain().equals("dailymotion")){
                    EmbedDetailModel item = new EmbedDetailModel(6, newsDetail.getTitle(), newsDetail.getEmbed());
                    startActivity(EmbedDemoAllActivity.createIntent(NewsDetailActivity.this, item));
                }
            }
        }
    }
}
