/*
 * Runs online score submission and the Hall of Fame against ScoreServer, on the port given by the
 * JAD's Score-Server line. submitForm ends a game that scored, answers Yes with SOFT1, sets a name
 * and presses OK. openHallOfFame opens menu entry 6 and confirms. The server runs only in tests
 * that start it, and the @After method stops it so the port is free again. One test ranks
 * submitted scores best first. The other checks Connection Failed, Try Again, and the Alert shown
 * when the list cannot be fetched.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class OnlineScoresTest {

	static final String SERVER;

	static {
		try {
			Matcher m = Pattern.compile("Score-Server: (http://127.0.0.1:(\\d+))")
					.matcher(new String(Files.readAllBytes(Paths.get(Handset.JAD)),
							"UTF-8"));
			assertTrue(m.find());
			SERVER = m.group(1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	HttpServer server;

	void startServer() throws Exception {
		// The pattern drops everything up to the last colon, so a base ending in ":9000" leaves
		// "9000".
		server = ScoreServer.start(Integer.parseInt(SERVER.replaceAll(".*:", "")));
	}

	@After
	public void stopServer() {
		// server is null when the test never started one.
		if (server != null) {
			server.stop(0);
		}
	}

	/** What a page of the stand-in answers, as another handset would see it. */
	static String get(String page) throws Exception {
		InputStream in = new URL(SERVER + "/wapsite/" + page).openStream();
		// ISO-8859-1 matches the charset ScoreServer uses for its answers.
		String body = new String(in.readAllBytes(), "ISO-8859-1");
		in.close();
		return body;
	}

	/** After a scoring game: Yes, a name, OK; the Submit Points form is shown. */
	static VoodooAttack2_NK_176x208 submitForm(String name, int score)
			throws Exception {
		VoodooAttack2_NK_176x208 game = GameOverTest.endGame(
				Handset.startAtMenu("memory"), score);
		Handset.press(Handset.SOFT1);
		game.nameField.setString(name);
		Handset.command("OK");
		assertEquals(game.submitForm, Handset.current());
		return game;
	}

	static void openHallOfFame(VoodooAttack2_NK_176x208 game) {
		game.mainMenuIndex = 6;
		Handset.press(Handset.FIRE);
		assertTrue(Handset.screen().startsWith("Hall Of Fame\nList of top 10"));
		Handset.press(Handset.SOFT1);
	}

	@Test
	public void submittedScoreIsListedBestFirstInTheHallOfFame() throws Exception {
		startServer();
		get("SubmitScore.asp?game=YOUR_GAME_ID&name=Rex&score=500&series=60");
		get("SubmitScore.asp?game=YOUR_GAME_ID&name=Bo&score=40&series=60");
		// The name holds "&" and a space. The list later shows "Jo&Al_B", so the space reaches the
		// server as "_" while "&" stays part of the name.
		final VoodooAttack2_NK_176x208 game = submitForm("Jo&Al B", 120);
		assertEquals("Name Jo&Al B\nScore 120\n", Handset.screen());
		Handset.command("OK");
		assertEquals(game.mainCanvas, Handset.current());

		openHallOfFame(game);
		// The list arrives some time after the page opens, so the test waits until its heading is
		// painted.
		Handset.await("scores", () -> Handset.screen().startsWith("Top 10"));
		assertEquals("Top 10 scores\n1. Rex - 500\n2. Jo&Al_B - 120\n3. Bo - 40\n",
				Handset.screen());
		Handset.command("Back");
		assertEquals(game.mainCanvas, Handset.current());
		assertEquals(2, game.screenState);
	}

	@Test
	public void withoutServerSubmitFailsUntilTryAgainAndHallOfFameReturns()
			throws Exception {
		final VoodooAttack2_NK_176x208 game = submitForm("Kim", 90);
		Handset.command("OK");
		assertTrue(Handset.screen().startsWith("Connection Failed\n"));

		startServer();
		Handset.command("Try Again");
		assertEquals(game.mainCanvas, Handset.current());
		// The table holds only Kim's entry, which shows that Try Again sent the score once, after
		// the server came up.
		assertEquals("Kim~~90", get("ShowScore.asp?game=YOUR_GAME_ID&series=60&top=10"));

		stopServer();
		openHallOfFame(game);
		// Waits until all three hold together: hallForm.state is 3, the Alert is current, and the
		// menu state is set behind it.
		Handset.await("alert", () -> game.hallForm.state == 3
				&& Handset.current() instanceof Alert && game.screenState == 2);
		assertEquals("Connection Failed", ((Alert) Handset.current()).getString());
		Handset.command("OK");
		assertEquals(game.mainCanvas, Handset.current());
	}

}
