/*
 * Builds ScheduleAdapter instances for Dagger from five providers: the Activity goes to the
 * constructor, and the other four become injected members. get() builds a new adapter on every
 * call by delegating to provideInstance. provideInstance constructs the adapter, sets the header
 * factory, web client and formatter through the AmpAdapter injector, and finally sets the event
 * service through the AbstractScheduleAdapter injector. The static create and newScheduleAdapter
 * methods let callers build the factory itself, or a bare adapter with no injection.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleAdapter_Factory implements Factory<ScheduleAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<EventService> eventSvcProvider;

  public ScheduleAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Each call invokes get() on every provider once and returns a distinct adapter.
   */
  @Override public ScheduleAdapter get() {
    return provideInstance(
        activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  public static ScheduleAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {
    // Construction comes before member injection, so the four injected fields are still unset
    // while the constructor runs.
    ScheduleAdapter instance = newScheduleAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // The event service is set last, after the three members that belong to the AmpAdapter level.
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    return instance;
  }

  public static ScheduleAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {
    return new ScheduleAdapter_Factory(
        activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  public static ScheduleAdapter newScheduleAdapter(Activity ctx) {
    // Returns an adapter with no member injection; its header factory, web client, formatter and
    // event service stay unset until something injects them.
    return new ScheduleAdapter(ctx);
  }
}
