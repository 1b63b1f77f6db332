/*
 * Supplies the EventService binding, by default an EventManager built with the application, by
 * calling provideEventService on the held AmpModule. All entry points funnel into the proxy method
 * and its null check.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.schedule.EventService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AmpModule_ProvideEventServiceFactory implements Factory<EventService> {
    private final AmpModule module;

    public AmpModule_ProvideEventServiceFactory(AmpModule module) {
        this.module = module;
    }

    /**
     * Asks the module anew on every call; the factory holds only the module reference.
     */
    @Override
    public EventService get() {
        return provideInstance(module);
    }

    public static EventService provideInstance(AmpModule module) {
        return proxyProvideEventService(module);
    }

    public static AmpModule_ProvideEventServiceFactory create(AmpModule module) {
        return new AmpModule_ProvideEventServiceFactory(module);
    }

    public static EventService proxyProvideEventService(AmpModule instance) {
        return Preconditions.checkNotNull(
                instance.provideEventService(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
