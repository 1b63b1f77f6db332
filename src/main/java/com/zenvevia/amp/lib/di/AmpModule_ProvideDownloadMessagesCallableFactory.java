/*
 * Supplies a DownloadMessagesCallable by calling provideDownloadMessagesCallable on the held
 * AmpModule. That binding has no @Singleton and the module builds a new callable per call, so each
 * get() here yields a separate object. get() passes through provideInstance to the proxy method,
 * which rejects null.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.DownloadMessagesCallable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideDownloadMessagesCallableFactory implements Factory<DownloadMessagesCallable> {
    private final AmpModule module;

    public AmpModule_ProvideDownloadMessagesCallableFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public DownloadMessagesCallable get() {
        return provideInstance(module);
    }

    public static DownloadMessagesCallable provideInstance(AmpModule module) {
        return proxyProvideDownloadMessagesCallable(module);
    }

    public static AmpModule_ProvideDownloadMessagesCallableFactory create(AmpModule module) {
        return new AmpModule_ProvideDownloadMessagesCallableFactory(module);
    }

    /**
     * Null from the module raises NullPointerException with the message below.
     */
    public static DownloadMessagesCallable proxyProvideDownloadMessagesCallable(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideDownloadMessagesCallable(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
