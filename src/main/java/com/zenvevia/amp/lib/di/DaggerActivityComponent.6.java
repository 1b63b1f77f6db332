package com.zenvevia.amp.lib.di;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.base.AmpAdapter_MembersInjector;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment;
import com.zenvevia.amp.lib.challenge.ChallengeInstructionsFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveDetailFragment_MembersInjector;
import com.zenvevia.amp.lib.challenge.ChallengeObjectiveTriviaListFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment;
import com.zenvevia.amp.lib.ff.FriendFinderFragment_MembersInjector;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.locations.NearestLocationFragment;
import com.zenvevia.amp.lib.locations.NearestLocationFragment_MembersInjector;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment;
import com.zenvevia.amp.lib.locations.NearestLocationMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.ChallengeDetailMenuAdapter;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment;
import com.zenvevia.amp.lib.map.gps_map.GoogleMapFragment_MembersInjector;
import com.zenvevia.amp.lib.map.gps_map.MapLifecycleHelper;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment;
import com.zenvevia.amp.lib.menu.FavoritableMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.MenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.slider.SlideMenuFragment;
import com.zenvevia.amp.lib.slider.SlideMenuFragment_MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies activity-level dependencies to fragments and adapters. Each inject method sets members
 * one class level at a time. It starts with the topmost base class (AmpListFragment, AmpFragment,
 * AmpExpandableListFragment or AmpAdapter), ends with the concrete class, and returns the same
 * instance it was given so the caller can keep using it.
 */
public final class DaggerActivityComponent implements ActivityComponent {
    /**
     * Every inject method reads this, so it must be assigned before any of them runs. Values for
     * non-nullable members pass through Preconditions.checkNotNull. A null return throws
     * NullPointerException with the given message, and injection stops partway: members set by
     * earlier calls stay set and later ones stay unassigned.
     */
    private ApplicationComponent applicationComponent;

    /**
     * Each ActivityModule_*Factory proxy call asks the module again. Two fields filled from the
     * same proxy get two separate calls, and they share one object only if the module hands back
     * the same one.
     */
    private ActivityModule activityModule;

    /**
     * Passed as a provider rather than a loaded image loader, so a fragment obtains the loader
     * only when it asks for it. The same provider object goes to every fragment, and to both
     * levels of a fragment that declares the member twice.
     */
    private com_zenvevia_amp_lib_di_ApplicationComponent_imageLoader imageLoaderProvider;

    /**
     * Unlike imageLoaderProvider, this is resolved with get() during injection, so each
     * GoogleMapFragment holds whatever helper the provider returns at that moment.
     */
    private Provider<MapLifecycleHelper> provideMapLifecycleHelperProvider;

