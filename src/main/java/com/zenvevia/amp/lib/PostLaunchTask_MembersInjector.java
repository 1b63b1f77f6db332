/*
 * Assigns the four @Inject fields of an existing PostLaunchTask from providers stored at
 * construction. injectMembers fetches a value from each provider in turn and hands it to a static
 * setter. PostLaunchTask_Factory calls these same setters after it constructs a task. Each call
 * replaces what the field held before, including values the task's constructor already injected
 * through its activity component.
 */
package com.zenvevia.amp.lib;

import com.zenvevia.amp.lib.ff.FriendFinderManager;
import com.zenvevia.amp.lib.sponsor.SponsorLoadingService;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostLaunchTask_MembersInjector implements MembersInjector<PostLaunchTask> {
  private final Provider<FriendFinderManager> ffManagerProvider;

  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<SponsorLoadingService> sponsorLoadingServiceProvider;

  private final Provider<PostLoadingService> postLoadingServiceProvider;

  public PostLaunchTask_MembersInjector(Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    this.ffManagerProvider = ffManagerProvider;
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.sponsorLoadingServiceProvider = sponsorLoadingServiceProvider;
    this.postLoadingServiceProvider = postLoadingServiceProvider;
  }

  public static MembersInjector<PostLaunchTask> create(
      Provider<FriendFinderManager> ffManagerProvider,
      Provider<SponsorService> sponsorServiceProvider,
      Provider<SponsorLoadingService> sponsorLoadingServiceProvider,
      Provider<PostLoadingService> postLoadingServiceProvider) {
    return new PostLaunchTask_MembersInjector(ffManagerProvider, sponsorServiceProvider, sponsorLoadingServiceProvider, postLoadingServiceProvider);
  }

  @Override
  public void injectMembers(PostLaunchTask instance) {
    // There are no null checks, so whatever a provider returns, null included, is written to the
    // field.
    injectFfManager(instance, ffManagerProvider.get());
    injectSponsorService(instance, sponsorServiceProvider.get());
    injectSponsorLoadingService(instance, sponsorLoadingServiceProvider.get());
    injectPostLoadingService(instance, postLoadingServiceProvider.get());
  }

  public static void injectFfManager(PostLaunchTask instance,
      FriendFinderManager ffManager) {
    // The target field is package-private, so this direct write works only from the same package.
    instance.ffManager = ffManager;
  }

  public static void injectSponsorService(PostLaunchTask instance,
      SponsorService sponsorService) {
    instance.sponsorService = sponsorService;
  }

  public static void injectSponsorLoadingService(PostLaunchTask instance,
      SponsorLoadingService sponsorLoadingService) {
    // doInBackground calls launchSponsorshipSync on this value whenever the sponsor type is AMP,
    // so it must be set before the task executes.
    instance.sponsorLoadingService = sponsorLoadingService;
  }

  public static void injectPostLoadingService(PostLaunchTask instance,
      PostLoadingService postLoadingService) {
    instance.postLoadingService = postLoadingService;
  }
}
