/*
 * Tests play itself. It also provides play and hitInLane1, which other test classes use to get
 * into a running game and to score a hit. Pages of the story turn without starting the frame
 * count. Enemies appear only in lanes 1 to 3. The thrower moves between lanes at y 45, 83 and 121
 * and throws only at an enemy in his own lane. A boomerang that is caught costs nothing, while one
 * missed in another lane costs a life. Enemies left standing count as misses, and the third life
 * lost or the third miss ends the game. Frame 2700 wins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	/** From the menu: Start, then FIRE past the story. */
	static VoodooAttack2_NK_176x208 play(final VoodooAttack2_NK_176x208 game) {
		game.mainMenuIndex = 1;
		Handset.press(Handset.FIRE);
		Handset.await("story", () -> Handset.current() == game.playCanvas
				&& game.showIntro);
		Handset.press(Handset.FIRE);
		// A frameCount above 2 shows the play timer running once the story is gone.
		Handset.await("play", () -> game.frameCount > 2);
		return game;
	}

	/** Puts an enemy at the end of lane 1, and the thrower there, then throws. */
	static void hitInLane1(final VoodooAttack2_NK_176x208 game) {
		// The thrower is not moved here, so callers must leave him in lane 1; lane1State 2 or more
		// marks the hit.
		game.lane1X = 110;
		game.lane1Active = 1;
		Handset.press(Handset.LEFT);
		Handset.await("hit", () -> game.lane1State >= 2);
	}

	@Test
	public void storyTurnsPagesAndFireStartsPlay() {
		final VoodooAttack2_NK_176x208 game = Handset.startAtMenu("memory");
		Handset.press(Handset.FIRE);
		Handset.await("story", () -> Handset.current() == game.playCanvas);
		assertTrue(Handset.screen().startsWith("Oongawa!"));
		// Two DOWNs reach the page starting "pay a heavy price", and one UP goes back to the first
		// page. frameCount stays 0 during the story.
		Handset.press(Handset.DOWN);
		Handset.press(Handset.DOWN);
		assertTrue(Handset.screen().startsWith("pay a heavy price"));
		Handset.press(Handset.UP);
		assertTrue(Handset.screen().startsWith("Oongawa!"));
		assertEquals(0, game.frameCount);
		Handset.press(Handset.FIRE);
		Handset.await("play", () -> game.frameCount > 2);
		assertEquals(1, game.gameRunning);
	}

	@Test
	public void enemiesComeInLanesOneToThreeAndUpDownMoveThrower() {
		final VoodooAttack2_NK_176x208 game = play(Handset.startAtMenu("memory"));
		// Starting two ticks below spawnInterval makes an enemy come within a few ticks.
		game.spawnTimer = game.spawnInterval - 2;
		Handset.await("an enemy", () -> game.lane1Active + game.lane2Active
				+ game.lane3Active == 1);
		assertEquals(0, game.lane4Active);

		assertEquals(1, game.barmanLane);
		// Each lane is 38 px below the last. DOWN at lane 3 and UP at lane 1 leave him where he
		// is, so three presses give only two moves.
		Handset.press(Handset.DOWN);
		assertEquals(2, game.barmanLane);
		assertEquals(83, game.barmanY);
		Handset.press(Handset.DOWN);
		Handset.press(Handset.DOWN);
		assertEquals(3, game.barmanLane);
		assertEquals(121, game.barmanY);
		Handset.press(Handset.UP);
		Handset.press(Handset.UP);
		Handset.press(Handset.UP);
		assertEquals(1, game.barmanLane);
		assertEquals(45, game.barmanY);
	}

	@Test
	public void leftThrowsOnlyAtAnEnemyInHisLaneAndAHitScores50() {
		final VoodooAttack2_NK_176x208 game = play(Handset.startAtMenu("memory"));
		game.spawnInterval = -1; // no random enemies
		// With no enemy in his lane, LEFT does not throw, and an enemy in lane 2 does not draw a
		// throw from lane 1 either.
		Handset.press(Handset.LEFT);
		assertEquals(0, game.lane1Throwing);
		game.lane2X = 91;
		game.lane2Active = 1;
		Handset.press(Handset.LEFT);
		assertEquals(0, game.lane2Throwing);

		hitInLane1(game);
		assertEquals(50, game.score);
		// Caught in its lane: no life lost.
		Handset.await("catch", () -> game.lane1State == 4);
		assertEquals(0, game.lifeIndex);
		assertEquals(120, game.boomerang1X);
	}

	@Test
	public void boomerangMissedInAnotherLaneCostsALifeAndTheThirdEndsTheGame() {
		final VoodooAttack2_NK_176x208 game = play(Handset.startAtMenu("memory"));
		game.spawnInterval = -1;
		// Starting at 1, two lost boomerangs bring lifeIndex to 3, which ends the game.
		game.lifeIndex = 1;
		hitInLane1(game);
		// Moving to lane 2 leaves no one to catch the returning boomerang.
		Handset.press(Handset.DOWN);
		Handset.await("life lost", () -> game.lifeIndex == 2);
		assertEquals(0, game.lane1Throwing);

		Handset.await("lane 1 free", () -> game.lane1Active == 0);
		Handset.press(Handset.UP);
		hitInLane1(game);
		Handset.press(Handset.DOWN);
		Handset.await("game over", () -> Handset.current() == game.gameOverCanvas);
		assertEquals(3, game.lifeIndex);
		assertTrue(Handset.screen().startsWith("Shikaka!"));
	}

	@Test
	public void enemiesLeftStandingCountMissesAndTheThirdEndsTheGame() {
		final VoodooAttack2_NK_176x208 game = play(Handset.startAtMenu("memory"));
		game.spawnInterval = -1;
		game.lane1X = 110;
		game.lane1Active = 1;
		// The lone enemy counts a single miss; after 500 ms it is still one and play goes on.
		Handset.await("a miss", () -> game.missCount == 1);
		Handset.pause(500);
		assertEquals(1, game.missCount);
		assertEquals(Handset.current(), game.playCanvas);

		// Two more enemies, in lanes 2 and 3, bring the misses to 3.
		game.lane2X = 91;
		game.lane2Active = 1;
		game.lane3X = 91;
		game.lane3Active = 1;
		Handset.await("game over", () -> Handset.current() == game.gameOverCanvas);
		assertEquals(3, game.missCount);
	}

	@Test
	public void frame2700WinsTheGame() {
		final VoodooAttack2_NK_176x208 game = play(Handset.startAtMenu("memory"));
		game.score = 300;
		// Reaching 2700 sets gameWon and shows the "Chinga Linga!" page.
		game.frameCount = 2699;
		Handset.await("win", () -> Handset.current() == game.gameOverCanvas);
		assertEquals(1, game.gameWon);
		assertTrue(Handset.screen().startsWith("Chinga Linga!"));
	}

}
