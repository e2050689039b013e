package th.or.quatevio.gnews;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

/**
 * The policy page in a WebView under a toolbar with a back arrow.
 */
public class PolicyWebViewActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        // Links of the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.policy_url));
    }
}
