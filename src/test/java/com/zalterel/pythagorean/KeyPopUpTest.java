/*
 * Builds a KeyPopUp on a bare activity and checks that it shows a popup at once, whose spinner
 * holds every entry of the letterKeys array. Pressing accept must close the popup and pass the
 * spinner's selected position to processSelectedItem.
 */
package com.zalterel.pythagorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyPopUpTest {

	@Test
	public void acceptHandsTheChosenLetterPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array, so the anonymous subclass can record the position it receives.
		final int[] chosen = {-1};
		new KeyPopUp(activity) {
			@Override
			public void processSelectedItem(int position) {
				chosen[0] = position;
			}
		};
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Spinner keys = popup.getContentView().findViewById(R.id.spKeys);
		assertEquals(activity.getResources().getStringArray(R.array.letterKeys).length, keys.getCount());
		// Position 14 is the entry the next line expects to read "Ñ", and the same number must
		// reach the callback.
		keys.setSelection(14);
		assertEquals("Ñ", keys.getSelectedItem().toString());
		popup.getContentView().findViewById(R.id.acceptKey).performClick();
		assertFalse(popup.isShowing());
		assertEquals(14, chosen[0]);
	}
}
