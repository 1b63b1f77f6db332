/*
 * Supplies MenuAdapter instances through Dagger's Factory interface: get() delegates to
 * provideInstance, which constructs the adapter with the Activity from its provider and then sets
 * its header factory, web client and formatter through AmpAdapter_MembersInjector. Every get()
 * call constructs a new MenuAdapter and asks each of the four providers once.
 */
package com.zenvevia.amp.lib.menu;

import android.app.Activity;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuAdapter_Factory implements Factory<MenuAdapter> {
  /**
   * Providers are only stored here and queried later, in get(), so building the factory resolves
   * no dependencies.
   */
  private final Provider<Activity> activityProvider;
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public MenuAdapter_Factory(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.activityProvider = activityProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public MenuAdapter get() {  
    return provideInstance(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  public static MenuAdapter provideInstance(Provider<Activity> activityProvider, Provider<HeaderFactory> headerFactoryProvider, Provider<AmpWebViewClient> webClientProvider, Provider<AdapterFormatter> formatterProvider) {  
    // Only the activity goes to the constructor; the other three dependencies arrive as field
    // injections below, so they stay unset until those calls run.
    MenuAdapter instance = new MenuAdapter(activityProvider.get());
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  public static MenuAdapter_Factory create(
      Provider<Activity> activityProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MenuAdapter_Factory(activityProvider, headerFactoryProvider, webClientProvider, formatterProvider);
  }

  /**
   * Builds an adapter with the activity alone, leaving the header factory, web client and
   * formatter for a MembersInjector to fill.
   */
  public static MenuAdapter newMenuAdapter(Activity activity) {  
    return new MenuAdapter(activity);
  }
}
