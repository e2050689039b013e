/*
 * Request manager whose builders are GlideRequest instances, so option chains started from it keep
 * returning that subtype. as() creates each builder directly. The other overrides call the base
 * method and cast the result, relying on the base building its requests through as(). Default
 * options are always stored as GlideOptions through setRequestOptions.
 */
package th.or.quatevio.gnews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} whose request builders are {@link GlideRequest}s.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        // The lifecycle lets the manager pause, resume and clear its requests together with its
        // owning screen; treeNode links it to the managers of nested screens.
        super(glide, lifecycle, treeNode, context);
    }

    /** See {@link RequestManager#as(Class)} */
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the subtype directly with this manager's Glide instance and context, which is
        // what lets the casts in this class and in GlideRequest hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Adds the given options to the default options of this request manager.
     *
     * @param toApply Default Glide options.
     * @return This request manager.
     */
    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            @NonNull RequestOptions toApply) {
        // Kept synchronized like the base method, so concurrent callers cannot interleave changes
        // to the default options.
        return (GlideRequests) super.applyDefaultRequestOptions(toApply);
    }

    /**
     * Replaces any default options that were previously set. See
     * {@link #applyDefaultRequestOptions(RequestOptions)}.
     *
     * @param toSet A complete set of default options.
     * @return This request manager.
     */
    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            @NonNull RequestOptions toSet) {
        return (GlideRequests) super.setDefaultRequestOptions(toSet);
    }

    /**
     * Adds a listener for requests started by this request manager.
     *
     * @param listener A RequestListener to be notified of successes and failures.
     * @return This request manager.
     */
    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(
            @NonNull RequestListener<Object> listener) {
        // Listeners added here are attached to every request started after this call.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    /*
     * Convenience methods to start generating request builders.
     */

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Bitmap requests decode to a still Bitmap, so an animated GIF gives only its first frame.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        // A source that is not a GIF makes this request fail rather than decode as a still image.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        // Drawable is the result type that every load overload below produces.
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        // All load overloads here return Drawable requests; call asBitmap, asGif or asFile first
        // to get a different result type.
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(
            @RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // An Object model is matched to a registered loader at fetch time, and a model type with
        // no loader fails the request then.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Download requests resolve to the cached source File rather than to a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @SuppressWarnings("deprecation")
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Equivalent to downloadOnly().load(model).
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Both branches pass the base a GlideOptions, so the stored defaults are always of that
        // type, whichever kind the caller supplied.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain options are wrapped in GlideOptions before being stored.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
