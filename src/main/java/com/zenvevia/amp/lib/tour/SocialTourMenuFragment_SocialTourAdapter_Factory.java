/*
 * Builds new SocialTourAdapter instances: each get() constructs one around the provided Activity
 * and then sets the three fields declared in AmpAdapter. provideInstance holds those steps so they
 * can run without a factory instance, and create wraps the four providers. newSocialTourAdapter
 * only runs the constructor and sets none of the injected fields.
 */
package com.zenvevia.amp.lib.tour;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocialTourMenuFragment_SocialTourAdapter_Factory implements Factory<SocialTourMenuFragment.SocialTourAdapter> {
  private final Provider<Activity> activityProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AmpWebViewClient> webClientProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public SocialTourMenuFragment_SocialTourAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Every call makes a new adapter; no instance is cached here.
   */
  @Override
  public SocialTourMenuFragment.SocialTourAdapter get() {  
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static SocialTourMenuFragment.SocialTourAdapter provideInstance(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    // The constructor runs first and the header factory, web client and formatter are set
    // afterwards, so those fields are unset while the constructor and the eventService field
    // initializer run.
    SocialTourMenuFragment.SocialTourAdapter instance = new SocialTourMenuFragment.SocialTourAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static SocialTourMenuFragment_SocialTourAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new SocialTourMenuFragment_SocialTourAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static SocialTourMenuFragment.SocialTourAdapter newSocialTourAdapter(Activity context) {  
    return new SocialTourMenuFragment.SocialTourAdapter(context);
  }
}
