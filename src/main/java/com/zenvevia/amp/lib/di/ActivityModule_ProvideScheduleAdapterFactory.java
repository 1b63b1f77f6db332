/*
 * Supplies a DailyTabsFragment.ScheduleAdapter to the injector by asking the held ActivityModule
 * for one. get() goes through provideInstance to the proxy method, which calls the module and
 * rejects a null result.
 */
package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.schedule.DailyTabsFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideScheduleAdapterFactory implements Factory<DailyTabsFragment.ScheduleAdapter> {
    private final ActivityModule module;

    public ActivityModule_ProvideScheduleAdapterFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Calls the module on every request and caches nothing here, so any reuse of the adapter
     * depends on the module or on the caller.
     */
    @Override
    public DailyTabsFragment.ScheduleAdapter get() {
        return provideInstance(module);
    }

    public static DailyTabsFragment.ScheduleAdapter provideInstance(ActivityModule module) {
        return proxyProvideScheduleAdapter(module);
    }

    public static ActivityModule_ProvideScheduleAdapterFactory create(ActivityModule module) {
        return new ActivityModule_ProvideScheduleAdapterFactory(module);
    }

    public static DailyTabsFragment.ScheduleAdapter proxyProvideScheduleAdapter(ActivityModule instance) {
        return Preconditions.checkNotNull(
                instance.provideScheduleAdapter(), 
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
