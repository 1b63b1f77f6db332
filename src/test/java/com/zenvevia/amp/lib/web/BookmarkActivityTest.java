package com.zenvevia.amp.lib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.ItemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

	private static final String URL = "https://www.example.com/visitor-guide";

	@Test
	public void anEmptyOrPlaceholderTitleIsRefusedAndAGoodOneIsSaved() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class).putExtra("Content", URL);
		BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		EditText title = (EditText) activity.findViewById(R.id.bookmark_title);

		title.setText("Title");
		activity.findViewById(R.id.bookmark_save).performClick();
		assertEquals("Please enter a valid title", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(ItemManager.itemIsFavorite(URL));

		title.setText("Visitor guide");
		activity.findViewById(R.id.bookmark_save).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(ItemManager.itemIsFavorite(URL));
		assertEquals("Visitor guide", ItemManager.getFavoriteByUrl(URL).getName());
	}
}
