/*
 * Obtains a MessageManager from AmpModule. Both get and the static provideInstance delegate to the
 * proxy, which calls provideMessageManager on the module held since construction or create.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.messaging.MessageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies MessageManager from the module; held once per component through DoubleCheck.
 */
public final class AmpModule_ProvideMessageManagerFactory implements Factory<MessageManager> {
    private final AmpModule module;

    public AmpModule_ProvideMessageManagerFactory(AmpModule module) {
        this.module = module;
    }

    @Override
    public MessageManager get() {
        return provideInstance(module);
    }

    public static MessageManager provideInstance(AmpModule module) {
        return proxyProvideMessageManager(module);
    }

    public static AmpModule_ProvideMessageManagerFactory create(AmpModule module) {
        return new AmpModule_ProvideMessageManagerFactory(module);
    }

    public static MessageManager proxyProvideMessageManager(AmpModule instance) {
        // If provideMessageManager returns null, checkNotNull fails with a NullPointerException
        // carrying this message instead of handing null to the consumer.
        return Preconditions.checkNotNull(
                instance.provideMessageManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
