/*
 * Fills the injected fields of a LocationsActivity from four Dagger providers. injectMembers asks
 * each provider for a value once per call. It sets the service manager and helper through the
 * AMPListActivity injector, then writes adapter and navManager straight into the activity.
 */
package com.zenvevia.amp.lib.locations;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.ServiceManager;
import com.zenvevia.amp.lib.base.AMPListActivity_MembersInjector;
import com.zenvevia.amp.lib.base.BaseActivityHelper;
import com.zenvevia.amp.lib.menu.MenuAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationsActivity_MembersInjector implements MembersInjector<LocationsActivity> {
  private final Provider<ServiceManager> serviceManagerProvider;
  private final Provider<BaseActivityHelper> helperProvider;
  private final Provider<MenuAdapter> adapterProvider;
  private final Provider<NavigationManager> navManagerProvider;

  /**
   * The providers are only stored here; no values are fetched until injectMembers runs.
   */
  public LocationsActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider, Provider<MenuAdapter> adapterProvider,
      Provider<NavigationManager> navManagerProvider) {  
    this.serviceManagerProvider = serviceManagerProvider;
    this.helperProvider = helperProvider;
    this.adapterProvider = adapterProvider;
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<LocationsActivity> create(Provider<ServiceManager> serviceManagerProvider,
      Provider<BaseActivityHelper> helperProvider, Provider<MenuAdapter> adapterProvider,
      Provider<NavigationManager> navManagerProvider) {
    return new LocationsActivity_MembersInjector(serviceManagerProvider, helperProvider, adapterProvider, navManagerProvider);
  }

  @Override
  public void injectMembers(LocationsActivity instance) {  
    AMPListActivity_MembersInjector.injectServiceManager(instance, serviceManagerProvider.get());
    AMPListActivity_MembersInjector.injectHelper(instance, helperProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectNavManager(instance, navManagerProvider.get());
  }

  /**
   * Assigns the field directly, so adapter and navManager must stay non-private in
   * LocationsActivity.
   */
  public static void injectAdapter(LocationsActivity instance, MenuAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectNavManager(LocationsActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
