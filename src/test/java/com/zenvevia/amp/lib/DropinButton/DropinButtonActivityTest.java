/*
 * Launches the drop-in button screen under Robolectric with the item, its id, name and type in the
 * intent. The test expects the screen to finish at once when the item has no AndroidButtonId extra
 * property, and to stay open when it has one.
 */
package com.zenvevia.amp.lib.DropinButton;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvevia.amp.lib.item.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropinButtonActivityTest {

	/**
	 * setup() runs the full create-start-resume path, so a finish() called while the screen is
	 * created already shows in isFinishing().
	 */
	private DropinButtonActivity start(Item item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DropinButtonActivity.class)
				.putExtra("Item", item).putExtra("Id", item.getId()).putExtra("Name", item.getName()).putExtra("ItemType", "button");
		return Robolectric.buildActivity(DropinButtonActivity.class, intent).setup().get();
	}

	private Item buttonItem() {
		Item item = new Item();
		item.setId(4101);
		item.setName("Get a ride");
		item.setItemType("button");
		return item;
	}

	@Test
	public void aButtonItemWithoutAndroidButtonIdCloses() {
		assertTrue(start(buttonItem()).isFinishing());
	}

	@Test
	public void aButtonItemWithItsButtonIdStays() {
		Item item = buttonItem();
		item.putItemExtraProperty("AndroidButtonId", "btn-5a1e0d3f");
		assertFalse(start(item).isFinishing());
	}
}
