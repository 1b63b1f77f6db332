/*
 * Assigns FriendFinderPlugin's two injected fields, either from stored Providers through
 * injectMembers or directly through the static setters that the factory also calls.
 */
package com.zenvevia.amp.lib.map.gps_map.friend;

import com.zenvevia.amp.lib.ff.FriendFinderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderPlugin_MembersInjector
    implements MembersInjector<FriendFinderPlugin> {
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<FriendMarkers> friendMarkersProvider;

  public FriendFinderPlugin_MembersInjector(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    this.ffManagerProvider = ffManagerProvider;
    this.friendMarkersProvider = friendMarkersProvider;
  }

  @Override
  public void injectMembers(FriendFinderPlugin instance) {
    // Each call asks each provider for a value, so whether instances are shared depends on how
    // each provider is scoped.
    injectFfManager(instance, ffManagerProvider.get());
    injectFriendMarkers(instance, friendMarkersProvider.get());
  }

  public static MembersInjector<FriendFinderPlugin> create(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<FriendMarkers> friendMarkersProvider) {
    return new FriendFinderPlugin_MembersInjector(ffManagerProvider, friendMarkersProvider);
  }

  public static void injectFfManager(
      FriendFinderPlugin instance, FriendFinderManager ffManager) {
    // These direct writes require the fields to stay non-private and in this package.
    instance.ffManager = ffManager;
  }

  public static void injectFriendMarkers(
      FriendFinderPlugin instance, FriendMarkers friendMarkers) {
    instance.friendMarkers = friendMarkers;
  }
}
