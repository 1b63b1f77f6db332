package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AmpAdapter;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment;
import com.zenvevia.amp.lib.messaging.MessageInboxFragment_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardFragment;
import com.zenvevia.amp.lib.postcard.PostcardFragment_MembersInjector;
import com.zenvevia.amp.lib.postcard.PostcardManager;
import com.zenvevia.amp.lib.postcard.PostcardManager_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleAdapter_MembersInjector;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment;
import com.zenvevia.amp.lib.schedule.AbstractScheduleFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.DayEventFragment;
import com.zenvevia.amp.lib.schedule.DayEventFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment;
import com.zenvevia.amp.lib.schedule.MultipleDaysFragment_MembersInjector;
import com.zenvevia.amp.lib.schedule.ScheduleFragment;
import com.zenvevia.amp.lib.sn.PbnProfileFragment;
import com.zenvevia.amp.lib.sn.ProfilePostModFragment;
import com.zenvevia.amp.lib.sn.twitter.TwitterFragment;
import dagger.internal.Preconditions;

/**
 * Injects dependencies into activity-scoped fragments and adapters.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * These three fields must be set before any inject method runs. Every method dereferences them,
   * and a missing one throws NullPointerException on first use.
   */
  private ActivityModule activityModule;
  private ApplicationComponent applicationComponent;
  private com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader imageLoaderProvider;

  // The message adapter is provided as Object; it is injected as an AmpAdapter.
  private Object injectMessageAdapter(Object messageAdapter) {
    // The cast throws ClassCastException if the provided object is not an AmpAdapter. The original
    // reference is returned, so callers still see it as Object.
    AmpAdapter adapter = (AmpAdapter) messageAdapter;
    // checkNotNull throws NullPointerException with this message when the application component
    // returns null. Injection then fails at once instead of leaving a null field to surface later.
    // The same guard wraps every application component getter in this class.
    AmpAdapter_MembersInjector.injectHeaderFactory(adapter, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    // The module method is called directly on each use and nothing here caches the result, so each
    // target gets whatever that method returns on that call.
    AmpAdapter_MembersInjector.injectWebClient(adapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(adapter, getAdapterFormatter());
    return messageAdapter;
  }

  /**
   * Members go in from the outermost base class inward: list fragment, then menu fragment, then
   * the inbox's own fields. Keeping that order means the subclass-level assignments are always the
   * last written.
   */
  private MessageInboxFragment injectMessageInboxFragment(MessageInboxFragment messageInboxFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(messageInboxFragment, getSponsorService());
    // A new BillingManager is built for each injected fragment, so no two fragments share one
    // through this component.
    AmpListFragment_MembersInjector.injectBillingManager(messageInboxFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    // A new Factory is likewise built per fragment rather than shared.
    AmpListFragment_MembersInjector.injectFactory(messageInboxFragment, new Factory());
    AbstractMenuFragment_MembersInjector.injectAdapter(messageInboxFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractMenuFragment_MembersInjector.injectMenuManager(messageInboxFragment, ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
    // The header factory and static header manager are set again at the menu fragment level. Each
    // call fetches them from the application component again instead of reusing the values set
    // above.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(messageInboxFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    MessageInboxFragment_MembersInjector.injectMessageManager(messageInboxFragment, getMessageManager());
    // This is the message adapter, set on the inbox's own field. It is separate from the menu
    // adapter assigned through the menu fragment injector above.
    MessageInboxFragment_MembersInjector.injectAdapter(messageInboxFragment, getMessageAdapter());
    MessageInboxFragment_MembersInjector.injectFormatter(messageInboxFragment, getAdapterFormatter());
    return messageInboxFragment;
  }

  private PostcardManager injectPostcardManager(PostcardManager postcardManager) {
    // The provider itself is handed over rather than an image loader. The manager resolves the
    // loader through it instead of receiving one at injection time.
    PostcardManager_MembersInjector.injectProviderForImageLoader(postcardManager, imageLoaderProvider );
    return postcardManager;
  }

  /**
   * Base fragment members go in first, then the postcard manager. The postcard manager comes from
   * getPostcardManager, not from the application component directly.
   */
  private PostcardFragment injectPostcardFragment(PostcardFragment postcardFragment) {
    AmpFragment_MembersInjector.injectSponsorService(postcardFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(postcardFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(postcardFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(postcardFragment, Preconditions.checkNotNull(
            applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));

    PostcardFragment_MembersInjector.injectPostcardManager(postcardFragment, getPostcardManager());
    return postcardFragment;
  }

  /**
   * This method sets only billing, static header and navigation members. It sets no sponsor
   * service, header factory or factory for this fragment type.
   */
  private AmpExpandableListFragment injectAmpExpandableListFragment(AmpExpandableListFragment ampExpandableListFragment) {
    AmpExpandableListFragment_MembersInjector.injectBillingManager(ampExpandableListFragment, new BillingManager());
    AmpExpandableListFragment_MembersInjector.injectStaticHeaderManager(ampExpandableListFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpExpandableListFragment_MembersInjector.injectNavManager(ampExpandableListFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));

    return ampExpandableListFragment;
  }

  private TwitterFragment injectTwitterFragment(TwitterFragment twitterFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(twitterFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(twitterFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));

    AmpListFragment_MembersInjector.injectHeaderFactory(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(twitterFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(twitterFragment, new Factory());
    return twitterFragment;
  }

  private AmpListFragment injectAmpListFragment(AmpListFragment ampListFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(ampListFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(ampListFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(ampListFragment, Preconditions.checkNotNull(
        applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(ampListFragment, new Factory());
    return ampListFragment;
  }

  /**
   * Adapters receive only the AmpAdapter members: header factory, web client and formatter. No
   * fragment members apply to them.
   */
  private MultipleDaysFragment.MultipleDaysAdapter injectMultipleDaysAdapter(MultipleDaysFragment.MultipleDaysAdapter multipleDaysAdapter) {
    AmpAdapter_MembersInjector.injectHeaderFactory(multipleDaysAdapter, Preconditions.checkNotNull(
        applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(multipleDaysAdapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(multipleDaysAdapter, getAdapterFormatter());
    return multipleDaysAdapter;
  }

  /**
   * This follows the list fragment order used elsewhere, then adds the multiple-days event
   * service, adapter and header members.
   */
  private MultipleDaysFragment injectMultipleDaysFragment(MultipleDaysFragment multipleDaysFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(multipleDaysFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(multipleDaysFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));

    AmpListFragment_MembersInjector.injectHeaderFactory(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(multipleDaysFragment, new Factory());
    MultipleDaysFragment_MembersInjector.injectEventSvc(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(),
          "Cannot return null from a non-@Nullable component method"));

    MultipleDaysFragment_MembersInjector.injectAdapter(multipleDaysFragment, getMultipleDaysAdapter());
    // The static header manager and header factory are set a second time, through the
    // MultipleDaysFragment injector, after the list fragment injector has already set them. Each
    // call fetches from the application component again.
    MultipleDaysFragment_MembersInjector.injectStaticHEaderManager(multipleDaysFragment,
          Preconditions.checkNotNull(
                applicationComponent.getStaticHeaderManager(),
                "Cannot return null from a non-@Nullable component method"));

    MultipleDaysFragment_MembersInjector.injectHeaderFactory(multipleDaysFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(),
          "Cannot return null from a non-@Nullable component method"));
    return multipleDaysFragment;
  }

  /**
   * Profile fragments take the same AmpFragment member set as the postcard fragment, without a
   * postcard manager.
   */
  private PbnProfileFragment injectPbnProfileFragment(PbnProfileFragment pbnProfileFragment) {
    AmpFragment_MembersInjector.injectSponsorService(pbnProfileFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(pbnProfileFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(pbnProfileFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(pbnProfileFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return pbnProfileFragment;
  }

  private ProfilePostModFragment injectProfilePostModFragment(ProfilePostModFragment profilePostModFragment) {
    AmpFragment_MembersInjector.injectSponsorService(profilePostModFragment, getSponsorService());
    AmpFragment_MembersInjector.injectProviderForImageLoader(profilePostModFragment, imageLoaderProvider);
    AmpFragment_MembersInjector.injectHeaderFactory(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectStaticHeaderManager(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpFragment_MembersInjector.injectWebViewClient(profilePostModFragment, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpFragment_MembersInjector.injectNavManager(profilePostModFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    return profilePostModFragment;
  }

  private AbstractScheduleFragment.ScheduleAdapter injectScheduleAdapter(AbstractScheduleFragment.ScheduleAdapter scheduleAdapter) {
    AmpAdapter_MembersInjector.injectHeaderFactory(scheduleAdapter, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpAdapter_MembersInjector.injectWebClient(scheduleAdapter, ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(activityModule));
    AmpAdapter_MembersInjector.injectFormatter(scheduleAdapter, getAdapterFormatter());
    // Schedule adapters also receive the event service through the schedule adapter injector, on
    // top of the AmpAdapter members.
    AbstractScheduleAdapter_MembersInjector.injectEventSvc(scheduleAdapter, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return scheduleAdapter;
  }

  /**
   * Schedule fragments are filled in two layers: list fragment members first, then the schedule
   * base members. Subclasses below repeat both layers before their own.
   */
  private AbstractScheduleFragment injectAbstractScheduleFragment(AbstractScheduleFragment abstractScheduleFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(abstractScheduleFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(abstractScheduleFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(abstractScheduleFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));

    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(abstractScheduleFragment, getScheduleAdapter());
    // The bookmark adapter comes from the module's menu adapter provision, the same one menu
    // fragments use as their main adapter.
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(abstractScheduleFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(abstractScheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    // The location manager is checked like the other getters, so a null from the application
    // component stops injection here.
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(abstractScheduleFragment, Preconditions.checkNotNull(
            applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return abstractScheduleFragment;
  }

  /**
   * This repeats the list and schedule base layers in the same order as
   * injectAbstractScheduleFragment, then adds DayEventFragment's own member.
   */
  private DayEventFragment injectDayEventFragment(DayEventFragment dayEventFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(dayEventFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(dayEventFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(dayEventFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(dayEventFragment, getScheduleAdapter());
    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(dayEventFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));

    // The event service is injected twice, once through the schedule base injector and again
    // through DayEventFragment's own. Each fetch is a separate call to the application component.
    DayEventFragment_MembersInjector.injectEventSvc(dayEventFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    return dayEventFragment;
  }

  /**
   * ScheduleFragment gets only the list fragment and schedule base members. No
   * ScheduleFragment-specific injector is called here.
   */
  private ScheduleFragment injectScheduleFragment(ScheduleFragment scheduleFragment) {
    AmpListFragment_MembersInjector.injectSponsorService(scheduleFragment, getSponsorService());
    AmpListFragment_MembersInjector.injectBillingManager(scheduleFragment, new BillingManager());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectHeaderFactory(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getHeaderFactory(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectNavManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.navigationManager(), "Cannot return null from a non-@Nullable component method"));
    AmpListFragment_MembersInjector.injectFactory(scheduleFragment, new Factory());
    AbstractScheduleFragment_MembersInjector.injectEventSvc(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.eventService(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectScheduleAdapter(scheduleFragment, getScheduleAdapter());

    AbstractScheduleFragment_MembersInjector.injectBookmarkAdapter(scheduleFragment, ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
    AbstractScheduleFragment_MembersInjector.injectStaticHeaderManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.getStaticHeaderManager(), "Cannot return null from a non-@Nullable component method"));
    AbstractScheduleFragment_MembersInjector.injectMLocationManager(scheduleFragment, Preconditions.checkNotNull(
          applicationComponent.locationManager(), "Cannot return null from a non-@Nullable component method"));
    return scheduleFragment;
  }

}
