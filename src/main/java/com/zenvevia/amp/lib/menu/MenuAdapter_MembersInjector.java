/*
 * Fills the header factory, web client and formatter of an already constructed MenuAdapter,
 * passing each to the matching static setter in AmpAdapter_MembersInjector. It constructs nothing,
 * so it completes adapters made by MenuAdapter_Factory.newMenuAdapter or elsewhere.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuAdapter_MembersInjector implements MembersInjector<MenuAdapter> {
  private final Provider<HeaderFactory> headerFactoryProvider;
  private final Provider<AmpWebViewClient> webClientProvider;
  private final Provider<AdapterFormatter> formatterProvider;

  public MenuAdapter_MembersInjector(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.headerFactoryProvider = headerFactoryProvider;
    this.webClientProvider = webClientProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Static creation path equal to calling the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<MenuAdapter> create(
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AmpWebViewClient> webClientProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MenuAdapter_MembersInjector(headerFactoryProvider, webClientProvider, formatterProvider);
  }

  @Override
  public void injectMembers(MenuAdapter instance) {  
    // Each call queries all three providers afresh, in the same order that
    // MenuAdapter_Factory.provideInstance uses.
    AmpAdapter_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpAdapter_MembersInjector.injectWebClient(instance, webClientProvider.get());
    AmpAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
  }
}
