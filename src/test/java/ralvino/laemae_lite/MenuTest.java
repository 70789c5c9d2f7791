package ralvino.laemae_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	@Test
	public void infoBombIsAnOrdinaryTapOnceSecret19IsUnlocked() {
		Laemae game = Play.menu();
		Play.tap(game, 1190, 627); // Info
		Play.tap(game, 510, 600); // the bomb: secret 19
		assertEquals(game.UNLOCK, game.achievements[19].locked);
		Play.tap(game, 510, 600); // now the credits
		assertEquals(game.CREDITS_SCREEN, game.menuScreen);
		Play.tap(game, 640, 400);
		Play.tap(game, 860, 267); // New game, the first time: the info screen
		assertEquals(game.INFO_SCREEN, game.menuScreen);
		Play.tap(game, 510, 600); // the bomb starts the game like any other tap
		assertEquals(game.MAIN_SCREEN, game.menuScreen);
		assertEquals(game.CHANGE_LEVEL, game.game_state);
		assertFalse(game.first_start);
	}
}
