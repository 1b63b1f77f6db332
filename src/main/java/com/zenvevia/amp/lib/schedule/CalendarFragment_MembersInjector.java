/*
 * Sets a CalendarFragment's injected fields from seven providers, as a Dagger members injector.
 * injectMembers first fills the fields declared on the AmpFragment base through
 * AmpFragment_MembersInjector, then the fragment's own eventSvc. Each call to injectMembers
 * resolves the providers again. Whether that yields new or shared objects depends on the bindings
 * behind them.
 */
package com.zenvevia.amp.lib.schedule;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarFragment_MembersInjector implements MembersInjector<CalendarFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  private final Provider<AmpWebViewClient> webViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<EventService> eventSvcProvider;

  public CalendarFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<EventService> eventSvcProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webViewClientProvider = webViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.eventSvcProvider = eventSvcProvider;
  }

  /**
   * Static factory with the same effect as the constructor; it only holds the providers and
   * resolves none of them here.
   */
  public static MembersInjector<CalendarFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<EventService> eventSvcProvider) {  
    return new CalendarFragment_MembersInjector(
        sponsorServiceProvider,
        providerForImageLoaderProvider,
        headerFactoryProvider,
        staticHeaderManagerProvider,
        webViewClientProvider,
        navManagerProvider,
        eventSvcProvider);
  }

  @Override
  public void injectMembers(CalendarFragment instance) {  
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The image loader is passed as the Provider itself rather than a value from get(), so
    // resolving it is left to the receiving field.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // The subclass field is set last, after every base-class field.
    injectEventSvc(instance, eventSvcProvider.get());
  }

  /**
   * Writes the field directly, so eventSvc must stay non-private and non-final for this to
   * compile; being static, it needs no injector instance.
   */
  public static void injectEventSvc(CalendarFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
