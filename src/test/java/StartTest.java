/*
 * Starts at the splash and checks that the logo sprite holds logo.anu's frames in file order. It
 * then watches LogoPlayer step one frame at a time up to frames.length. After that the intro
 * screen shows, and FIRE reaches the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashPlaysLogoFramesInOrderThenIntroThenFireReachesMenu()
			throws Exception {
		final VoodooAttack2_NK_176x208 game = Handset.start("memory");
		LogoPlayer player = VoodooAttack2_NK_176x208.logoPlayer;

		// logo.anu lists one frame a line: the sprite holds them in order.
		InputStream in = getClass().getResourceAsStream("/logo.anu");
		// Each line must be the frame's six numbers joined by single spaces to match, so the file
		// is taken as having one line per frame and nothing else.
		String[] lines = new String(in.readAllBytes(), "US-ASCII").split("\n");
		assertEquals(lines.length, player.sprite.frames.length);
		for (int i = 0; i < lines.length; i++) {
			assertEquals(lines[i], Arrays.stream(player.sprite.frames[i])
					.mapToObj(String::valueOf).collect(Collectors.joining(" ")));
		}

		List<Integer> seen = new ArrayList<Integer>();
		// Polling every 5 ms, the test records each new frame value until the splash ends.
		Handset.await("intro screen", () -> {
			int frame = player.frame;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != frame) {
				seen.add(frame);
			}
			return game.screenState != 0;
		});
		// Each paint steps one frame; the first two paints may come together.
		seen.remove(Integer.valueOf(-1));
		int first = seen.get(0);
		// The first value seen may be 1 when the first two paints land in one poll.
		assertTrue(seen.toString(), first <= 1);
		for (int i = 0; i < seen.size(); i++) {
			assertEquals(seen.toString(), first + i, (int) seen.get(i));
		}
		// The last value is frames.length, the state once a non-looping animation is over.
		assertEquals(lines.length, (int) seen.get(seen.size() - 1));

		assertEquals(1, game.screenState);
		Handset.press(Handset.FIRE);
		Handset.await("menu", () -> game.screenState == 2);
		assertEquals("Start\n", Handset.screen());
	}

}
