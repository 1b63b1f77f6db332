/*
 * Dagger members injector that fills SearchActivity's helper field from a Provider. injectMembers
 * first runs the AMPActivity injector with one provider result. It then sets this class's own
 * helper field with another provider result through the static injectHelper.
 */
package com.zenvevia.amp.lib.search;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<BaseActivityHelper> helperProvider;

  public SearchActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider) {  
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<SearchActivity> create(Provider<BaseActivityHelper> helperProvider) {  
      return new SearchActivity_MembersInjector(helperProvider);
  }

  
  @Override
  public void injectMembers(SearchActivity instance) {  
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectHelper(instance, helperProvider.get());
    
  }

  /**
   * Assigns the field directly, so SearchActivity.helper must stay visible within this package.
   */
  public static void injectHelper(SearchActivity instance, BaseActivityHelper helper) {
    instance.helper = helper;
			
  }
}
