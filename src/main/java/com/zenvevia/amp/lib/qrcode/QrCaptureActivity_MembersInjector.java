/*
 * Supplies a QrCaptureActivity's navManager field for Dagger: the stored Provider is asked for a
 * NavigationManager on each injectMembers call, and injectNavManager writes it straight into the
 * field, so that field must be visible within this package.
 */
package com.zenvevia.amp.lib.qrcode;

import com.zenvevia.amp.lib.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QrCaptureActivity_MembersInjector implements MembersInjector<QrCaptureActivity> {
  private final Provider<NavigationManager> navManagerProvider;

  public QrCaptureActivity_MembersInjector(Provider<NavigationManager> navManagerProvider) {
    this.navManagerProvider = navManagerProvider;
  }

  public static MembersInjector<QrCaptureActivity> create(
      Provider<NavigationManager> navManagerProvider) {
    return new QrCaptureActivity_MembersInjector(navManagerProvider);
  }

  @Override
  public void injectMembers(QrCaptureActivity instance) {
    // Calls get() once per injection, so each activity receives whatever the provider yields at
    // that moment.
    injectNavManager(instance, navManagerProvider.get());
  }

  public static void injectNavManager(
      QrCaptureActivity instance, NavigationManager navManager) {
    instance.navManager = navManager;
  }
}
