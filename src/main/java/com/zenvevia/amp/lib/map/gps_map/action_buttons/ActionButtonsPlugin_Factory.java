/*
 * Supplies `ActionButtonsPlugin` instances to Dagger: `get` and `provideInstance` each build a new
 * plugin with the no-argument constructor, `create` returns the single shared factory held in
 * `INSTANCE`, and `newActionButtonsPlugin` builds one directly.
 */
package com.zenvevia.amp.lib.map.gps_map.action_buttons;

import dagger.internal.Factory;

public final class ActionButtonsPlugin_Factory implements Factory<ActionButtonsPlugin> {
  private static final ActionButtonsPlugin_Factory INSTANCE = new ActionButtonsPlugin_Factory();

  @Override
  public ActionButtonsPlugin get() {
    return provideInstance();
  }

  public static ActionButtonsPlugin provideInstance() {
    return new ActionButtonsPlugin();
  }

  public static ActionButtonsPlugin_Factory create() {
    return INSTANCE;
  }

  public static ActionButtonsPlugin newActionButtonsPlugin() {
    return new ActionButtonsPlugin();
  }
}
