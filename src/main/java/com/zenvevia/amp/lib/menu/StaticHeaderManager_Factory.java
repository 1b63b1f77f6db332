/*
 * Builds a StaticHeaderManager and fills its two fields from providers. get() delegates to
 * provideInstance, which creates the object with its no-argument constructor and then injects it
 * through the static helpers of StaticHeaderManager_MembersInjector.
 */
package com.zenvevia.amp.lib.menu;

import com.zenvevia.amp.lib.NavigationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StaticHeaderManager_Factory implements Factory<StaticHeaderManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;
  private final Provider<NavigationManager> navManagerProvider;

  public StaticHeaderManager_Factory(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
    this.navManagerProvider = navManagerProvider;
  }

  @Override
  public StaticHeaderManager get() {  
    return provideInstance(providerForImageLoaderProvider, navManagerProvider);
  }

  /**
   * The navigation manager is resolved once per built instance here, while the image loader
   * provider is passed over unresolved, so obtaining a loader is left to the manager itself.
   */
  public static StaticHeaderManager provideInstance(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {
    StaticHeaderManager instance = newStaticHeaderManager();
    StaticHeaderManager_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    StaticHeaderManager_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    return instance;
  }

  public static StaticHeaderManager_Factory create(Provider<ImageLoader> providerForImageLoaderProvider, Provider<NavigationManager> navManagerProvider) {  
    return new StaticHeaderManager_Factory(providerForImageLoaderProvider, navManagerProvider);
  }

  public static StaticHeaderManager newStaticHeaderManager() {  
    return new StaticHeaderManager();
  }
}
