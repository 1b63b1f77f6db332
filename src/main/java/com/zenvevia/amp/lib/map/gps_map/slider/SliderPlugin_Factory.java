/*
 * Supplies SliderPlugin instances: get, provideInstance and newSliderPlugin each build a new one
 * with the no-argument constructor, while create always returns the single shared factory.
 */
package com.zenvevia.amp.lib.map.gps_map.slider;

import dagger.internal.Factory;

public final class SliderPlugin_Factory implements Factory<SliderPlugin> {
  private static final SliderPlugin_Factory INSTANCE = new SliderPlugin_Factory();

  @Override
  public SliderPlugin get() {
    return provideInstance();
  }

  public static SliderPlugin provideInstance() {
    return new SliderPlugin();
  }

  public static SliderPlugin_Factory create() {
    return INSTANCE;
  }

  public static SliderPlugin newSliderPlugin() {
    return new SliderPlugin();
  }
}
