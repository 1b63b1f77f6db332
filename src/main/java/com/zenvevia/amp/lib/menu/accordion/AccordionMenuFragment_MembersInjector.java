/*
 * Fills an AccordionMenuFragment's dependency fields for Dagger, using one Provider per
 * dependency. The constructor or create stores the seven providers. injectMembers then asks each
 * provider for a value and passes it to static setters: first the base-class setters from
 * AmpExpandableListFragment_MembersInjector, then this class's own. Each setter writes one field
 * directly, so those fields must be reachable from this package. Nothing is cached between calls,
 * so every injectMembers call invokes get() on the providers again.
 */
package com.zenvevia.amp.lib.menu.accordion;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpExpandableListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccordionMenuFragment_MembersInjector
    implements MembersInjector<AccordionMenuFragment> {
  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  private final Provider<ImageLoader> providerForImageLoaderProvider;

  public AccordionMenuFragment_MembersInjector(
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.navManagerProvider = navManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.formatterProvider = formatterProvider;
    this.providerForImageLoaderProvider = providerForImageLoaderProvider;
  }

  /**
   * Static factory that only forwards its arguments to the constructor, in the same order.
   */
  public static MembersInjector<AccordionMenuFragment> create(
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<AdapterFormatter> formatterProvider,
      Provider<ImageLoader> providerForImageLoaderProvider) {
    return new AccordionMenuFragment_MembersInjector(
        billingManagerProvider,
        staticHeaderManagerProvider,
        navManagerProvider,
        menuManagerProvider,
        headerFactoryProvider,
        formatterProvider,
        providerForImageLoaderProvider);
  }

  @Override
  public void injectMembers(AccordionMenuFragment instance) {
    // Fields declared by the base fragment class are set through its injector first, before this
    // class assigns its own fields.
    AmpExpandableListFragment_MembersInjector.injectBillingManager(
        instance, billingManagerProvider.get());
    AmpExpandableListFragment_MembersInjector.injectStaticHeaderManager(
        instance, staticHeaderManagerProvider.get());
    AmpExpandableListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectHeaderFactory(instance, headerFactoryProvider.get());
    // staticHeaderManagerProvider.get() is called a second time here, for this class's own field,
    // separately from the base-class field set above. Each field receives whatever its own get()
    // call returned.
    injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    // The Provider itself is stored rather than a value, so no ImageLoader is obtained until the
    // fragment calls get() on it.
    injectProviderForImageLoader(instance, providerForImageLoaderProvider);
  }

  /**
   * Each static setter assigns one field without a null check, so a null argument is stored as is.
   * Being public and static, a setter can also be called without an injector instance.
   */
  public static void injectMenuManager(AccordionMenuFragment instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  public static void injectHeaderFactory(
      AccordionMenuFragment instance, HeaderFactory headerFactory) {
    instance.headerFactory = headerFactory;
  }

  public static void injectStaticHeaderManager(
      AccordionMenuFragment instance, StaticHeaderManager staticHeaderManager) {
    instance.staticHeaderManager = staticHeaderManager;
  }

  public static void injectFormatter(AccordionMenuFragment instance, AdapterFormatter formatter) {
    instance.formatter = formatter;
  }

  /**
   * Takes the Provider rather than an ImageLoader, which matches the unresolved provider passed in
   * from injectMembers.
   */
  public static void injectProviderForImageLoader(
      AccordionMenuFragment instance, Provider<ImageLoader> providerForImageLoader) {
    instance.providerForImageLoader = providerForImageLoader;
  }
}
