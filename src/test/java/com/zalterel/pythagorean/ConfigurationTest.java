/*
 * Drives the key-setting flow end to end under Robolectric: Machine's key button finishes Machine
 * and starts Configuration, three chord buttons build the key text, and Configuration's own key
 * button asks whether to save. reopenedMachine drains the main looper so the dialog's choice takes
 * effect, then builds Machine from the intent Configuration started. The test checks that the
 * negative button leaves the stored preference unset while the cipher singleton still holds the
 * key, and that the positive button stores it. setUp clears the singleton so no key carries over
 * from another test.
 */
package com.zalterel.pythagorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.zalterel.pythagorean.simulator.Pythagorean4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
	/**
	 * Opened with the same name and mode as Presentation's preferences, so the test reads the
	 * values the app writes.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Presentation.CONF_NAME, Context.MODE_PRIVATE);

	@Before
	public void setUp() throws Exception {
		MachineTest.resetCipher();
	}

	/** Opens Configuration from Machine's key button, picks C, Dm, G and sets the key. */
	private Activity pickKey(Activity machine) {
		machine.findViewById(R.id.ButtonKC).performClick();
		// Starting Configuration is expected to finish Machine, so the next activity is taken from
		// Machine's shadow.
		assertTrue(machine.isFinishing());
		Intent next = shadowOf(machine).getNextStartedActivity();
		assertEquals(Configuration.class.getName(), next.getComponent().getClassName());
		Activity configuration = Robolectric.buildActivity(Configuration.class, next).setup().get();
		// C, Dm and G in that order; the assertion below expects this exact order in the text
		// field.
		for (int chord : new int[]{R.id.Button39, R.id.Button50, R.id.Button43})
			configuration.findViewById(chord).performClick();
		assertEquals("C - Dm - G", ((EditText) configuration.findViewById(R.id.text_passw)).getText().toString());
		configuration.findViewById(R.id.ButtonKC).performClick();
		assertEquals(configuration.getString(R.string.questionSave),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return configuration;
	}

	private Activity reopenedMachine(Activity configuration) {
		// The dialog hands its button clicks on through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(configuration.isFinishing());
		Intent next = shadowOf(configuration).getNextStartedActivity();
		// Both the cancel and accept paths must set this extra to true on the intent that reopens
		// Machine.
		assertTrue(next.getBooleanExtra("configured", false));
		return Robolectric.buildActivity(Machine.class, next).setup().get();
	}

	@Test
	public void cancelKeepsTheKeyForThisRunAndAcceptStoresIt() {
		Activity machine = Robolectric.buildActivity(Machine.class).setup().get();

		Activity configuration = pickKey(machine);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		machine = reopenedMachine(configuration);
		// Cancel stores nothing, yet the singleton below already holds the key in its stored form
		// "C;Dm;G".
		assertEquals(null, prefs.getString("key", null));
		assertEquals("C;Dm;G", Pythagorean4.getInstancia().getValuesKey());

		configuration = pickKey(machine);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		machine = reopenedMachine(configuration);
		assertEquals("C;Dm;G", prefs.getString("key", null));
		// The reopened Machine ciphers one letter with the saved key, and the shown notes must
		// decipher back to it.
		machine.findViewById(R.id.ButtonA).performClick();
		assertEquals("A", MachineTest.deciphered(machine));
	}
}
