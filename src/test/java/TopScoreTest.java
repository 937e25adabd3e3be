/*
 * Checks the local top-score table, which shows five ranked names and scores. A new best is named
 * and ranked, and with "file" record stores it survives a restart. Pressing OK with an empty name
 * keeps the form open, and Cancel returns to the menu without saving anything. A score that beats
 * none of the five goes straight to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TopScoreTest {

	static final String RANKED = "Top Score\nName\nScore\nCy\n300\nAnn\n120\nDi\n100\nEd\n50\nA\n0\nBack\n";

	static String topScoreScreen(VoodooAttack2_NK_176x208 game) {
		game.mainMenuIndex = 5;
		Handset.press(Handset.FIRE);
		String shown = Handset.screen();
		Handset.press(Handset.SOFT2);
		return shown;
	}

	@Test
	public void aNewBestIsNamedRankedAndShownAgainAfterARestart()
			throws Exception {
		VoodooAttack2_NK_176x208 game = Handset.startAtMenu("file");
		// With 120 placed second, Di, Ed and A each move down one, and RANKED lists Cy 300, Ann
		// 120, Di 100, Ed 50 and A 0.
		game.scores = new int[] { 300, 100, 50, 0, 0, 0 };
		game.playerNames = new String[] { "Cy", "Di", "Ed", "A", "B", "F" };
		GameOverTest.endGame(game, 120);
		assertEquals(11, game.screenState);
		// SOFT2 answers No at the online submit prompt.
		Handset.press(Handset.SOFT2); // No: no online submit
		assertEquals(game.nameForm, Handset.current());
		game.nameField.setString("Ann");
		Handset.command("OK");
		assertEquals(game.mainCanvas, Handset.current());
		assertEquals(RANKED, topScoreScreen(game));

		VoodooAttack2_NK_176x208 again = Handset.startAtMenu("file");
		assertEquals(RANKED, topScoreScreen(again));
	}

	@Test
	public void anEmptyNameStaysOnTheFormAndCancelReturnsToTheMenu()
			throws Exception {
		VoodooAttack2_NK_176x208 game = GameOverTest.endGame(
				Handset.startAtMenu("memory"), 80);
		Handset.press(Handset.SOFT2);
		Handset.command("OK");
		assertEquals(game.nameForm, Handset.current());
		// load returns null because nothing has been written to "topscores".
		assertNull(ScoreStore.load());
		Handset.command("Cancel");
		assertEquals(game.mainCanvas, Handset.current());
		assertEquals(2, game.screenState);
		assertNull(ScoreStore.load());
	}

	@Test
	public void aScoreBeatingNoneOfTheFiveGoesStraightToTheMenu() {
		VoodooAttack2_NK_176x208 game = GameOverTest.endGame(
				Handset.startAtMenu("memory"), 50);
		// The scores are set after the game ends, before the prompt is left. A score of 50 only
		// ties the fifth score of 50, and a tie does not count as beating it.
		game.scores = new int[] { 300, 200, 100, 60, 50, 0 };
		Handset.press(Handset.SOFT2);
		assertEquals(game.mainCanvas, Handset.current());
		assertEquals(2, game.screenState);
	}

}
