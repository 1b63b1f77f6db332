/*
 * Dagger MembersInjector that sets the three service fields of an existing NavigationManagerImpl.
 * injectMembers resolves each provider and passes the result to a static setter.
 * NavigationManagerImpl_Factory calls the same setters, so building an instance and injecting one
 * later assign the fields the same way.
 */
package com.zenvevia.amp.lib.nav;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationManagerImpl_MembersInjector implements MembersInjector<NavigationManagerImpl> {
  private final Provider<EventService> eventSvcProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<HostProvider> hostProvider;

  public NavigationManagerImpl_MembersInjector(Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {
    this.eventSvcProvider = eventSvcProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<NavigationManagerImpl> create(Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {
    return new NavigationManagerImpl_MembersInjector(eventSvcProvider, billingManagerProvider, hostProvider);
  }

  @Override
  public void injectMembers(NavigationManagerImpl instance) {
    // Order is eventSvc, then billingManager, then hostProvider; each provider's get() runs once
    // per call.
    injectEventSvc(instance, eventSvcProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    injectHostProvider(instance, hostProvider.get());
  }

  /**
   * Assigns the field directly, without a null check, so the field must be visible from this
   * package.
   */
  public static void injectEventSvc(NavigationManagerImpl instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }

  public static void injectBillingManager(NavigationManagerImpl instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  public static void injectHostProvider(NavigationManagerImpl instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
