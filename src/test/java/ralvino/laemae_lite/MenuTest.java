/*
 * Robolectric tests of the menus and of pausing, driven by taps at fixed screen points: the option
 * toggles and whether they persist into a new activity, pausing by tap, key or activity lifecycle
 * with the ad banner and music following, the stats and achievements screens, the secret taps on
 * the Facebook button and the info-screen bomb, outside links and quitting. Music is checked
 * through Robolectric's shadow of the game's MediaPlayer, vibration through the notifications the
 * game posts, and links through the activities it starts.
 */
package ralvino.laemae_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	static ShadowMediaPlayer music(Laemae game) {
		// The shadow reports the player's state and data source.
		return shadowOf(game.mediaPlayer);
	}

	@Test
	public void togglesFlipTheirOptionsAndKeepThem() {
		Laemae game = Play.menu();
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// Menu music plays from the start.
		assertEquals(ShadowMediaPlayer.State.STARTED, music(game).getState());
		Play.tap(game, 1190, 102); // Sound
		// Sound off pauses the music.
		assertEquals(ShadowMediaPlayer.State.PAUSED, music(game).getState());
		Play.tap(game, 1190, 207); // Vibra off
		Play.tap(game, 1190, 312); // FX
		Play.tap(game, 1190, 417); // Symbols
		// Turning vibration off does not vibrate.
		assertEquals(0, shadowOf(notifications).size());
		Play.tap(game, 1190, 207); // Vibra on vibrates once
		assertEquals(1, shadowOf(notifications).size());
		// The vibration arrives as notification 1, carrying the game's blockVibrate pattern.
		assertEquals(game.blockVibrate, shadowOf(notifications).getNotification(1).vibrate);
		// A fresh activity reads the toggled options back from options.dat.
		Laemae next = Play.start();
		assertFalse(next.options.sounds);
		assertTrue(next.options.vibration);
		assertFalse(next.options.fx);
		assertTrue(next.options.symbols);
	}

	@Test
	public void pausingStopsTheGameAndShowsTheBanner() {
		Laemae game = Play.game();
		View banner = Play.banner(game);
		// The ad banner is hidden during play.
		assertEquals(View.GONE, banner.getVisibility());
		Play.tap(game, 1230, 50); // the pause area
		assertEquals(game.PAUSE, game.game_state);
		assertEquals(View.VISIBLE, banner.getVisibility());
		int feeder = game.feeder_left;
		// Half a second paused leaves the feeder where it was.
		Play.wait(500);
		assertEquals(feeder, game.feeder_left);
		// Menu, back and search each pause a running game.
		for (int key : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_SEARCH}) {
			Play.tap(game, 860, 142); // Resume game
			assertEquals(game.GAME, game.game_state);
			assertEquals(View.GONE, banner.getVisibility());
			Play.key(game, key);
			assertEquals(game.PAUSE, game.game_state);
		}
		Play.tap(game, 860, 142);
		// Pausing the activity pauses the game and its music.
		Play.host.pause();
		assertEquals(game.PAUSE, game.game_state);
		assertEquals(ShadowMediaPlayer.State.PAUSED, music(game).getState());
		Play.host.resume();
		// Resuming plays the game track's asset again.
		assertEquals(DataSource.toDataSource(game.music_Game.getFileDescriptor(), game.music_Game.getStartOffset(), game.music_Game.getLength()), music(game).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, music(game).getState());
		Play.tap(game, 860, 142);
		// Leaving the app by user action pauses as well.
		Play.host.userLeaving();
		assertEquals(game.PAUSE, game.game_state);
	}

	@Test
	public void liteLogoTapLeavesTheLastActionUndone() {
		Laemae game = Play.game();
		Play.tap(game, 1230, 50); // pause
		Play.tap(game, 275, 380); // the floating logo, full version only
		assertEquals(game.PAUSE, game.game_state);
		Play.tap(game, 1190, 102); // Sound off
		Play.tap(game, 275, 380);
		// The second logo tap does not repeat the Sound toggle.
		assertFalse(game.options.sounds);
	}

	@Test
	public void statsAndAchievementsScreensOpenAndGoBack() throws Exception {
		Laemae game = Play.menu();
		Play.tap(game, 860, 392); // Stats & scores
		assertEquals(game.STATS_AND_SCORES_SCREEN, game.menuScreen);
		Play.tap(game, 130, 650); // Back
		assertEquals(game.MAIN_SCREEN, game.menuScreen);
		Play.tap(game, 860, 517); // Achievements
		assertEquals(game.ACHIEVEMENTS_SCREEN, game.menuScreen);
		Play.tap(game, 410, 546); // Blocker silver
		assertEquals(4, game.achievementSelected);
		Play.wait(100);
		// After a frame the achievement's progress bar covers this pixel.
		assertEquals(0xFF5A5A78, Play.picture(game).getPixel(1000, 335)); // its progress bar
		Play.tap(game, 1130, 431); // the bronze star
		Play.tap(game, 1100, 150); // its bonus, still locked
		assertFalse(game.options.bonus_bronze);
		game.achievements[21].locked = game.UNLOCKED;
		Play.tap(game, 1100, 150);
		assertTrue(game.options.bonus_bronze);
		assertEquals("1", LaemaeTest.saved(game, "options.dat")[5]);
		Play.tap(game, 130, 650);
		assertEquals(game.MAIN_SCREEN, game.menuScreen);
	}

	@Test
	public void facebookIsASecretThenALinkAndTheFullVersionHasItsPage() {
		Laemae game = Play.menu();
		// The first tap only marks secret 18 as pending and opens nothing.
		Play.tap(game, 1165, 707); // Facebook
		assertEquals(game.UNLOCK, game.achievements[18].locked);
		assertEquals(null, shadowOf(game).getNextStartedActivity());
		// The second tap opens the page.
		Play.tap(game, 1165, 707);
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.facebook.com/Laemae", page.getDataString());
		Play.tap(game, 200, 710); // Get full version here.
		assertEquals("https://market.android.com/details?id=ralvino.laemae", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void infoBombIsAnOrdinaryTapOnceSecret19IsUnlocked() {
		Laemae game = Play.menu();
		Play.tap(game, 1190, 627); // Info
		Play.tap(game, 510, 600); // the bomb: secret 19
		assertEquals(game.UNLOCK, game.achievements[19].locked);
		Play.tap(game, 510, 600); // now the credits
		assertEquals(game.CREDITS_SCREEN, game.menuScreen);
		Play.tap(game, 640, 400);
		assertEquals(game.MAIN_SCREEN, game.menuScreen);
		Play.tap(game, 860, 267); // New game, the first time: the info screen
		assertEquals(game.INFO_SCREEN, game.menuScreen);
		Play.tap(game, 510, 600); // the bomb starts the game like any other tap
		assertEquals(game.MAIN_SCREEN, game.menuScreen);
		assertEquals(game.CHANGE_LEVEL, game.game_state);
		// The first start is used up.
		assertFalse(game.first_start);
	}

	@Test
	public void quitAndBackReleaseTheSoundsAndFinish() {
		Laemae game = Play.menu();
		Play.tap(game, 860, 642); // Quit
		assertTrue(game.isFinishing());
		// END means the player was released.
		assertEquals(ShadowMediaPlayer.State.END, music(game).getState());
		Laemae next = Play.menu();
		// Back on the main menu quits too.
		Play.key(next, KeyEvent.KEYCODE_BACK);
		assertTrue(next.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, music(next).getState());
	}
}
