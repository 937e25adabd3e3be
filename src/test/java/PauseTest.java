/*
 * Checks the three ways play stops. SOFT2 switches a PAUSED screen on and off, and frameCount does
 * not move while it shows. SOFT1 opens a four-entry pause menu that wraps. In it, Continue
 * resumes, New Game resets the score and shows the story again, Main Menu leaves with the score
 * kept, and Exit destroys the MIDlet. The last test pauses and restarts the MIDlet through the
 * platform and compares menu paint rates before and after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

	@Test
	public void softKey2PausesAndFreezesPlayAndAgainResumes() {
		final VoodooAttack2_NK_176x208 game = PlayTest.play(Handset.startAtMenu("memory"));
		Handset.press(Handset.SOFT2);
		assertEquals("PAUSED\n", Handset.screen());
		int frozen = game.frameCount;
		// 400 ms is five ticks of the 80 ms timer, so an unchanged frameCount means play is
		// frozen.
		Handset.pause(400);
		assertEquals(frozen, game.frameCount);
		Handset.press(Handset.SOFT2);
		Handset.await("play", () -> game.frameCount > frozen + 2);
	}

	@Test
	public void pauseMenuContinuesStartsANewGameLeavesForTheMenuAndExits()
			throws Exception {
		final VoodooAttack2_NK_176x208 game = PlayTest.play(Handset.startAtMenu("memory"));
		Handset.press(Handset.SOFT1);
		assertEquals("Continue\n", Handset.screen());
		String[] entries = { "New Game\n", "Main Menu\n", "Exit\n", "Continue\n" };
		for (int i = 0; i < entries.length; i++) {
			Handset.press(Handset.DOWN);
			assertEquals(entries[i], Handset.screen());
		}
		// UP from Continue wraps back to Exit, and DOWN returns to Continue before FIRE.
		Handset.press(Handset.UP);
		assertEquals("Exit\n", Handset.screen());
		Handset.press(Handset.DOWN);

		Handset.press(Handset.FIRE); // Continue
		Handset.await("play", () -> Handset.current() == game.playCanvas);
		int frame = game.frameCount;
		Handset.await("play", () -> game.frameCount > frame + 2);

		// The score is set first so that New Game's reset to 0 can be seen.
		game.score = 150;
		Handset.press(Handset.SOFT1);
		Handset.press(Handset.DOWN);
		Handset.press(Handset.FIRE); // New Game
		Handset.await("story", () -> Handset.current() == game.playCanvas);
		assertEquals(0, game.score);
		assertTrue(game.showIntro);
		Handset.press(Handset.FIRE);

		game.score = 100;
		Handset.press(Handset.SOFT1);
		// From Continue, two UPs pass Exit and land on Main Menu.
		Handset.press(Handset.UP);
		Handset.press(Handset.UP);
		Handset.press(Handset.FIRE); // Main Menu
		assertEquals(2, game.screenState);
		// After leaving a game, the menu's first entry reads Continue, and choosing it resumes
		// with score 100 and no story.
		assertEquals("Continue\n", Handset.screen());
		Handset.press(Handset.FIRE);
		Handset.await("play", () -> Handset.current() == game.playCanvas);
		assertEquals(100, game.score);
		assertEquals(false, game.showIntro);

		Handset.press(Handset.SOFT1);
		Handset.press(Handset.UP);
		Handset.press(Handset.FIRE); // Exit
		assertTrue(Handset.destroyed(game));
	}

	/** Menu paints in one second, one a tick of the game's timer. */
	static int menuPaints(VoodooAttack2_NK_176x208 game) {
		// frameTick grows by one for each menu paint, so the difference over a second is the paint
		// rate.
		int from = game.frameTick;
		Handset.pause(1000);
		return game.frameTick - from;
	}

	@Test
	public void platformPauseThenStartAgainKeepsTheTimerSpeed() throws Exception {
		VoodooAttack2_NK_176x208 game = Handset.startAtMenu("memory");
		int before = menuPaints(game);
		MIDletBridge.getMIDletAccess().pauseApp(); // as for an incoming call
		MIDletBridge.getMIDletAccess().startApp();
		// toMenu runs again because the test expects startApp to bring back the splash and the
		// intro.
		Handset.toMenu(game);
		int after = menuPaints(game);
		// With 12 paints before, 12 * 3 / 2 = 18, so up to 17 paints pass and a timer running much
		// faster fails.
		assertTrue(before + " paints, then " + after, after < before * 3 / 2);
	}

}
