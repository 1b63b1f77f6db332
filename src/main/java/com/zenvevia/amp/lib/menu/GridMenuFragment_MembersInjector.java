/*
 * Fills a GridMenuFragment's injected fields from eight providers. Six base-class fields are set
 * through AmpFragment_MembersInjector's static setters, and the fragment's own adapter and
 * billingManager are assigned directly. create and the constructor only store the providers, and
 * nothing is fetched until injectMembers runs. The fields are therefore unset until then.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridMenuFragment_MembersInjector implements
    MembersInjector<GridMenuFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  /**
   * The only provider handed over as itself rather than as a fetched value, so the fragment can
   * get image loaders when it needs them.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<ImageMenuAdapter> adapterProvider;

  private final Provider<BillingManager> billingManagerProvider;

  /**
   * Parameter order matches create, which passes its arguments straight through.
   */
  public GridMenuFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageMenuAdapter> adapterProvider,
      Provider<BillingManager> billingManagerProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.adapterProvider = adapterProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<GridMenuFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ImageMenuAdapter> adapterProvider,
      Provider<BillingManager> billingManagerProvider) {  
    return new GridMenuFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider, adapterProvider, billingManagerProvider);
  }

  /**
   * Calls get() on seven providers per injection. Whether a fragment receives a shared or a fresh
   * instance depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(GridMenuFragment instance) {  
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    instance.adapter = adapterProvider.get();
    instance.billingManager = billingManagerProvider.get();
  }

  /**
   * Static setters for assigning these two fields without an injector instance.
   */
  public static void injectAdapter(GridMenuFragment instance, ImageMenuAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectBillingManager(
      GridMenuFragment instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
