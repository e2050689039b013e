/*
 * Shows a bottom-sheet share dialog for a news item and runs connectivity and follow-change checks
 * when the fragment resumes. showShareDialog asks the package manager which installed activities
 * accept a plain-text send. It shows only the Twitter, Facebook and LINE rows whose apps were
 * found, and wires each button to launch the share and fire an asynchronous Retrofit call that
 * records the share on the server. The GChat button posts the item to the server for the current
 * user, and the email button opens a mailto chooser. onResume reads and resets flags held on the
 * GNews singleton, which decide whether the internet-loss alert or the refresh dialog appears.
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
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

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

/**
 * Holds no fields; every method reads its state from its arguments, the host activity or the GNews
 * singleton.
 */
public class AbstractFragment extends Fragment {
    /**
     * Builds and shows the share sheet for nm, using activity to launch share targets and the
     * Facebook dialog. The shared text is the title, a newline, then the share URL; for a title
     * "Flood" and URL u it is "Flood\nu". The Facebook handler relies on that two-line shape.
     */
    protected void showShareDialog(final Activity activity, final NewsModel nm) {

        final Dialog dialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_news_dialog);
        dialog.setCancelable(true);
        // Full width and content height, anchored to the bottom edge, so the dialog behaves as a
        // bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView twitter = dialog.findViewById(R.id.twitter);
        ImageView facebook = dialog.findViewById(R.id.facebook);
        ImageView line = dialog.findViewById(R.id.line);
        ImageView email = dialog.findViewById(R.id.email);
        ImageView gchat = dialog.findViewById(R.id.gchat);
        View layoutTW = dialog.findViewById(R.id.tw_layout);
        View layoutFB = dialog.findViewById(R.id.fb_layout);
        View layoutLine = dialog.findViewById(R.id.line_layout);
        PackageManager pm = getActivity().getPackageManager();
        // This intent is both the query for installed share targets and the template that each
        // handler clones, so its text extra is set before the query runs.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String message = nm.getTitle() + "\n" + nm.getUrlShare();
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // Only activities able to handle a plain-text send are returned; an app that is not
        // installed yields no entry and its row stays hidden.
        List<ResolveInfo> reslovingInfos = pm.queryIntentActivities(intent, 0);
        boolean isLine = false;
        boolean isFB = false;
        boolean isTW = false;
        ActivityInfo activityInfoTW = null;
        ActivityInfo activityInfoLine = null;
        for (ResolveInfo info : reslovingInfos) {
            // LINE counts only when one of its two chat-picker activities is present, and that
            // ActivityInfo is kept so the share can target it directly. For Twitter the last
            // matching entry wins.
            if (info.activityInfo.packageName.equals("jp.naver.line.android")) {
                if (info.activityInfo.name.equals("jp.naver.line.android.activity.selectchat.SelectChatActivity") || info.activityInfo.name.equals("jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity")) {
                    isLine = true;
                    activityInfoLine = info.activityInfo;
                }
            } else if (info.activityInfo.packageName.equals("com.facebook.katana")) {
                isFB = true;
            } else if (info.activityInfo.packageName.equals("com.twitter.android")) {
                isTW = true;
                activityInfoTW = info.activityInfo;
            }
        }
        // A row is GONE when no handler was found, so its button cannot be tapped and the listener
        // reading a null ActivityInfo is never reached from it.
        if(isLine){
            layoutLine.setVisibility(View.VISIBLE);
        }else{
            layoutLine.setVisibility(View.GONE);
        }

        if(isFB){
            layoutFB.setVisibility(View.VISIBLE);
        }else{
            layoutFB.setVisibility(View.GONE);
        }

        if(isTW){
            layoutTW.setVisibility(View.VISIBLE);
        }else{
            layoutTW.setVisibility(View.GONE);
        }

