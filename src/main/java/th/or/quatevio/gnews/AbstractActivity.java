/*
 * Base activity that adds a bottom-sheet share dialog for a news item, background calls that
 * report each share to the news API, connectivity checks and an email format check.
 * showShareDialog finds which installed apps accept a plain-text send and shows only the matching
 * buttons. Each button reports the share and then hands the message to that app, to an email
 * chooser or to sharedToGChat. onResume raises an offline alert, and a flag on the GNews singleton
 * keeps only one such alert up at a time.
 */
package th.or.quatevio.gnews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.ResponseGChat;
import th.or.quatevio.gnews.model.ShareGChatRequest;
import th.or.quatevio.gnews.view.CenterToast;

public class AbstractActivity extends AppCompatActivity {

    /**
     * The Twitter, Facebook and email buttons dismiss the dialog after acting; the LINE and chat
     * buttons leave it open.
     */
    public void showShareDialog(final Activity activity, final NewsModel newsModel) {
        final List<ResolveInfo> resInfo;
        final Dialog dialog = new Dialog(activity, R.style.MaterialDialogSheet);

        ImageView twitter, facebook, email, gchat, line;
        View twLayout, fbLayout, lineLayout;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_news_dialog);
        dialog.setCancelable(true);
        // Full width and only as tall as its content, pinned to the bottom of the screen so it
        // sits like a sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        twitter = dialog.findViewById(R.id.twitter);
        facebook = dialog.findViewById(R.id.facebook);
        line = dialog.findViewById(R.id.line);
        email = dialog.findViewById(R.id.email);
        gchat = dialog.findViewById(R.id.gchat);
        twLayout = dialog.findViewById(R.id.tw_layout);
        fbLayout = dialog.findViewById(R.id.fb_layout);
        lineLayout = dialog.findViewById(R.id.line_layout);

        PackageManager pm = getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title and the share URL go on two separate lines; the Facebook handler depends on
        // this layout to pull the URL back out.
        final String message = newsModel.getTitle() + "\n" + newsModel.getUrlShare();
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Lists every activity that can take this plain-text send; the loop below picks the share
        // targets from that list.
        resInfo = pm.queryIntentActivities(intent, 0);
        Log.d("TAGG", "info.activityInfo size: " + resInfo.size());
        ActivityInfo finalActivityInfoTW = null;
        ActivityInfo finalActivityInfoLine = null;
        boolean hasFacebookApp = false, hasTwApp = false, hasLineApp = false;
        // When several activities from one app match, the last one seen wins. For LINE only the
        // three listed chat-picker activities count, so other LINE entries leave its button
        // hidden.
        for (ResolveInfo info : resInfo) {
            switch (info.activityInfo.packageName) {
                case "com.facebook.katana":
                    hasFacebookApp = true;
                    break;
                case "com.twitter.android":
                    finalActivityInfoTW = info.activityInfo;
                    hasTwApp = true;
                    break;
                case "jp.naver.line.android":
                    if (info.activityInfo.name.equals("jp.naver.line.android.activity.selectchat.SelectChatActivity") ||
                            info.activityInfo.name.equals("jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity") ||
                            info.activityInfo.name.equals("com.linecorp.line.share.common.view.FullPickerLaunchActivity")) {
                        finalActivityInfoLine = info.activityInfo;
                        hasLineApp = true;
                    }
                    break;
            }
        }
        // The Twitter and LINE click handlers read the ActivityInfo found above, which stays null
        // when nothing matched; hiding the layout keeps those buttons out of reach in that case.
        if (hasLineApp) {
            lineLayout.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setVisibility(View.GONE);
        }
        if (hasFacebookApp) {
            fbLayout.setVisibility(View.VISIBLE);
        } else {
            fbLayout.setVisibility(View.GONE);
        }
        if (hasTwApp) {
            twLayout.setVisibility(View.VISIBLE);
        } else {
            twLayout.setVisibility(View.GONE);
        }
        // Anonymous classes can only capture effectively final locals, and the loop reassigns the
        // original variable, so its value is copied here; the LINE copy below exists for the same
        // reason.
        final ActivityInfo finalActivityInfoTW1 = finalActivityInfoTW;
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUpdateShareTW(newsModel.getId());

