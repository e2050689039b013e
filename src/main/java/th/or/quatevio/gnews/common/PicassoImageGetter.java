/*
 * Turns image sources in HTML text into drawables for a text view. getDrawable hands back an empty
 * placeholder at once, and Picasso later loads the image, scales it to the view's width and passes
 * it to that placeholder as its load target. The placeholder then sizes itself and sets the view's
 * text again, so the spans are measured again with the image in them. Loading starts only once the
 * view has a nonzero width, because both the scaling and the bounds are computed from it.
 */
package th.or.quatevio.gnews.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * Html.ImageGetter that returns an empty placeholder at once and fills it in when Picasso finishes
 * loading the image, which starts once the text view has been laid out.
 */
public class PicassoImageGetter implements Html.ImageGetter {
    private AppCompatTextView textView = null;
    private Transformation transformation;

    public PicassoImageGetter() {
    }


    public PicassoImageGetter(final AppCompatTextView textView) {
        this.textView = textView;

        // Scales each bitmap to the text view's current width and keeps its aspect ratio. For
        // example, an 800x400 source in a 600-pixel view has a ratio of 2.0 and becomes 600x300.
        transformation = new Transformation() {

            @Override public Bitmap transform(Bitmap source) {
                int width = PicassoImageGetter.this.textView.getWidth();

                double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                int height = (int) ((double)PicassoImageGetter.this.textView.getWidth() / aspectRatio);

                Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            // Picasso uses this key to tell transformed results apart in its cache.
            @Override public String key() {
                return "transformation desiredWidth";
            }
        };
    }

    @Override
    public Drawable getDrawable(String source) {
        final BitmapDrawablePlaceHolder result = new BitmapDrawablePlaceHolder();
        final RequestCreator request = Picasso.with(App.getApplication()).load(source).transform(transformation);

        // The image is scaled to the text view's width, so it is loaded once the view has one.
        if (textView.getWidth() > 0) {
            request.into(result);
        } else {
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (textView.getWidth() > 0) {
                        // The listener is removed on the first layout that has a width, so the
                        // request is started only once.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        request.into(result);
                    }
                }
            });
        }

        return result;
    }

    /**
     * Stays empty and draws nothing until Picasso delivers the bitmap through the Target
     * callbacks.
     */
    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;

            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            double aspectRatio = (double) w / (double) h;

            // The height is the view width divided by the ratio, so a 600x300 bitmap in a
            // 600-pixel view gets bounds of 600x300.
            drawable.setBounds(0, 0, w, (int)((double)PicassoImageGetter.this.textView.getWidth() / aspectRatio));
            setBounds(0, 0, w, (int)((double)PicassoImageGetter.this.textView.getWidth() / aspectRatio));

            if(textView != null) {
                // Setting the same text again makes the view lay out its spans anew with the new
                // bounds.
                textView.setText(textView.getText());
            }
        }

        /**
         * On failure the placeholder stays empty.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(App.getApplication().getResources(), bitmap));
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    }

}
