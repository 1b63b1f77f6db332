/*
 * Sets a CategoriesFragment's injected fields from nine providers, as a Dagger members injector.
 * injectMembers fills each class layer in turn: first the AmpListFragment base, then
 * AbstractMenuFragment, then the fragment's own eventSvc. Every provider is resolved with get() at
 * injection time, so the fragment receives objects while the providers stay with this injector.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CategoriesFragment_MembersInjector implements MembersInjector<CategoriesFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<EventService> eventSvcProvider;

  public CategoriesFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Static factory with the same effect as the constructor; no provider is resolved until
   * injectMembers runs.
   */
  public static MembersInjector<CategoriesFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider) {  
    return new CategoriesFragment_MembersInjector(
        sponsorServiceProvider,
        billingManagerProvider,
        staticHeaderManagerProvider,
        headerFactoryProvider,
        navManagerProvider,
        factoryProvider,
        adapterProvider,
        menuManagerProvider,
        eventSvcProvider);
  }

  @Override
  public void injectMembers(CategoriesFragment instance) {  
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // HeaderFactory and StaticHeaderManager are injected again into the AbstractMenuFragment
    // layer, each with a separate get() call; whether both layers share one object depends on how
    // those providers are scoped.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
  }

  /**
   * Assigns the field directly, so eventSvc must stay non-private and non-final; being static, it
   * can be called without an injector instance.
   */
  public static void injectEventSvc(CategoriesFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
