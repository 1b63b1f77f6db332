/*
 * Builds FriendFinderManager instances for Dagger. Each get() constructs a new manager and injects
 * the HostProvider taken from the held provider. newFriendFinderManager skips injection, which
 * leaves hostProvider null.
 */
package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendFinderManager_Factory implements Factory<FriendFinderManager> {
  private final Provider<HostProvider> hostProvider;

  public FriendFinderManager_Factory(Provider<HostProvider> hostProvider) {
    this.hostProvider = hostProvider;
  }

  @Override
  public FriendFinderManager get() {  
    return provideInstance(hostProvider);
  }

  /**
   * The instance is constructed and then injected, so its field is set before it is returned.
   */
  public static FriendFinderManager provideInstance(Provider<HostProvider> hostProvider) {
    FriendFinderManager instance = new FriendFinderManager();
    FriendFinderManager_MembersInjector.injectHostProvider(instance, hostProvider.get());
    return instance;
  }

  public static FriendFinderManager_Factory create(Provider<HostProvider> hostProvider) {
    return new FriendFinderManager_Factory(hostProvider);
  }

  public static FriendFinderManager newFriendFinderManager() {
    return new FriendFinderManager();
  }
}
