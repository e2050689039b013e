/*
 * Runs the main screen: a drawer with a side menu and a user header, toolbar buttons, and a
 * container holding a TabFragment built from the server's subscription list. onCreate opens a news
 * detail screen when the launching intent carries a link, subscribes to two messaging topics and
 * wires the views. It then requests the subscriptions, and their reply places the fragment. With a
 * current user it also fills the header and checks notification history. The notification icon
 * switches between two drawables, driven by stored state, by NoticeBadge events received between
 * onResume and onStop, and by that history check.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import th.or.quatevio.gnews.allnews.AllNewsActivity;
import th.or.quatevio.gnews.category.knowledge.KnowledgeCategoryActivity;
import th.or.quatevio.gnews.category.news.NewsCategoryActivity;
import th.or.quatevio.gnews.common.ApiService;
import th.or.quatevio.gnews.common.CustomInterceptor;
import th.or.quatevio.gnews.common.FileDownloader;
import th.or.quatevio.gnews.common.GNews;
import th.or.quatevio.gnews.common.MyNews;
import th.or.quatevio.gnews.event.NoticeBadge;
import th.or.quatevio.gnews.factory.HttpClientFactory;
import th.or.quatevio.gnews.firebase.MyFirebaseMessagingService;
import th.or.quatevio.gnews.member.EditProfileActivity;
import th.or.quatevio.gnews.member.LogInActivity;
import th.or.quatevio.gnews.model.DataApiMyNews;
import th.or.quatevio.gnews.model.MyNewsExtraTab;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.NotiModel;
import th.or.quatevio.gnews.model.User;
import th.or.quatevio.gnews.mynews.EditMyNewsActivity;
import th.or.quatevio.gnews.qrcode.CaptureActivityPortrait;
import th.or.quatevio.gnews.search.SearchActivity;
import th.or.quatevio.gnews.service.ServiceActivity;
import th.or.quatevio.gnews.tab.TabFragment;
import th.or.quatevio.gnews.utils.GlideApp;
import th.or.quatevio.gnews.utils.RequestCode;

public class MainTabActivity extends AbstractActivity {
    private DrawerLayout drawer;
    private ListView listView;
    private NavigationView navigationView;

    private ImageView menuNotificationHist;
    private ImageView userIcon;
    private ImageView btnLogin;
    private ImageView profile;
    private ImageView actionOther;
    private ImageView search;
    private TextView displayName;
    /**
     * Created by DownloadFile.onPreExecute and dismissed in its onPostExecute, so it is only valid
     * while a download is running.
     */
    private Dialog progressDialog;
    /**
     * Gets its value only inside the subscription reply handler, when a tab fragment is placed;
     * onActivityResult later reads it to find that fragment.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any view is looked up, so a launching notification with a link starts its
        // detail screen on top while this activity is still being built.
        handleNotificationCallBack();
        // These topic subscriptions let server pushes sent to the "All" or "Android" topic reach
        // this device.
        FirebaseMessaging.getInstance().subscribeToTopic("All");
        FirebaseMessaging.getInstance().subscribeToTopic("Android");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        menuNotificationHist = findViewById(R.id.action_notification);
        actionOther = findViewById(R.id.action_other);
        search = findViewById(R.id.action_search);
        listView = findViewById(R.id.listView);
        btnLogin = findViewById(R.id.btn_login);
        profile = findViewById(R.id.profile);
        userIcon = findViewById(R.id.user_icon);
        displayName = findViewById(R.id.display_name);

        // The side menu reports the tapped row's position to OnMenuItemClick, which maps positions
        // 0 to 7 to screens or actions.
        SideBarListAdapter adapter = new SideBarListAdapter(this);
        adapter.setOnMenuBarClickListener(new OnMenuItemClick());
        listView.setAdapter(adapter);
        // This is only the starting icon, taken from GNews's stored state; NoticeBadge events and
        // loadDataNotificationHistory can switch it later.
        if (GNews.getInstance().haveNewNotification(this)) {
            menuNotificationHist.setImageDrawable(getResources().getDrawable(R.drawable.notice2_ico));
        } else {
            menuNotificationHist.setImageDrawable(getResources().getDrawable(R.drawable.notice_ico));
        }
        // The toggle ties the toolbar's menu icon to the drawer; syncState after adding the
        // listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The request is asynchronous, so containerView stays empty until the reply arrives, and
        // on failure it stays empty.
        checkDataSubScribe();
        actionOther.setOnClickListener(new OnOtherClick());
        menuNotificationHist.setOnClickListener(new OnNotiHistoryClick());
        btnLogin.setOnClickListener(new OnLogInClick());
        search.setOnClickListener(new OnSearchClick());
        // The header and the history check run only when GNews has a current user; otherwise the
        // layout's default header views stay as inflated.
        if (GNews.getInstance().getCurrentUser() != null) {
            checkUserImageNavigation();
            loadDataNotificationHistory();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted NoticeBadge while the activity is
     * registered; true selects the highlighted icon, false the plain one. The null checks cover an
     * event that arrives before onCreate has found the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoticeBadge event) {
        if (event.isHaveNews()) {
            if (menuNotificationHist != null) {
                menuNotificationHist.setImageDrawable(getResources().getDrawable(R.drawable.notice2_ico));
            }
        } else {
            if (menuNotificationHist != null) {
                menuNotificationHist.setImageDrawable(getResources().getDrawable(R.drawable.notice_ico));
            }
        }
    }

    /**
     * Fetches the notification list and compares the id of its first entry with the id GNews has
     * stored. On the first run nothing is stored, so the first id is saved and the icon is left
     * alone; on later runs a different first id turns on the highlighted icon. Once an id is
     * stored, this method never replaces it.
     */
    private void loadDataNotificationHistory() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        // Gson maps the JSON reply to NewsResult, and requests go through the client returned by
        // HttpClientFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService requestApi = retrofit.create(ApiService.class);
        Call<NewsResult> callBack = requestApi.getListNotification();
        callBack.enqueue(new Callback<NewsResult>() {
            @Override
            public void onResponse(Call<NewsResult> call, Response<NewsResult> response) {
                // A missing body or an empty list changes neither the stored id nor the icon. For
                // example, with stored id 120, a first entry of 121 shows the highlighted icon,
                // and a first entry of 120 leaves the icon as it was.
                if (response.body() != null && response.body().getData().size() != 0) {
                    if (GNews.getInstance().getLastIDNotiHistory(MainTabActivity.this) == null) {
                        GNews.getInstance().setLastIDNotiHistory(MainTabActivity.this, response.body().getData().get(0).getId());
                    } else {
                        if (!response.body().getData().get(0).getId().equals(GNews.getInstance().getLastIDNotiHistory(MainTabActivity.this))) {
                            menuNotificationHist.setImageDrawable(getResources().getDrawable(R.drawable.notice2_ico));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NewsResult> call, Throwable t) {
                // A failed request is only logged, and the icon keeps whatever state it had.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        // register would throw if this subscriber were already registered, so the guard keeps
        // repeated resumes safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // From here until the next onResume, NoticeBadge events are not delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A "title", "detail" or "link" extra writes only its own field of exMsg, and other keys write
     * nothing, so a serialized exMsg keeps its values. Only a non-empty link opens the detail
     * screen.
     */
    private void handleNotificationCallBack() {
        // Extras arrive either as one serialized NotiModel under the messaging service's key, or
        // as separate "title", "detail" and "link" strings.
        if (getIntent().getExtras() != null) {
            // Empty strings mean "no link", so when no link is supplied the check at the end opens
            // nothing.
            NotiModel exMsg = new NotiModel("", "", "");
            String title = "";
            String msg = "";
            String linkJSON = "";
            // Bundle key order is not fixed, so when both forms are present, which value wins each
            // field depends on iteration order.
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals(MyFirebaseMessagingService.EXTRA_MESSAGE)) {
                    NotiModel notiModel = (NotiModel) getIntent().getExtras().getSerializable(MyFirebaseMessagingService.EXTRA_MESSAGE);
                    // A null model under the service key leaves the fields as they were.
                    if (notiModel != null) {
                        exMsg.setTitle(notiModel.getTitle());
                        exMsg.setMsg(notiModel.getMsg());
                        exMsg.setJsonLink(notiModel.getJsonLink());
                    }
                } else {
                    if (key.equals("title")) {
                        title = getIntent().getExtras().getString(key);
                        exMsg.setTitle(title);
                    } else if (key.equals("detail")) {
                        msg = getIntent().getExtras().getString(key);
                        exMsg.setMsg(msg);
                    } else if (key.equals("link")) {
                        linkJSON = getIntent().getExtras().getString(key);
                        exMsg.setJsonLink(linkJSON);
                    }
                }
            }
            if (!exMsg.getJsonLink().equals("")) {
                NewsModel newsModel = new NewsModel();
                newsModel.setTitle(exMsg.getTitle());
                newsModel.setUrlJson(exMsg.getJsonLink());
                // Only the title and the JSON link are copied into the NewsModel; the detail text
                // is not passed on.
                startActivity(NotiNewsDetailActivity.createIntent(this, newsModel, false));
            }
        }
    }

    /**
     * An anonymous user gets the same logged-out layout as having no user: login button shown, name and
     * profile hidden.
     */
    private void checkUserImageNavigation() {
        User user = GNews.getInstance().getCurrentUser();
        if (user == null || user.getTypeLogIn() == User.TYPE_ANONYMOUS) {
            btnLogin.setVisibility(View.VISIBLE);
            displayName.setVisibility(View.GONE);
            profile.setVisibility(View.GONE);
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawyer_avatar_ico));
        } else {
            btnLogin.setVisibility(View.GONE);
            displayName.setVisibility(View.VISIBLE);
            profile.setVisibility(View.VISIBLE);
            // A user without an avatar URL gets the same default icon as a logged-out user.
            if (user.getAvatar() == null) {
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawyer_avatar_ico));
            } else {
                // Glide loads the avatar as a center-cropped bitmap. The overridden setResource
                // wraps that bitmap in a circular RoundedBitmapDrawable instead of showing it
                // square.
                GlideApp.with(MainTabActivity.this)
                        .asBitmap()
                        .load(user.getAvatar())
                        .centerCrop()
                        .into(new BitmapImageViewTarget(userIcon) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MainTabActivity.this.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                userIcon.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            displayName.setText(user.getDisplayName());
            // The profile listener is attached only on this branch, so only a signed-in,
            // non-anonymous user can open EditProfileActivity.
            profile.setOnClickListener(new OnProfileClick());
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer; only when the drawer is closed does it reach
        // the default back handling.
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) mDrawerLayout.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    /**
     * Renders the noti_count layout off screen into a bitmap drawable. A null count hides the
     * number and the active background and shows the inactive background; any string is shown as
     * text on the active background. The view is never attached, so it is measured UNSPECIFIED to
     * its natural size and laid out at 0,0 before its drawing cache can be read.
     */
    private Drawable buildCounterDrawable(String count) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.noti_count, null);
        if (count == null) {
            view.findViewById(R.id.txt_count).setVisibility(View.GONE);
            view.findViewById(R.id.counterBackground).setVisibility(View.GONE);
            view.findViewById(R.id.counterBackgroundNotActive).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.counterBackground).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counterBackgroundNotActive).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.txt_count)).setText(count);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A copy is needed because disabling the drawing cache on the next line releases the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns non-null only for the scanner's own request code, so scan
        // results are handled here and every other request falls through to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, and then no dialog is shown.
            if (result.getContents() != null) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
                // The dialog cannot be dismissed by tapping outside it, so it closes only through
                // its buttons.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("ผลการแสกน");
                alertDialogBuilder
                        .setMessage(result.getContents());
                // The positive button is added only when the whole scanned text matches WEB_URL. A
                // scanned URL can therefore be opened with ACTION_VIEW, while plain text gets only
                // the negative button.
                if (Patterns.WEB_URL.matcher(result.getContents()).matches()) {

                    alertDialogBuilder.setPositiveButton("เปิด", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getContents()));
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
                }
                alertDialogBuilder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.show();
            }
        } else {
            // Results that are not scans still pass to the superclass first, so any
            // fragment-started requests are still dispatched.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RequestCode.REQUEST_MY_NEWS) {
                if (resultCode == Activity.RESULT_OK) {
                    TabFragment fragment = (TabFragment) mFragmentManager.findFragmentById(R.id.containerView);  // get fragment
                    if (data != null) {
                        MyNewsExtraTab dataExtra = (MyNewsExtraTab) data.getSerializableExtra(EditMyNewsActivity.EXTRA_MY_NEWS);
                    }
                }
            }
        }

    }


    /**
     * Loads the subscription list and places a TabFragment in containerView. Only non-null items
     * whose getMinistry() is non-null and true are kept. For example, three items flagged true,
     * null and false give a list of one, and the fragment is built from that list. When no item
     * passes, a plain TabFragment is placed instead.
     */
    private void checkDataSubScribe() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService requestApi = retrofit.create(ApiService.class);
        Call<MyNewsExtraTab> callBack = requestApi.loadDataSubscribe();
        callBack.enqueue(new Callback<MyNewsExtraTab>() {
            @Override
            public void onResponse(Call<MyNewsExtraTab> call, Response<MyNewsExtraTab> response) {
                // The response is already in hand, so cancelling the finished call does not affect
                // the body read below.
                call.cancel();
                if (response.body() != null && response.body().getListItem() != null && response.body().getListItem().size() > 0) {
                    ArrayList<MyNews> mySubscribe = new ArrayList<>();
                    for (int i = 0; i < response.body().getListItem().size(); i++) {
                        if (response.body().getListItem().get(i) != null) {
                            if (response.body().getListItem().get(i).getMinistry() != null) {
                                if (response.body().getListItem().get(i).getMinistry().booleanValue())
                                    mySubscribe.add(response.body().getListItem().get(i));
                            }
                        }
                    }
                    // The reply may come after the activity state was saved, as when the app is
                    // sent to the background, so the tabs are placed without keeping that state.
                    if (mySubscribe.size() > 0) {
                        // A new transaction is needed for each reply; replace drops any fragment
                        // already in containerView, so a repeat call leaves only one TabFragment
                        // there.
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        DataApiMyNews data = new DataApiMyNews();
                        data.setMyNewsLists(mySubscribe);
                        mFragmentTransaction.replace(R.id.containerView, TabFragment.newInstance(data)).commitAllowingStateLoss();
                    } else {
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commitAllowingStateLoss();
                    }
                } else {
                    // Unlike the branches above, commit() throws if the activity state is already
                    // saved. The catch only prints the stack trace, and the container then stays
                    // empty.
                    try {
                        mFragmentManager = getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.containerView, new TabFragment()).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<MyNewsExtraTab> call, Throwable t) {
                // On failure no fragment is placed, so containerView stays empty.
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * Takes a View, as an onClick handler does. It passes the URL first and the file name second,
     * the order DownloadFile.doInBackground reads them in.
     */
    public void onDownloadPDF(View view) {
        DownloadFile downloadFile = new DownloadFile();

        String fileUrl = "https://files.example/assets/manual/Manual_G_News_Application.pdf";
        String fileName = "Manual_G_News_Application.pdf";
        downloadFile.execute(fileUrl, fileName);
    }

    /**
     * Downloads the manual on a background thread behind a modal, non-cancelable progress dialog,
     * then opens it through showPdf on the main thread.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(MainTabActivity.this, "", "Loading...", true);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // The file is stored in the Gnews folder of the app's external cache directory.
            // showPdf and view rebuild the same path as a string, so a change to the folder or
            // file name here must be repeated there.
            File folder = new File(getExternalCacheDir(), "Gnews");
            // mkdirs returns false when the folder already exists; the result is not checked, and
            // an existing folder works as well.
            folder.mkdirs();

            File pdfFile = new File(folder, fileName);

            try {
                // An IOException here is only printed, and the download is still attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            // The return value is always null, so onPostExecute dismisses the dialog and calls
            // showPdf whatever the download's outcome.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            showPdf();
        }
    }

    /**
     * Points ACTION_VIEW at a file URI for the cached manual with the application/pdf type and
     * lets the system choose a viewer.
     */
    public void showPdf()
    {
        File file = new File(getExternalCacheDir() + "/Gnews/Manual_G_News_Application.pdf");
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri , "application/pdf");
        // As in view, without an app that handles application/pdf a toast is shown instead of
        // throwing.
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(MainTabActivity.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Opens the cached manual without downloading it, so it only shows something after
     * DownloadFile has stored the file. setFlags leaves CLEAR_TOP as the only flag on the intent.
     */
    public void view(View view)
    {
        Uri path = Uri.fromFile(new File(getExternalCacheDir() + "/Gnews/Manual_G_News_Application.pdf"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(MainTabActivity.this, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleGoToPage(int goToTab) {
    }

    public void addExtraToTab(String itemMyNews) {
    }


    /**
     * Each click listener below starts one screen with an explicit intent and does not finish this
     * activity, so Back returns here.
     */
    private class OnOtherClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this, OtherActivity.class));
        }
    }

    private class OnLogInClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this, LogInActivity.class));
        }
    }

    private class OnNotiHistoryClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this, NotificationHistoryActivity.class));
        }
    }

    private class OnSearchClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this, SearchActivity.class));
        }
    }

    /**
     * Only checkUserImageNavigation attaches this listener, for a signed-in, non-anonymous user.
     */
    private class OnProfileClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainTabActivity.this, EditProfileActivity.class));
        }
    }

    /**
     * Positions are the row indexes that SideBarListAdapter reports. The drawer is closed first so
     * it is already shut when the user comes back, and a position above 7 only closes the drawer.
     */
    private class OnMenuItemClick implements SideBarListAdapter.OnMenuBarClick {
        @Override
        public void onMenuItemClick(View view, int position) {
            drawer.closeDrawer(GravityCompat.START);
            switch (position) {
                case 0:
                    startActivity(new Intent(MainTabActivity.this, AllNewsActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(MainTabActivity.this, NewsCategoryActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(MainTabActivity.this, KnowledgeCategoryActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(MainTabActivity.this, MinistrySearchActivity.class));
                    break;
                case 4:
                    // Starts a scan in CaptureActivityPortrait for every barcode format, with a
                    // beep; the result returns through onActivityResult.
                    IntentIntegrator integrator = new IntentIntegrator(MainTabActivity.this);
                    integrator.setCaptureActivity(CaptureActivityPortrait.class);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setBeepEnabled(true);
                    integrator.initiateScan();
                    break;
                case 5:
                    // Tries the market: URI first, so an installed store app handles it. If no app
                    // handles that URI, it falls back to the Google Play web page with the same
                    // package id.
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;
                case 6:
                    startActivity(new Intent(MainTabActivity.this, ServiceActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(MainTabActivity.this, FeedBackActivity.class));
                    break;
            }
        }
    }
}
