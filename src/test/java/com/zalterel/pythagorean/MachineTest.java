/*
 * Exercises Machine with a key put into preferences before it starts: typing letters ciphers them
 * into note names and shifts the staff, and the options popup shares, plays or saves the notes. An
 * AudioTrack listener collects the tracks written with the expected format, so playback can be
 * counted. Saving and decipher mode both go through a permission request, which the tests deny
 * first and then grant by calling onRequestPermissionsResult. resetCipher clears the cipher
 * singleton before each test; ConfigurationTest uses it and deciphered as well.
 */
package com.zalterel.pythagorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalterel.pythagorean.simulator.Note;
import com.zalterel.pythagorean.simulator.Pythagorean4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MachineTest {
	/**
	 * The six staff cells of the newest column; column 1 holds the note typed before it.
	 */
	private static final int[] STAFF_COLUMN_0 = {R.id.Button03, R.id.Button13, R.id.Button23, R.id.Button33, R.id.Button43, R.id.Button53};
	private static final int[] STAFF_COLUMN_1 = {R.id.Button04, R.id.Button14, R.id.Button24, R.id.Button34, R.id.Button44, R.id.Button54};

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the listener; it stays empty until a matching track is written.
	 */
	private final List<AudioTrack> played = new ArrayList<>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
			(track, data, format) -> {
				// A track counts only if it is written as 8000 Hz, mono, 16-bit PCM in a whole
				// number of 2284-byte blocks, the same per-note byte count the WAV size check
				// uses.
				if (format.getSampleRate() == 8000 && format.getEncoding() == AudioFormat.ENCODING_PCM_16BIT
						&& format.getChannelCount() == 1 && data.length % 2284 == 0) played.add(track);
			};

	/** A fresh cipher singleton, so that each test starts without a key. */
	static void resetCipher() throws Exception {
		// Clears the static field reflectively, so the next getInstancia call builds a new
		// instance with no key.
		Field instance = Pythagorean4.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		resetCipher();
		// Registered per test and removed in tearDown, so tracks from one test are not collected
		// by another.
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void tearDown() {
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	private Machine startWithStoredKey(String key) {
		// commit writes synchronously, so the key is stored before the activity is built and reads
		// it.
		app.getSharedPreferences(Presentation.CONF_NAME, Context.MODE_PRIVATE).edit().putString("key", key).commit();
		return Robolectric.buildActivity(Machine.class, new Intent(app, Machine.class)).setup().get();
	}

	private static void type(Activity machine, int... keys) {
		for (int key : keys) machine.findViewById(key).performClick();
	}

	private static String shown(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_cypher)).getText().toString();
	}

	static String deciphered(Activity activity) {
		// Reads the note names on screen, parses them, and deciphers them with the singleton's
		// current key.
		return Pythagorean4.getInstancia().descifrar(Note.getStringNotes(shown(activity)));
	}

	private String latestAlert() {
		// Null when no alert dialog has been shown yet.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static List<Drawable.ConstantState> column(Activity machine, int[] ids) {
		List<Drawable.ConstantState> states = new ArrayList<>();
		// Backgrounds are compared by constant state, not by Drawable instance.
		for (int id : ids) states.add(((ImageView) machine.findViewById(id)).getBackground().getConstantState());
		return states;
	}

	private PopupWindow options(Activity machine, int button) {
		// The shared button opens the options popup; clicking one of its buttons must also close
		// it.
		machine.findViewById(R.id.shared).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
		return popup;
	}

	private static File savedFile() {
		// The file saving is expected to write: the public Music directory, with today's date as
		// yyyyMMdd in the name.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
				"msg_pcipher_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".wav");
	}

	@Test
	public void typingWithTheStoredKeyCiphersAndDrawsTheStaff() {
		Machine machine = startWithStoredKey("C;Dm;G");
		Drawable.ConstantState empty = machine.getResources().getDrawable(R.drawable.penta_back).getConstantState();
		int[] hola = {R.id.ButtonH, R.id.ButtonO, R.id.ButtonL, R.id.ButtonA};
		boolean drawn = false;
		for (int key : hola) {
			List<Drawable.ConstantState> before = column(machine, STAFF_COLUMN_0);
			type(machine, key);
			// The older notes move one column right, the newest is drawn in column 0.
			assertEquals(before, column(machine, STAFF_COLUMN_1));
			List<Drawable.ConstantState> now = column(machine, STAFF_COLUMN_0);
			// Only rows 0 to 4 are checked; drawn becomes true once any of them differs from the
			// empty staff background.
			for (int row = 0; row < 5; row++) drawn |= now.get(row) != empty;
		}
		assertTrue(drawn);
		// Note names joined by dashes, each with an optional sharp or flat sign, for example
		// "C-Eb-G#".
		assertTrue(shown(machine).matches("[A-G][#b]?(-[A-G][#b]?)+"));
		assertEquals("HOLA", deciphered(machine));
	}

	@Test
	public void lettersWithoutAKeyOrInDecipherModeAreRefused() {
		// An empty stored key counts as no key, so the letter is refused and the text stays empty.
		Machine machine = startWithStoredKey("");
		type(machine, R.id.ButtonEnie);
		assertEquals(machine.getString(R.string.invalid_cipher), latestAlert());
		assertEquals("", shown(machine));
	}

	@Test
	public void optionsWithoutTextAskForText() {
		Machine machine = startWithStoredKey("C;Dm;G");
		// Play is pressed with nothing typed, so an alert asks for text and no track is written.
		PopupWindow popup = options(machine, R.id.buttonPlay);
		for (int id : new int[]{R.id.buttonShare, R.id.buttonPlay, R.id.buttonSave})
			assertNotNull(popup.getContentView().findViewById(id));
		assertEquals(machine.getString(R.string.invalid_txt), latestAlert());
		assertTrue(played.isEmpty());
	}

	@Test
	public void playPlaysTheNotesThroughAnAudioTrack() throws Exception {
		Machine machine = startWithStoredKey("C;Dm;G");
		type(machine, R.id.ButtonS, R.id.ButtonO, R.id.ButtonL);
		options(machine, R.id.buttonPlay);
		// The track may be written after the click returns, so this polls up to 200 times at 10
		// ms, about two seconds, draining the main looper on each pass.
		for (int i = 0; i < 200 && played.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, played.size());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, played.get(0).getPlayState());
		// The track is released once its notes have played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AudioTrack.STATE_UNINITIALIZED, played.get(0).getState());
	}

	@Test
	public void saveAsksForWritePermissionThenWritesTheWav() {
		Machine machine = startWithStoredKey("C;Dm;G");
		type(machine, R.id.ButtonS, R.id.ButtonO, R.id.ButtonL);
		// Denied first, so pressing save must request the permission instead of writing the file.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		options(machine, R.id.buttonSave);
		ShadowActivity.PermissionsRequest request = shadowOf(machine).getLastRequestedPermission();
		assertEquals(Machine.REQUEST_PERMISSIONS_W, request.requestCode);
		assertFalse(savedFile().exists());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Simulates the user granting the request, which lets the save go ahead.
		machine.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		File wav = savedFile();
		// A 44-byte header plus 2284 bytes per note; three notes, for example, give 44 + 6852 =
		// 6896 bytes.
		assertEquals(44 + Note.getStringNotes(shown(machine)).size() * 2284, wav.length());
		assertEquals(machine.getString(R.string.save) + ": " + wav.getParent(), latestAlert());
	}

	@Test
	public void shareCopiesTheCipherThenSaves() {
		Machine machine = startWithStoredKey("C;Dm;G");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		type(machine, R.id.ButtonN, R.id.ButtonO);
		options(machine, R.id.buttonShare);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(shown(machine), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		String copied = machine.getString(R.string.copy_cipher);
		// Saving shows its own alert after the copy notice, so the notice is searched among all
		// dialogs shown instead of the latest one.
		assertTrue(ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> copied.equals(shadowOf((android.app.AlertDialog) d).getMessage().toString())));
		assertTrue(savedFile().exists());
	}

	@Test
	public void decipherModeReadsAPickedWav() throws Exception {
		Machine machine = startWithStoredKey("C;Dm;G");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Write is granted so save stores the WAV used below; read is denied so entering decipher
		// mode has to ask for it.
		shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		type(machine, R.id.ButtonH, R.id.ButtonO, R.id.ButtonL, R.id.ButtonA);
		options(machine, R.id.buttonSave);

		// Switching to decipher mode clears the text before anything is read.
		machine.findViewById(R.id.switchCD).performClick();
		assertEquals("", shown(machine));
		ShadowActivity.PermissionsRequest request = shadowOf(machine).getLastRequestedPermission();
		assertEquals(Machine.REQUEST_PERMISSIONS_R, request.requestCode);
		// The only activity started so far is the permission request itself.
		assertEquals(request.requestCode, shadowOf(machine).getNextStartedActivityForResult().requestCode);
		assertEquals(null, shadowOf(machine).peekNextStartedActivityForResult());
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		machine.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED});
		Intent chooser = shadowOf(machine).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Returns the saved file as the chooser's result; its notes decipher to the typed word,
		// shown both on screen and in a popup.
		shadowOf(machine).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(savedFile())));
		assertEquals("HOLA", shown(machine));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("HOLA", ((TextView) popup.getContentView().findViewById(R.id.text_cypher)).getText().toString());
		popup.getContentView().findViewById(R.id.bclose).performClick();
		assertFalse(popup.isShowing());

		// Letters are refused in decipher mode; radioCipher turns back to cipher mode.
		type(machine, R.id.ButtonA);
		assertEquals(machine.getString(R.string.invalid_cipher), latestAlert());
		// radioCipher switches back, after which letters are ciphered again.
		type(machine, R.id.radioCipher, R.id.ButtonA);
		assertEquals("A", deciphered(machine));
	}
}
