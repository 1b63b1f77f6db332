/*
 * Dagger members injector for SubmitFormTask: injectMembers asks the provider for a HostProvider
 * and assigns it straight to the task's host field, which therefore has to stay non-private and in
 * this package.
 */
package com.zenvevia.amp.lib.datacollection;

import com.zenvevia.amp.lib.host.HostProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubmitFormTask_MembersInjector implements MembersInjector<SubmitFormTask> {
  private final Provider<HostProvider> hostProvider;

  public SubmitFormTask_MembersInjector(Provider<HostProvider> hostProvider) {  
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<SubmitFormTask> create(Provider<HostProvider> hostProvider) {  
      return new SubmitFormTask_MembersInjector(hostProvider);
  }

  @Override
  public void injectMembers(SubmitFormTask instance) {  
    injectHost(instance, hostProvider.get());
  }

  public static void injectHost(SubmitFormTask instance, HostProvider host) {  
    instance.host = host;
  }
}
