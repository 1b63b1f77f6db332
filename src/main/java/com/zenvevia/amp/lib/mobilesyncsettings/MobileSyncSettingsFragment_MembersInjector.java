/*
 * Dagger MembersInjector that fills the injectable fields of a MobileSyncSettingsFragment from six
 * Providers. It holds the providers and resolves them only when injectMembers runs, so each
 * injection takes whatever instances the providers give at that moment. Five fields are set
 * through the static setters of AmpFragment_MembersInjector. The image loader is passed on as a
 * Provider rather than resolved, and is assigned both through the base-class setter and through
 * this class's own setter.
 */
package com.zenvevia.amp.lib.mobilesyncsettings;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MobileSyncSettingsFragment_MembersInjector implements MembersInjector<MobileSyncSettingsFragment> {
  /**
   * Each field holds a provider, not a resolved value; get() is called on every injectMembers
   * call.
   */
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public MobileSyncSettingsFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webViewClientProvider, Provider<NavigationManager> navManagerProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
  }

  /**
   * Static equivalent of the constructor, with the six providers in the same order.
   */
  public static MembersInjector<MobileSyncSettingsFragment> create(Provider<SponsorService> sponsorServiceProvider, Provider<ImageLoader> providerForImageLoaderProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<StaticHeaderManager> staticHeaderManagerProvider, Provider<AmpWebViewClient> webViewClientProvider, Provider<NavigationManager> navManagerProvider) {
    return new MobileSyncSettingsFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(MobileSyncSettingsFragment instance) {
    // The base-class fields are set first, from providers resolved at call time, and the
    // fragment-level image-loader field is set last.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The image loader is handed over as the Provider itself, so the fragment decides when to call
    // get().
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // The same Provider is assigned again through this class's setter, which writes the fragment's
    // providerForImageLoader field directly.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * Static, so it can be called without an injector instance; the fragment's field must be visible
   * from this package for the direct assignment to compile.
   */
  public static void injectProviderForImageLoader(MobileSyncSettingsFragment instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
