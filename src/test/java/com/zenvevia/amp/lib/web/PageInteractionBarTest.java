/*
 * Before each test, this inserts page 7301 together with a displayinteractionbar=true property,
 * sets the app-wide "shareoptions" setting to "Email" and makes AsyncTasks run inline. After each
 * test the setting is removed, because app domain settings outlive a single test. The first test
 * opens the page through the navigation manager and works the bar by child index. The second
 * builds a lone InteractionBarButton from an attribute set, with no page at all.
 */
package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.google.common.util.concurrent.MoreExecutors;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.zenvevia.amp.lib.uielements.InteractionBarButton;
import com.zenvevia.amp.lib.uielements.PageInteractionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A page with the interaction bar: the star favorites the page, share offers the share options. */
@RunWith(RobolectricTestRunner.class)
public class PageInteractionBarTest {

	@Before
	public void content() throws Exception {
		// The property row carries an explicit _id of its own, 73011, besides its ItemId link to
		// the page.
		DatabaseService db = DatabaseManager.getDatabase(false);
		db.lock();
		try {
			ContentValues page = new ContentValues();
			page.put("_id", 7301);
			page.put("ItemType", "page");
			page.put("Name", "Aquarium");
			page.put("Content", "<p>Open daily.</p>");
			db.insert("Item", page);
			ContentValues bar = new ContentValues();
			bar.put("_id", 73011);
			bar.put("ItemId", 7301);
			bar.put("PropertyName", "displayinteractionbar");
			bar.put("Value", "true");
			db.insert("ItemExtraProperties", bar);
		} finally {
			db.unlock();
		}
		// The share dialog lists its entries from this setting, so "Email" becomes entry 0.
		LibraryApplication.getAppDomainSettings().put("shareoptions", "Email");
		// A direct executor runs AsyncTask background work synchronously on the calling thread, so
		// page loading finishes inside setup and idle.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
	}

	@After
	public void clearSettings() {
		// Without this removal, "shareoptions" would stay set for later tests in the same process.
		LibraryApplication.getAppDomainSettings().remove("shareoptions");
	}

	@Test
	public void theStarFavoritesThePageAndShareOffersTheOptions() {
		Intent intent = LibraryApplication.getNavigationManager().getIntentForItem(ItemManager.getItemForId(7301));
		PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		PageInteractionBar bar = (PageInteractionBar) activity.findViewById(R.id.interaction_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Relies on the bar's child order: the favorite button is at index 0, and the share
		// button, used below, is at index 2.
		InteractionBarButton star = (InteractionBarButton) bar.getChildAt(0);
		assertEquals(InteractionBarButton.BTN_TYPE_FAVORITE, star.getButtonType());
		assertFalse(star.isSelected());

		// The click goes to the inner ib_button, not to the InteractionBarButton wrapper.
		star.findViewById(R.id.ib_button).performClick();
		assertTrue(ItemManager.itemIsFavorite(7301));
		assertTrue(star.isSelected());
		// Once selected, the label switches to the ib_btn_label_favorite_on string.
		assertEquals(activity.getString(R.string.ib_btn_label_favorite_on), ((Button) star.findViewById(R.id.ib_button)).getText().toString());

		InteractionBarButton share = (InteractionBarButton) bar.getChildAt(2);
		share.findViewById(R.id.ib_button).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(dialog);
		// The first dialog entry is the single option from the "shareoptions" setting.
		assertEquals("Email", dialog.getItems()[0].toString());
	}

	@Test
	public void aButtonInflatedWithATypeTintsItsIconInTheTextColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Inflating with button_type "1" is what triggers the icon tint that is checked below.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.button_type, "1").build();
		InteractionBarButton map = new InteractionBarButton(activity, attrs);

		Button button = (Button) map.findViewById(R.id.ib_button);
		// The expected filter is the interaction_bar_text colour in SRC_IN mode, which keeps the
		// icon's shape but fills it with that colour. It is compared with the left compound
		// drawable, at index 0.
		assertEquals(new PorterDuffColorFilter(activity.getResources().getColor(R.color.interaction_bar_text), PorterDuff.Mode.SRC_IN),
				button.getCompoundDrawables()[0].getColorFilter());
	}
}
