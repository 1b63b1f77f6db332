/*
 * Dagger members injector that fills FriendFinderService's two @Inject fields, locationManager and
 * hostProvider. injectMembers takes one value from each Provider at call time and passes it to the
 * static inject methods, which assign the package-private fields directly and so must stay in the
 * service's package.
 */
package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderService_MembersInjector implements MembersInjector<FriendFinderService> {
  /**
   * Providers are kept instead of values, so each injectMembers call gets whatever the provider
   * supplies at that time.
   */
  private final Provider<AmpLocationManager> locationManagerProvider;

  private final Provider<HostProvider> hostProvider;

  public FriendFinderService_MembersInjector(
      Provider<AmpLocationManager> locationManagerProvider, Provider<HostProvider> hostProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<FriendFinderService> create(
      Provider<AmpLocationManager> locationManagerProvider, Provider<HostProvider> hostProvider) {
    return new FriendFinderService_MembersInjector(locationManagerProvider, hostProvider);
  }

  @Override
  public void injectMembers(FriendFinderService instance) {
    injectLocationManager(instance, locationManagerProvider.get());
    injectHostProvider(instance, hostProvider.get());
  }

  public static void injectLocationManager(
      FriendFinderService instance, AmpLocationManager locationManager) {
    instance.locationManager = locationManager;
  }

  public static void injectHostProvider(FriendFinderService instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
