/*
 * Dagger factory for PostcardManager: get and provideInstance build a fresh instance with the
 * no-argument constructor, then set its providerForImageLoader field through
 * PostcardManager_MembersInjector, so each call yields a new, separately injected object. create
 * only wraps the provider, and newPostcardManager constructs without injection.
 */
package com.zenvevia.amp.lib.postcard;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostcardManager_Factory implements Factory<PostcardManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public PostcardManager_Factory(Provider<ImageLoader> providerForImageLoaderProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  @Override
  public PostcardManager get() {
    return provideInstance(providerForImageLoaderProvider);
  }

  public static PostcardManager provideInstance(Provider<ImageLoader> providerForImageLoaderProvider) {
    PostcardManager instance = new PostcardManager();
    // Injection runs after construction, so the constructor itself sees the field unset.
    PostcardManager_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
    return instance;
  }

  public static PostcardManager_Factory create(Provider<ImageLoader> providerForImageLoaderProvider) {
    return new PostcardManager_Factory(providerForImageLoaderProvider);
  }

  public static PostcardManager newPostcardManager() {
    return new PostcardManager();
  }
}
