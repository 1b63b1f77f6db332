/*
 * Checks which screen the navigation manager picks for a menu row, built in memory and never
 * stored. `open` and `openWithContent` build an `Item` with a fixed id and name, the given type,
 * content and extra properties. They resolve its intent through the app's shared navigation
 * manager. `assertScreen` then compares the target class name. Header and NoItems rows resolve to
 * no intent at all.
 */
package com.zenvevia.amp.lib.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.gallery.GalleryActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.accordion.AccordionMenuActivity;
import com.zenvevia.amp.lib.menu.navigation.NavigationMenuActivity;
import com.zenvevia.amp.lib.menu.tile.StaggeredTileActivity;
import com.zenvevia.amp.lib.menu.tile.TileMenuActivity;
import com.zenvevia.amp.lib.rss.LocalRssMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which screen a menu row opens, by the child's type and its menutype and other properties. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	/**
	 * Shorthand for a row with empty content, for cases where only the type and properties decide
	 * the screen.
	 */
	private Intent open(String type, String... props) {
		return openWithContent(type, "", props);
	}

	/**
	 * Builds the row and returns the intent the navigation manager resolves for it, which is null
	 * for rows that open nothing. The content is passed through so that URL and media cases can
	 * route on it.
	 */
	private Intent openWithContent(String type, String content, String... props) {
		Item item = new Item();
		item.setContent(content);
		item.setId(70001);
		item.setName("Child");
		item.setItemType(type);
		// A property map that is set keeps the navigation from reading the database.
		item.putItemExtraProperty("subtitle", "");
		// The props are read as key and value pairs, so their count must be even: ("menutype",
		// "grid") sets menutype to grid. An odd count reads past the array end and throws.
		for (int i = 0; i < props.length; i += 2) {
			item.putItemExtraProperty(props[i], props[i + 1]);
		}
		return LibraryApplication.getNavigationManager().getIntentForItem(item);
	}

	private void assertScreen(Class<?> screen, Intent intent) {
		// Only the component class is compared, so extras and flags on the intent do not affect
		// these checks.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void eachMenuTypeOpensItsLayout() {
		// With no menutype or other property, a Menu row falls back to the plain list screen.
		assertScreen(MenuActivity.class, open("Menu"));
		assertScreen(GridMenuActivity.class, open("Menu", "menutype", "grid"));
		assertScreen(GalleryActivity.class, open("Menu", "menutype", "gallery"));
		assertScreen(StaggeredTileActivity.class, open("Menu", "menutype", "tile"));
		assertScreen(TileMenuActivity.class, open("Menu", "menutype", "banner"));
		assertScreen(AccordionMenuActivity.class, open("Menu", "menutype", "accordion"));
		assertScreen(ToggleMenuActivity.class, open("Menu", "menutype", "toggle"));
		assertScreen(CarouselMenuActivity.class, open("Menu", "menutype", "carousel"));
		assertScreen(RotatingImageMenuActivity.class, open("Menu", "menutype", "rotatingimage"));
		// These rows choose a screen by a boolean flag rather than by menutype.
		assertScreen(ImageMenuActivity.class, open("Menu", "imagemenu", "true"));
		assertScreen(FavoritableMenuActivity.class, open("Menu", "favoritesenabled", "true"));
		// With enablemenuitemnavigation set, the navigation screen is chosen even though menutype
		// names grid, so this flag outranks the layout.
		assertScreen(NavigationMenuActivity.class, open("Menu", "menutype", "grid", "enablemenuitemnavigation", "true"));
		assertScreen(LocalRssMenuActivity.class, open("RssFeed"));
		assertScreen(MixedMenuActivity.class, open("mixedmenu"));
		assertScreen(MyFavoritesActivity.class, open("myfavorites"));
	}

	@Test
	public void keywordGroupsOpenBannerTileOrPlain() {
		assertScreen(KeywordGroupBannerActivity.class, open("KeywordGroup", "menutype", "banner"));
		assertScreen(KeywordGroupTileActivity.class, open("KeywordGroup", "menutype", "tile"));
		assertScreen(KeywordGroupActivity.class, open("KeywordGroup"));
	}

	@Test
	public void pageAndMediaRowsOpenTheirPlayersAndViewers() {
		assertScreen(com.zenvevia.amp.lib.web.PageActivity.class, open("page"));
		assertScreen(com.zenvevia.amp.lib.web.UrlActivity.class, open("url"));
		// When externalurl is true the row opens no app screen; it yields a VIEW intent carrying
		// the row's content as its data.
		Intent browser = openWithContent("url", "https://tickets.example/buy", "externalurl", "true");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://tickets.example/buy", browser.getDataString());
		assertScreen(com.zenvevia.amp.lib.media.ImageViewActivity.class, open("media", "mediatype", "image"));
		assertScreen(com.zenvevia.amp.lib.video.VideoViewActivity.class, open("media", "mediatype", "video"));
		// A media row with no mediatype but an .mp3 URL as content still opens the video viewer.
		assertScreen(com.zenvevia.amp.lib.video.VideoViewActivity.class, openWithContent("media", "https://media.example/talk.mp3"));
		// A url row whose content ends in .pls goes to the audio player instead of the in-app URL
		// screen.
		assertScreen(com.zenvevia.amp.lib.radio.AudioPlayerActivity.class, openWithContent("url", "https://radio.example/station.pls"));
		assertScreen(com.zenvevia.amp.lib.livestream3.LivestreamActivity3.class, open("livestreaming"));
		assertScreen(com.zenvevia.amp.lib.DropinButton.DropinButtonActivity.class, open("button"));
	}

	@Test
	public void headerAndNoItemsRowsOpenNothing() {
		// Non-navigable rows resolve to null rather than to a placeholder screen.
		assertNull(open("Header"));
		assertNull(open("NoItems"));
	}
}
