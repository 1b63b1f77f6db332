/*
 * Builds DailyTabsFragment.ScheduleAdapter instances for Dagger. Each adapter is constructed with
 * an Activity and then has its header factory, web client, formatter and event service set through
 * the base adapters' injectors. get delegates to the static provideInstance, so every get call
 * builds a new adapter and calls get() once on each provider. newScheduleAdapter only runs the
 * constructor and skips the four setters.
 */
package com.zenvevia.amp.lib.schedule;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DailyTabsFragment_ScheduleAdapter_Factory implements Factory<DailyTabsFragment.ScheduleAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<EventService> eventSvcProvider;

  public DailyTabsFragment_ScheduleAdapter_Factory(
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

  @Override
  public DailyTabsFragment.ScheduleAdapter get() {  
    // There is no caching here, so repeated get() calls return separate adapters.
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  public static DailyTabsFragment.ScheduleAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {  
    // The Activity is needed at construction, before any field injection, which is why it is not
    // set through a members injector like the other four values.
    DailyTabsFragment.ScheduleAdapter instance = new DailyTabsFragment.ScheduleAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    // The event service goes through AbstractScheduleAdapter_MembersInjector and the other three
    // through AmpAdapter_MembersInjector; these four steps match
    // DailyTabsFragment_ScheduleAdapter_MembersInjector.injectMembers one for one.
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    return instance;
  }

  public static DailyTabsFragment_ScheduleAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<EventService> eventSvcProvider) {  
    return new DailyTabsFragment_ScheduleAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider, eventSvcProvider);
  }

  /**
   * Runs the constructor with the Activity alone and skips the four setters that provideInstance
   * applies; to get the same result, a caller would then apply
   * DailyTabsFragment_ScheduleAdapter_MembersInjector to the new adapter.
   */
  public static DailyTabsFragment.ScheduleAdapter newScheduleAdapter(Activity activity) {  
    return new DailyTabsFragment.ScheduleAdapter(activity);
  }
}
