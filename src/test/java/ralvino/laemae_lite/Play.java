/*
 * Test helpers shared by GameTest, MenuTest and LaemaeTest: start boots a Laemae activity through
 * Robolectric and keeps its controller in host, and the other methods act on that activity with
 * synthetic touches and keys, advance the main looper's clock so the game's frame loop runs, place
 * objects straight into the grid, or read back the banner view and a rendered picture. Time moves
 * only when wait is called, so every helper that sends input also waits at least one frame for the
 * game to react.
 */
package ralvino.laemae_lite;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game with Robolectric as its host and plays the script named by -Dplay=FILE:
 * wait MS, tap X Y, key BACK|MENU|SEARCH, shot PATH; # begins a comment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Controller of the most recent start, reassigned each time; MenuTest uses it to pause, resume
	 * and leave the activity.
	 */
	static ActivityController<Laemae> host;

	static Laemae start() {
		// Gives every media source a default MediaInfo, since Robolectric's shadow rejects a
		// source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// setup runs the activity through create, start and resume.
		host = Robolectric.buildActivity(Laemae.class).setup();
		return host.get();
	}

	/** Starts the game and taps through the intro to the main menu. */
	static Laemae menu() {
		Laemae game = start();
		wait(100);
		tap(game, 640, 400);
		wait(1000);
		tap(game, 640, 400);
		wait(500);
		return game;
	}

	/** From the main menu, starts a first game (info screen, then level 1) and waits for play. */
	static Laemae firstGame() {
		Laemae game = menu();
		tap(game, 860, 267);
		tap(game, 640, 400);
		waitFor(() -> game.game_state == game.GAME);
		return game;
	}

	/** A first game with its field emptied. */
	static Laemae game() {
		Laemae game = firstGame();
		for (int row = 0; row < 10; row++)
			for (int col = 0; col < 19; col++)
				put(game, row, col, game.EMPTY, 0);
		return game;
	}

	static void put(Laemae game, int row, int col, int type, int direction) {
		// Replaces the cell with a new object; Obj is an inner class, so it is built on the game
		// instance.
		game.objects[row][col] = game.new Obj(type);
		game.objects[row][col].direction = direction;
	}

	static void tapCell(Laemae game, int col, int row) {
		// Column comes before row, unlike put: column 2, row 4 is the point (192, 400).
		tap(game, 64 + 64 * col, 144 + 64 * row);
	}

	/** Runs frames until the condition holds, for at most 20 seconds of play. */
	static void waitFor(BooleanSupplier condition) {
		for (int frame = 0; !condition.getAsBoolean(); frame++) {
			// 1000 / 60 is 16 ms in integer division, so 1201 frames allow about 19.2 s.
			if (frame > 1200)
				throw new AssertionError("Timed out");
			wait(1000 / 60);
		}
	}

	static void wait(int ms) {
		// Advances Robolectric's clock and runs every task due, including the game's posted
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(ms, MILLISECONDS);
	}

	static void tap(Activity game, float x, float y) {
		long now = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		wait(1000 / 60);
		// The up event reuses the down time, making one tap one frame long.
		game.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	static void key(Activity game, int code) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		wait(1000 / 60);
	}

	static View banner(Activity game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		// Relies on the game adding the banner's parent as the second child of the content view.
		return ((ViewGroup) content.getChildAt(1)).getChildAt(0);
	}

	static Bitmap picture(Activity game) {
		View window = game.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		return picture;
	}

	static void shot(Activity game, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			picture(game).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void play() throws IOException {
		Laemae game = start();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			// Drops a # comment and splits on whitespace; a blank line leaves one empty word,
			// which is skipped.
			String[] word = line.replaceAll("#.*", "").trim().split("\\s+");
			if (word[0].equals("wait"))
				wait(Integer.parseInt(word[1]));
			else if (word[0].equals("tap"))
				tap(game, Float.parseFloat(word[1]), Float.parseFloat(word[2]));
			else if (word[0].equals("key"))
				key(game, KeyEvent.keyCodeFromString("KEYCODE_" + word[1]));
			else if (word[0].equals("shot"))
				shot(game, word[1]);
			else if (!word[0].isEmpty())
				throw new IllegalArgumentException("Unknown command: " + line);
		}
	}
}
