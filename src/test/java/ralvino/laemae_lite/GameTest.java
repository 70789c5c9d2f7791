/*
 * Robolectric tests that play Laemae through the Play helpers: each test writes blocks straight
 * into game.objects with put or row, taps cells with tapCell or raw screen points, lets the frame
 * loop run with waitFor, then checks the grid, total_scores, the laemae bar, the statistics
 * counters or the files the game saved. Most tests start from Play.game(), a first game at level 1
 * with every cell emptied, so only the blocks a test places take part. The score helper gives the
 * points expected for a group and, negated, for a miss.
 */
package ralvino.laemae_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvino.laemae_lite.Play.put;
import static ralvino.laemae_lite.Play.tapCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * Direction codes as stored in each cell's direction field; empty cells carry 0.
	 */
	static final int RIGHT = 2, LEFT = 1;

	/**
	 * Expected points for a group of this size, e.g. score(3) = 103 * 2 * 3 = 618 and score(4) =
	 * 104 * 2 * 4 = 832; the tests subtract the same amount when a tap misses.
	 */
	static int score(int blocks) {
		return (100 + blocks) * 2 * blocks;
	}

	/**
	 * Fills the listed columns of one row with blocks of one type, all moving right.
	 */
	static void row(Laemae game, int row, int type, int... cols) {
		for (int col : cols)
			put(game, row, col, type, RIGHT);
	}

	@Test
	public void newGameShowsInfoFirstThenStartsLevelOneWithColumnsFromBothSides() {
		Laemae game = Play.menu();
		Play.tap(game, 860, 267);
		assertEquals(game.INFO_SCREEN, game.menuScreen);
		Play.tap(game, 640, 400);
		assertEquals(game.CHANGE_LEVEL, game.game_state);
		assertEquals(1, game.level);
		// Waits out the level-change screen until play begins.
		Play.waitFor(() -> game.game_state == game.GAME);
		for (int row = 0; row < 10; row++)
			for (int col = 0; col < 19; col++) {
				// Columns 0 to 2 move right and 16 to 18 move left, so level 1 starts with three
				// columns from each side and an empty middle.
				int direction = col <= 2 ? RIGHT : col >= 16 ? LEFT : 0;
				assertEquals(direction, game.objects[row][col].direction);
				// A cell holds an object exactly where it has a direction.
				assertEquals(direction != 0, game.objects[row][col].obj_type != game.EMPTY);
			}
		Play.key(game, android.view.KeyEvent.KEYCODE_MENU);
		Play.tap(game, 860, 267); // a later game starts at once
		assertEquals(game.CHANGE_LEVEL, game.game_state);
		// Both starts count as games played.
		assertEquals(2, game.statistics.games_played);
	}

	@Test
	public void groupsOfThreeAreDestroyedAndSmallerOnesMiss() {
		Laemae game = Play.game();
		row(game, 4, game.BLOCK_RED, 1, 2, 3);
		row(game, 4, game.BLOCK_BLUE, 4);
		row(game, 5, game.BLOCK_BLUE, 1, 2, 3);
		row(game, 5, game.BLOCK_RED, 4);
		// tapCell takes the column first, so this taps the middle red of row 4; the three reds go,
		// worth 618.
		tapCell(game, 2, 4);
		assertEquals(game.BLOCK_BLUE, game.objects[4][1].obj_type); // closed up toward its wall
		assertEquals(game.EMPTY, game.objects[4][2].obj_type);
		assertEquals(score(3), game.total_scores);
		tapCell(game, 1, 5); // the blue in row 4 joins this group
		assertEquals(game.BLOCK_RED, game.objects[5][1].obj_type);
		assertEquals(game.EMPTY, game.objects[4][1].obj_type);
		// 618 + 832 = 1450.
		assertEquals(score(3) + score(4), game.total_scores);
		assertEquals(5, game.laemaebar.charge, 0); // the chained hit charges the bar
		assertEquals(7, game.statistics.game_blocks_destroyed);
		tapCell(game, 1, 5); // a single block misses
		assertEquals(game.BLOCK_RED, game.objects[5][1].obj_type);
		// A miss costs score(1) = 202, leaving 1248, and empties the bar.
		assertEquals(score(3) + score(4) - score(1), game.total_scores);
		assertEquals(0, game.laemaebar.charge, 0);
	}

	@Test
	public void bombsClearTheirAreaAndTheChangerTurnsTheField() {
		Laemae game = Play.game();
		// The concrete blocks sit two rows and two columns from the gray bomb on either diagonal,
		// the red three columns away.
		put(game, 4, 5, game.BOMB_GRAY, RIGHT);
		put(game, 2, 3, game.BLOCK_CONCRETE, RIGHT);
		put(game, 6, 7, game.BLOCK_CONCRETE, RIGHT);
		put(game, 4, 8, game.BLOCK_RED, RIGHT);
		tapCell(game, 5, 4);
		assertEquals(game.EMPTY, game.objects[2][3].obj_type);
		assertEquals(game.EMPTY, game.objects[6][7].obj_type);
		assertEquals(game.BLOCK_RED, game.objects[4][8].obj_type);
		// 618, the same as for three removed cells.
		assertEquals(score(3), game.total_scores);
		put(game, 5, 5, game.BOMB_BLUE, RIGHT);
		put(game, 5, 10, game.BLOCK_BLUE, RIGHT);
		put(game, 3, 12, game.BLOCK_BLUE, LEFT);
		put(game, 5, 0, game.BLOCK_BLUE, RIGHT);
		tapCell(game, 5, 5);
		// Blue blocks are cleared across the field whatever their direction.
		assertEquals(game.EMPTY, game.objects[5][10].obj_type);
		assertEquals(game.EMPTY, game.objects[3][12].obj_type);
		assertEquals(game.BLOCK_BLUE, game.objects[5][0].obj_type); // the feed column is untouched
		assertEquals(game.BLOCK_RED, game.objects[4][8].obj_type);
		assertEquals(2, game.statistics.game_bombs_exploded);
		put(game, 4, 8, game.BLOCK_RED, LEFT);
		put(game, 5, 5, game.CHANGE_DIRECTION, LEFT);
		// Tapping the changer turns the left-moving red around.
		tapCell(game, 5, 5);
		// The red now moves right and has closed up against the left side, in column 1.
		assertEquals(game.BLOCK_RED, game.objects[4][1].obj_type);
		assertEquals(RIGHT, game.objects[4][1].direction);
	}

	@Test
	public void timersAndTapsFeedNewColumns() {
		// Not emptied, so the start columns and the feed timers are those of a fresh game.
		Laemae game = Play.firstGame();
		Play.waitFor(() -> game.trigger_feed_right_3); // the arrows come before the feed
		assertTrue(game.trigger_feed_right_1 && game.trigger_feed_right_2);
		int cols = game.cols_count;
		// The timed feed adds a column on the right.
		Play.waitFor(() -> game.cols_count > cols);
		assertEquals(LEFT, game.objects[0][15].direction); // the right side moved left
		assertFalse(game.trigger_feed_right_1);
		Play.tap(game, 16, 144); // the left feed column
		// The left start columns were 0 to 2, so after the manual feed a right-moving block sits
		// in column 3.
		assertEquals(RIGHT, game.objects[0][3].direction);
		// One timed and one manual feed since cols was read.
		assertEquals(cols + 2, game.cols_count);
		assertEquals(1, game.statistics.game_manual_feeds);
	}

	@Test
	public void chainedDestroysChargeTheBarThatClearsTheField() {
		Laemae game = Play.game();
		// 41 groups of three in a row, each hit chained to the last, charging the bar.
		for (int hit = 0; hit <= 40; hit++) {
			row(game, 4, game.BLOCK_RED, 1, 2, 3);
			tapCell(game, 2, 4);
		}
		assertTrue(game.laemaebar.charged);
		row(game, 6, game.BLOCK_GREEN, 1, 2, 3, 4, 5);
		int before = game.total_scores;
		// A tap above the grid, where the bar is, fires it.
		Play.tap(game, 800, 50);
		for (int col = 1; col < 18; col++)
			assertEquals(game.EMPTY, game.objects[6][col].obj_type);
		// The bar scores the five greens as one group: score(5) = 105 * 2 * 5 = 1050.
		assertEquals(before + score(5), game.total_scores);
		assertEquals(1, game.statistics.total_laemae_count);
		assertFalse(game.laemaebar.charged);
	}

	@Test
	public void aClearedLevelEarnsTenThousandAndTheNextIsHarder() {
		Laemae game = Play.game();
		put(game, 0, 0, game.BLOCK_GREEN, RIGHT);
		// Feeds by hand until every column of the level has come in, emptying the playing columns
		// first so the incoming columns cannot meet.
		while (game.cols_count < game.total_cols + 1) {
			for (int r = 0; r < 10; r++)
				for (int col = 1; col < 18; col++)
					put(game, r, col, game.EMPTY, 0);
			Play.tap(game, 16, 144);
		}
		row(game, 4, game.BLOCK_RED, 1, 2, 3);
		tapCell(game, 2, 4);
		assertTrue(game.levelCleared);
		// 618 plus a 10000 bonus.
		assertEquals(score(3) + 10000, game.total_scores);
		Play.waitFor(() -> game.game_state == game.CHANGE_LEVEL);
		assertEquals(2, game.level);
		assertEquals(95, game.feed_time);
		assertEquals(28, game.total_cols);
		Play.waitFor(() -> game.game_state == game.GAME);
		assertEquals(5 + 2, game.cols_count); // its start columns
	}

	/**
	 * A right-moving red and a left-moving blue side by side in row 4; waits until their meeting
	 * ends the game.
	 */
	static void meet(Laemae game) {
		put(game, 4, 8, game.BLOCK_RED, RIGHT);
		put(game, 4, 9, game.BLOCK_BLUE, LEFT);
		Play.waitFor(() -> game.game_state == game.GAME_OVER);
	}

	@Test
	public void blocksMeetingEndTheGameAndSaveItsScore() throws Exception {
		Laemae game = Play.game();
		// Rows 3 to 5, columns 1 to 17: 3 * 17 = 51 reds in one group.
		for (int r = 3; r <= 5; r++)
			for (int col = 1; col < 18; col++)
				put(game, r, col, game.BLOCK_RED, RIGHT);
		// Destroys all 51 for score(51) = 151 * 2 * 51 = 15402.
		tapCell(game, 1, 4);
		meet(game);
		assertEquals("51", LaemaeTest.saved(game, "statistics.dat")[2]);
		assertEquals(String.valueOf(score(51)), LaemaeTest.saved(game, "highscores.dat")[4]);
		assertTrue(game.highScores.newTopScore);
		Play.waitFor(() -> game.animation_step == 4); // the summary
		Play.tap(game, 640, 400);
		Play.waitFor(() -> game.game_state == game.MENU);
	}

	@Test
	public void achievementsShowTheirBannerThenUnlockTheirStar() throws Exception {
		Laemae game = Play.game();
		for (int done : new int[] {0, 3, 6, 9, 12, 18})
			game.achievements[done].locked = game.UNLOCKED;
		for (int hit = 0; hit < 15; hit++) {
			row(game, 4, game.BLOCK_RED, 1, 2, 3);
			tapCell(game, 2, 4);
		}
		assertEquals(15, game.new_achievement_unlocked); // C-C-C-Combo's banner
		// The banner shows first; the lock is lifted after it.
		Play.waitFor(() -> game.achievements[15].locked == game.UNLOCKED);
		// In achievements.dat "0" marks unlocked and "1" locked, as the defaults show.
		assertEquals("0", LaemaeTest.saved(game, "achievements.dat")[15]);
		assertEquals(game.UNLOCK, game.achievements[21].locked); // the bronze star is pending
		// Empties row 4 so meet's two blocks are alone there.
		for (int col = 1; col < 18; col++)
			put(game, 4, col, game.EMPTY, 0);
		meet(game);
		// The pending star is saved as unlocked when the game ends.
		assertEquals("0", LaemaeTest.saved(game, "achievements.dat")[21]);
	}

	@Test
	public void touchesMapToCellsAndTheBarAbove() {
		Laemae game = Play.game();
		// tapCell aims at x 832 and y 144 for column 12, row 0; x 800 and y 130 still fall in that
		// cell.
		Play.tap(game, 800, 130);
		assertEquals(12, game.mX);
		assertEquals(0, game.mY);
		Play.tap(game, 800, 100);
		assertEquals(-1, game.mY);
		long now = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent.PointerProperties id4 = new android.view.MotionEvent.PointerProperties();
		id4.id = 4;
		android.view.MotionEvent.PointerCoords at = new android.view.MotionEvent.PointerCoords();
		at.x = 1230;
		at.y = 50;
		// A down event from pointer id 4 on the point that pauses the game in MenuTest.
		game.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1,
				new android.view.MotionEvent.PointerProperties[] {id4}, new android.view.MotionEvent.PointerCoords[] {at}, 0, 0, 1, 1, 0, 0, 0, 0));
		Play.wait(100);
		assertEquals(game.GAME, game.game_state); // pointer 4 is not tracked: no pause
	}

	@Test
	public void groupsNeverJoinTheFeedColumns() {
		Laemae game = Play.game();
		put(game, 4, 0, game.BLOCK_RED, RIGHT);
		row(game, 4, game.BLOCK_RED, 1, 2);
		put(game, 6, 18, game.BLOCK_BLUE, LEFT);
		put(game, 6, 17, game.BLOCK_BLUE, LEFT);
		put(game, 6, 16, game.BLOCK_BLUE, LEFT);
		tapCell(game, 1, 4);
		assertEquals(game.BLOCK_RED, game.objects[4][1].obj_type);
		// The feed block does not join, so the two reds miss: -score(2) = -408.
		assertEquals(-score(2), game.total_scores);
		tapCell(game, 17, 6);
		// The blue in column 18 does not join either; the pair in 16 and 17 misses too, for -816
		// in all.
		assertEquals(game.BLOCK_BLUE, game.objects[6][17].obj_type);
		assertEquals(-2 * score(2), game.total_scores);
	}
}
