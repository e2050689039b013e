/*
 * Turns HTML into a Spannable whose images load through GlideImageGetter. It can also make each
 * image clickable by placing a URLSpan over it that reports the image's source instead of opening
 * it.
 */
package th.or.quatevio.gnews.common;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ImageUtils {

    public static Spannable getSpannableHtmlWithImageGetter(Context context, TextView textView, String html) {
        Spannable htmlSpannable;

        // From API 24 the overload with flags is used, in legacy mode; older versions only offer
        // the two-argument form. No tag handler is passed in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlSpannable =  (Spannable) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new GlideImageGetter(context, textView), null);
        } else {
            htmlSpannable = (Spannable) Html.fromHtml(html, new GlideImageGetter(context, textView), null);
        }

        return htmlSpannable;
    }

    public static void setClickListenerOnHtmlImageGetter(Spannable htmlSpannable, final Callback callback) {
        int length = htmlSpannable.length();
        ImageSpan[] imageSpans = htmlSpannable.getSpans(0, length, ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            int flags = htmlSpannable.getSpanFlags(imageSpan);
            int start = htmlSpannable.getSpanStart(imageSpan);
            int end = htmlSpannable.getSpanEnd(imageSpan);
            // The new URLSpan covers the same range with the same flags as the image span. Its
            // overridden onClick calls back with the source rather than opening a link.
            htmlSpannable.setSpan(new URLSpan(imageSpan.getSource()) {
                @Override
                public void onClick(View view) {
                    callback.onImageClick(imageSpan.getSource());
                }
            }, start, end, flags);
        }
    }

    public interface Callback {
        void onImageClick(String imageUrl);
    }

}
