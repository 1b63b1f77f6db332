/*
 * Fills the injectable fields of a StaggeredTileFragment from eight Dagger providers given at
 * construction. injectMembers first sets the six fields handled by AmpFragment_MembersInjector,
 * then the menu manager and staggered tile adapter that belong to this fragment class, each from
 * its own provider. Every provider is asked for a value on each injectMembers call except the
 * image loader one, whose provider is handed over as it is.
 */
package com.zenvevia.amp.lib.menu.tile;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StaggeredTileFragment_MembersInjector
    implements MembersInjector<StaggeredTileFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  /**
   * Kept as a Provider because injectMembers passes the provider itself to the fragment instead of
   * a resolved ImageLoader, so the fragment decides when, and how often, to call get().
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<StaggeredTileAdapter> adapterProvider;

  public StaggeredTileFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StaggeredTileAdapter> adapterProvider) {
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Static entry point with the same parameters, in the same order, as the constructor; it only
   * wraps them in a new injector.
   */
  public static MembersInjector<StaggeredTileFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StaggeredTileAdapter> adapterProvider) {
    return new StaggeredTileFragment_MembersInjector(
        sponsorServiceProvider,
        providerForImageLoaderProvider,
        headerFactoryProvider,
        staticHeaderManagerProvider,
        webViewClientProvider,
        navManagerProvider,
        menuManagerProvider,
        adapterProvider);
  }

  @Override
  public void injectMembers(StaggeredTileFragment instance) {
    // Base-class fields are filled before menuManager and adapter; if a provider throws, injection
    // stops there and the later fields stay unset.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider object is passed, not providerForImageLoaderProvider.get(), so no ImageLoader
    // is created during injection.
    AmpFragment_MembersInjector.injectProviderForImageLoader(
        instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Writes the field directly, so menuManager must stay visible to this package; being static, it
   * can be called with a plain value and no provider.
   */
  public static void injectMenuManager(StaggeredTileFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  public static void injectAdapter(StaggeredTileFragment instance, StaggeredTileAdapter adapter) {
    instance.adapter = adapter;
  }
}
