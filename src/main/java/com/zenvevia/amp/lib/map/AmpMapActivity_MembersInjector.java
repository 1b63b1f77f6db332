/*
 * Sets the injected fields of an AmpMapActivity after the activity has been created. injectMembers
 * first lets the parent activity's injector set the helper, then fills the location manager,
 * friend finder manager and host provider fields. It calls each provider's get once per injection.
 * The static inject methods each set one field from a value the caller already holds, so a single
 * dependency can be supplied without the providers.
 */
package com.zenvevia.amp.lib.map;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpMapActivity_MembersInjector implements
    MembersInjector<AmpMapActivity> {
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<HostProvider> hostProvider;
  
  public AmpMapActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider) {  
    this.helperProvider = helperProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.hostProvider = hostProvider;
  }

  public static MembersInjector<AmpMapActivity> create(Provider<BaseActivityHelper> helperProvider,
      Provider<AmpLocationManager> locationManagerProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<HostProvider> hostProvider) {  
    return new AmpMapActivity_MembersInjector(helperProvider, locationManagerProvider, ffManagerProvider, hostProvider);
  }

  @Override
  public void injectMembers(AmpMapActivity instance) {  
    // The helper field belongs to the parent activity type, so it is set through that type's
    // injector rather than assigned here.
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    instance.locationManager = locationManagerProvider.get();
    instance.ffManager = ffManagerProvider.get();
    instance.hostProvider = hostProvider.get();
  }

  /**
   * Direct assignment from this class means these activity fields cannot be private.
   */
  public static void injectLocationManager(AmpMapActivity instance, AmpLocationManager locationManager) {  
    instance.locationManager = locationManager;
  }

  public static void injectFfManager(AmpMapActivity instance, FriendFinderManager ffManager) {  
    instance.ffManager = ffManager;
  }

  public static void injectHostProvider(AmpMapActivity instance, HostProvider hostProvider) {  
    instance.hostProvider = hostProvider;
  }
}
