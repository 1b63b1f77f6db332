/*
 * Supplies the configured ImageLoader to the injector through AmpModule's ImageLoader method. Each
 * get() re-runs that method, including its init call, since this factory keeps no instance of its
 * own.
 */
package com.zenvevia.amp.lib.di;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ImageLoaderFactory implements Factory<ImageLoader> {
    private final AmpModule module;

    public AmpModule_ImageLoaderFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public ImageLoader get() {
        return provideInstance(module);
    }

    public static ImageLoader provideInstance(AmpModule module) {
        return proxyImageLoader(module);
    }

    public static AmpModule_ImageLoaderFactory create(AmpModule module) {
        return new AmpModule_ImageLoaderFactory(module);
    }

    /**
     * Throws NullPointerException with the message below if the module returns null.
     */
    public static ImageLoader proxyImageLoader(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.ImageLoader(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
