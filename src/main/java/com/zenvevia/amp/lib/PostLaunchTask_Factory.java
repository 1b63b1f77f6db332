/*
 * Builds PostLaunchTask instances for Dagger from five providers. get delegates to
 * provideInstance, which constructs the task with the provided Activity. It then sets the four
 * injected fields through the static setters of PostLaunchTask_MembersInjector. The PostLaunchTask
 * constructor already injects through the activity's component, so those four fields are first
 * written by the constructor and then overwritten with values from these providers.
 * newPostLaunchTask only calls the constructor, so its result carries whatever that constructor's
 * own injection set.
 */
package com.zenvevia.amp.lib;

import android.app.Activity;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import javax.inject.Provider;

public final class PostLaunchTask_Factory implements dagger.internal.Factory<PostLaunchTask> {
  private final Provider<Activity> activityProvider;

  private final Provider<FriendFinderManager> ffManagerProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<SponsorLoadingService> sponsorLoadingServiceProvider;

  private final Provider<PostLoadingService> postLoadingServiceProvider;

  public PostLaunchTask_Factory(Provider<Activity> activityProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    this.activityProvider = activityProvider;
    this.ffManagerProvider = ffManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.sponsorLoadingServiceProvider = sponsorLoadingServiceProvider;
    this.postLoadingServiceProvider = postLoadingServiceProvider;
  }

  @Override
  public PostLaunchTask get() {
    return provideInstance(activityProvider, ffManagerProvider, sponsorServiceProvider, sponsorLoadingServiceProvider, postLoadingServiceProvider);
  }

  public static PostLaunchTask provideInstance(Provider<Activity> activityProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    // The Activity is fetched first because the constructor needs it. Each provider's get is then
    // called once per task, in the order friend finder, sponsor service, sponsor loading, post
    // loading.
    PostLaunchTask instance = new PostLaunchTask(activityProvider.get());
    PostLaunchTask_MembersInjector.injectFfManager(instance, ffManagerProvider.get());
    PostLaunchTask_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    PostLaunchTask_MembersInjector.injectSponsorLoadingService(instance, sponsorLoadingServiceProvider.get());
    PostLaunchTask_MembersInjector.injectPostLoadingService(instance, postLoadingServiceProvider.get());
    return instance;
  }

  /**
   * create only stores the providers. No value is fetched until get is called.
   */
  public static PostLaunchTask_Factory create(Provider<Activity> activityProvider,
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    return new PostLaunchTask_Factory(activityProvider, ffManagerProvider, sponsorServiceProvider, sponsorLoadingServiceProvider, postLoadingServiceProvider);
  }

  /**
   * This skips all four provider-backed assignments.
   */
  public static PostLaunchTask newPostLaunchTask(Activity activity) {
    return new PostLaunchTask(activity);
  }
}
