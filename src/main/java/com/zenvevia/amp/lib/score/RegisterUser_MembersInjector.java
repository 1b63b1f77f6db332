/*
 * Dagger members injector for RegisterUser. Each injectMembers call fetches a HostProvider from
 * the provider and writes it straight into the package-private hostProvider field, which is why
 * the injector sits in RegisterUser's package.
 */
package com.zenvevia.amp.lib.score;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterUser_MembersInjector implements MembersInjector<RegisterUser> {
  private final Provider<HostProvider> hostProvider;

  public RegisterUser_MembersInjector(Provider<HostProvider> hostProvider) {  

    this.hostProvider = hostProvider;
  }

  public static MembersInjector<RegisterUser> create(Provider<HostProvider> hostProvider) {  
    return new RegisterUser_MembersInjector(hostProvider);
  }

  @Override
  public void injectMembers(RegisterUser instance) {  
    injectHostProvider(instance, hostProvider.get());
  }

  public static void injectHostProvider(RegisterUser instance, HostProvider hostProvider) {
    instance.hostProvider = hostProvider;
  }
}
