/*
 * Fills a FilterEventsFragment's injected fields for Dagger using ten stored providers.
 * injectMembers first sets the fields of the AmpListFragment layer, then those of the
 * AbstractMenuFragment layer through their own injectors, and finally this class's two fields,
 * listAdapter and providerForImageLoader. The header factory and static header manager providers
 * are each asked twice, once per layer. Whether both layers receive the same instance therefore
 * depends on how those providers are scoped.
 */
package com.zenvevia.amp.lib.subscriptions;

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
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterEventsFragment_MembersInjector implements MembersInjector<FilterEventsFragment> {
  /**
   * One provider per injected dependency. The constructor only stores them, and nothing is fetched
   * from them until injectMembers runs.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FilterEventsFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.listAdapterProvider = listAdapterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  /**
   * Static factory that passes its ten providers to the constructor in the same order.
   */
  public static MembersInjector<FilterEventsFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FilterEventsFragment.TopicArrayAdapter> listAdapterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new FilterEventsFragment_MembersInjector(
        sponsorServiceProvider, 
        billingManagerProvider, 
        staticHeaderManagerProvider, 
        headerFactoryProvider, 
        navManagerProvider, 
        factoryProvider, 
        adapterProvider, 
        menuManagerProvider, 
        listAdapterProvider, 
        providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(FilterEventsFragment instance) {
    // Each get() call here supplies the value for exactly one field, and a provider that is not
    // scoped may return a new object on every call.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(
        instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // adapterProvider fills the base class's adapter field, which is separate from the
    // TopicArrayAdapter that listAdapterProvider supplies further down.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(
        instance, staticHeaderManagerProvider.get());
    injectListAdapter(instance, listAdapterProvider.get());
    // The Provider itself is stored rather than an ImageLoader, so a loader is fetched only when a
    // row calls get().
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * The parameter is typed Object and cast here, so passing anything other than a
   * TopicArrayAdapter throws ClassCastException at this point.
   */
  public static void injectListAdapter(FilterEventsFragment instance, Object listAdapter) {
    instance.listAdapter = (FilterEventsFragment.TopicArrayAdapter) listAdapter;
  }

  public static void injectProviderForImageLoader(
      FilterEventsFragment instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
