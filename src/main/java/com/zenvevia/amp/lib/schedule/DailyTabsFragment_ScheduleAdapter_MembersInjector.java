/*
 * Sets the four injectable fields of an existing DailyTabsFragment.ScheduleAdapter. Header
 * factory, web client and formatter go through AmpAdapter_MembersInjector, then the event service
 * through AbstractScheduleAdapter_MembersInjector. These are the same steps the factory's
 * provideInstance runs after construction, so this injector covers adapters that were built some
 * other way, such as through newScheduleAdapter.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyTabsFragment_ScheduleAdapter_MembersInjector implements MembersInjector<DailyTabsFragment.ScheduleAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<EventService> eventSvcProvider;

  public DailyTabsFragment_ScheduleAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  public static MembersInjector<DailyTabsFragment.ScheduleAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {  
    return new DailyTabsFragment_ScheduleAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Each call draws a fresh value from every provider, so injecting the same adapter twice can
   * replace its fields with new objects unless the bindings are scoped.
   */
  @Override
  public void injectMembers(DailyTabsFragment.ScheduleAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
  }
}
