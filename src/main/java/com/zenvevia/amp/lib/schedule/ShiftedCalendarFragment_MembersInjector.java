/*
 * Dagger members injector for ShiftedCalendarFragment. It keeps seven providers. On injectMembers
 * it sets the base fragment fields through AmpFragment_MembersInjector and the calendar's event
 * service through CalendarFragment_MembersInjector. It sets this class's own eventSvc field
 * through injectEventSvc. The image loader is passed on as its provider rather than as a resolved
 * value.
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

public final class ShiftedCalendarFragment_MembersInjector implements
    MembersInjector<ShiftedCalendarFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<AmpWebViewClient> webViewClientProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<EventService> eventSvcProvider;

  /**
   * Parameter order differs from assignment order: staticHeaderManagerProvider comes fourth here
   * but is assigned last. Every parameter has a distinct Provider type, so a mismatch fails to
   * compile rather than wiring the wrong dependency.
   */
  public ShiftedCalendarFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,      Provider<NavigationManager> navManagerProvider,      Provider<EventService> eventSvcProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;  
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;  
    
    this.headerFactoryProvider = headerFactoryProvider;  
    this.webViewClientProvider = webViewClientProvider;  

    this.navManagerProvider = navManagerProvider;  
    this.eventSvcProvider = eventSvcProvider;
    
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
  }

  @Override
  public void injectMembers(ShiftedCalendarFragment instance) {  
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    // The provider itself is handed over, so the image loader is resolved only when the fragment
    // calls get() on it, possibly never.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    // eventSvcProvider is read twice: once for the field that CalendarFragment_MembersInjector
    // sets, and once for the field ShiftedCalendarFragment declares. Both hold the same service
    // only if the binding returns one instance per call. ShiftedCalendarFragment reads its own
    // field in setStartOfMonth and setEndOfMonth.
    CalendarFragment_MembersInjector.injectEventSvc(instance, eventSvcProvider.get());
    injectEventSvc(instance, eventSvcProvider.get());
    
  }

  /**
   * Static factory equivalent to the constructor, taking the same seven providers in the same
   * order.
   */
  public static MembersInjector<ShiftedCalendarFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webViewClientProvider,
      Provider<NavigationManager> navManagerProvider,      Provider<EventService> eventSvcProvider) {  
    return new ShiftedCalendarFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider,staticHeaderManagerProvider, webViewClientProvider, navManagerProvider, eventSvcProvider);
  }

  public static void injectEventSvc(ShiftedCalendarFragment instance, EventService eventSvc) {
    instance.eventSvc = eventSvc;
  }
}
