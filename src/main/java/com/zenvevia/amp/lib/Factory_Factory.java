/*
 * Dagger provider for Factory: get, provideInstance and newFactory each build a new Factory, while
 * create hands out one shared provider instance.
 */
package com.zenvevia.amp.lib;

public final class Factory_Factory implements dagger.internal.Factory<com.zenvevia.amp.lib.Factory> {
  /**
   * The provider holds no state, so one instance serves every caller.
   */
  private static final Factory_Factory INSTANCE = new Factory_Factory();

  @Override
  public com.zenvevia.amp.lib.Factory get() {
    return provideInstance();
  }

  public static com.zenvevia.amp.lib.Factory provideInstance() {
    return new com.zenvevia.amp.lib.Factory();
  }

  public static Factory_Factory create() {
    return INSTANCE;
  }

  public static com.zenvevia.amp.lib.Factory newFactory() {
    return new com.zenvevia.amp.lib.Factory();
  }
}
