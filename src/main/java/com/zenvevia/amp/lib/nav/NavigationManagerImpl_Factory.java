/*
 * Dagger Factory for NavigationManagerImpl. It builds the object with its no-argument constructor,
 * then sets eventSvc, billingManager and hostProvider through the static setters of
 * NavigationManagerImpl_MembersInjector. Every provider is resolved when an instance is built.
 */
package com.zenvevia.amp.lib.nav;

import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.schedule.EventService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationManagerImpl_Factory implements Factory<NavigationManagerImpl> {
  private final Provider<EventService> eventSvcProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<HostProvider> hostProvider;

  public NavigationManagerImpl_Factory(Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {
    this.eventSvcProvider = eventSvcProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.hostProvider = hostProvider;
  }

  @Override
  public NavigationManagerImpl get() {
    // Each call builds a new instance; this factory does not cache anything.
    return provideInstance(eventSvcProvider, billingManagerProvider, hostProvider);
  }

  public static NavigationManagerImpl provideInstance(Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {
    // Fields are set after construction, so the constructor cannot use the three services.
    NavigationManagerImpl instance = new NavigationManagerImpl();
    NavigationManagerImpl_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    NavigationManagerImpl_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    NavigationManagerImpl_MembersInjector.injectHostProvider(instance, hostProvider.get());
    return instance;
  }

  public static NavigationManagerImpl_Factory create(Provider<EventService> eventSvcProvider, Provider<BillingManager> billingManagerProvider, Provider<HostProvider> hostProvider) {
    return new NavigationManagerImpl_Factory(eventSvcProvider, billingManagerProvider, hostProvider);
  }

  /**
   * Returns an instance with no fields set; the caller must inject eventSvc, billingManager and
   * hostProvider before using it.
   */
  public static NavigationManagerImpl newNavigationManagerImpl() {
    return new NavigationManagerImpl();
  }
}
