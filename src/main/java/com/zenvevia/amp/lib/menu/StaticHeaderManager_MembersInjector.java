/*
 * Sets the two injected fields of an existing StaticHeaderManager. injectMembers resolves the
 * navigation manager but stores the image loader provider itself; the static helpers perform the
 * same writes one field at a time, and StaticHeaderManager_Factory calls them right after
 * constructing a manager.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StaticHeaderManager_MembersInjector implements MembersInjector<StaticHeaderManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public StaticHeaderManager_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<StaticHeaderManager> create(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    return new StaticHeaderManager_MembersInjector(providerForImageLoaderProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(StaticHeaderManager instance) {  
    instance.providerForImageLoader = providerForImageLoaderProvider;
    instance.navManager = navManagerProvider.get();
  }

  public static void injectProviderForImageLoader(StaticHeaderManager instance, Provider<ImageLoader> providerForImageLoaderProvider) {
    instance.providerForImageLoader = providerForImageLoaderProvider;
  }

  /**
   * Takes an already resolved NavigationManager, unlike injectMembers, so the caller decides when
   * get() runs.
   */
  public static void injectNavManager(StaticHeaderManager instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
