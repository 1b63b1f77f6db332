/*
 * Creates AbstractScheduleFragment.ScheduleAdapter objects for Dagger the same way
 * AbstractScheduleAdapter_Factory creates its type: construct with an Activity, set the three
 * AmpAdapter members, then set eventSvc. get builds a new adapter on every call from the five
 * stored providers, and newScheduleAdapter offers the constructor alone.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbstractScheduleFragment_ScheduleAdapter_Factory implements Factory<AbstractScheduleFragment.ScheduleAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;
  private final Provider<EventService> eventSvcProvider;

  public AbstractScheduleFragment_ScheduleAdapter_Factory(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Every call returns a distinct adapter; nothing is cached here.
   */
  @Override
  public AbstractScheduleFragment.ScheduleAdapter get() {
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * eventSvc is written through AbstractScheduleAdapter_MembersInjector because that setter takes
   * an AbstractScheduleAdapter, and a ScheduleAdapter is accepted there. The Activity is read
   * first, since the constructor needs it.
   */
  public static AbstractScheduleFragment.ScheduleAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {
    AbstractScheduleFragment.ScheduleAdapter instance = new AbstractScheduleFragment.ScheduleAdapter(activityProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    return instance;
  }

  public static AbstractScheduleFragment_ScheduleAdapter_Factory create(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider, Provider<EventService> eventSvcProvider) {  
    return new AbstractScheduleFragment_ScheduleAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Runs only the constructor; the header factory, web client, formatter and event service stay
   * unset.
   */
  public static AbstractScheduleFragment.ScheduleAdapter newScheduleAdapter(Activity activity) {
    return new AbstractScheduleFragment.ScheduleAdapter(activity);
  }
}
