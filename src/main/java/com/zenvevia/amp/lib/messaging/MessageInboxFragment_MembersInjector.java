/*
 * Fills every injectable field of a MessageInboxFragment from eleven stored providers.
 * injectMembers sets the fields in three groups, in a fixed order: first those declared for
 * AmpListFragment, then those for AbstractMenuFragment, and last the fragment's own
 * messageManager, adapter and formatter. Providers are queried on each injectMembers call, not in
 * the constructor, so one injector can fill many fragments. The three static inject methods write
 * a single field each and can be called without an injector instance.
 */
package com.zenvevia.amp.lib.messaging;

import com.zenvevia.amp.lib.Factory;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpListFragment_MembersInjector;
import com.zenvevia.amp.lib.billing.BillingManager;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageInboxFragment_MembersInjector implements MembersInjector<MessageInboxFragment> {
  /**
   * Each provider is stored unchanged and only queried inside injectMembers.
   */
  private final Provider<SponsorService> sponsorServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<StaticHeaderManager> staticHeaderManagerProvider;

  private final Provider<HeaderFactory> headerFactoryProvider;

  private final Provider<NavigationManager> navManagerProvider;

  private final Provider<Factory> factoryProvider;

  private final Provider<MenuAdapter> adapterProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<MessageInboxFragment.MessageAdapter> messageAdapterProvider;

  private final Provider<AdapterFormatter> formatterProvider;

  public MessageInboxFragment_MembersInjector(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MessageInboxFragment.MessageAdapter> messageAdapterProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    this.sponsorServiceProvider = sponsorServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.staticHeaderManagerProvider = staticHeaderManagerProvider;
    this.headerFactoryProvider = headerFactoryProvider;
    this.navManagerProvider = navManagerProvider;
    this.factoryProvider = factoryProvider;
    this.adapterProvider = adapterProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.messageAdapterProvider = messageAdapterProvider;
    this.formatterProvider = formatterProvider;
  }

  /**
   * Static entry point that is the same as calling the constructor with the same eleven providers
   * in the same order.
   */
  public static MembersInjector<MessageInboxFragment> create(
      Provider<SponsorService> sponsorServiceProvider,
      Provider<BillingManager> billingManagerProvider,
      Provider<StaticHeaderManager> staticHeaderManagerProvider,
      Provider<HeaderFactory> headerFactoryProvider,
      Provider<NavigationManager> navManagerProvider,
      Provider<Factory> factoryProvider,
      Provider<MenuAdapter> adapterProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<MessageInboxFragment.MessageAdapter> messageAdapterProvider,
      Provider<AdapterFormatter> formatterProvider) {  
    return new MessageInboxFragment_MembersInjector(
        sponsorServiceProvider, 
        billingManagerProvider, 
        staticHeaderManagerProvider, 
        headerFactoryProvider, 
        navManagerProvider, 
        factoryProvider, 
        adapterProvider, 
        menuManagerProvider, 
        messageManagerProvider, 
        messageAdapterProvider, 
        formatterProvider);
  }

  @Override
  public void injectMembers(MessageInboxFragment instance) {
    // Inherited list-fragment fields are set first, then the menu-fragment fields, then this
    // class's own fields.
    AmpListFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
    AmpListFragment_MembersInjector.injectBillingManager(instance, billingManagerProvider.get());
    AmpListFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    AmpListFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AmpListFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
    AmpListFragment_MembersInjector.injectFactory(instance, factoryProvider.get());
    // adapterProvider supplies a MenuAdapter for the menu-fragment level, while
    // messageAdapterProvider supplies the MessageAdapter for the fragment's own adapter field
    // further down.
    AbstractMenuFragment_MembersInjector.injectAdapter(instance, adapterProvider.get());
    AbstractMenuFragment_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    // headerFactoryProvider and staticHeaderManagerProvider are each queried a second time here.
    // Unless those providers return a shared object, the two levels receive separate instances.
    AbstractMenuFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
    AbstractMenuFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
    // The fragment's own fields are assigned last, after all inherited injections have run.
    injectMessageManager(instance, messageManagerProvider.get());
    injectAdapter(instance, messageAdapterProvider.get());
    injectFormatter(instance, formatterProvider.get());
  }

  public static void injectMessageManager(
      MessageInboxFragment instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  /**
   * Casts adapter to MessageAdapter. A non-null value of another type throws ClassCastException,
   * while null is assigned as is.
   */
  public static void injectAdapter(
      MessageInboxFragment instance, Object adapter) {
    instance.adapter = (MessageInboxFragment.MessageAdapter) adapter;
  }

  /**
   * Assigns formatter directly, with no checks or casts.
   */
  public static void injectFormatter(
      MessageInboxFragment instance, AdapterFormatter formatter) {
    instance.formatter = formatter;
  }
}
