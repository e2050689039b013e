/*
 * Fragment that shows a lottery web page in a WebView, with a control bar of back and home
 * buttons. onCreateView looks up the views and onViewCreated then wires the WebView client,
 * settings, start page and click handlers, so that order is required. Links the page follows pass
 * through shouldOverrideUrlLoading, which wraps PDF links in the Google Docs viewer and shows the
 * bar once the user leaves the start page. Back and home steer the WebView and hide the bar again
 * on the paths that return to the start page.
 */
package th.or.quatevio.gnews.feed.lottery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import th.or.quatevio.gnews.R;
import th.or.quatevio.gnews.base.BaseFragment;

public class LotteryFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    private ImageView ivBack, ivHome;
    /**
     * Shown by navigation away from the start page and hidden by the back paths that return to it.
     */
    private LinearLayout llControl ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_lotto_demo, container, false);

        webView = view.findViewById(R.id.web_view);
        llControl = view.findViewById(R.id.ll_control);
        ivBack = view.findViewById(R.id.iv_back);
        ivHome = view.findViewById(R.id.iv_home);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                 /* pdf ให้แปลง url เป็น  https://docs.google.com/gview?embedded=true&url= */

                if (url.indexOf("https://docs.google.com/gview?embedded=true&url=") == -1 && url.endsWith("pdf")){
                    // Only URLs ending in "pdf" that don't already carry the viewer prefix are
                    // wrapped, so a viewer link is never wrapped twice. For example, a link ending
                    // in /result.pdf becomes the prefix followed by that whole link.
                    url = "https://docs.google.com/gview?embedded=true&url="+ url;
                }

                Log.e("shouldOverrideUrlLoading", url);

                view.loadUrl(url);
                // The comparison is exact, so any other URL, including a variant of the start
                // address, shows the bar.
                if (!url.equals("http://www.glo.or.th/main.php?filename=glo_lotto")){
                    llControl.setVisibility(View.VISIBLE);
                }
                // The page is loaded above, so the WebView does not load the original URL too.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load and sets the first iframe's height to 1125 with an
                // injected script, which needs the JavaScript setting enabled below.
                webView.loadUrl("javascript:(function() { var iFrame = document.getElementsByTagName('iframe')[0];" +
                        "iFrame.height = '1125';" +
                        "})()");
            }

        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // loadUrl does not pass through shouldOverrideUrlLoading, so this first load leaves the
        // bar's visibility unchanged.
        webView.loadUrl("http://www.glo.or.th/main.php?filename=glo_lotto");
        webView.setInitialScale(1);

        ivBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == ivBack){

            // A PDF is shown through the viewer, so back returns straight to the start page and
            // hides the bar instead of walking the history.
            if (webView.getUrl().endsWith("pdf")){
                webView.loadUrl("http://www.glo.or.th/main.php?filename=glo_lotto");
                llControl.setVisibility(View.GONE);
            }
            else {
                // goBack is asynchronous, so the page it goes to is read from the history first.
                // The controls are hidden only when that page is the start page.
                WebBackForwardList history = webView.copyBackForwardList();
                webView.goBack();
                if (history.getCurrentIndex() > 0 && history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl().equals("http://www.glo.or.th/main.php?filename=glo_lotto")){
                    llControl.setVisibility(View.GONE);
                }
            }

        }else if (v==ivHome){

            // Being a loadUrl call, this leaves the bar's visibility as it is.
            webView.loadUrl("http://www.glo.or.th/main.php?filename=glo_lotto");
        }
    }

}
