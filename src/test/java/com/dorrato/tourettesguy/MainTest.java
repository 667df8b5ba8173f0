/*
 * Robolectric tests that drive the main activity as a user would. Before each test,
 * ShadowMediaPlayer hooks are installed so every player reports a fixed length and is recorded in
 * players. The activity is built only after that. Helpers flatten the grid into one button list in
 * row order, switch screens through the action bar spinner and drain the main looper, and press a
 * button in the options dialog that a long-press opens. The tests check 18 tones per page,
 * playback and stopping, favorite files and yellow text, ringtone inserts and settings, the share
 * and rate intents, the splash and the ad slots.
 */
package com.dorrato.tourettesguy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The create listener fills this list in creation order, so the last entry is always the
	 * newest player. JUnit builds a new instance for each test, so the list never carries over
	 * between tests.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private main activity;
	private File favorites;

	@Before
	public void start() {
		// The host's media: every source the app gives "plays" 400 ms, and each new player is kept.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		favorites = new File(Environment.getExternalStorageDirectory(), "Soundbox-Labs/favorites");
		// The activity is built after both hooks so that any player it creates during setup is
		// recorded too.
		activity = Robolectric.buildActivity(main.class).setup().get();
	}

	/**
	 * The buttons are read afresh on each call because the grid is rebuilt when the screen or a
	 * favorite changes. Index 0 is the first button of the first row.
	 */
	private List<Button> gridButtons() {
		List<Button> buttons = new ArrayList<Button>();
		LinearLayout grid = (LinearLayout) activity.findViewById(R.id.buttonLayout);
		for (int r = 0; r < grid.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				buttons.add((Button) row.getChildAt(c));
			}
		}
		return buttons;
	}

	/**
	 * For example, first 19 and last 36 expect 18 buttons, with button 0 reading "tone 19" and
	 * button 17 reading "tone 36". The %02d format pads single digits, so tone 1 reads "tone 01".
	 */
	private static void assertTones(List<Button> buttons, int first, int last) {
		assertEquals(last - first + 1, buttons.size());
		for (int i = first; i <= last; i++) {
			assertEquals(String.format("tone %02d", i), buttons.get(i - first).getText().toString());
		}
	}

	private void choose(int screen) {
		// setSelection only queues the spinner's selection callback; idling the main looper runs
		// it, so the grid is rebuilt before the caller reads it.
		screens().setSelection(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a grid button and presses one of the options dialog's buttons. */
	private Button option(int button, int option) {
		// getLatestDialog returns the dialog this long-press just opened, and findViewById returns
		// null if that option is not part of the dialog.
		gridButtons().get(button).performLongClick();
		return (Button) ShadowDialog.getLatestDialog().findViewById(option);
	}

	private ShadowMediaPlayer lastPlayer() {
		return shadowOf(players.get(players.size() - 1));
	}

	private Spinner screens() {
		return (Spinner) Launcher.find(activity.getWindow().getDecorView(), v -> v instanceof Spinner);
	}

	/** Taps the action bar's item with that title. */
	private void menu(String title) {
		// Action bar items are matched by content description. String.valueOf turns a missing
		// description into "null", so such views never match a real title. If nothing matches,
		// performClick throws NullPointerException.
		Launcher.find(activity.getWindow().getDecorView(), v -> title.contentEquals(String.valueOf(v.getContentDescription()))).performClick();
	}

	@Test
	public void startShowsPageOneAndTheScreensList() {
		List<Button> buttons = gridButtons();
		// No favorites have been saved yet, so page 1 holds tones 01 to 18 and all of them are
		// white.
		assertTones(buttons, 1, 18);
		for (Button button : buttons) {
			assertEquals(Color.WHITE, button.getCurrentTextColor());
		}
		Spinner list = screens();
		assertEquals(3, list.getCount());
		assertEquals("Page 1", list.getItemAtPosition(0).toString());
		assertEquals("Page 2", list.getItemAtPosition(1).toString());
		assertEquals("Favorites", list.getItemAtPosition(2).toString());
		assertTrue(((LinearLayout) activity.findViewById(R.id.footerAdLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void tappingAButtonPlaysItsSoundAndStopsTheLastOne() {
		gridButtons().get(0).performClick();
		ShadowMediaPlayer first = lastPlayer();
		assertEquals(R.raw.tone_01, first.getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

		gridButtons().get(1).performClick();
		// END is the state a released player reaches, so tapping a second button releases the
		// first player before the new one starts.
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		assertEquals(R.raw.tone_02, lastPlayer().getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
	}

	@Test
	public void choosingPageTwoShowsTheNextEighteen() {
		choose(1);
		assertTones(gridButtons(), 19, 36);
	}

	@Test
	public void addingAFavouriteSavesItAndMarksItYellowOnTheNextStart() throws IOException {
		Button add = option(0, R.id.bFavorites);
		assertEquals("Add Favorite", add.getText().toString());
		add.performClick();
		// The saved copy's name is the raw tone name with a Sound_Board_ prefix.
		assertTrue(new File(favorites, "Sound_Board_tone_01.ogg").isFile());
		assertEquals(Color.YELLOW, gridButtons().get(0).getCurrentTextColor());

		// This file has the raw name but not the prefixed one. Tone 02 staying white after the
		// restart shows that favorites are recognised only by the prefixed name.
		assertTrue(new File(favorites, "tone_02.ogg").createNewFile());
		// A new activity must rebuild the yellow marks from the files on disk alone.
		activity = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(Color.YELLOW, gridButtons().get(0).getCurrentTextColor());
		assertEquals(Color.WHITE, gridButtons().get(1).getCurrentTextColor());
	}

	@Test
	public void removingAFavouriteDeletesItFromItsPageAndFromTheFavoritesPage() {
		File saved = new File(favorites, "Sound_Board_tone_01.ogg");
		option(0, R.id.bFavorites).performClick();
		Button remove = option(0, R.id.bFavorites);
		assertEquals("Remove Favorite", remove.getText().toString());
		remove.performClick();
		assertFalse(saved.exists());
		assertEquals(Color.WHITE, gridButtons().get(0).getCurrentTextColor());

		option(0, R.id.bFavorites).performClick();
		// Tones 01 and 02 are now saved, so the favorites page (screen 2) lists them in that
		// order, and removing its first entry must leave only tone 02.
		option(1, R.id.bFavorites).performClick();
		choose(2);
		remove = option(0, R.id.bFavorites);
		assertEquals("Remove Favorite", remove.getText().toString());
		remove.performClick();
		assertFalse(saved.exists());
		assertEquals(1, gridButtons().size());
		assertEquals("tone 02", gridButtons().get(0).getText().toString());
	}

	@Test
	public void theFavoritesPagePlaysTheSavedCopies() {
		option(0, R.id.bFavorites).performClick();
		option(2, R.id.bFavorites).performClick();
		choose(2);
		assertEquals(2, gridButtons().size());

		// Index 1 on the favorites page is tone 03. It plays from the saved file's path rather
		// than from a raw resource.
		gridButtons().get(1).performClick();
		File copy = new File(favorites, "Sound_Board_tone_03.ogg");
		assertEquals(DataSource.toDataSource(copy.getAbsolutePath()), lastPlayer().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		ShadowMediaPlayer played = lastPlayer();

		// A file that is gone can't be opened on a device: nothing plays and the app goes on.
		File gone = new File(favorites, "Sound_Board_tone_01.ogg");
		assertTrue(gone.delete());
		// Without this registration, the shadow player would accept the missing path. With it,
		// setDataSource throws IOException, as it would on a device.
		ShadowMediaPlayer.addException(DataSource.toDataSource(gone.getAbsolutePath()), new IOException("gone"));
		gridButtons().get(0).performClick();
		// The earlier player is still released even though the new one fails to open.
		assertEquals(ShadowMediaPlayer.State.END, played.getState());
		assertNotEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void setAsRingtoneNotificationAndAlarmRegisterTheCopies() {
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		File folder = new File(Environment.getExternalStorageDirectory(), "Soundbox-Labs/Sound Board");

		option(0, R.id.bSetRingtone).performClick();
		option(1, R.id.bSetNotification).performClick();
		option(2, R.id.bSetAlarm).performClick();

		List<ShadowContentResolver.InsertStatement> rows = resolver.getInsertStatements();
		// There is one insert per option, in click order. Row i belongs to grid button i, which is
		// tone i+1, and carries the matching IS_RINGTONE, IS_NOTIFICATION or IS_ALARM flag.
		assertEquals(3, rows.size());
		String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM};
		for (int i = 0; i < 3; i++) {
			File copy = new File(folder, String.format("tone_%02d.ogg", i + 1));
			ContentValues values = rows.get(i).getContentValues();
			assertTrue(copy.isFile());
			assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.Audio.Media.DATA));
			assertEquals(copy.length(), (long) values.getAsLong(MediaStore.Audio.Media.SIZE));
			assertTrue(values.getAsBoolean(flags[i]));
		}
		// The stored setting is the insert URI plus the new row's ID. The shadow resolver hands
		// out IDs 1 and 2 in insert order.
		assertEquals(rows.get(0).getUri() + "/1", Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(rows.get(1).getUri() + "/2", Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND));

		// Where the copy can't be written, the alarm is not set and the app goes on.
		assertTrue(new File(folder, "tone_04.ogg").mkdir());
		option(3, R.id.bSetAlarm).performClick();
		assertEquals(3, resolver.getInsertStatements().size());
	}

	@Test
	public void setAsRingtoneFromTheFavoritesPageSetsTheDefault() {
		option(0, R.id.bFavorites).performClick();
		choose(2);
		option(0, R.id.bSetRingtone).performClick();
		// A copy made from the favorites page is named after the button text, with a space, rather
		// than with the underscore name the grid pages use.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Soundbox-Labs/Sound Board/tone 01.ogg").isFile());
		assertNotNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void shareAndRateStartTheirIntents() {
		menu("Share");
		// getNextStartedActivity removes the intent it returns, so the second call below gets the
		// rate intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(activity.getString(R.string.email_body), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

		menu("Rate");
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate intent views the app's store listing, chosen by its package name.
		assertEquals(Uri.parse("https://market.android.com/details?id=com.dorrato.tourettesguy"), rate.getData());
	}

	@Test
	public void splashShowsItsImageAndATapBringsBackPageOne() {
		activity.showSplash();
		ImageView splash = (ImageView) activity.findViewById(R.id.splash);
		assertTrue(splash.getDrawable() != null);
		WebView iconAd = (WebView) activity.findViewById(R.id.iconAd);
		// Only the start of the URL the icon ad view last loaded is checked.
		assertTrue(shadowOf(iconAd).getLastLoadedUrl().startsWith("http://iconads.example/iconad_games"));

		// A tap on the splash image brings back page 1 of the grid.
		splash.performClick();
		assertTones(gridButtons(), 1, 18);
	}

	@Test
	public void bannerFillsBothAdSlotsAndKeepsTheGrid() {
		activity.showAd();
		for (int slot : new int[] {R.id.mainLayout, R.id.footerAdLayout}) {
			LinearLayout layout = (LinearLayout) activity.findViewById(slot);
			// Each slot holds exactly one child, so showing the banner replaces what was there
			// rather than adding a second ad view.
			assertEquals(1, layout.getChildCount());
			assertTrue(layout.getChildAt(0) instanceof AdView);
		}
		assertEquals(18, gridButtons().size());
	}

	@Test
	public void navigationAdaptersShowTheirEntries() {
		LinearLayout parent = new LinearLayout(activity);
		// A null convertView makes getView inflate a new item view; index 0 reads the first entry
		// of the given array.
		View item = new main.navigationAdapter(activity, new String[] {"Page 1"}).getView(0, null, parent);
		assertEquals("Page 1", ((TextView) item.findViewById(R.id.categoryText)).getText().toString());

		main.navGalleryAdapter gallery = new main.navGalleryAdapter(activity, new String[] {"Page 3", "Favorites"});
		assertEquals("Page 3", ((TextView) gallery.getView(0, null, parent).findViewById(R.id.navText)).getText().toString());
		assertEquals("Favorites", ((TextView) gallery.getView(1, null, parent).findViewById(R.id.navText)).getText().toString());
	}
}
