package th.or.quatevio.gnews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the embed player screen, used from its layout together with
 * {@link VideoEnabledWebChromeClient}.
 */
public class VideoEnabledWebView2 extends WebView {

    public VideoEnabledWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
