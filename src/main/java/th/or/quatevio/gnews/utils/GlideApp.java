package th.or.quatevio.gnews.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point to Glide whose request managers are {@link GlideRequests}; written by hand in place
 * of the annotation processor's output (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {
    private GlideApp() {
    }

    /** See {@link Glide#with(Context)}; an Activity binds the requests to its lifecycle. */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