        // Anonymous listeners can only capture effectively final locals, hence the copies here and
        // before the LINE listener.
        final ActivityInfo finalActivityInfoTW = activityInfoTW;
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server count is updated on tap, whether or not the user goes on to complete
                // the tweet in the other app.
                callUpdateShareTW(nm.getId());
                ComponentName name = new ComponentName(finalActivityInfoTW.applicationInfo.packageName, finalActivityInfoTW.name);
                Intent shareIntent = (Intent) intent.clone();
                shareIntent.setAction(Intent.ACTION_VIEW);
                // The clone becomes a VIEW of the Twitter web intent URL, with the whole message
                // URL-encoded as the text query parameter, so either the app or a browser can open
                // it.
                shareIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(message)));
                AbstractFragment.this.startActivity(shareIntent);
                activity.startActivity(shareIntent);
                dialog.dismiss();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUpdateShareFB(nm.getId());
                // canShow reports whether the SDK can present a link share on this device; when it
                // is false a rejection toast is shown instead.
                boolean isShareFB = ShareDialog.canShow(ShareLinkContent.class);

                Intent shareIntent = (Intent) intent.clone();
                String title = shareIntent.getExtras().getString(Intent.EXTRA_TEXT);
                if(title != null){
                    // second line of the shared text is the news URL
                    String[] messageSplit = title.split("\\r?\\n");

                    // Only the URL line goes into the link content; the title part of the message
                    // is not passed to the SDK.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(messageSplit[1]))
                            .build();

                    if(isShareFB) {
                        new ShareDialog(activity).show(content);
                    }else{
                        Toast.makeText(activity, activity.getResources().getText(R.string.fb_reject), Toast.LENGTH_SHORT).show();
                    }
                }

                dialog.dismiss();
            }
        });

        final ActivityInfo finalActivityInfoLine = activityInfoLine;
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Twitter path, the clone stays an ACTION_SEND and is pinned to the
                // LINE chat picker found above; NEW_TASK lets it start in its own task.
                callUpdateShareLine(nm.getId());
                ComponentName name = new ComponentName(finalActivityInfoLine.applicationInfo.packageName, finalActivityInfoLine.name);
                Intent shareIntent = (Intent) intent.clone();
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                activity.startActivity(shareIntent);
            }
        });

        gchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once; the outcome appears later, from sharedToGChat's
                // callback.
                sharedToGChat(nm);
                dialog.dismiss();
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto URI with an empty recipient limits the chooser to email apps, and the
                // user fills in the address.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","", null));
                i.putExtra(Intent.EXTRA_SUBJECT, "GNews");
                i.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(i, ""));
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Reports a Twitter share of news id to the server, fire-and-forget: the response is ignored
     * and a failure is only logged. A new Retrofit instance is built on each call, over the shared
     * client from HttpClientFactory.
     */
    private void callUpdateShareTW(String id) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.updateShareTwitter(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG" ,"onFailure: " + t.getMessage());
            }
        });
    }
    /**
     * Works like callUpdateShareTW, but calls the Facebook share endpoint.
     */
    private void callUpdateShareFB(String id) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.updateShareFB(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG" ,"onFailure: " + t.getMessage());
            }
        });
    }
    /**
     * Works like callUpdateShareTW, but calls the LINE share endpoint.
     */
    private void callUpdateShareLine(String id) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CustomInterceptor());
        httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://gnewsapi.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientFactory.getInstance())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.updateShareLine(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TAGG" ,"onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Percent-encodes text as form data, turning spaces into '+'; for example "a b\nc" becomes
     * "a+b%0Ac". Returns an empty string if UTF-8 encoding throws.
     */
    private String urlEncode(String url) {
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Error","UTF-8 should always be supported", e);
        }
        return encodedUrl;
    }

    /**
     * True when any active network exists; it does not check that the server is reachable. The
     * fragment must be attached, because getActivity() is dereferenced.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The singleton flag stops a second alert while one is pending. It is cleared only when
        // the user taps the button, so leaving and returning before then shows nothing new.
        if (!isNetworkConnected() && !GNews.getInstance().isHaveAlertInternetLoss()) {
            GNews.getInstance().setHaveAlertInternetLoss(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);

            builder.setMessage("ขาดการเชื่อมต่อกับ internet กรุณาตรวจสอบ");
            builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    GNews.getInstance().setHaveAlertInternetLoss(false);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // The flag is cleared before the dialog is shown, so a later resume does not show it
        // again.
        if (GNews.getInstance().isHaveFollowChange()) {
            GNews.getInstance().setHaveFollowChange(false);
            callDialogRefreshTab();
        }
    }
    /**
     * Non-cancelable notice. Confirming restarts MainTabActivity with CLEAR_TOP and finishes the
     * current activity, so the tabs reload with the changed follow data.
     */
    protected void callDialogRefreshTab() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage("คุณมีการเปลี่ยนแปลงข้อมูลการติดตาม\nระบบต้องดำเนินการ refresh ข้อมูล");
        builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent formActivity = new Intent(getActivity(), MainTabActivity.class);
                formActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(formActivity);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shares nm to GChat, sending the logged-in user's email and the news id. With no current
     * user, only a centered "Coming Soon" toast appears and nothing is sent.
     */
    private void sharedToGChat(NewsModel nm) {
        if (GNews.getInstance().getCurrentUser() != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://gnewsapi.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(HttpClientFactory.getInstance())
                    .build();
            ApiService service = retrofit.create(ApiService.class);
            Call<ResponseGChat> call = service.shareGChat(new ShareGChatRequest(GNews.getInstance().getCurrentUser().getEmail(), nm.getId()));
            call.enqueue(new Callback<ResponseGChat>() {
                @Override
                public void onResponse(Call<ResponseGChat> call, Response<ResponseGChat> response) {
                    ResponseGChat res = response.body();
                    // An error status has no body and, as in onFailure, shows nothing.
                    if(res != null){
                        // A status of "Error" brings up a login prompt; any other status is
                        // treated as success and shows a centered toast.
                        if(res.getStatus().equals("Error")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.please_login));
                            builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }else{
                            CenterToast.makeText(getActivity(), "Share Success", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Network failures are dropped without any message to the user.
                @Override
                public void onFailure(Call<ResponseGChat> call, Throwable t) {
                }
            });


        } else {
            Toast toast = Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
