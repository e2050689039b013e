package th.or.quatevio.gnews.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that {@link GlideRequests} stores its default options as.
 */
public final class GlideOptions extends RequestOptions {
}
