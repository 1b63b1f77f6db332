/*
 * Fills the four injectable fields of an already constructed ScheduleAdapter for Dagger, without
 * creating one. The providers are fixed when the injector is built. Each injectMembers call
 * fetches one value from every provider and passes them to the AmpAdapter and
 * AbstractScheduleAdapter injectors in the same order the factory uses: header factory, web
 * client, formatter, then event service.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleAdapter_MembersInjector implements MembersInjector<ScheduleAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<EventService> eventSvcProvider;

  public ScheduleAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  public static MembersInjector<ScheduleAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {
    return new ScheduleAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  @Override
  public void injectMembers(ScheduleAdapter instance) {
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
  }
}
