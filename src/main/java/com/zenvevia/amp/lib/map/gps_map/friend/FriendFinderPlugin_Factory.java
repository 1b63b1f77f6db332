/*
 * Builds FriendFinderPlugin instances for Dagger. It calls the no-argument constructor, then sets
 * the two injected fields through the members injector's static setters, taking a value from each
 * Provider on every call.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.zenvevia.amp.lib.ff.FriendFinderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendFinderPlugin_Factory implements Factory<FriendFinderPlugin> {
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<FriendMarkers> friendMarkersProvider;

  public FriendFinderPlugin_Factory(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    this.ffManagerProvider = ffManagerProvider;
    this.friendMarkersProvider = friendMarkersProvider;
  }

  @Override
  public FriendFinderPlugin get() {
    return provideInstance(ffManagerProvider, friendMarkersProvider);
  }

  public static FriendFinderPlugin provideInstance(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    // ffManager and friendMarkers stay null until the two setter calls below assign them.
    FriendFinderPlugin instance = new FriendFinderPlugin();
    FriendFinderPlugin_MembersInjector.injectFfManager(instance, ffManagerProvider.get());
    FriendFinderPlugin_MembersInjector.injectFriendMarkers(instance, friendMarkersProvider.get());
    return instance;
  }

  public static FriendFinderPlugin_Factory create(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    return new FriendFinderPlugin_Factory(ffManagerProvider, friendMarkersProvider);
  }

  /**
   * Returns an instance with neither field set, so the caller must inject it before use, for
   * example through init.
   */
  public static FriendFinderPlugin newFriendFinderPlugin() {
    return new FriendFinderPlugin();
  }
}
