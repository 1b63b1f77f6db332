/*
 * Sets the providerForImageLoader field of an existing PostcardManager. Both injectMembers and
 * PostcardManager_Factory go through the static injectProviderForImageLoader, so both paths assign
 * the field the same way.
 */
package com.zenvevia.amp.lib.postcard;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostcardManager_MembersInjector implements MembersInjector<PostcardManager> {
  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public PostcardManager_MembersInjector(Provider<ImageLoader> providerForImageLoaderProvider) {
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  public static MembersInjector<PostcardManager> create(
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new PostcardManager_MembersInjector(providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(PostcardManager instance) {
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  public static void injectProviderForImageLoader(
      PostcardManager instance, Provider<ImageLoader> providerForImageLoader) {
    // Stores the Provider itself, not an ImageLoader, so an ImageLoader is obtained only when the
    // instance calls get on it.
    instance.providerForImageLoader = providerForImageLoader;
  }
}
