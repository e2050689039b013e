/*
 * Shows one ministry's landing page: it reads a Ministry from the launching Intent, fetches that
 * ministry's details from its JSON URL, then builds two tabbed pages, a collapsing header and a
 * follow button. Control runs as a chain of async callbacks. onCreate starts loadDataFromApi. Its
 * success stores ministryInfo, fills the pager and header, and starts the subscription check. That
 * check's reply sets isSubscribe, and only then are the toolbar and follow button built. The
 * follow button calls callApiSubscribe or callUnSubscribe depending on the shared isSubscribe
 * flag, and each of those flips the flag only when the server's message is accepted.
 */
package th.or.quatevio.gnews;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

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
import th.or.quatevio.gnews.model.CheckSubscribe;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.MinistryInfo;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;

public class MinistryLandingActivity extends AbstractActivity {

    /**
     * Key under which createIntent stores the Ministry and onCreate reads it back; both sides must
     * use this same string.
     */
    private static final String EXTRA_OBJ = "exOBJ";
    private TabLayout tabLayout;
    private Ministry ministry;
    private Toolbar toolbar;
    private ImageView imageCover, follow;
    /**
     * Kept in a field so onDestroy can cancel the request if the screen closes before the reply
     * arrives.
     */
    private Call<MinistryInfo> callMinistry;
    /**
     * Kept in a field for the same reason as callMinistry.
     */
    private Call<CheckSubscribe> callSub;
    /**
     * Set only in loadDataFromApi's success callback. The pager, header, subscription check and
     * both follow handlers read it, so they must run after that callback.
     */
    private MinistryInfo ministryInfo;
    private TextView toolbarTitle;
    private TextView name, nameEn;
    private Dialog progressDialog;
    /**
     * Starts false, is set from the subscription check, and is flipped by the follow handlers; it
     * picks both the button image and which request a tap sends.
     */
    private boolean isSubscribe = false;

    /**
     * Builds the Intent that opens this screen for one ministry; the Ministry travels as a
     * Serializable Bundle extra.
     */
    public static Intent createIntent(Context context, Ministry obj) {
        Intent intent = new Intent(context, MinistryLandingActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJ, obj);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ministry = (Ministry) extras.getSerializable(EXTRA_OBJ);
        }

