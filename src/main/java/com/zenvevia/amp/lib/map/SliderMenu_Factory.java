/*
 * Builds SliderMenu instances for the dependency graph from a SliderMenuMap provider and one
 * Integer provider. provideInstance calls that Integer provider twice, once for each int
 * constructor argument, so both values come from the same binding. newSliderMenu passes its
 * arguments straight to the constructor in the order given.
 */
package com.zenvevia.amp.lib.map;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SliderMenu_Factory implements
    Factory<SliderMenu> {
  private final Provider<SliderMenuMap> mapProvider;
  private final Provider<Integer> bgColorAndIconHeightProvider;
  
  public SliderMenu_Factory(Provider<SliderMenuMap> mapProvider, Provider<Integer> bgColorAndIconHeightProvider) {  
    this.mapProvider = mapProvider;
    this.bgColorAndIconHeightProvider = bgColorAndIconHeightProvider;
  }

  @Override
  public SliderMenu get() {  
    return provideInstance(mapProvider, bgColorAndIconHeightProvider);
  }
  
  public static SliderMenu provideInstance(Provider<SliderMenuMap> mapProvider, Provider<Integer> bgColorAndIconHeightProvider) {  
    // A new SliderMenu is built on every get; nothing is cached.
    SliderMenu instance = new SliderMenu(mapProvider.get(), bgColorAndIconHeightProvider.get(), bgColorAndIconHeightProvider.get());
    return instance;
  }

  public static SliderMenu_Factory create(Provider<SliderMenuMap> mapProvider, Provider<Integer> bgColorAndIconHeightProvider) {  
    return new SliderMenu_Factory(mapProvider, bgColorAndIconHeightProvider);
  }

  public static SliderMenu newSliderMenu(SliderMenuMap map, int iconHeight, int bgColor) {  
    return new SliderMenu(map, iconHeight, bgColor);
  }
}
