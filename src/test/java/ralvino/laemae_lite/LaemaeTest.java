package ralvino.laemae_lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		Calendar now = Calendar.getInstance();
		String today = now.get(Calendar.DAY_OF_MONTH) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
		assertArrayEquals(new String[] {"1000000", today, "100000", today, "10000", today}, saved(game, "highscores.dat"));
		String[] locked = new String[24];
		Arrays.fill(locked, "1");
		assertArrayEquals(locked, saved(game, "achievements.dat"));
	}
}
