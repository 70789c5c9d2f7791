/*
 * Robolectric tests of what the game keeps on disk and derives from it: the default files written
 * at first start, the score-submission link and its checksum, resetting, the three-place high
 * score table, how options.dat is read and the actions-per-minute figure. The saved helper reads a
 * file from the app's files directory as an array of lines, so tests check single lines by index.
 */
package ralvino.laemae_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaemaeTest {
	static String[] saved(Laemae game, String name) throws Exception {
		return Files.readAllLines(new File(game.getFilesDir(), name).toPath()).toArray(new String[0]);
	}

	@Test
	public void startsThroughTheIntroToTheMenuWithDefaultFiles() throws Exception {
		Laemae game = Play.menu();
		assertEquals(game.MENU, game.game_state);
		assertEquals(View.VISIBLE, Play.banner(game).getVisibility());
		assertArrayEquals(new String[] {"1", "1", "1", "0", "1", "0", "0", "0"}, saved(game, "options.dat"));
		assertArrayEquals(new String[] {"0", "0", "0", "0", "0", "0", "0"}, saved(game, "statistics.dat"));
		String today = today();
		// Three scores, each followed by its date line.
		assertArrayEquals(new String[] {"1000000", today, "100000", today, "10000", today}, saved(game, "highscores.dat"));
		String[] locked = new String[24];
		Arrays.fill(locked, "1");
		// 24 achievements, each "1", locked.
		assertArrayEquals(locked, saved(game, "achievements.dat"));
	}

	static String today() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1; no part gets a leading zero.
		return now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
	}

	@Test
	public void submitLinkSignsTheScoreAndResetLiteResetsTheFiles() throws Exception {
		Laemae game = Play.menu();
		Calendar now = Calendar.getInstance();
		// The checksum covers day + month * 31 + year * 365 + score, where 100000 is the second
		// default score, the one submitLink(1) reports.
		int sum = now.get(Calendar.DAY_OF_MONTH) + (now.get(Calendar.MONTH) + 1) * 31 + now.get(Calendar.YEAR) * 365 + 100000;
		StringBuilder md5 = new StringBuilder();
		// MD5 of the decimal sum, two lower-case hex digits per byte.
		for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(sum).getBytes()))
			md5.append(String.format("%02x", b));
		assertEquals("http://scores.example/laemae/?submit=highscore&date=" + today() + "&score=100000&checksum=" + md5,
				game.submitLink(1));
		game.highScores.checkHighScores(20000000);
		game.statistics.games_played = 3;
		game.statistics.save();
		game.achievements[5].locked = game.UNLOCKED;
		// Statistics, high scores and achievements are back at their defaults afterwards.
		game.lite.resetLite();
		assertEquals("0", saved(game, "statistics.dat")[0]);
		assertEquals("1000000", saved(game, "highscores.dat")[0]);
		assertEquals("1", saved(game, "achievements.dat")[5]);
	}

	@Test
	public void highScoresKeepTheBestThreeAndTiesDoNotEnter() throws Exception {
		Laemae game = Play.menu();
		game.highScores.checkHighScores(10000); // a tie with the third
		assertFalse(game.highScores.newTopScore);
		// 500000 enters second and pushes 10000 out.
		game.highScores.checkHighScores(500000);
		assertTrue(game.highScores.newTopScore);
		// A new first place sets newHighScore.
		game.highScores.checkHighScores(2000000);
		assertTrue(game.highScores.newHighScore);
		String t = today();
		assertArrayEquals(new String[] {"2000000", t, "1000000", t, "500000", t}, saved(game, "highscores.dat"));
	}

	@Test
	public void optionsReadAnyOtherValueAsOff() throws Exception {
		File options = new File(RuntimeEnvironment.getApplication().getFilesDir(), "options.dat");
		// Only "1" reads as on: "yes" and "2" turn vibration and symbols off.
		Files.write(options.toPath(), "1\nyes\n1\n2\n0\n0\n0\n0\n".getBytes());
		Laemae game = Play.start();
		assertTrue(game.options.sounds);
		assertFalse(game.options.vibration);
		assertTrue(game.options.fx);
		assertFalse(game.options.symbols);
	}

	@Test
	public void apmScalesUnderAMinuteAndDividesWholeMinutesOver() {
		Laemae game = Play.start();
		game.statistics.game_actions = 10;
		game.statistics.game_time_played = 45000; // 60/45 is 1 in whole numbers
		game.statistics.apm();
		assertEquals(10, game.statistics.game_apm, 0);
		game.statistics.game_actions = 30;
		game.statistics.game_time_played = 90000; // one whole minute
		game.statistics.apm();
		assertEquals(30, game.statistics.game_apm, 0);
	}
}
