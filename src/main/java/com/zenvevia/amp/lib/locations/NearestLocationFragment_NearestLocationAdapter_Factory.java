/*
 * Builds NearestLocationAdapter instances for dependency injection: the constructor receives the
 * Activity, then the header factory, web client and formatter fields declared in AmpAdapter are
 * filled from their providers. get delegates to provideInstance, which constructs a new adapter on
 * every call, so no instance is cached here.
 */
package com.zenvevia.amp.lib.locations;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NearestLocationFragment_NearestLocationAdapter_Factory implements Factory<NearestLocationFragment.NearestLocationAdapter> {
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public NearestLocationFragment_NearestLocationAdapter_Factory(Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public NearestLocationFragment.NearestLocationAdapter get() {  
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static NearestLocationFragment.NearestLocationAdapter provideInstance(Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    // Construction needs only the Activity; member injection follows so the header factory, web
    // client and formatter are set before the adapter is returned.
    NearestLocationFragment.NearestLocationAdapter instance = new NearestLocationFragment.NearestLocationAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    
    return instance;
  }

  /**
   * Static equivalent of the constructor, taking the four providers in the same order.
   */
  public static NearestLocationFragment_NearestLocationAdapter_Factory create(Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new NearestLocationFragment_NearestLocationAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Builds the adapter with its Activity only and does not set the header factory, web client or
   * formatter; a members injector has to fill those.
   */
  public static NearestLocationFragment.NearestLocationAdapter newNearestLocationAdapter(Activity activity) {  
    return new NearestLocationFragment.NearestLocationAdapter(activity);
  }
}
