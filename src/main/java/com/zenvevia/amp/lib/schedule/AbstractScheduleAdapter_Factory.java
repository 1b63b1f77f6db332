/*
 * Builds AbstractScheduleAdapter objects for Dagger. get asks provideInstance for a new adapter
 * each time, constructing it with an Activity and then setting the header factory, web client and
 * formatter inherited from AmpAdapter plus the adapter's own event service. The five providers are
 * held from construction and read once each per get call, so the factory keeps no adapter itself.
 * newAbstractScheduleAdapter only runs the constructor.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbstractScheduleAdapter_Factory implements Factory<AbstractScheduleAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<EventService> eventSvcProvider;

  public AbstractScheduleAdapter_Factory(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Delegates to the static provideInstance, which callers can also use directly with their own
   * providers.
   */
  @Override
  public AbstractScheduleAdapter get() {
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * The Activity is fetched first because the constructor needs it; the inherited AmpAdapter
   * members are set next and the event service last, through the static setter in
   * AbstractScheduleAdapter_MembersInjector, which writes the eventSvc field directly.
   */
  public static AbstractScheduleAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    AbstractScheduleAdapter instance = new AbstractScheduleAdapter(activityProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    return instance;
  }

  public static AbstractScheduleAdapter_Factory create(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {  
    return new AbstractScheduleAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Returns a bare adapter whose four injectable members stay unset until something injects them.
   */
  public static AbstractScheduleAdapter newAbstractScheduleAdapter(Activity activity) {
    return new AbstractScheduleAdapter(activity);
  }
}
