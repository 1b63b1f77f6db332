/*
 * Sets the four injectable members of an existing AbstractScheduleAdapter: the three inherited
 * from AmpAdapter through that class's static setters, then eventSvc through this class's own
 * injectEventSvc. The providers are stored at construction, and each injectMembers call reads one
 * value from each of them.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractScheduleAdapter_MembersInjector implements MembersInjector<AbstractScheduleAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<EventService> eventSvcProvider;

  public AbstractScheduleAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  public static MembersInjector<AbstractScheduleAdapter> create(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    return new AbstractScheduleAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Base-class members are written before eventSvc, the same order AbstractScheduleAdapter_Factory
   * uses.
   */
  @Override
  public void injectMembers(AbstractScheduleAdapter instance) {
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
  }

  /**
   * Static and public so the factories for AbstractScheduleAdapter and ScheduleAdapter can set
   * eventSvc on instances they construct; the field is written with no check, so a null service is
   * stored as given.
   */
  public static void injectEventSvc(AbstractScheduleAdapter instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
