/*
 * Sets FriendFinderManager's package-private hostProvider field for Dagger. injectMembers asks its
 * provider for a HostProvider on each call, and the static injectHostProvider lets the factory set
 * the field directly.
 */
package com.zenvevia.amp.lib.ff;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendFinderManager_MembersInjector implements MembersInjector<FriendFinderManager> {
  private final Provider<HostProvider> hostProvider;

  public FriendFinderManager_MembersInjector(Provider<HostProvider> hostProvider) {  
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<FriendFinderManager> create(Provider<HostProvider> hostProvider) {
    return new FriendFinderManager_MembersInjector(hostProvider);
  }  

  @Override
  public void injectMembers(FriendFinderManager instance) {  
    injectHostProvider(instance, hostProvider.get());
  }

  public static void injectHostProvider(FriendFinderManager instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
