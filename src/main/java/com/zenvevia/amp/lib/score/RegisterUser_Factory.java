/*
 * Dagger factory for RegisterUser. get and provideInstance build a new instance, whose constructor
 * already injects itself, and then assign hostProvider from the supplied provider.
 */
package com.zenvevia.amp.lib.score;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterUser_Factory implements Factory<RegisterUser> {
  private final Provider<HostProvider> hostProvider;

  public RegisterUser_Factory(Provider<HostProvider> hostProvider) {  

    this.hostProvider = hostProvider;
  }

  @Override
  public RegisterUser get() {  
    return provideInstance(hostProvider);
  }

  public static RegisterUser provideInstance(Provider<HostProvider> hostProvider) {  
    RegisterUser instance = new RegisterUser();
    RegisterUser_MembersInjector.injectHostProvider(instance, hostProvider.get());
    return instance;
  }

  public static RegisterUser_Factory create(Provider<HostProvider> hostProvider) {  
    return new RegisterUser_Factory(hostProvider);
  }

  /**
   * Builds an instance without the extra hostProvider assignment, relying only on the
   * constructor's own injection.
   */
  public static RegisterUser newRegisterUser() {  
    return new RegisterUser();
  }
}
