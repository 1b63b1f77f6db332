/*
 * Sets the three @Inject fields of AmpExpandableListFragment from Dagger providers. create or the
 * constructor stores the providers, and injectMembers takes one instance from each and assigns it
 * through the static setters, in the order billing, static header, navigation. It writes the
 * fields directly, so it must share the fragment's package. The fragment fills analyticsManager
 * and analyticsHolder itself in onCreate, so this class leaves them alone.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AmpExpandableListFragment_MembersInjector implements MembersInjector<AmpExpandableListFragment> {
    private final Provider<BillingManager> billingManagerProvider;
    private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
    private final Provider<NavigationManager> navManagerProvider;

    public AmpExpandableListFragment_MembersInjector(Provider<BillingManager> billingManagerProvider,
        Provider<StaticHeaderManager> staticHeaderManagerProvider,
        Provider<NavigationManager> navManagerProvider) {
        this.billingManagerProvider = billingManagerProvider;
        this.staticHeaderManagerProvider = staticHeaderManagerProvider;
        this.navManagerProvider = navManagerProvider;
    }

    public static MembersInjector<AmpExpandableListFragment> create(Provider<BillingManager> billingManagerProvider,
        Provider<StaticHeaderManager> staticHeaderManagerProvider,
        Provider<NavigationManager> navManagerProvider) {
        return new AmpExpandableListFragment_MembersInjector(billingManagerProvider, staticHeaderManagerProvider, navManagerProvider);
    }

    /**
     * Calls get() on each provider per injection, so whether instances are shared depends on each
     * provider's binding.
     */
    @Override
    public void injectMembers(AmpExpandableListFragment instance) {
        injectBillingManager(instance, billingManagerProvider.get());
        injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
        injectNavManager(instance, navManagerProvider.get());
    }

    /**
     * Each static setter writes one field directly and can be called without an injector instance.
     */
    public static void injectBillingManager(AmpExpandableListFragment instance, BillingManager billingManager) {
        instance.billingManager = billingManager;
    }

    public static void injectStaticHeaderManager(AmpExpandableListFragment instance, StaticHeaderManager staticHeaderManager) {
        instance.staticHeaderManager = staticHeaderManager;
    }

    public static void injectNavManager(AmpExpandableListFragment instance, NavigationManager navManager) {
        instance.navManager = navManager;
    }
}
