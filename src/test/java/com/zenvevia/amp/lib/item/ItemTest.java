/*
 * Checks that an Item's extra properties are stored and read without regard to the case of their
 * names, through the getter, the raw map and SettingsManager, and how the int and boolean getters
 * parse values or fall back to their defaults.
 */
package com.zenvevia.amp.lib.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.SettingsManager;

import org.junit.Test;

import java.util.Map;

public class ItemTest {

	@Test
	public void extraPropertiesAreFoundInAnyCaseOfTheirName() {
		Item item = new Item();
		item.putItemExtraProperty("HeaderType", "image");
		item.putItemExtraProperty("MapPinMaxDimension", " 48 ");

		assertEquals("image", item.getItemExtraProperty("headertype"));
		assertEquals("image", item.getItemExtraProps().get("headertype"));
		// SettingsManager lowercases the key it looks for in the map.
		@SuppressWarnings("unchecked")
		Map<String, String> props = item.getItemExtraProps();
		assertEquals("image", SettingsManager.getStringSetting(props, "HEADERTYPE", "none"));
		// The value ' 48 ', spaces included, still reads as 48. A name never put returns the
		// default 32, and the plain getter returns null for it.
		assertEquals(48, item.getItemExtraProperty("mappinmaxdimension", 32));
		assertEquals(32, item.getItemExtraProperty("MapPinWidth", 32));
		assertNull(item.getItemExtraProperty("Missing"));
	}

	@Test
	public void boolPropertyIsTrueOnlyForTrueAndDefaultsWhenMissingOrEmpty() {
		Item item = new Item();
		item.putItemExtraProperty("HideNavBar", "TRUE");
		item.putItemExtraProperty("UseCarets", "yes");
		item.putItemExtraProperty("isStatic", "");

		// Only the text true, in any case, gives true, and 'yes' gives false even with a true
		// default. An empty value counts as missing and returns the default.
		assertTrue(item.getItemExtraPropertyBool("hidenavbar", false));
		assertFalse(item.getItemExtraPropertyBool("UseCarets", true));
		assertTrue(item.getItemExtraPropertyBool("isStatic", true));
		assertTrue(item.getItemExtraPropertyBool("Missing", true));
	}
}