    /**
     * FavoritableMenuFragment sits below MenuFragment, AbstractMenuFragment and AmpListFragment.
     * Header factory, static header manager and navigation manager are therefore injected once per
     * level that declares them. Each call reads the application component again rather than
     * reusing an earlier result.
     */
    private FavoritableMenuFragment injectFavoritableMenuFragment(FavoritableMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        // A new BillingManager is built for every injection, so no two fragments share one.
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        // Factory is likewise created fresh for each fragment.
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        // The AbstractMenuFragment level takes the module's menu adapter. The subclass level then
        // receives its own adapter from getFavoritableMenuAdapter.
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        MenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        // Called once per injection, so each fragment gets the result of its own call.
        FavoritableMenuFragment_MembersInjector.injectAdapter(instance, getFavoritableMenuAdapter());
        FavoritableMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * ChallengeInstructionsFragment receives the web view client and the image loader provider at
     * both the AmpFragment level and its own level.
     */
    private ChallengeInstructionsFragment injectChallengeInstructionsFragment(
        ChallengeInstructionsFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        // This is a second proxy call, separate from the AmpFragment one, so the two web client
        // members are filled by two module calls.
        ChallengeInstructionsFragment_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        ChallengeInstructionsFragment_MembersInjector
            .injectProviderForImageLoader(instance, imageLoaderProvider);
        // This Factory is a different object from any other Factory built in this class.
        ChallengeInstructionsFragment_MembersInjector.injectFactory(instance, new Factory());
        return instance;
    }

    /**
     * Adapters only take AmpAdapter members: header factory, web client and formatter. The same
     * shape is used for the nearest-location adapters.
     */
    private ChallengeDetailMenuAdapter injectChallengeDetailMenuAdapter(
        ChallengeDetailMenuAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        // getAdapterFormatter is called per adapter, the same way the accordion fragment gets its
        // formatter.
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * Besides the AmpFragment members, this fragment gets its own web client and an adapter from
     * getChallengeDetailMenuAdapter. Both are produced anew for each fragment injected.
     */
    private ChallengeObjectiveDetailFragment injectChallengeObjectiveDetailFragment(
        ChallengeObjectiveDetailFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        ChallengeObjectiveDetailFragment_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        ChallengeObjectiveDetailFragment_MembersInjector.injectAdapter(instance,
                getChallengeDetailMenuAdapter());
        ChallengeObjectiveDetailFragment_MembersInjector.injectFactory(instance, new Factory());
        return instance;
    }

    /**
     * Only the AmpFragment level is filled here. The trivia list fragment has no injector of its
     * own in this component.
     */
    private ChallengeObjectiveTriviaListFragment injectChallengeObjectiveTriviaListFragment(
        ChallengeObjectiveTriviaListFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * FriendFinderFragment takes its location manager from the application component, with the
     * same null check as the other members. Every injection builds a new HostProvider, while the
     * friend finder manager comes from getFriendFinderManager.
     */
    private FriendFinderFragment injectFriendFinderFragment(FriendFinderFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        // If locationManager() returns null, the AmpListFragment members are already set when the
        // exception is thrown.
        FriendFinderFragment_MembersInjector.injectMLocationManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.locationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        FriendFinderFragment_MembersInjector.injectFfManager(instance, getFriendFinderManager());
        FriendFinderFragment_MembersInjector.injectHostProvider(instance, new HostProvider());
        FriendFinderFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * The expandable-list base takes billing manager, static header manager and navigation
     * manager, but no sponsor service. The static header manager is then set again at the
     * AccordionMenuFragment level, which also gets the menu manager, header factory, formatter and
     * image loader provider.
     */
    private AccordionMenuFragment injectAccordionMenuFragment(AccordionMenuFragment instance) {
        AmpExpandableListFragment_MembersInjector.injectBillingManager(instance,
                new BillingManager());
        AmpExpandableListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpExpandableListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AccordionMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AccordionMenuFragment_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        AccordionMenuFragment_MembersInjector
            .injectProviderForImageLoader(instance, imageLoaderProvider);
        return instance;
    }

    /**
     * The nested adapter takes the same three AmpAdapter members as the other adapters.
     */
    private NearestLocationFragment.NearestLocationAdapter injectNearestLocationAdapter(
        NearestLocationFragment.NearestLocationAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * NearestLocationFragment is given an adapter twice. The AbstractMenuFragment level gets the
     * module's menu adapter, and its own level gets getNearestLocationAdapter. The navigation
     * manager goes to the AmpListFragment level and its own level, but not to the MenuFragment
     * level.
     */
    private NearestLocationFragment injectNearestLocationFragment(NearestLocationFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        // A fresh nearest-location adapter is requested on every injection.
        NearestLocationFragment_MembersInjector.injectAdapter(instance, getNearestLocationAdapter());
        NearestLocationFragment_MembersInjector.injectLocationManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.locationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        NearestLocationFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    private NearestLocationMenuFragment.NearestLocationMenuAdapter injectNearestLocationMenuAdapter(
        NearestLocationMenuFragment.NearestLocationMenuAdapter instance) {
        AmpAdapter_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpAdapter_MembersInjector.injectWebClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpAdapter_MembersInjector.injectFormatter(instance, getAdapterFormatter());
        return instance;
    }

    /**
     * Same layering as NearestLocationFragment, but without a location manager. Its own-level
     * adapter comes from getNearestLocationMenuAdapter.
     */
    private NearestLocationMenuFragment injectNearestLocationMenuFragment(
        NearestLocationMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        AbstractMenuFragment_MembersInjector.injectAdapter(instance,
                ActivityModule_ProvideMenuAdapterFactory.proxyProvideMenuAdapter(activityModule));
        AbstractMenuFragment_MembersInjector.injectMenuManager(instance,
                ActivityModule_MenuManagerFactory.proxyMenuManager(activityModule));
        AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        NearestLocationMenuFragment_MembersInjector
            .injectAdapter(instance, getNearestLocationMenuAdapter());
        NearestLocationMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * SlideMenuFragment takes the navigation manager at the AmpListFragment level and again at its
     * own level. It also gets the shared image loader provider, which the AmpListFragment level
     * does not take.
     */
    private SlideMenuFragment injectSlideMenuFragment(SlideMenuFragment instance) {
        AmpListFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpListFragment_MembersInjector.injectBillingManager(instance, new BillingManager());
        AmpListFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpListFragment_MembersInjector.injectFactory(instance, new Factory());
        SlideMenuFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        SlideMenuFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        return instance;
    }

    /**
     * GoogleMapFragment receives every AmpFragment member before the lifecycle helper is fetched.
     * If the helper provider throws, the fragment is left with the base members only.
     */
    private GoogleMapFragment injectGoogleMapFragment(GoogleMapFragment instance) {
        AmpFragment_MembersInjector.injectSponsorService(instance, getSponsorService());
        AmpFragment_MembersInjector.injectProviderForImageLoader(instance, imageLoaderProvider);
        AmpFragment_MembersInjector.injectHeaderFactory(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getHeaderFactory(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectStaticHeaderManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.getStaticHeaderManager(),
                        "Cannot return null from a non-@Nullable component method"));
        AmpFragment_MembersInjector.injectWebViewClient(instance,
                ActivityModule_ProvideAmpWebViewClientFactory.proxyProvideAmpWebViewClient(
                        activityModule));
        AmpFragment_MembersInjector.injectNavManager(instance,
                Preconditions.checkNotNull(
                        applicationComponent.navigationManager(),
                        "Cannot return null from a non-@Nullable component method"));
        // get() is evaluated here, during injection. Whether two map fragments share a helper
        // depends only on what this provider returns.
        GoogleMapFragment_MembersInjector
            .injectLifecycleHelper(instance, provideMapLifecycleHelperProvider.get());
        return instance;
    }

}
