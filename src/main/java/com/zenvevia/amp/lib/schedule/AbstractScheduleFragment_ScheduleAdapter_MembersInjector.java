/*
 * Fills the four injectable members of a ScheduleAdapter that already exists, using the same
 * setters and order that AbstractScheduleFragment_ScheduleAdapter_Factory.provideInstance uses
 * after construction. Three go through AmpAdapter_MembersInjector and eventSvc through
 * AbstractScheduleAdapter_MembersInjector, so no setter is declared here.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractScheduleFragment_ScheduleAdapter_MembersInjector implements MembersInjector<AbstractScheduleFragment.ScheduleAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  /**
   * Stored alongside the three AmpAdapter providers; it is the only dependency here typed from the
   * schedule package.
   */
  private final Provider<EventService> eventSvcProvider;

  public AbstractScheduleFragment_ScheduleAdapter_MembersInjector(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  public static MembersInjector<AbstractScheduleFragment.ScheduleAdapter> create(Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    return new AbstractScheduleFragment_ScheduleAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Each call reads every provider once; running it twice on the same adapter replaces all four
   * members with the values of the second round.
   */
  @Override
  public void injectMembers(AbstractScheduleFragment.ScheduleAdapter instance) {
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
  }
}
