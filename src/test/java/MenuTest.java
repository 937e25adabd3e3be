/*
 * Checks the eight-entry main menu and what its entries lead to. UP and DOWN move through the
 * entries in a ring. Instructions, Controls and About each have two pages that do not wrap, and
 * each reopens on page one. The Sound entry switches its label. With sound on, the intro player
 * plays on the menu and the hit player plays on a hit. Started with "file" record stores, the
 * sound choice survives Exit and a new start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {

	@Test
	public void upAndDownWrapOverTheEightEntries() {
		VoodooAttack2_NK_176x208 game = Handset.startAtMenu("memory");
		// UP from Start, the first entry, wraps to Exit, the last.
		Handset.press(Handset.UP);
		assertEquals("Exit\n", Handset.screen());
		Handset.press(Handset.DOWN);
		assertEquals("Start\n", Handset.screen());
		// Seven DOWNs from entry 1 reach entry 8, and the next DOWN wraps back to 1.
		for (int i = 0; i < 7; i++) {
			Handset.press(Handset.DOWN);
		}
		assertEquals(8, game.mainMenuIndex);
		Handset.press(Handset.DOWN);
		assertEquals(1, game.mainMenuIndex);
	}

	@Test
	public void instructionsControlsAndAboutTurnTwoPagesAndBackReturnsToPageOne() {
		final VoodooAttack2_NK_176x208 game = Handset.startAtMenu("memory");
		String[] headings = { "Instructions \n", "Controls\n", "About\n" };
		// These are the menu indices of the entries, in step with headings, which gives the first
		// line each one paints.
		int[] entries = { 2, 3, 7 };
		for (int i = 0; i < entries.length; i++) {
			game.mainMenuIndex = entries[i];
			Handset.press(Handset.FIRE);
			String page1 = Handset.screen();
			assertTrue(page1, page1.startsWith(headings[i]));
			// UP on page one and DOWN on page two leave the screen unchanged.
			Handset.press(Handset.UP);
			assertEquals(page1, Handset.screen());
			Handset.press(Handset.DOWN);
			String page2 = Handset.screen();
			assertTrue(page2, page2.startsWith(headings[i]) && !page2.equals(page1));
			Handset.press(Handset.DOWN);
			assertEquals(page2, Handset.screen());
			Handset.press(Handset.UP);
			assertEquals(page1, Handset.screen());
			// Leaving from page two with SOFT2 and then reopening shows page one, so the page is
			// reset each time the entry is opened.
			Handset.press(Handset.DOWN);
			Handset.press(Handset.SOFT2);
			assertEquals(2, game.screenState);
			Handset.press(Handset.FIRE);
			assertEquals(page1, Handset.screen());
			Handset.press(Handset.SOFT2);
		}
	}

	@Test
	public void withSoundOnTheIntroPlaysOnTheMenuAndTheHitSoundOnAHit() {
		final VoodooAttack2_NK_176x208 game = PlayTest.play(Handset.startAtMenu("memory"));
		// While sound is off, both players stay PREFETCHED after a hit, not STARTED.
		game.spawnInterval = -1;
		PlayTest.hitInLane1(game);
		assertEquals(Player.PREFETCHED, game.hitPlayer.getState());
		assertEquals(Player.PREFETCHED, game.introPlayer.getState());

		Handset.press(Handset.SOFT1);
		game.pauseMenuIndex = 2; // Main Menu
		Handset.press(Handset.FIRE);
		// Entry 4 is the sound entry, chosen by setting the index directly; its label shows the
		// state before and after FIRE.
		game.mainMenuIndex = 4;
		assertEquals("Sound(off)\n", Handset.screen());
		Handset.press(Handset.FIRE);
		assertEquals("Sound(on)\n", Handset.screen());
		Handset.await("intro sound", () -> game.introPlayer.getState() == Player.STARTED);

		game.mainMenuIndex = 1;
		Handset.press(Handset.FIRE);
		Handset.await("play", () -> Handset.current() == game.playCanvas);
		// The first enemy must clear lane 1 before hitInLane1 can place a fresh one there.
		Handset.await("lane 1 free", () -> game.lane1Active == 0);
		PlayTest.hitInLane1(game);
		assertEquals(Player.STARTED, game.hitPlayer.getState());
	}

	@Test
	public void exitKeepsTheSoundChoiceForTheNextStart() throws Exception {
		// "file" keeps record stores after the MIDlet is destroyed. Handset gives each JVM a fresh
		// user.home, so the second start reads what this run saved.
		final VoodooAttack2_NK_176x208 game = Handset.startAtMenu("file");
		game.mainMenuIndex = 4;
		Handset.press(Handset.FIRE);
		Handset.await("intro sound", () -> game.introPlayer.getState() == Player.STARTED);
		game.mainMenuIndex = 8;
		Handset.press(Handset.FIRE);
		// Entry 8, Exit, destroys the MIDlet.
		assertTrue(Handset.destroyed(game));

		VoodooAttack2_NK_176x208 again = Handset.startAtMenu("file");
		again.mainMenuIndex = 4;
		assertEquals("Sound(on)\n", Handset.screen());
		assertEquals(Player.STARTED, again.introPlayer.getState());
	}

}
