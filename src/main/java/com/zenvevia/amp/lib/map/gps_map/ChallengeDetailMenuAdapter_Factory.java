/*
 * Builds ChallengeDetailMenuAdapter instances for Dagger. Construction takes the activity from its
 * provider, then the header factory, web client and formatter are set on the new adapter through
 * AmpAdapter_MembersInjector. Each get call asks every provider again, so each call returns a new
 * adapter.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChallengeDetailMenuAdapter_Factory implements Factory<ChallengeDetailMenuAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public ChallengeDetailMenuAdapter_Factory(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public ChallengeDetailMenuAdapter get() {    
    // Delegates to the static builder so construction and injection happen in one place.
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static ChallengeDetailMenuAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {    
    // The adapter is constructed first because the members can only be injected into an existing
    // instance.
    ChallengeDetailMenuAdapter instance = new ChallengeDetailMenuAdapter(activityProvider.get());
    // Each injected object is fetched from its provider right here, so scoping decides whether
    // adapters share them.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static ChallengeDetailMenuAdapter_Factory create(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    return new ChallengeDetailMenuAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Makes an adapter without injecting the header factory, web client or formatter; the caller
   * must supply them before use.
   */
  public static ChallengeDetailMenuAdapter newChallengeDetailMenuAdapter(Activity activity) {  
    return new ChallengeDetailMenuAdapter(activity);
  }
}
