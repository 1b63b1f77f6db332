/*
 * Fills an EventFragment's injected members from eight providers. Seven members belong to its
 * superclasses and are set through their own injector helpers; the last is its own EventService.
 * create and the constructor take the same providers in the same order. Each injectMembers call
 * calls get on each provider except the image loader's, which is handed over unresolved. The
 * fragment's fields stay unset until injectMembers runs.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.zenvevia.amp.lib.web.PageFragment_MembersInjector;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventFragment_MembersInjector implements MembersInjector<EventFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<MenuManager> menuManagerProvider;
  /**
   * Provider for the one member that EventFragment declares itself.
   */
  private final Provider<EventService> eventSvcProvider;

  public EventFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Same as the constructor; each call returns a new injector holding the given providers.
   */
  public static MembersInjector<EventFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<EventService> eventSvcProvider) {  
      return new EventFragment_MembersInjector(
          sponsorServiceProvider,
          providerForImageLoaderProvider,
          headerFactoryProvider,
          staticHeaderManagerProvider,
          webViewClientProvider,
          navManagerProvider,
          menuManagerProvider,
          eventSvcProvider);
  }

  @Override
  public void injectMembers(EventFragment instance) {
    // The order follows the class hierarchy: AmpFragment members first, then PageFragment's menu
    // manager, then this class's own field.
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider itself is passed, so no ImageLoader is obtained at injection time.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    PageFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
  }

  /**
   * Writes the field directly; this works because eventSvc is package-private and this class is in
   * the same package.
   */
  public static void injectEventSvc(EventFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
