/*
 * Fills the dependency fields of a SurveyFragment for Dagger. One Provider is held per dependency,
 * and each injectMembers call asks every provider for a value and writes it into the fragment. Six
 * of those values go to fields declared in AmpListFragment and are set through that class's
 * injector statics. The adapter and hostProvider fields belong to SurveyFragment itself and are
 * assigned directly. The two static inject methods let a caller set either of those fields on its
 * own, without building an injector.
 */
package com.zenvevia.amp.lib.survey;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SurveyFragment_MembersInjector implements MembersInjector<SurveyFragment> {
  /**
   * Providers are stored rather than values, so every injectMembers call fetches values afresh.
   * Whether those are new objects depends on how each binding is scoped.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<HostProvider> hostProvider;

  public SurveyFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<HostProvider> hostProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.hostProvider = hostProvider;
  }

  /**
   * Static entry point that only forwards its eight providers, in the same order, to the
   * constructor.
   */
  public static MembersInjector<SurveyFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<HostProvider> hostProvider) {  
      return new SurveyFragment_MembersInjector(
          sponsorServiceProvider,
          billingManagerProvider,
          staticHeaderManagerProvider,
          headerFactoryProvider,
          navManagerProvider,
          factoryProvider,
          adapterProvider,
          hostProvider);
  }


  @Override
  public void injectMembers(SurveyFragment instance) {  
    // The inherited fields are set first, through AmpListFragment_MembersInjector, so their
    // assignments stay with the base class's injector. The fragment's own two fields follow.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // Direct field writes need adapter and hostProvider to be visible to this class, which sits in
    // the same package as SurveyFragment. No null check is made on what the provider returns.
    instance.adapter = adapterProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  /**
   * Sets the adapter field alone, with no Provider involved.
   */
  public static void injectAdapter(SurveyFragment instance, MenuAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectHostProvider(SurveyFragment instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
