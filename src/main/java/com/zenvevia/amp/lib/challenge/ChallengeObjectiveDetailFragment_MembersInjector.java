/*
 * Fills the injectable fields of a ChallengeObjectiveDetailFragment from eight providers. The six
 * members it shares with the base fragment are set through the static helpers of
 * AmpFragment_MembersInjector, and then the fragment's own webClient, adapter and factory fields
 * are assigned directly. One web-view-client provider feeds both the base web view client and the
 * fragment's webClient field, through two separate get() calls. The image loader goes in as the
 * Provider itself rather than a resolved instance. create is a static factory that does the same
 * as the constructor.
 */
package com.zenvevia.amp.lib.challenge;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.zenvevia.amp.lib.web.AmpWebViewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChallengeObjectiveDetailFragment_MembersInjector implements MembersInjector<ChallengeObjectiveDetailFragment> {
  private final Provider<SponsorService> sponsorServiceProvider;
  /**
   * Kept as a Provider and handed over unresolved, so the fragment decides when to call get() on
   * it.
   */
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
  /**
   * Serves two targets, the base fragment's web view client and this fragment's webClient field;
   * whether both get one instance depends on how this provider is scoped.
   */
  private final Provider<AmpWebViewClient> webClientAndWebViewClientProvider;
  private final Provider<NavigationManager> navManagerProvider;
  private final Provider<ChallengeDetailMenuAdapter> adapterProvider;
  private final Provider<Factory> factoryProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public ChallengeObjectiveDetailFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webClientAndWebViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ChallengeDetailMenuAdapter> adapterProvider,
      Provider<Factory> factoryProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.webClientAndWebViewClientProvider = webClientAndWebViewClientProvider;
    this.navManagerProvider = navManagerProvider;
    this.adapterProvider = adapterProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<ChallengeObjectiveDetailFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<ImageLoader> providerForImageLoaderProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<AmpWebViewClient> webClientAndWebViewClientProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<ChallengeDetailMenuAdapter> adapterProvider,
      Provider<Factory> factoryProvider) {  
    return new ChallengeObjectiveDetailFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider, headerFactoryProvider, staticHeaderManagerProvider, webClientAndWebViewClientProvider, navManagerProvider, adapterProvider, factoryProvider);
  }

  /**
   * Runs the base-class injections first and the fragment's own fields after them, calling get()
   * once per field at injection time.
   */
  @Override
  public void injectMembers(ChallengeObjectiveDetailFragment instance) {    
    AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());    
    // Unlike its neighbours, this passes the provider rather than a value.
    AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);    
    AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());    
    AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());    
    AmpFragment_MembersInjector.injectWebViewClient(instance, webClientAndWebViewClientProvider.get());    
    AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());    
    // This second get() on the same provider is separate from the one above, so whether both
    // fields hold the same object rests on the provider's scope.
    injectWebClient(instance, webClientAndWebViewClientProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectFactory(instance, factoryProvider.get());
  }
  
  /**
   * Public static setters let the fields be assigned one at a time, for example by an injector of
   * a subclass, without building this whole injector.
   */
  public static void injectWebClient(ChallengeObjectiveDetailFragment instance, AmpWebViewClient webClient) {
    instance.webClient = webClient;
  }
  
  public static void injectAdapter(ChallengeObjectiveDetailFragment instance, ChallengeDetailMenuAdapter adapter) {
    instance.adapter = adapter;
  }
  
  public static void injectFactory(ChallengeObjectiveDetailFragment instance, Factory factory) {
    instance.factory = factory;
  }
}
