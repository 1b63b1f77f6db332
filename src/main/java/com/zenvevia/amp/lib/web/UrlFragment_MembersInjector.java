/*
 * Dagger members injector that fills a UrlFragment's fields from six providers. create builds one,
 * and injectMembers first sets the fields declared in AmpFragment through that class's injector,
 * then sets UrlFragment's own webViewClient field.
 */
package com.zenvevia.amp.lib.web;

import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.base.AmpFragment_MembersInjector;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.menu.StaticHeaderManager;
import com.zenvevia.amp.lib.sponsor.SponsorService;
import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UrlFragment_MembersInjector implements MembersInjector<UrlFragment> {
	/**
	 * One provider per injected dependency; each injectMembers call fetches from them again.
	 */
	private final Provider<SponsorService> sponsorServiceProvider;
	private final Provider<ImageLoader> providerForImageLoaderProvider;
	private final Provider<HeaderFactory> headerFactoryProvider;
	private final Provider<StaticHeaderManager> staticHeaderManagerProvider;
	private final Provider<AmpWebViewClient> webViewClientProvider;
	private final Provider<NavigationManager> navManagerProvider;

	public UrlFragment_MembersInjector(Provider<SponsorService> sponsorServiceProvider,
			Provider<ImageLoader> providerForImageLoaderProvider,
			Provider<HeaderFactory> headerFactoryProvider,
			Provider<StaticHeaderManager> staticHeaderManagerProvider,
			Provider<AmpWebViewClient> webViewClientProvider,
			Provider<NavigationManager> navManagerProvider) {
		this.sponsorServiceProvider = sponsorServiceProvider;
		this.providerForImageLoaderProvider = providerForImageLoaderProvider;
		this.headerFactoryProvider = headerFactoryProvider;
		this.staticHeaderManagerProvider = staticHeaderManagerProvider;
		this.webViewClientProvider = webViewClientProvider;
		this.navManagerProvider = navManagerProvider;
	}

	public static MembersInjector<UrlFragment> create(
			Provider<SponsorService> sponsorServiceProvider,
			Provider<ImageLoader> providerForImageLoaderProvider,
			Provider<HeaderFactory> headerFactoryProvider,
			Provider<StaticHeaderManager> staticHeaderManagerProvider,
			Provider<AmpWebViewClient> webViewClientProvider,
			Provider<NavigationManager> navManagerProvider) {
		return new UrlFragment_MembersInjector(sponsorServiceProvider, providerForImageLoaderProvider,
				headerFactoryProvider, staticHeaderManagerProvider, webViewClientProvider, navManagerProvider);
	}

	@Override
	public void injectMembers(UrlFragment instance) {
		AmpFragment_MembersInjector.injectSponsorService(instance, sponsorServiceProvider.get());
		// Hands over the provider itself rather than a fetched instance.
		AmpFragment_MembersInjector.injectProviderForImageLoader(instance, providerForImageLoaderProvider);
		AmpFragment_MembersInjector.injectHeaderFactory(instance, headerFactoryProvider.get());
		AmpFragment_MembersInjector.injectStaticHeaderManager(instance, staticHeaderManagerProvider.get());
		// webViewClientProvider.get() is called here and again below, once for the base-class
		// field and once for this class's field; whether both get the same client depends on the
		// provider.
		AmpFragment_MembersInjector.injectWebViewClient(instance, webViewClientProvider.get());
		AmpFragment_MembersInjector.injectNavManager(instance, navManagerProvider.get());
		injectWebViewClient(instance, webViewClientProvider.get());
	}

	/**
	 * Writes the package-private field directly, which works because both classes share a package.
	 */
	public static void injectWebViewClient(UrlFragment instance, AmpWebViewClient webViewClient) {
		instance.webViewClient = webViewClient;
	}
}
