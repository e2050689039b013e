/*
 * Shows one embedded item, such as a social post or video, inside a WebView. The model arrives
 * serialized in the intent. Its getImage() text is wrapped into a small HTML page with a black
 * background, which is loaded with a base URL picked by the model's type. A
 * VideoEnabledWebChromeClient is given the normal layout, the video layout and a loading view. Its
 * fullscreen callback switches window flags on and off, and its progress hook hides the progress
 * bar once loading completes. The activity's pause, resume and stop callbacks are passed on to the
 * WebView.
 */
package th.or.quatevio.gnews;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import th.or.quatevio.gnews.model.EmbedDetailModel;

public class EmbedDemoAllActivity extends AbstractActivity {

    /**
     * Key shared by createIntent, which puts the model, and onCreate, which reads it.
     */
    private static final String EXTRA_MODEL = "exModel";
    private VideoEnabledWebView2 webView;
    private VideoEnabledWebChromeClient webChromeClient;
    private View nonVideoLayout;
    private ViewGroup videoLayout;
    private EmbedDetailModel embedDetailModel;
    private ProgressBar progressBar;   // Progress Bar

    public static Intent createIntent(final Context context, EmbedDetailModel model) {
        Intent intent = new Intent(context, EmbedDemoAllActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Without extras embedDetailModel stays null, yet fillData reads both its type and its
            // image.
            embedDetailModel = (EmbedDetailModel) bundle.getSerializable(EXTRA_MODEL);
        }

        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.view_video_player);

        webView = findViewById(R.id.webView);
        nonVideoLayout = findViewById(R.id.nonVideoLayout);
        videoLayout = findViewById(R.id.videoLayout);
        progressBar = findViewById(R.id.progressBar);

        fillData();
    }

    public void fillData(){
        progressBar.setVisibility(View.VISIBLE);
        // Inflated without a parent and handed to the chrome client together with the two layouts.
        final View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView) {
            // Hide the progress bar once the page has fully loaded
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs up to 100, and only that value hides the bar. fillData runs once
                // from onCreate, so the bar is not shown again after that.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // Entering fullscreen ORs in FLAG_FULLSCREEN, which hides the status bar, and
                    // FLAG_KEEP_SCREEN_ON, which keeps the screen lit during playback.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility with these flags needs API level 14, hence the version
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // Clearing with &= ~ removes only these two bits and leaves every other window
                    // flag as it was.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A fixed mobile Chrome user-agent string is sent for every request the page makes.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
        String baseUrl = "";
        String data = "";
        // Types 1, 2, 3, 5, 6 and 7 each pick a site as base URL, and any other type, such as 4,
        // leaves it empty. The base URL is what relative links and scripts in the embed markup
        // resolve against. For example, type 5 resolves them against the YouTube address.
        switch (embedDetailModel.getType()){
            case 1:
                baseUrl = "http://platform.instagram.com";
                break;
            case 2:
                baseUrl = "http://www.twitter.com";
                break;
            case 3:
                baseUrl = "http://www.facebook.com";
                break;
            case 5:
                baseUrl = "http://www.youtube.com";
                break;
            case 6:
                baseUrl = "http://www.vimeo.com";
                break;
            case 7:
                baseUrl = "http://www.giphy.com";
                break;
        }
        // The string form of getImage() is inserted as-is between the div tags, so it must already
        // be HTML embed markup.
        data = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<style>body {\n" +
                "    background-color: #000000;\n" +
                "}\n" +
                "iframe {\n" +
                "    position: absolute;\n" +
                "    width: 100%;\n" +
                "    height: 100;\n" +
                "    top: 0;\n" +
                "    overflow: hidden;\n" +
                "}\n" +
                "</style>" +
                "</head>\n" +
                "<body>\n" +
                "<div class=\"video-container\"> \n" +
                embedDetailModel.getImage().toString() + "\n" +
                "</div> \n" +
                "\n" +
                "</body>\n" +
                "</html>\n";
        // The page is loaded as UTF-8 HTML, with an empty string as the history URL.
        webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping pauses the WebView again, and onResume resumes it when the activity returns.
        webView.onPause();
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the requested link in this same view, and returning true keeps the system from
            // handling the URL itself.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
