/*
 * Sets every injected field of FilterRSSFragment from ten providers. create and the constructor
 * only store the providers, and nothing is fetched until injectMembers. injectMembers first fills
 * the fields declared on the list-fragment and menu-fragment base classes through their own
 * injectors, then sets this class's listAdapter and image-loader provider.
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

public final class FilterRSSFragment_MembersInjector implements MembersInjector<FilterRSSFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<BillingManager> billingManagerProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<Factory> factoryProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<MenuManager> menuManagerProvider;
  private final Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public FilterRSSFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider,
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

  public static MembersInjector<FilterRSSFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<FilterRSSFragment.TopicArrayAdapter> listAdapterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {  
    return new FilterRSSFragment_MembersInjector(sponsorServiceProvider, billingManagerProvider, staticHeaderManagerProvider, headerFactoryProvider, navManagerProvider, factoryProvider, adapterProvider, menuManagerProvider, listAdapterProvider, providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(FilterRSSFragment instance) {
  // Base-class fields come first, from the list-fragment injector and then the menu-fragment
  // injector. The header factory and static header manager are passed to both, with a separate get
  // call each time, so whether both receive the same object depends on each provider's scope.
  AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
  AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
  AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
  AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
  AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
  AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
  AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
  AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
  AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
  AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
  // listAdapter receives an adapter that is built now. providerForImageLoader receives the
  // provider itself, so ViewHolder.populate fetches an ImageLoader at each bind.
  instance.listAdapter = listAdapterProvider.get();
  instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  /**
   * Takes an Object and casts it, so any value that is not a TopicArrayAdapter throws
   * ClassCastException here.
   */
  public static void injectListAdapter(FilterRSSFragment instance, Object listAdapter) {
    instance.listAdapter = (FilterRSSFragment.TopicArrayAdapter) listAdapter;
  }

  /**
   * Stores the provider without resolving it, just as injectMembers does.
   */
  public static void injectProviderForImageLoader(FilterRSSFragment instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
