package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import com.bumptech.glide.manager.RequestManagerRetriever;

import th.or.quatevio.gnews.utils.GlideRequests;

/**
 * Written by hand in place of the class that Glide's annotation processor would generate. Glide
 * loads it by this name, by reflection, and then builds every request manager as the app's
 * {@link GlideRequests}, which is what GlideApp.with relies on.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
