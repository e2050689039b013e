/*
 * Supplies images to Html.fromHtml by loading each img source with Glide in the background.
 * getDrawable returns an empty UrlDrawable at once. When Glide delivers the bitmap, BitmapTarget
 * scales it to the TextView's width, gives it to that UrlDrawable, and sets the text again so the
 * layout picks up the new size.
 */
package th.or.quatevio.gnews.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class GlideImageGetter implements Html.ImageGetter {

    TextView mTextView;
    Context mContext;
    /**
     * Every target created by getDrawable is added here and stays referenced for as long as this
     * getter lives.
     */
    ArrayList<Target> targets;

    public GlideImageGetter(Context context, TextView textView) {
        mTextView = textView;
        mContext = context;
        targets = new ArrayList<>();
    }

    @Override
    public Drawable getDrawable(String source) {
        // This starts with zero bounds and no inner drawable, so it takes no space and draws
        // nothing until the bitmap arrives.
        UrlDrawable urlDrawable = new UrlDrawable();

        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                .asBitmap()
                .load(source);

        BitmapTarget bitmapTarget = new BitmapTarget(urlDrawable);
        targets.add(bitmapTarget);

        requestBuilder.into(bitmapTarget);

        return urlDrawable;
    }

    class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @SuppressWarnings("deprecation")
        public UrlDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    private class BitmapTarget extends CustomTarget<Bitmap> {
        private final UrlDrawable urlDrawable;
        Drawable drawable;

        public BitmapTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            // Posting to the TextView moves the sizing work onto the UI thread.
            mTextView.post(new Runnable() {
                @Override
                public void run() {
                    int width = mTextView.getWidth();
                    // Keeps the aspect ratio at the view's width: an 800×600 bitmap in a
                    // 400-pixel-wide view gives 600*400/800 = 300. Integer division drops any
                    // fraction.
                    int height = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
                    Rect rect = new Rect(0, 0, width, height);
                    drawable.setBounds(rect);
                    urlDrawable.setBounds(rect);
                    urlDrawable.setDrawable(drawable);
                    // Setting the same text again makes the TextView lay out its spans anew, so
                    // the image takes up its new bounds instead of zero space.
                    mTextView.setText(mTextView.getText());
                    mTextView.invalidate();
                }
            });
        }

        /**
         * Nothing is released here, so the UrlDrawable keeps drawing the bitmap it was already
         * given.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {

        }
    }
}
