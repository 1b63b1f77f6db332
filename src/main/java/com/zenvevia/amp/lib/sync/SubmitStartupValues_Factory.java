/*
 * Dagger factory for SubmitStartupValues that keeps one shared factory instance but builds a new
 * SubmitStartupValues on every get, since that class holds no state.
 */
package com.zenvevia.amp.lib.sync;

import dagger.internal.Factory;

public final class SubmitStartupValues_Factory implements Factory<SubmitStartupValues> {
  private static final SubmitStartupValues_Factory INSTANCE = new SubmitStartupValues_Factory();

  @Override
  public SubmitStartupValues get() {
    return provideInstance();
  }

  public static SubmitStartupValues provideInstance() {
    return new SubmitStartupValues();
  }

  public static SubmitStartupValues_Factory create() {
    return INSTANCE;
  }

  public static SubmitStartupValues newSubmitStartupValues() {
    return new SubmitStartupValues();
  }
}
