/*
 * Assigns a HostProvider, taken from a Provider, to an AmpLocationManager's hostProvider field;
 * the manager's constructor triggers this through the application component's inject call.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpLocationManager_MembersInjector implements MembersInjector<AmpLocationManager> {
  private final Provider<HostProvider> hostProvider;

  public AmpLocationManager_MembersInjector(Provider<HostProvider> hostProvider) {
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<AmpLocationManager> create(Provider<HostProvider> hostProvider) {
    return new AmpLocationManager_MembersInjector(hostProvider);
  }

  @Override
  public void injectMembers(AmpLocationManager instance) {
    // Fetches a value from the provider on every injection, so what each manager receives depends
    // on that provider's scoping.
    injectHostProvider(instance, hostProvider.get());
  }

  public static void injectHostProvider(AmpLocationManager instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