                ComponentName comp = new ComponentName(finalActivityInfoTW1.applicationInfo.packageName, finalActivityInfoTW1.name);
                // Each handler works on a clone, so changes to action, data or flags never carry
                // over into the shared intent that the other buttons use.
                Intent newIntent = (Intent) intent.clone();
                newIntent.setAction(Intent.ACTION_VIEW);
                // The tweet text travels in a query parameter, so it is form-encoded first by
                // urlEncode.
                newIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(message)));
                startActivity(newIntent);
                activity.startActivity(newIntent);
                dialog.dismiss();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callUpdateShareFB(newsModel.getId());

                // The Facebook SDK reports whether its dialog can present link content; when it
                // cannot, a toast is shown instead of the dialog.
                boolean fbAppInstalled = ShareDialog.canShow(ShareLinkContent.class);
                Intent newIntent = (Intent) intent.clone();

                String textTitle = newIntent.getExtras().getString(Intent.EXTRA_TEXT);
                if (textTitle != null) {
                    // second line of the shared text is the news link
                    String sText[] = textTitle.split("\\r?\\n");

                    // Only the content URL is set, so the post carries the link and not the title
                    // text. Index 1 is the share URL only when the title itself contains no line
                    // break.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(sText[1]))
                            .build();
                    if (fbAppInstalled) {
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(content);
                    } else {
                        Toast.makeText(activity, activity.getResources().getText(R.string.fb_reject), Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        });
        final ActivityInfo finalActivityInfoLine1 = finalActivityInfoLine;
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUpdateShareLine(newsModel.getId());
                ComponentName comp = new ComponentName(finalActivityInfoLine1.applicationInfo.packageName, finalActivityInfoLine1.name);
                Intent newIntent = (Intent) intent.clone();
                // The explicit component below sends the text straight to the chosen LINE activity
                // with no chooser in between; NEW_TASK starts it in a task of its own.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(comp);
                activity.startActivity(newIntent);
            }
        });

        gchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedToGChat(newsModel);
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI that has no address limits the chooser to email
                // apps and leaves the recipient for the user to fill in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GNews");
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(emailIntent, ""));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shares to the in-app chat only when a user is signed in, sending that user's email and the
     * item id. With no user it shows a centered toast and makes no request.
     */
    private void sharedToGChat(NewsModel newsModel) {
        if (GNews.getInstance().getCurrentUser() != null) {
            ApiService client = new Retrofit.Builder()
                    .baseUrl("https://news-api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build()
                    .create(ApiService.class);
            ShareGChatRequest request = new ShareGChatRequest(GNews.getInstance().getCurrentUser().getEmail(), newsModel.getId());
            Call<ResponseGChat> call = client.shareGChat(request);
            // enqueue runs the request off the main thread. On Android, Retrofit delivers the
            // callbacks on the main thread, which is why they can show dialogs and toasts
            // directly.
            call.enqueue(new Callback<ResponseGChat>() {
                @Override
                public void onResponse(Call<ResponseGChat> call, Response<ResponseGChat> response) {
                    // An error status has no body and, as in onFailure, shows nothing.
                    if (response.body() != null) {
                        // A status of "Error" brings up a non-cancelable prompt asking the user to
                        // log in; any other status counts as success.
                        if (response.body().getStatus().equals("Error")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(AbstractActivity.this);
                            dialog.setCancelable(false);
                            dialog.setMessage(getString(R.string.please_login));
                            dialog.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            CenterToast.makeText(AbstractActivity.this, "Share Success", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseGChat> call, Throwable t) {

                }
            });
        } else {
            Toast toast = Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Reports a Twitter share without waiting for it: the response is ignored and failures are
     * only logged. The Retrofit service is built anew on each call, on the shared client from
     * HttpClientFactory.
     */
    private void callUpdateShareTW(String id) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new CustomInterceptor());
        client.build();

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class);
        Call<ResponseBody> call = apiService.updateShareTwitter(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Works like callUpdateShareTW but reports a Facebook share, and it also logs the id and the
     * response body.
     */
    private void callUpdateShareFB(String id) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new CustomInterceptor());

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class);
        Call<ResponseBody> call = apiService.updateShareFB(id);
        Log.d("TAGG", "onResponse id : " + id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("TAGG", "onResponse : " + response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Works like callUpdateShareTW but reports a LINE share.
     */
    private void callUpdateShareLine(String id) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new CustomInterceptor());
        client.build();

        ApiService apiService = new Retrofit.Builder()
                .baseUrl("https://news-api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build()
                .create(ApiService.class);
        Call<ResponseBody> call = apiService.updateShareLine(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG", "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Form-encodes the text as UTF-8: spaces become "+" and line breaks "%0A", so "Hi there\nx"
     * gives "Hi+there%0Ax". The catch exists only for the checked exception and returns an empty
     * string.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Error", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * Returns true whenever there is an active network, whether or not it has finished connecting.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo n = cm.getActiveNetworkInfo();
        if (n != null) return true;
        return false;
    }

    /**
     * Resolves a host name on the calling thread; the result turns on whether the lookup throws,
     * since any exception gives false.
     */
    public boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag on the GNews singleton lets only one offline alert show at a time, even while
        // other activities resume. Only the button clears it, so a later resume that is still
        // offline alerts again.
        if (!isNetworkConnected() && !GNews.getInstance().isHaveAlertInternetLoss()) {
            GNews.getInstance().setHaveAlertInternetLoss(true);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setMessage("ขาดการเชื่อมต่อกับ internet กรุณาตรวจสอบ");
            dialog.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GNews.getInstance().setHaveAlertInternetLoss(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    protected boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
