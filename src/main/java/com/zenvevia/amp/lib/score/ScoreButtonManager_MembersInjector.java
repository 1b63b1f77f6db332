/*
 * Dagger members injector for ScoreButtonManager. Each injectMembers call takes a RegisterUser
 * from the provider and assigns it to the package-private user field, which the click listener
 * uses later.
 */
package com.zenvevia.amp.lib.score;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScoreButtonManager_MembersInjector implements MembersInjector<ScoreButtonManager> {
  private final Provider<RegisterUser> userProvider;

  public ScoreButtonManager_MembersInjector(Provider<RegisterUser> userProvider) {  

    this.userProvider = userProvider;
  }

  public static MembersInjector<ScoreButtonManager> create(Provider<RegisterUser> userProvider) {  
    return new ScoreButtonManager_MembersInjector(userProvider);
  }

  @Override
  public void injectMembers(ScoreButtonManager instance) {  
    injectUser(instance, userProvider.get());
  }

  public static void injectUser(ScoreButtonManager instance, RegisterUser user) {
    instance.user = user;
  }
}
