/*
 * Drives a game to its end screens and checks where each outcome leads. endGame wins by setting
 * frameCount one frame short of 2700, the frame that PlayTest shows ends play in a win. It then
 * presses FIRE twice to get past the score page and the "Press Fire" page. A loss with a score
 * keeps that score as the best and reaches the "Wanna compete" prompt. A win scoring 0 under a
 * saved best goes back to the menu, which offers "Play Again".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {

	/** A game won with that score, then FIRE twice: the submit prompt when it scored. */
	static VoodooAttack2_NK_176x208 endGame(
			final VoodooAttack2_NK_176x208 game, int score) {
		PlayTest.play(game);
		game.score = score;
		// At 2699 the game reaches 2700 on the next tick, so the await ends quickly.
		game.frameCount = 2699;
		Handset.await("win", () -> Handset.current() == game.gameOverCanvas);
		Handset.press(Handset.FIRE);
		Handset.press(Handset.FIRE);
		return game;
	}

	@Test
	public void lossShowsScoreThenImageThenSubmitPromptAndKeepsBestOnce()
			throws Exception {
		final VoodooAttack2_NK_176x208 game = PlayTest.play(Handset.startAtMenu("memory"));
		// With spawnInterval -1 no random enemy comes, so the only enemy is the one placed at the
		// end of lane 1. Left unhit, it is the third miss after missCount 2, and that ends the
		// game.
		game.spawnInterval = -1;
		game.score = 200;
		game.missCount = 2;
		game.lane1X = 110;
		game.lane1Active = 1;
		Handset.await("game over", () -> Handset.current() == game.gameOverCanvas);
		// This gives the game-over canvas time to paint before its text is read.
		Handset.pause(200);
		String first = Handset.screen();
		assertTrue(first, first.startsWith("Shikaka!\n"));
		assertTrue(first.contains("Score : 200\n"));

		Handset.press(Handset.FIRE);
		assertEquals("Press Fire\n", Handset.screen());
		Handset.press(Handset.FIRE);
		assertEquals(11, game.screenState);
		// Best 200 and scorePending false show that the losing score was stored once and is no
		// longer waiting.
		assertEquals(200, game.loadBestScore());
		assertFalse(game.scorePending);
		assertTrue(Handset.screen().startsWith("Wanna compete with "));
		Handset.press(Handset.DOWN);
		assertEquals("handsets & mobile\noperator networks.)\nYes\nNo\n",
				Handset.screen());
	}

	@Test
	public void winWithoutScoreGoesToTheMenuWhichOffersPlayAgain() {
		final VoodooAttack2_NK_176x208 game = PlayTest.play(Handset.startAtMenu("memory"));
		// A saved best of 40 above this game's 0 means no prompt, so two FIREs reach the menu
		// (screenState 2).
		game.saveBestScore(40);
		game.frameCount = 2699;
		Handset.await("win", () -> Handset.current() == game.gameOverCanvas);
		assertTrue(Handset.screen().contains("Score : 0\n"));
		Handset.press(Handset.FIRE);
		Handset.press(Handset.FIRE);
		assertEquals(2, game.screenState);
		assertEquals(40, game.loadBestScore());
		assertEquals("Play Again\n", Handset.screen());
		Handset.press(Handset.FIRE);
		Handset.await("story", () -> Handset.current() == game.playCanvas
				&& game.showIntro && game.frameCount == 0);
	}

}