        // The layout must be in place before the API callbacks look up its views with
        // findViewById.
        setContentView(R.layout.activity_ministry);
        // Only the ministry's JSON URL is used here; the rest of the screen waits on this
        // request's reply.
        loadDataFromApi(ministry.getUrlJson());

    }

    /**
     * Asks the server whether the user already follows this ministry, using the type and id from
     * the loaded info, then builds the toolbar with the answer. It is only called from
     * loadDataFromApi's success path, so ministryInfo is set.
     */
    private void callApiCheckSubscribe() {

        SubscribeModel subscribeModel = new SubscribeModel();
        subscribeModel.setType(ministryInfo.getInfo().getType());
        subscribeModel.setId(ministryInfo.getInfo().getId());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://gnewsapi.apps.go.th/").client(HttpClientFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService gNewsApi = retrofit.create(ApiService.class);
        callSub = gNewsApi.checkSubScribe(subscribeModel);
        callSub.enqueue(new Callback<CheckSubscribe>() {
            @Override
            public void onResponse(Call<CheckSubscribe> call, Response<CheckSubscribe> response) {

                if (response.body() != null) {
                    Log.d("TAGG ", "response.body(): " + new Gson().toJson(response.body()));

                    // Here getMessage is a Boolean. When it is null, the status and text are
                    // logged and isSubscribe keeps its prior value, which is false on first load.
                    if (response.body().getMessage() != null) {
                        isSubscribe = response.body().getMessage();
                    } else {
                        Log.e("Error", "response: " + response.body().getStatus() + " , " + response.body().getTxtMessage());
                    }
                } else {
                    Log.d("Error", "response.body(): null");
                }
                // Runs for any HTTP response, even one with an empty body, so the toolbar is built
                // with whatever isSubscribe holds at that point.
                setupToolbar();

                call.cancel();
            }

            @Override
            public void onFailure(Call<CheckSubscribe> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the MinistryInfo for the given URL. On success it builds the pages and header and
     * chains the subscription check.
     */
    private void loadDataFromApi(String url) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://gnewsapi.apps.go.th/").client(HttpClientFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService gNewsApi = retrofit.create(ApiService.class);
        callMinistry = gNewsApi.loadMinistryInfo(url);
        callMinistry.enqueue(new Callback<MinistryInfo>() {
            @Override
            public void onResponse(Call<MinistryInfo> call, Response<MinistryInfo> response) {

                if (response.body() != null) {
                    ministryInfo = response.body();

                    // All three steps read ministryInfo, so they must follow the assignment above.
                    // The subscription check runs asynchronously, so its toolbar setup happens
                    // later than setupCollapsingToolbar.
                    setupViewPager();

                    callApiCheckSubscribe();

                    setupCollapsingToolbar();
                } else {
                    // With no body, nothing past the base layout is filled in.
                    Log.d("Error", "response.body(): null");
                }
            }

            @Override
            public void onFailure(Call<MinistryInfo> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * isExecuted is true once a call has been enqueued, so only requests that were actually
     * started get cancelled. A cancelled call reports to onFailure, which only logs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (callMinistry != null) {
            if (callMinistry.isExecuted()) {
                callMinistry.cancel();
            }
        }

        if (callSub != null) {
            if (callSub.isExecuted()) {
                callSub.cancel();
            }
        }
    }

    private void setupCollapsingToolbar() {
        // The collapsing layout's own title is turned off; the name is shown through toolbarTitle
        // instead.
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);

        imageCover = findViewById(R.id.image_cover);

        name = findViewById(R.id.name);
        nameEn = findViewById(R.id.name_en);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        name.setText(ministryInfo.getInfo().getName());
        nameEn.setText(ministryInfo.getInfo().getNameEN());
        toolbarTitle.setText(ministryInfo.getInfo().getName());

        // Glide loads the cover image asynchronously and ties the load to this activity's
        // lifecycle.
        Glide.with(this)
                .load(ministryInfo.getInfo().getImage())
                .into(imageCover);
    }

    /**
     * setupWithViewPager creates the tabs from the adapter's pages, so createTabIcons must run
     * after it to replace each tab's view.
     */
    private void setupViewPager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
    }

    /**
     * Makes the layout toolbar the action bar, hides its default title, and has the navigation
     * icon finish the activity.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());

        follow = findViewById(R.id.follow);
        // The follow button is made visible only here, once the subscription state is known.
        follow.setVisibility(View.VISIBLE);

        if (isSubscribe) {
            follow.setImageDrawable(getResources().getDrawable(R.drawable.following_btn));
        } else {
            follow.setImageDrawable(getResources().getDrawable(R.drawable.follow_btn));
        }

        // The flag is read at click time, so each tap follows the latest state set by the
        // handlers.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubscribe) {
                    callUnSubscribe(view);
                } else {
                    callApiSubscribe(view);
                }

            }
        });

    }

    /**
     * Sends an unsubscribe request for this ministry. The tapped follow view is passed in so the
     * callback can swap its image.
     */
    private void callUnSubscribe(View view) {
        // A non-cancelable dialog blocks further taps until the reply or failure callback
        // dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        progressDialog.setCancelable(false);

        SubscribeModel subscribeModel = new SubscribeModel();
        // The id comes from the Ministry extra, not from ministryInfo, and the tab field is fixed
        // to "2".
        subscribeModel.setId(ministry.getId());
        subscribeModel.setTab("2");

        // Server type codes: 2 = ministry, 3 = department, 1 = anything else
        if (ministryInfo.getInfo().getType().equals("ministry")) {
            subscribeModel.setType("2");
        } else if (ministryInfo.getInfo().getType().equals("department")) {
            subscribeModel.setType("3");
        } else {
            subscribeModel.setType("1");
        }

        // The server takes a list of subscriptions wrapped in a SubscribeEvent; here the list
        // holds a single entry.
        ArrayList<SubscribeModel> models = new ArrayList();
        models.add(subscribeModel);

        SubscribeEvent event = new SubscribeEvent();
        event.setSubscribeModels(models);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://gnewsapi.apps.go.th/").client(HttpClientFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService gNewsApi = retrofit.create(ApiService.class);
        Call<SubscribeResponse> callUpdate = gNewsApi.postUnSubscribe(event);
        callUpdate.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {

                // The dialog is dismissed for every HTTP response, before the body is checked.
                progressDialog.dismiss();
                call.cancel();

                if (response.body() != null) {
                    // Only "success" unfollows. Any other message leaves isSubscribe true and the
                    // image unchanged. On success, the GNews singleton is marked as having a
                    // follow change.
                    if (response.body().getMessage().equals("success")) {
                        GNews.getInstance().setHaveFollowChange(true);
                        ((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.follow_btn));
                        isSubscribe = false;
                    }
                } else {
                    Log.d("Eror", "response.body(): null");
                }

            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Mirror of callUnSubscribe that posts a single subscribe request and, on an accepted reply,
     * shows the following image and sets isSubscribe to true.
     */
    private void callApiSubscribe(View view) {
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        progressDialog.setCancelable(false);

        Log.d("TAGG", "callApiSubscribe");
        Log.d("TAGG", "ministry.getId(): " + ministry.getId());
        Log.d("TAGG", "ministry.getType(): " + ministry.getType());

        SubscribeModel subscribeModel = new SubscribeModel();
        subscribeModel.setId(ministry.getId());
        subscribeModel.setTab("2");

        // If the info or its type is null, the NullPointerException is caught and the type falls
        // back to "1".
        try {
            if (ministryInfo.getInfo().getType().equals("ministry")) {
                subscribeModel.setType("2");
            } else if (ministryInfo.getInfo().getType().equals("department")) {
                subscribeModel.setType("3");
            } else {
                subscribeModel.setType("1");
            }
        } catch (NullPointerException ex) {
            subscribeModel.setType("1");
        }

        ArrayList<SubscribeModel> models = new ArrayList();
        models.add(subscribeModel);

        SubscribeEvent event = new SubscribeEvent();
        event.setSubscribeModels(models);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://gnewsapi.apps.go.th/").client(HttpClientFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService gNewsApi = retrofit.create(ApiService.class);
        Call<SubscribeResponse> callSubscribeOne = gNewsApi.postSubscribeOne(event);
        callSubscribeOne.enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {

                progressDialog.dismiss();
                call.cancel();

                if (response.body() != null) {
                    Log.d("TAGG", "response.body(): " + new Gson().toJson(response.body()));
                    // Either of these two messages counts as followed, so a reply saying the user
                    // is already subscribed still switches the button to following.
                    if (response.body().getMessage().equals("success") || response.body().getMessage().equals("subscribe แล้ว")) {
                        GNews.getInstance().setHaveFollowChange(true);
                        ((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.following_btn));
                        isSubscribe = true;
                    }
                } else {
                    Log.d("Error", "response.body(): null");
                }
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The order of addFrag sets the tab positions: 0 is the news list and 1 is SubCropFragment,
     * and createTabIcons labels the tabs by that position.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(MinistryNewsFragment.newInstance(ministryInfo));
        adapter.addFrag(SubCropFragment.newInstance(ministryInfo));
        viewPager.setAdapter(adapter);
    }

    /**
     * Gives each tab a custom view. The first tab gets the news label with its divider line
     * hidden; every later tab gets the crop label with the line shown.
     */
    private void createTabIcons() {
        int tabSize = tabLayout.getTabCount();
        for (int i = 0; i < tabSize; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.ministry_tab_layout, null);
            TextView tab_label = view.findViewById(R.id.tab_title);
            View line = view.findViewById(R.id.line);

            if (i == 0) {
                tab_label.setText(R.string.ministry_tab_news);
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                tab_label.setText(R.string.ministry_tab_crop);
            }
            tab.setCustomView(view);
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Holds the page fragments in insertion order; a page's position is its index in the list, and
     * getCount is the list size.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

    }


}
