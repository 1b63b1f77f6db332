/*
 * Dagger members injector that fills the injected fields of AbstractParkingMapActivity. It keeps
 * one provider per dependency. injectMembers takes a value from each provider, writes the helper,
 * location manager, friend finder manager and host provider through the superclass injectors, and
 * then writes parkingService through its own static method.
 */
package com.zenvevia.amp.lib.map.parking;

import com.zenvevia.amp.lib.base.AMPActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.AmpMapActivity_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.parking.ParkingService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractParkingMapActivity_MembersInjector implements MembersInjector<AbstractParkingMapActivity> {
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<AmpLocationManager> locationManagerProvider;
  private final Provider<FriendFinderManager> ffManagerProvider;
  private final Provider<HostProvider> hostProvider;
  private final Provider<ParkingService> parkingServiceProvider;

  public AbstractParkingMapActivity_MembersInjector(Provider<BaseActivityHelper> helperProvider, Provider<AmpLocationManager> locationManagerProvider, Provider<FriendFinderManager> ffManagerProvider, Provider<HostProvider> hostProvider, Provider<ParkingService> parkingServiceProvider) {  
    this.helperProvider = helperProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.hostProvider = hostProvider;
    this.parkingServiceProvider = parkingServiceProvider;
  }

  /**
   * Static factory that only stores the five providers; none of them is called until injectMembers
   * runs.
   */
  public static MembersInjector<AbstractParkingMapActivity> create(Provider<BaseActivityHelper> helperProvider, Provider<AmpLocationManager> locationManagerProvider, Provider<FriendFinderManager> ffManagerProvider, Provider<HostProvider> hostProvider, Provider<ParkingService> parkingServiceProvider) {  
      return new AbstractParkingMapActivity_MembersInjector(helperProvider, locationManagerProvider, ffManagerProvider, hostProvider, parkingServiceProvider);
  }

  @Override
  public void injectMembers(AbstractParkingMapActivity instance) {  
    // Fields declared higher in the hierarchy are written first, through the AMPActivity and
    // AmpMapActivity injectors, and this class's own field last. Each provider's get() is called
    // once per injection.
    AMPActivity_MembersInjector.injectHelper(instance, helperProvider.get());  
    AmpMapActivity_MembersInjector.injectLocationManager(instance, locationManagerProvider.get());  
    AmpMapActivity_MembersInjector.injectFfManager(instance, ffManagerProvider.get());  
    AmpMapActivity_MembersInjector.injectHostProvider(instance, hostProvider.get());  
    injectParkingService(instance, parkingServiceProvider.get());  
  }

  /**
   * Writes the package-private field directly, which works because this class shares the
   * activity's package. It can also be called alone to set a different ParkingService.
   */
  public static void injectParkingService(AbstractParkingMapActivity instance, ParkingService parkingService) {  
    instance.parkingService = parkingService;
  }
}
