/*
 * A one-screen arcade game in which the barman moves between three lanes and throws glasses at
 * enemies walking in from the left, then catches the glasses as they come back. A Timer fires
 * every 80 ms and, by the value of screenState, repaints PlayCanvas, steps the online hall-of-fame
 * form, or runs MainCanvas.tick for the splash, menus and info pages. All game and menu state sits
 * in fields of this outer class, shared by the canvases and forms, which move between screens by
 * writing screenState and calling display.setCurrent. Key handlers mostly set flags or page
 * numbers, and the timer-driven tick or paint acts on them. The top-six table is saved as one
 * separator-delimited string through ScoreStore, the best score in one record store, and the sound
 * setting in another.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * States used by screenState: 0 splash, 1 title, 2 main menu, 3 instructions, 4 controls, 5 top
 * scores, 6 hall-of-fame notice, 7 about, 8 exit, 9 pause menu, 10 play, 11 submit prompt, 12
 * online hall of fame.
 */
public class VoodooAttack2_NK_176x208 extends MIDlet {

	Display display;

	MainCanvas mainCanvas;

	PlayCanvas playCanvas;

	GameOverCanvas gameOverCanvas;

	/**
	 * Built in the MainCanvas constructor, and stepped and drawn only while the splash screen
	 * (screenState 0) is painted.
	 */
	public static LogoPlayer logoPlayer;

	/**
	 * The UP and DOWN keys on PlayCanvas set these when the barman changes lane. While either is
	 * set, the idle barman is not drawn and the flash sprite is drawn in his place.
	 */
	boolean moveDownFlash;

	boolean moveUpFlash;

	/**
	 * While true, PlayCanvas paints the two-page story screen and returns before any game step.
	 * FIRE clears it, and MainCanvas sets it again each time a new game starts.
	 */
	boolean showIntro;

	public Image digitalLogoImage;
	public Image logoImage;
	public Image joystickImage;
	public Image gameOverImage;

	public Image introImage;

	public Image backgroundImage;

	/**
	 * An Active flag is 1 while an enemy is on that lane; spawning sets it and an enemy walking
	 * back past x -20 clears it. A Throwing flag is 1 from the throw key until the lane's glass is
	 * caught or lost. Lane 4 is drawn nowhere, and only the spawn fill-in rule sets its flag.
	 */
	int lane1Active, lane2Active, lane3Active, lane4Active;
	int lane1Throwing, lane2Throwing, lane3Throwing, lane4Throwing;

	/**
	 * Enemy x positions. They start at -20, off the left edge, and move 3 pixels per frame.
	 */
	int lane1X, lane2X, lane3X;

	/**
	 * throwStep counts the barman's throw frames and is shared by all lanes. Each lane step counts
	 * the frames of that lane's hit-drop animation and of the grace before a glass that went
	 * unreturned counts as lost.
	 */
	int throwStep, lane1Step, lane2Step, lane3Step;

	/**
	 * Lane states: 0 enemy approaching with no glass out, 1 glass flying left, 2 enemy hit and
	 * dropping, 3 glass returning while the enemy retreats, 4 glass caught while the enemy
	 * retreats.
	 */
	int lane1State, lane2State, lane3State, lane4State;

	int glassFrameIndex;

	Image arrowUpImage, arrowDownImage;

	Image numberImage;
	Image topPanelImage;
	Image bottomPanelImage;

	Player introPlayer;
	Player hitPlayer;
	Player losePlayer;

	public Image barmanImage;
	public Image barmanHandImage;
	public Image barmanHandAltImage;
	public Image glassImage1;
	public Image glassImage2;
	public Image glassImage3;
	public Image glassImage4;

	public Image enemyImage1;
	public Image enemyImage2;
	public Image enemyImage3;

	public Image frontLayerImage;
	public Image midLayerImage;
	public Image backLayerImage;

	/**
	 * Set to 1 when play runs past 2700 frames. GameOverCanvas then shows the victory text instead
	 * of the defeat text.
	 */
	int gameWon;
	int bestScore, score;
	/**
	 * 1 while the barman is in his throw or catch animation. The per-lane barman block then runs
	 * that animation instead of the idle pose.
	 */
	int barmanBusy;
	/**
	 * A lane's Wait counts frames in which its enemy stands at x 90 or more while the barman is
	 * not mid-throw. Reaching 10 adds one to missCount, and a missCount of 3 ends the game.
	 */
	int lane1Wait, lane2Wait, lane3Wait, lane4Wait, missCount;
	/**
	 * Frames of play since the last reset. It sets the spawn pace: every 50 frames from frame 1,
	 * every 35 from 900, every 25 from 1800. Past 2700 the game is won, which is about 216 seconds
	 * if each 80 ms tick yields one paint.
	 */
	int frameCount;

	int spawnInterval;

	/**
	 * Glasses lost so far. The HUD shows 3 minus this value, and 3 ends the game.
	 */
	int lifeIndex;
	/**
	 * Glass y for each lane, fixed when the throw starts: 58, 96 and 134.
	 */
	int lane1ThrowY;
	int lane2ThrowY;
	int lane3ThrowY;

	/**
	 * Glass x for each lane. The value 120 means the glass is in the barman's hand, and a throw is
	 * released only from 120.
	 */
	int boomerang1X;
	int boomerang2X;
	int boomerang3X;
	int boomerang4X;

	/**
	 * Barman y. It is 45 in lane 1 and changes by 38 per lane, giving 45, 83 and 121.
	 */
	int barmanY;
	int barmanLane;

	/**
	 * Counts frames up to spawnInterval. A new interval resets it to 0, so the value startApp sets
	 * is replaced on the first game frame.
	 */
	int spawnTimer;

	/**
	 * Frames of the catch pose (barmanState 2). At 4 the barman returns to idle.
	 */
	int barmanTimer;
	int randomLane;

	/**
	 * Set to 1 by every game frame PlayCanvas draws and cleared by GameOverCanvas. The first
	 * main-menu entry uses it to choose between Continue and Start or Play Again.
	 */
	int gameRunning;

	/**
	 * 1 after a game ends or New Game is chosen. The next entry into play then calls resetGame and
	 * shows the story again.
	 */
	int newGamePending;

	/**
	 * Blink counter for the title screen's press-a-key image.
	 */
	int animationCounter;

	int screenWidth;
	int screenHeight;

	int screenState;
	int frameTick;
	/**
	 * Set to 5 on the title screen. While it is 5, a FIRE goes to the main menu ahead of any menu
	 * choice.
	 */
	int menuStep;

	int selectorY;

	/**
	 * Flags set by MainCanvas.keyPressed. tick clears a flag only when it acts on it, so a flag
	 * set on a screen that does not use it waits for the next menu tick.
	 */
	int upPressed;
	int downPressed;
	int fireRequested;

	/**
	 * 1 mutes all sound. It mirrors saveStore.soundFlag, which uses the same encoding.
	 */
	int soundOff;

	/**
	 * Barman mode: 0 idle, 1 throwing, 2 catching a returned glass.
	 */
	int barmanState;

	private Random random;

	Timer timer;

	Image flashImage;

	SaveStore saveStore;
	/**
	 * Lets GameOverCanvas write a new best score once per game. resetGame sets it again.
	 */
	public boolean scorePending;
	/**
	 * Frame counter for the lane-change flash. It runs 0 to 3 and then returns to 0.
	 */
	int flashTick;

	/**
	 * The top-six table as one string with a different separator character after each name and
	 * each score.
	 */
	String savedData;
	String tempName;
	String playerName;
	/**
	 * Six name/score slots. Slot 5 is where a new score is entered before sorting, and the Top
	 * Score screen lists only slots 0 to 4.
	 */
	String playerNames[] = { "A", "B", "C", "D", "E", "F" };
	int scores[] = { 0, 0, 0, 0, 0, 0 };

	public int tempScore;

	/**
	 * Swaps made in the current sortScores pass. A pass with none ends the sort early.
	 */
	public int swapCount;
	/**
	 * The main menu index runs 1 to 8 and the pause menu index 0 to 3. Both wrap around in
	 * MainCanvas.tick.
	 */
	public int mainMenuIndex, pauseMenuIndex;

	public NameEntryForm nameForm;

	/**
	 * Assigned by the NameEntryForm constructor, so each new form replaces it with a fresh, empty
	 * field.
	 */
	public TextField nameField;

	/**
	 * Toggled by soft key 2 during play. While true, PlayCanvas draws only the PAUSED banner and
	 * skips every game step.
	 */
	boolean paused;

	/**
	 * True when the player picked Yes at the submit prompt. NameEntryForm then opens the online
	 * submit form instead of returning to the menu.
	 */
	boolean submitting;

	SubmitScoreForm submitForm;

	HallOfFameForm hallForm;

	/**
	 * Current page, 1 or 2, of each two-page screen. The arrow keys clamp it to that range, and
	 * soft key 2 sets them all back to 1.
	 */
	int instructionPage = 1, controlsPage = 1, hallPage = 1, aboutPage = 1,
			resultPage = 1;

	/**
	 * Builds the forms, canvases and sound players. The PlayCanvas constructor sets the screen
	 * size that every canvas uses for layout, so it has to run before any paint.
	 */
	public VoodooAttack2_NK_176x208() {

		this.scorePending = true;

		moveDownFlash = false;
		moveUpFlash = false;
		showIntro = true;

		lane4State = 0;

		// 120 is the in-hand position the throw release checks for, and 45 is barman y for lane 1.
		boomerang1X = 120;
		boomerang2X = 120;
		boomerang3X = 120;
		boomerang4X = 120;
		barmanY = 45;
		barmanLane = 1; // startup
		spawnTimer = 0;
		barmanTimer = 0;

		nameForm = new NameEntryForm();

		display = Display.getDisplay(this);

		timer = new Timer();

		this.saveStore = this.new SaveStore();

		mainCanvas = new MainCanvas();

		playCanvas = new PlayCanvas();

		// Players are created and prefetched here, once, so playback later is only a start call.
		// If one fails, the players after it in this block stay null; every start or stop call
		// elsewhere sits in a catch-all.
		try {

			introPlayer = Manager.createPlayer((this.getClass()
					.getResourceAsStream("/Intro.amr")), "audio/amr");
			introPlayer.prefetch();
			introPlayer.realize();

			hitPlayer = Manager.createPlayer((this.getClass()
					.getResourceAsStream("/hit.amr")), "audio/amr");
			hitPlayer.prefetch();
			hitPlayer.realize();

			losePlayer = Manager.createPlayer((this.getClass()
					.getResourceAsStream("/loses.amr")), "audio/amr");
			losePlayer.prefetch();
			losePlayer.realize();
		} catch (IOException e) {
			System.out.println("" + e);
		} catch (MediaException e) {
			System.out.println("" + e);
		}

	}

	/**
	 * Bubble sort into descending score order, moving each name with its score. Ties are not
	 * swapped, so an equal score stays below the one already there. Example: {5, 9, 0, ...} swaps
	 * 5 and 9 in the first pass, and the next pass finds no swap and returns.
	 */
	public void sortScores() {

		for (int i = 0; i < this.scores.length; i++) {

			this.swapCount = 0;

			for (int j = 0; j < (this.scores.length - i - 1); j++) {

				if (this.scores[j] < this.scores[j + 1]) {

					this.tempScore = this.scores[j];
					this.tempName = this.playerNames[j];

					this.scores[j] = this.scores[j + 1];
					this.playerNames[j] = this.playerNames[j + 1];

					this.scores[j + 1] = this.tempScore;
					this.playerNames[j + 1] = this.tempName;

					++this.swapCount;

				}

			}

			if (this.swapCount == 0) {
				return;
			}

		}

	}

	/**
	 * A new canvas each time, so it always opens on its first screen. Its constructor also marks a
	 * new game as pending.
	 */
	public void showGameOver() {

		this.gameOverCanvas = new GameOverCanvas();

		display.setCurrent(this.gameOverCanvas);

	}

	/**
	 * The score is stored as four bytes, high byte first. The return value is always true, even
	 * when the store throws.
	 */
	public boolean saveBestScore(int score) {

		RecordStore rs = null;

		// The old record is read only to be replaced. The whole store is then deleted and
		// reopened, so the new score is always written as the store's first record.
		byte[] b = new byte[1];

		try {

			rs = RecordStore.openRecordStore("Cheers", true);

			try {
				b = rs.getRecord(1);
			} catch (InvalidRecordIDException e) {
				// no record
				b[0] = 0;
			}

			rs.closeRecordStore();

			RecordStore.deleteRecordStore("Cheers");

			rs = RecordStore.openRecordStore("Cheers", true);

			b = new byte[4];

			for (int i = 0; i < b.length; i++) {
				// Shift 24, 16, 8, then 0. Example: 300 (0x0000012C) is stored as the bytes 0, 0,
				// 1, 44.
				b[i] = (byte) (score >> (24 - 8 * i));
			}

			rs.addRecord(b, 0, b.length);

			rs.closeRecordStore();

		} catch (RecordStoreException e) {

		}

		return (true);

	}

	/**
	 * Returns 0 when the store has no record 1 or cannot be opened. Otherwise it returns the
	 * stored score, its bytes read high byte first.
	 */
	public int loadBestScore() {

		RecordStore rs = null;
		byte[] b = new byte[1];
		try {
			rs = RecordStore.openRecordStore("Cheers", true);

			// read bestScore
			try {
				b = rs.getRecord(1);
			} catch (InvalidRecordIDException e) {
				// no record
				b[0] = 0;
				// b[0] was just set to 0, so this path returns 0.
				rs.closeRecordStore();
				return (b[0]);
			}

			rs.closeRecordStore();

			rs = null;

			int best = 0;

			for (int i = 0; i < b.length; i++) {
				// Each byte is masked to 0 to 255 before being shifted in. Example: 0, 0, 1, 44
				// gives (1 << 8) | 44 = 300.
				best = (best << 8) | (b[i] & 0xFF);
			}

			return (best);

		} catch (RecordStoreException e) {

			return (0);

		}

	}

	/**
	 * Puts every game field back to its start value. MainCanvas calls it when play is entered with
	 * newGamePending set. spawnTimer is left as it is, because frame 1 of play sets it to 0 along
	 * with the first spawn interval.
	 */
	public void resetGame() {

		this.scorePending = true;

		randomLane = 0;
		gameWon = 0;
		lane1Active = 0;
		lane2Active = 0;
		lane3Active = 0;
		lane4Active = 0;
		lane1Throwing = 0;
		lane2Throwing = 0;
		lane3Throwing = 0;
		lane4Throwing = 0;
		lane1X = -20;
		lane2X = -20;
		lane3X = -20;

		lifeIndex = 0;

		throwStep = 0;
		lane1Step = 0;
		lane2Step = 0;
		lane3Step = 0;

		lane1State = 0;
		lane2State = 0;
		lane3State = 0;
		lane4State = 0;

		frameCount = 0;

		spawnInterval = 0;

		barmanLane = 1;
		barmanBusy = 0;

		boomerang1X = 120;
		boomerang2X = 120;
		boomerang3X = 120;
		boomerang4X = 120;
		barmanY = 45;
		lane1Wait = 0;
		lane2Wait = 0;
		lane3Wait = 0;
		lane4Wait = 0;
		missCount = 0;
		barmanState = 0;
		barmanTimer = 0;
		score = 0;
	}

	/**
	 * Called once from startApp with the string ScoreStore.load returns. A null string throws at
	 * the first indexOf, which leaves the default names and zero scores in place.
	 */
	final void parseScores(String scoreStr) {

		try {

			// The expected layout is
			// name@score/name*score~name^score(name)score!name#score%name&score_ and each field is
			// cut between fixed separator characters. A name containing any of @ / * ~ ^ ( ) ! # %
			// & _ would shift every later field, so NameEntryForm saves those as spaces. The
			// first missing separator or bad number throws, and the catch ends parsing silently.
			// Entries parsed before that point keep their new values; later entries keep whatever
			// the arrays held.
			this.playerNames[0] = scoreStr.substring(0, scoreStr.indexOf('@'));
			this.scores[0] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf('@') + 1, scoreStr.indexOf('/')));

			this.playerNames[1] = scoreStr.substring(scoreStr.indexOf('/') + 1,
					scoreStr.indexOf('*'));
			this.scores[1] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf('*') + 1, scoreStr.indexOf('~')));

			this.playerNames[2] = scoreStr.substring(scoreStr.indexOf('~') + 1,
					scoreStr.indexOf('^'));
			this.scores[2] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf('^') + 1, scoreStr.indexOf('(')));

			this.playerNames[3] = scoreStr.substring(scoreStr.indexOf('(') + 1,
					scoreStr.indexOf(')'));
			this.scores[3] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf(')') + 1, scoreStr.indexOf('!')));

			this.playerNames[4] = scoreStr.substring(scoreStr.indexOf('!') + 1,
					scoreStr.indexOf('#'));
			this.scores[4] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf('#') + 1, scoreStr.indexOf('%')));

			this.playerNames[5] = scoreStr.substring(scoreStr.indexOf('%') + 1,
					scoreStr.indexOf('&'));
			this.scores[5] = Integer.parseInt(scoreStr.substring(scoreStr
					.indexOf('&') + 1, scoreStr.indexOf('_')));

		}

		catch (Exception e) {
			
		};

	}

	/**
	 * Loads the saved table and images, restores the sound setting, resets the game fields and
	 * starts the timer that drives every screen. Each call replaces the timer, so a restart does
	 * not leave two timers running.
	 */
	public void startApp() {

		/* loading images */
		try {

			savedData = ScoreStore.load();

			this.parseScores(savedData);

			introImage = Image.createImage("/intro.png");
			backgroundImage = Image.createImage("/bg.png");

			gameOverImage = Image.createImage("/gameover.png");
			enemyImage1 = Image.createImage("/c1.png");
			enemyImage2 = Image.createImage("/c2.png");
			enemyImage3 = Image.createImage("/c3.png");
			barmanImage = Image.createImage("/barman.png");
			barmanHandImage = Image.createImage("/barmanhand.png");
			barmanHandAltImage = Image.createImage("/barmanhand11.png");
			glassImage1 = Image.createImage("/glass1.png");
			glassImage2 = Image.createImage("/glass2.png");
			glassImage3 = Image.createImage("/glass3.png");
			glassImage4 = Image.createImage("/glass4.png");
			Image.createImage("/glass2.png");
			{
				Image.createImage("/glasshand1.png");
				Image.createImage("/glasshand2.png");
				Image.createImage("/glasshand3.png");
			}
			joystickImage = Image.createImage("/joystick.png");

			frontLayerImage = Image.createImage("/g1.png");

			midLayerImage = Image.createImage("/g2.png");

			backLayerImage = Image.createImage("/g3.png");

		}

		catch (Exception e) {

			System.out.println("Exception herellllllllllllllllllllll");

		}

		// soundFlag starts at 1, so with no saved record sound begins muted.
		this.saveStore.load();

		screenState = 0;
		frameTick = 0;
		upPressed = 0;
		downPressed = 0;
		fireRequested = 0;

		soundOff = 0;

		// Main menu opens on entry 1, the Start, Continue or Play Again item.
		selectorY = 83;

		mainMenuIndex = 1;

		if (this.saveStore.soundFlag == 1) {
			soundOff = 1;
		}

		spawnTimer = 40;
		lane1Active = 0;
		lane2Active = 0;
		lane3Active = 0;
		lane4Active = 0;
		lane1Throwing = 0;
		lane2Throwing = 0;
		lane3Throwing = 0;
		lane4Throwing = 0;
		randomLane = 0;
		lane1X = -20;
		lane2X = -20;
		lane3X = -20;
		lifeIndex = 0;

		throwStep = 0;
		lane1Step = 0;
		lane2Step = 0;
		lane3Step = 0;

		lane1State = 0;
		lane2State = 0;
		lane3State = 0;
		lane4State = 0;

		frameCount = 0;

		spawnInterval = 0;

		barmanLane = 1;

		barmanY = 45;

		lane1Wait = 0;
		lane2Wait = 0;
		lane3Wait = 0;
		lane4Wait = 0;
		missCount = 0;

		barmanBusy = 0;

		barmanState = 0;
		barmanTimer = 0;

		score = 0;

		// Runs on the Timer's own thread, not the display's event thread. In states 10 and 12
		// MainCanvas.tick is not called, so menu key flags wait until the game or the hall of fame
		// is left.
		TimerTask timerTask = new TimerTask() {

			public void run() {

				if (screenState == 10) {

					playCanvas.tick();

				} else if (screenState == 12) {

					// The online fetch happens inside this call, so the timer makes no other tick
					// until the HTTP exchange ends.
					hallForm.advanceState();

				} else {

					mainCanvas.tick();

				}

			}

		};

		// A new start, as after pauseApp, stops the timer of the start before it.
		timer.cancel();

		timer = new Timer();

		// No initial delay, then one tick every 80 ms.
		timer.schedule(timerTask, 0, 80);

		display.setCurrent(mainCanvas);

	}

	/**
	 * Nothing stops here. When the app is started again, startApp cancels the old timer and makes
	 * a new one.
	 */
	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	/**
	 * Online top-10 list, built for each visit from the hall-of-fame notice. The timer steps it
	 * while screenState is 12: state 1 appends a wait message, state 2 fetches and shows the list,
	 * and state then counts up to 4 and stays there.
	 */
	final class HallOfFameForm extends Form implements CommandListener {

		private Command backCommand;

		private Alert alert;

		int state;

		HttpConnection connection;

		private String response;

		private String[][] entries;

		HallOfFameForm() {

			super("Hall of fame");

			backCommand = new Command("Back", Command.BACK, 1);

			// Shown on any fetch failure, and followed by mainCanvas once dismissed.
			alert = new Alert("Hall of fame", "Connection Failed", null, AlertType.ERROR);

			this.setCommandListener(this);

		}

		/**
		 * The test at the end stops state at 4, so the fetch in state 2 runs exactly once per
		 * form.
		 */
		public void advanceState() {

			if (state == 1) {
				append("Please wait while retrieving online scores...");
			}

			if (state == 2) {

				fetchScores();

			}

			if (state <= 3) {
				state++;
			}

		}

		/**
		 * The request URL starts with the Score-Server application property. The body is stored
		 * one char per byte, so only single-byte text arrives unchanged.
		 */
		public void fetchScores() {

			InputStream iStrm = null;

			try {

				// Eleven rows: the separator after the tenth score moves row to 10 and writes
				// entries[10][0] before the loop test ends parsing.
				entries = new String[11][2];

				response = "";

				connection = (HttpConnection) Connector
						.open(getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=YOUR_GAME_ID&series=60&top=10");

				iStrm = connection.openInputStream();

				// getLength returns -1 when the server sends no length, and then the else branch
				// reads byte by byte until end of stream.
				int length = (int) connection.getLength();

				connection.getResponseCode();

				if (length > 0) {

					byte[] responseData = new byte[length];

					// readFully blocks until exactly length bytes have arrived, or throws if the
					// stream ends first.
					new DataInputStream(iStrm).readFully(responseData);

					for (int i = 0; i < responseData.length; i++) {
						response = response + (char) responseData[i];
					}

				} else {

					int read;

					while ((read = iStrm.read()) != -1) {

						response = response + (char) read;

					}

				}

				parseResponse();

			} catch (Exception e) {

				// alert

				screenState = 2;

				while (this.size() > 0) {

					this.delete(this.size() - 1);

				}

				display.setCurrent(this.alert, mainCanvas);

				e.printStackTrace();

			} finally {

				try {

					if (iStrm != null) {
						iStrm.close();
					}

					// hallForm is this same object when the soft key handler created it, so this
					// closes the connection just used.
					hallForm.connection.close();

					hallForm.connection = null;

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		}

		/*
		 * Splits the response into name/score pairs separated by "~~".
		 */
		private void parseResponse() {

			try {

				// Removes the wait message. On an empty form this throws, and the outer catch then
				// skips the list and the Back command.
				this.delete(0);

				char d = '~';

				int column = 0;

				int row = 0;

				int i = 0;

				// Only the first cell starts as an empty string. Each later cell is set to "" when
				// a separator reaches it, and cells never reached stay null.
				entries[0][0] = "";

				while (i < response.length() && row < 10) {

					// "~~" separates fields. The column alternates name and score, and the row
					// advances after each score. Reading stops at the 11th row, and 10 are shown.
					if (response.charAt(i) == d && i + 1 < response.length()
							&& response.charAt(i + 1) == d) {

						if (column == 1) {

							row++;
							column = 0;

						} else {

							column++;

						}

						// Skips the second tilde of the pair. Example: "Ann~~120~~Bob~~90" fills
						// row 0 with Ann and 120 and row 1 with Bob and 90.
						i++;
						entries[row][column] = "";

					} else {

						entries[row][column] = entries[row][column]
								+ response.charAt(i);

					}

					i++;

				}

				try {

					while (this.size() > 0) {

						this.delete(this.size() - 1);

					}

					append("Top 10 scores\n");

					// A first name that is empty or the literal text null is treated as no scores
					// at all.
					if (entries[0][0].equals("null")
							|| entries[0][0].length() == 0) {

						append("No Scores Submitted");

					} else {

						// A row with an empty name or a score of null is skipped, but numbering
						// still uses z + 1, so later rows keep their places.
						for (int z = 0; z < 10; z++) {

							if (((entries[z][0] != null) && (entries[z][0]
									.length() != 0))
									&& !entries[z][1].equals("null"))

								append("" + (z + 1) + ". " + entries[z][0]
										+ " - " + entries[z][1] + "\n");

						}

					}

				} catch (Exception e) {

					e.printStackTrace();

				}
				addCommand(backCommand);

			} catch (Exception e) {

			}

		}

		/**
		 * Back clears the list and returns to the main menu. screenState 2 hands the timer back to
		 * MainCanvas.tick.
		 */
		public void commandAction(Command c, Displayable d) {

			if (c == backCommand) {

				while (this.size() > 0) {

					this.delete(this.size() - 1);

				}

				try {

					hallForm.connection.close();
					hallForm.connection = null;

					System.gc();

				} catch (Exception e) {

					e.printStackTrace();

				}

				screenState = 2;

				display.setCurrent(mainCanvas);

				removeCommand(backCommand);

			}

		}

	}

	/**
	 * Sends one name and score to the online board. setScore fills it in and adds OK. OK or Try
	 * Again calls submitScore on the display's event thread. Success returns to the menu, and
	 * failure leaves the form showing Try Again.
	 */
	final class SubmitScoreForm extends Form implements CommandListener {

		Command okCommand;

		Command retryCommand;

		Command cancelCommand;

		String playerName;

		int score;

		/**
		 * Presses since setScore or since the last failure. Only the press that brings it to 1
		 * sends a request, so repeated presses do not send duplicates.
		 */
		int attempts;

		HttpConnection connection = null;

		SubmitScoreForm() {

			super("Submit Points");

			okCommand = new Command("OK", Command.SCREEN, 1);

			retryCommand = new Command("Try Again", Command.SCREEN, 1);

			cancelCommand = new Command("Cancel", Command.CANCEL, 1);

			addCommand(cancelCommand);

			setCommandListener(this);

		}

		// percent-encodes everything except letters, digits and "_-."
		private String encodeName(String name) {

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < name.length(); i++) {

				char ch = name.charAt(i);

				// Example: '!' (0x21) becomes 0x121, hex "121", cut to "21", giving %21. The 0x100
				// keeps a leading zero, so 0x09 gives %09. Only the low byte of a char above 0xFF
				// is kept.
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
						|| (ch >= '0' && ch <= '9') || ch == '_' || ch == '-'
						|| ch == '.') {

					buffer.append(ch);

				} else {

					buffer.append('%').append(
							Integer.toHexString(0x100 | (ch & 0xFF))
									.substring(1).toUpperCase());

				}

			}

			return buffer.toString();

		}

		/**
		 * Spaces in the name become underscores before encoding, and the score and series go in
		 * the query string. Asking for the response code sends the request; the body is not read.
		 */
		public void submitScore() {

			try {

				connection = (HttpConnection) Connector
						.open(getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=YOUR_GAME_ID&name="
								+ encodeName(playerName.replace(' ', '_'))
								+ "&score="
								+ score + "&series=60");

				// Waits for the server's reply, and an exception here leads to the retry branch.
				connection.getResponseCode();

				while (this.size() > 0) {

					this.delete(this.size() - 1);

				}

				this.removeCommand(this.okCommand);
				this.removeCommand(this.retryCommand);

				// Success returns to the main menu, and the timer resumes MainCanvas.tick.
				screenState = 2;

				display.setCurrent(mainCanvas);

			} catch (Exception e) {

				e.printStackTrace();

				// On failure, OK is swapped for Try Again and attempts returns to 0, so the next
				// retry press submits again.
				this.removeCommand(this.okCommand);

				this.addCommand(this.retryCommand);

				while (this.size() >= 1) {

					this.delete(this.size() - 1);

				}

				attempts = 0;

				append("Connection Failed\n");

			} finally {

				try {

					connection.close();

					connection = null;

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

		}

		public void commandAction(Command c, Displayable d) {

			// Cancel drops the submission and goes back to the menu. Any open connection is
			// closed, and the close is inside a catch-all.
			if (c == cancelCommand) {

				while (this.size() > 0) {

					this.delete(this.size() - 1);

				}

				this.removeCommand(this.okCommand);
				this.removeCommand(this.retryCommand);

				try {

					submitForm.connection.close();

					submitForm.connection = null;

					System.gc();

				} catch (Exception e) {

					e.printStackTrace();

				}

				screenState = 2;

				display.setCurrent(mainCanvas);

				attempts = 0;

			} else if (c == okCommand) {

				// Each OK press adds the wait text. Only the first press sends the request.
				this.attempts++;

				append("Submiting your score please wait...");

				if (this.attempts == 1) {

					this.submitScore();

					append("Submiting your score please wait...");

				}

			} else if (c == retryCommand) {

				this.attempts++;

				if (this.attempts == 1) {

					// Keeps the first form item and removes everything after it before the new
					// attempt.
					while (this.size() > 1) {

						this.delete(this.size() - 1);

					}

					append("Submiting your score please wait...");

					this.submitScore();

				}

			}

		}

		/**
		 * Must run before the form is shown: it resets attempts, stores the values submitScore
		 * sends, and adds OK, which the constructor does not add.
		 */
		public void setScore(int score, String name) {

			this.score = score;

			this.attempts = 0;

			playerName = new String(name);

			append("Name " + name + "\nScore " + score + "\n");

			addCommand(okCommand);

		}

	}

	/**
	 * Asks for a name for a new table entry, and the field takes at most 7 characters. OK with
	 * text stores the entry, sorts, saves and then opens the submit form or returns to the menu.
	 * Cancel returns to the menu without saving.
	 */
	final class NameEntryForm extends Form implements CommandListener {

		private Command okCommand;
		private Command cancelCommand;

		NameEntryForm() {

			super("Enter Your Name");

			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);

			nameField = new TextField("Your name:", "", 7, TextField.ANY);

			this.addCommand(okCommand);
			this.addCommand(cancelCommand);

			this.append(nameField);

			this.setCommandListener(this);

		}

		public void commandAction(Command c, Displayable d) {

			if (c == okCommand) {

				// An empty name does nothing and the form stays on screen.
				if (nameField.getString().length() != 0) {

					playerName = nameField.getString();

					// Slot 5 holds the sixth-best score after the last sort, so overwriting it and
					// sorting keeps the best six. Example: {900, 700, 500, 300, 100, 50} with a
					// new 400 becomes {900, 700, 500, 400, 300, 100}, and 50 drops out.
					scores[5] = score;

					playerNames[5] = playerName;

					String separators = "@/*~^()!#%&_";

					// Blanks every separator character parseScores splits on, so this name cannot
					// break the saved string.
					for (int i = 0; i < separators.length(); i++) {
						playerNames[5] = playerNames[5].replace(separators.charAt(i), ' ');
					}

					sortScores();

					// construct saved data

					savedData = "" + playerNames[0] + "@" + scores[0] + "/"
							+ playerNames[1] + "*" + scores[1] + "~"
							+ playerNames[2] + "^" + scores[2] + "("
							+ playerNames[3] + ")" + scores[3] + "!"
							+ playerNames[4] + "#" + scores[4] + "%"
							+ playerNames[5] + "&" + scores[5];

					ScoreStore.save(savedData);

					newGamePending = 1;

					// submitting was set by the soft key chosen at the submit prompt.
					if (submitting) {

						screenState = 11;

						submitForm = new SubmitScoreForm();
						submitForm.setScore(score, playerName);
						display.setCurrent(submitForm);

					} else {

						screenState = 2;

						display.setCurrent(mainCanvas);

					}

				}

			} else if (c == cancelCommand) {

				screenState = 2;
				display.setCurrent(mainCanvas);

			}

		}

	}

	/**
	 * Stores the sound setting as one int in record 1 of its own record store. save overwrites
	 * record 1 once the store has a record and adds one otherwise, so this class keeps a single
	 * record.
	 */
	private class SaveStore {

		DataOutputStream dataOut;
		DataInputStream dataIn;
		RecordStore recordStore;
		byte[] bytes;
		ByteArrayOutputStream outStream;
		ByteArrayInputStream inStream;

		/**
		 * 1 means sound off, the same encoding as soundOff, and it stays 1 until a saved record
		 * says otherwise.
		 */
		int soundFlag = 1;

		void save() {

			try {

				recordStore = RecordStore.openRecordStore("level9", true);

				outStream = new ByteArrayOutputStream();
				dataOut = new DataOutputStream(outStream);
				dataOut.writeInt(soundFlag);

				bytes = outStream.toByteArray();

				// Assumes the first record has id 1, the id the first addRecord in a new store
				// receives.
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, bytes, 0, bytes.length);
				} else {
					recordStore.addRecord(bytes, 0, bytes.length);
				}

				recordStore.closeRecordStore();

				dataOut = null;
				outStream = null;
			} catch (Exception e) {
				System.out.println("Exception caught " + e);
			}

			System.out.println("savelevel  " + soundFlag);
		}

		void load() {
			try {
				recordStore = RecordStore.openRecordStore("level9", true);
				// With no record, soundFlag keeps its current value.
				if (recordStore.getNumRecords() > 0) {
					bytes = recordStore.getRecord(1);
					inStream = new ByteArrayInputStream(bytes);
					dataIn = new DataInputStream(inStream);
					soundFlag = dataIn.readInt();
					dataIn = null;
					inStream = null;
				}

				recordStore.closeRecordStore();
			} catch (Exception e) {
				System.out.println("Exception caught " + e);
			}

			System.out.println("getLevel  " + soundFlag);
		}

	}

	/**
	 * Draws and drives every screen outside play, chosen by screenState. keyPressed sets flags or
	 * page numbers, tick turns the flags into state changes and repaints, and paint draws the
	 * current screen. Painting in state 10 hands the display to PlayCanvas, and painting in state
	 * 8 saves the settings and ends the app.
	 */
	private class MainCanvas extends FullCanvas {

		/**
		 * An exception stops loading at the image that failed, and logoPlayer stays unset if the
		 * failure comes before it is built.
		 */
		public MainCanvas() {

			try {

				digitalLogoImage = Image.createImage("/digital-ent.png");
				flashImage = Image.createImage("/g.png");

				numberImage = Image.createImage("/1.png");

				logoImage = Image.createImage("/logo.png");

				topPanelImage = Image.createImage("/top_pannel.png");

				bottomPanelImage = Image.createImage("/bottom_pannel.png");

				arrowUpImage = Image.createImage("/arrowUp.png");
				arrowDownImage = Image.createImage("/arrowDown.png");

				AnimatedSprite sprite = new AnimatedSprite(
						"/logo.anu",
						VoodooAttack2_NK_176x208.this.logoImage,
						VoodooAttack2_NK_176x208.this.logoImage, false);

				logoPlayer = new LogoPlayer(sprite);

			} catch (Exception logoException) {

				System.out.println("in yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
			}

		}

		public void paint(Graphics gr) {

			DirectUtils.getDirectGraphics(gr);

			// The splash branch adds another 1 below, so the splash counts 2 per paint and ends
			// after 26 paints, about 2 seconds at 80 ms.
			frameTick++;

			if (screenState == 0) {

				gr.setColor(0, 0, 0);
				gr.fillRect(0, 0, screenWidth, screenHeight);

				// Moves the whole splash group up 12 pixels, and the translate below undoes it.
				gr.translate(0, -12);

				gr.drawImage(digitalLogoImage, screenWidth / 2,
						screenHeight / 2 + 30, Graphics.HCENTER
								| Graphics.TOP);

				logoPlayer.nextFrame();

				// On the 176 by 208 screen this is x 88 - 94 - 12 = -18 and y 104 - 22 = 82, drawn
				// at 70 after the shift.
				gr.drawImage(logoImage, (screenWidth / 2) - 94 - 12,
						(screenHeight / 2) - 22, Graphics.LEFT
								| Graphics.TOP);

				logoPlayer.draw(gr);

				gr.translate(0, 12);

				frameTick++;

				if (frameTick > 50) {

					// Intro music starts when the splash ends, unless sound is off.
					if (soundOff == 0) {

						try {
							introPlayer.start();
						} catch (Exception e) {
						}

					}

					screenState = 1;
					frameTick = 0;
					menuStep = 0;

				}

				menuStep++;
				menuStep = 0;

			}

			else if (screenState == 1) {

				// Called every frame on the title screen. Start on a player that is already
				// playing has no effect.
				if (soundOff == 0) {

					try {
						introPlayer.start();
					} catch (Exception e) {
					}

				}

				gr.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.setColor(0, 0, 0);

				// Black band behind the blinking image at 40, 198.
				gr.fillRect(39, 198, 105, 8);

				gr.setColor(255, 255, 255);

				animationCounter++;

				// The counter runs 1 to 11 and then resets, so the image is hidden when it is 5 or
				// 10, two frames out of eleven.
				if ((animationCounter % 5) != 0) {

					gr.drawImage(joystickImage, 40, 198, Graphics.LEFT
							| Graphics.TOP);

				}

				if (animationCounter > 10) {

					animationCounter = 0;

				}

				// A FIRE pressed during the splash stays latched, because no branch of tick
				// matches it while menuStep is 0. It acts as soon as this line sets 5.
				menuStep = 5;

			}

			else if (screenState == 2) {

				// Music follows the sound setting on every menu paint, so a toggle is heard on the
				// next frame.
				if (soundOff == 0) {

					try {
						introPlayer.start();
					} catch (Exception e) {
					}

				} else {

					try {
						introPlayer.stop();
					} catch (Exception e) {
					}

				}

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0);
				gr.setColor(0x00ffc800);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.drawImage(arrowUpImage, screenWidth / 2, (screenHeight / 2)
						- 20, Graphics.HCENTER | Graphics.TOP);

				gr.drawImage(arrowDownImage, screenWidth / 2, (screenHeight / 2)
						+ 15, Graphics.HCENTER | Graphics.TOP);

				gr.setColor(0x00ffff00);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				// Menu entries 1..8 are shown one at a time at the centre, with the arrows above
				// and below it. Entry 1 reads Continue, Play Again or Start depending on
				// gameRunning and newGamePending.
				if (mainMenuIndex == 1) {

					if (newGamePending == 1) {

						if (gameRunning == 1) {

							gr.drawString("Continue", screenWidth / 2,
									(screenHeight / 2) - 5, Graphics.HCENTER
											| Graphics.TOP);

						}

						else {

							gr.drawString("Play Again", screenWidth / 2,
									(screenHeight / 2) - 5, Graphics.HCENTER
											| Graphics.TOP);

						}

					}

					if (newGamePending == 1) {

					} else {

						if (gameRunning == 1) {

							gr.drawString("Continue", screenWidth / 2,
									(screenHeight / 2) - 5, Graphics.HCENTER
											| Graphics.TOP);

						}

						else {

							gr.drawString("Start", screenWidth / 2,
									(screenHeight / 2) - 5, Graphics.HCENTER
											| Graphics.TOP);

						}

					}

				} else if (mainMenuIndex == 2) {

					gr.drawString("Instructions", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (mainMenuIndex == 3) {

					gr.drawString("Controls", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (mainMenuIndex == 4) {

					// The label shows the current setting, and FIRE on this entry toggles it.
					if (soundOff == 0) {

						gr.drawString("Sound(on)", screenWidth / 2,
								(screenHeight / 2) - 5, Graphics.HCENTER
										| Graphics.TOP);

					}

					else {

						gr.drawString("Sound(off)", screenWidth / 2,
								(screenHeight / 2) - 5, Graphics.HCENTER
										| Graphics.TOP);

					}

				}

				else if (mainMenuIndex == 5) {

					gr.drawString("Top Score", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (mainMenuIndex == 6) {

					gr.drawString("Hall Of Fame", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (mainMenuIndex == 7) {

					gr.drawString("About", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (mainMenuIndex == 8) {

					gr.drawString("Exit", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

			}

			else if (screenState == 3) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				gr.drawString("Instructions ", screenWidth / 2, 56,
						Graphics.HCENTER | Graphics.TOP);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (instructionPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Hit the advancing", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("enemies with your", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("boomerang but also", screenWidth / 2, 105,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("collect it when it", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("returns because you", screenWidth / 2, 135,
							Graphics.HCENTER | Graphics.TOP);

				}

				else if (instructionPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("have only 2", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("boomerangs with you.", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("If you let pass 3", screenWidth / 2, 105,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("enemies you lose.", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.drawString("Back", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

			}

			else if (screenState == 4) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setColor(0x00ffff00);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.drawString("Controls", screenWidth / 2, 56, Graphics.HCENTER
						| Graphics.TOP);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (controlsPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Press 2 / UP to", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("move up.", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Press 8 / DOWN to", screenWidth / 2, 105,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("move down.", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

				}

				else if (controlsPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Press 4 / LEFT to", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("throw a boomerang.", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.drawString("Back", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

			}

			else if (screenState == 5) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, -3, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight + 3,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.drawString("Top Score", screenWidth / 2, 54,
						Graphics.HCENTER | Graphics.TOP);

				gr.drawString("Name", 20, 69, Graphics.LEFT | Graphics.TOP);
				gr
						.drawString("Score", 110, 69, Graphics.LEFT
								| Graphics.TOP);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				// Stops one short of the array, so scratch slot 5 is never listed.
				for (int i = 0; i < (scores.length - 1); i++) {

					gr.drawString("" + playerNames[i], 20, i * 15 + 84,
							Graphics.LEFT | Graphics.TOP);
					gr.drawString("" + scores[i], 110, i * 15 + 84,
							Graphics.LEFT | Graphics.TOP);

				}

				gr.drawString("Back", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

			}

			else if (screenState == 6) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.drawString("Hall Of Fame", screenWidth / 2, 56,
						Graphics.HCENTER | Graphics.TOP);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (hallPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("List of top 10 players", screenWidth / 2,
							75, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("and their score.", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Downloading data", screenWidth / 2, 105,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("may take some time.", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

				}

				else if (hallPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("(Note:- This functionality", screenWidth / 2,
							75, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("works only with compatible", screenWidth / 2,
							90, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("handsets & mobile operator", screenWidth / 2,
							105, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("networks.)", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				gr.drawString("Back", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

				// Soft key 1 on this screen opens the online list.
				gr.drawString("Continue", 2, screenHeight - 2, Graphics.BOTTOM
						| Graphics.LEFT);

			}

			else if (screenState == 7) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.drawString("About", 88, 56, Graphics.HCENTER
						| Graphics.TOP);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (aboutPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Voodoo Attack2", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("\u00a92007 Gamewerk:", screenWidth / 2, 90,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Digital & Mobile", screenWidth / 2, 105,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Entertainment.", screenWidth / 2, 120,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("All Rights Reserved.", screenWidth / 2, 135,
							Graphics.HCENTER | Graphics.TOP);

				}

				else if (aboutPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("www.gamewerk.example.", screenWidth / 2, 75,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.drawString("Back", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

			}

			else if (screenState == 8) {

				// The sound setting is saved before the destroy notice is issued in this same
				// paint.
				saveStore.save();

				VoodooAttack2_NK_176x208.this.notifyDestroyed();

			}

			else if (screenState == 9) {

				if (soundOff == 0) {

					try {
						introPlayer.start();
					} catch (Exception e) {
					}

				}

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0);
				gr.setColor(0x00ffc800);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.drawImage(arrowUpImage, screenWidth / 2, (screenHeight / 2)
						- 20, Graphics.HCENTER | Graphics.TOP);

				gr.drawImage(arrowDownImage, screenWidth / 2, (screenHeight / 2)
						+ 15, Graphics.HCENTER | Graphics.TOP);

				gr.setColor(0x00ffff00);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				// Same layout as the main menu, showing one of four pause entries.
				if (pauseMenuIndex == 0) {

					gr.drawString("Continue", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				} else if (pauseMenuIndex == 1) {

					gr.drawString("New Game", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (pauseMenuIndex == 2) {

					gr.drawString("Main Menu", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

				else if (pauseMenuIndex == 3) {

					gr.drawString("Exit", screenWidth / 2,
							(screenHeight / 2) - 5, Graphics.HCENTER
									| Graphics.TOP);

				}

			}

			else if (screenState == 10) {

				// newGamePending 1 means the previous game ended or New Game was chosen. Entering
				// play then resets the game and shows the intro again.
				if (newGamePending == 1) {

					resetGame();

					newGamePending = 0;

					showIntro = true;

				}

				// screenState is already 10, so from the next tick the timer calls playCanvas.tick
				// instead of this canvas.
				display.setCurrent(playCanvas);

				// The next pause opens on Continue.
				pauseMenuIndex = 0;

			} else if (screenState == 11) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setColor(0x00ffff00);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (resultPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Wanna compete with ", screenWidth / 2, 58,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("other gamers?? Submit ", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("your score now...", screenWidth / 2, 88,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("(Note:- This functionality", screenWidth / 2,
							103, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("works only with compatible", screenWidth / 2,
							118, Graphics.HCENTER | Graphics.TOP);

				} else if (resultPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("handsets & mobile", screenWidth / 2, 58,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("operator networks.)", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				// Labels for the soft keys: soft key 1 is Yes and soft key 2 is No, as handled in
				// keyPressed.
				gr.drawString("Yes", 2, screenHeight - 2, Graphics.BOTTOM
						| Graphics.LEFT);

				gr.drawString("No", screenWidth - 2, screenHeight - 2,
						Graphics.BOTTOM | Graphics.RIGHT);

			}

		}

		/**
		 * Runs each tick while a menu screen is showing. Up and down wrap: in the main menu, up
		 * from 1 gives 0 and becomes 8, and down from 8 becomes 1. In the pause menu the range is
		 * 0 to 3. FIRE then goes through the chain below, and only the first matching branch acts.
		 */
		public void tick() {

			if (upPressed == 1 && screenState == 2) {

				mainMenuIndex--;

				if (mainMenuIndex <= 0) {
					mainMenuIndex = 8;
				}

				upPressed = 0;

				selectorY = selectorY - 15;

			}

			if (downPressed == 1 && screenState == 2) {

				mainMenuIndex++;

				if (mainMenuIndex > 8) {
					mainMenuIndex = 1;
				}

				downPressed = 0;

				selectorY = selectorY + 15;

			}

			if (upPressed == 1 && screenState == 9) {

				pauseMenuIndex--;

				if (pauseMenuIndex < 0) {
					pauseMenuIndex = 3;
				}

				upPressed = 0;

				selectorY = selectorY - 15;

			}

			if (downPressed == 1 && screenState == 9) {

				pauseMenuIndex++;

				if (pauseMenuIndex >= 4) {
					pauseMenuIndex = 0;
				}

				downPressed = 0;

				selectorY = selectorY + 15;

			}

			// Checked first, so on the title screen FIRE only opens the menu and never selects an
			// entry.
			if (fireRequested == 1 && menuStep == 5) {

				screenState = 2;
				menuStep = 0;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 1) {

				screenState = 10;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 2) {

				screenState = 3;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 3) {

				screenState = 4;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 4 && soundOff == 0) {

				// The new setting reaches the record store only when the app exits through state
				// 8.
				soundOff = 1;

				fireRequested = 0;

				saveStore.soundFlag = 1;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 4 && soundOff == 1) {

				soundOff = 0;

				fireRequested = 0;

				saveStore.soundFlag = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 5) {

				screenState = 5;

				fireRequested = 0;

			}

			else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 6) {

				screenState = 6;

				fireRequested = 0;

			}

			else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 7) {

				screenState = 7;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 2
					&& mainMenuIndex == 8) {

				screenState = 8;

			} else if (fireRequested == 1 && screenState == 9
					&& pauseMenuIndex == 0) {

				screenState = 10;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 9
					&& pauseMenuIndex == 1) {

				// New Game goes straight into play with a reset, through the newGamePending check
				// in paint.
				newGamePending = 1;

				screenState = 10;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 9
					&& pauseMenuIndex == 2) {

				screenState = 2;

				fireRequested = 0;

			} else if (fireRequested == 1 && screenState == 9
					&& pauseMenuIndex == 3) {

				screenState = 8;

			}

			// In state 10 this repaint is what runs the paint branch that switches to PlayCanvas.
			repaint();

		}

		/**
		 * getGameAction maps both the keypad and the arrow keys to these actions. FIRE is latched
		 * only if not already set, and the paging screens clamp their page between 1 and 2 instead
		 * of moving the menu.
		 */
		public void keyPressed(int keyCode) {

			switch (getGameAction(keyCode)) {

			case FIRE:
				if (fireRequested == 0) {

					fireRequested = 1;

				}

				break;

			case DOWN:

				if (screenState == 3) {

					if (instructionPage >= 2) {

						instructionPage = 2;

					} else {

						instructionPage++;

					}

				}

				else if (screenState == 11) {

					if (resultPage >= 2) {

						resultPage = 2;

					} else {

						resultPage++;

					}

				}

				else if (screenState == 4) {

					if (controlsPage >= 2) {

						controlsPage = 2;

					} else {

						controlsPage++;

					}

				}

				else if (screenState == 6) {

					if (hallPage >= 2) {
						hallPage = 2;
					} else {
						hallPage++;
					}

				}

				else if (screenState == 7) {

					if (aboutPage >= 2) {
						aboutPage = 2;
					} else {
						aboutPage++;
					}

				}

				else if (downPressed == 0) {

					downPressed = 1;

				}

				break;

			case UP:

				if (screenState == 3) {

					if (instructionPage <= 1) {
						instructionPage = 1;
					} else {
						instructionPage--;
					}

				}

				else if (screenState == 11) {

					if (resultPage <= 1) {
						resultPage = 1;
					} else {
						resultPage--;
					}

				}

				else if (screenState == 4) {

					if (controlsPage <= 1) {
						controlsPage = 1;
					} else {
						controlsPage--;
					}

				}

				else if (screenState == 6) {

					if (hallPage <= 1) {
						hallPage = 1;
					} else {
						hallPage--;
					}

				}

				else if (screenState == 7) {

					if (aboutPage <= 1) {
						aboutPage = 1;
					} else {
						aboutPage--;
					}

				}

				else if (upPressed == 0) {

					upPressed = 1;

				}

				break;

			case LEFT:

				break;

			case RIGHT:

				break;

			default:

				// Soft keys map to no game action and land here. Soft key 1 opens the online list
				// on the notice screen, or chooses Yes at the submit prompt.
				if (keyCode == KEY_SOFTKEY1) {

					if (screenState == 6) {

						hallForm = new HallOfFameForm();
						screenState = 12;
						// State 1 makes the first timer step append the wait message before the
						// fetch.
						hallForm.state = 1;

						display.setCurrent(hallForm);

					} else if (screenState == 11) {

						submitting = true;
						// A new form each time, so the name field starts empty.
						nameForm = new NameEntryForm();
						display.setCurrent(nameForm);
						resultPage = 1;

					}

				} else if (keyCode == KEY_SOFTKEY2) {

					if (screenState == 11) {

						// No at the submit prompt still offers a local table entry, but only if
						// the score beats one of the top five.
						submitting = false;

						scores[5] = score;

						// Example: with the top five {900, 700, 500, 300, 100}, a score of 100
						// beats none and goes back to the menu, while 101 beats 100 and opens name
						// entry.
						if (!(scores[5] > scores[0] || scores[5] > scores[1]
								|| scores[5] > scores[2]
								|| scores[5] > scores[3] || scores[5] > scores[4])) {

							screenState = 2;
							resultPage = 1;

						} else {

							nameForm = new NameEntryForm();
							display.setCurrent(nameForm);
							resultPage = 1;

						}

					} else {

						// Soft key 2 on any other screen, including the splash and the pause menu,
						// returns to the main menu and sets every page back to 1.
						screenState = 2;
						instructionPage = 1;
						controlsPage = 1;
						hallPage = 1;
						aboutPage = 1;
						resultPage = 1;

					}

				}

				break;

			}
		}

	}

	/**
	 * The game screen. tick only repaints, and paint both advances the game one frame and draws
	 * it, so game speed follows the paint rate. Each lane draws its glass, enemy and barman, then
	 * a scenery layer is drawn over it, from lane 1 at the back to lane 3 at the front. The
	 * lane-change flash and the ready marker come last.
	 */
	private class PlayCanvas extends FullCanvas {

		/**
		 * Story page, 1 or 2. UP and DOWN page it, and FIRE sets it back to 1.
		 */
		int introPage = 1;

		public PlayCanvas() {

			// PlayCanvas is built once in the constructor, and the fixed 176x208 size is set
			// here. Every canvas reads these fields for layout.
			scorePending = true;

			screenWidth = 176;

			screenHeight = 208;

		}

		public void tick() {

			repaint();

		}

		public void paint(Graphics gr) {

			try {

				// Stops the menu music on every game frame.
				introPlayer.stop();
			} catch (Exception e) {
			}

			// Returns before any game step, so nothing moves while paused.
			if (paused) {

				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				gr.setColor(255, 255, 255);
				gr.fillRect(0, (screenHeight / 2) - 10, screenWidth, 20);
				gr.setColor(0, 0, 0);
				gr.drawString("PAUSED", screenWidth / 2, (screenHeight / 2) - 5,
						Graphics.HCENTER | Graphics.TOP);

				return;

			}

			// Also returns before any game step, so frameCount does not start until FIRE.
			if (showIntro) {

				gr.setColor(0, 0, 0);

				gr.fillRect(0, 0, screenWidth, screenHeight);

				gr.setColor(0x00ffff00);
				gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT | Graphics.TOP);

				gr.drawImage(bottomPanelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);

				gr.setColor(0x00ffff00);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_SMALL));

				if (introPage == 1) {

					gr.drawImage(arrowDownImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("Oongawa! Your tribe is", screenWidth / 2,
							58, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("once again under", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("attack! Rise and", screenWidth / 2, 88,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("unleash the fury of", screenWidth / 2, 103,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("your voodoo powers", screenWidth / 2, 118,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("as you make the enemy", screenWidth / 2,
							133, Graphics.HCENTER | Graphics.TOP);

				} else if (introPage == 2) {

					gr.drawImage(arrowUpImage, screenWidth / 2,
							screenHeight - 50, Graphics.HCENTER
									| Graphics.TOP);

					gr.drawString("pay a heavy price for", screenWidth / 2, 58,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("daring to attack you!", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.drawString("Press Fire", screenWidth / 2, 185,
						Graphics.HCENTER | Graphics.TOP);

				return;

			}

			// Marks a game in progress, so the main menu offers Continue.
			gameRunning = 1;
			DirectUtils.getDirectGraphics(gr);

			// The background starts below the 20-pixel HUD bar.
			gr.drawImage(backgroundImage, 0, 20, Graphics.LEFT | Graphics.TOP);
			gr.setColor(0, 0, 0);
			gr.fillRect(0, 0, screenWidth, 20);
			gr.setColor(255, 255, 255);
			gr.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			gr.drawString("Score: " + score, 10, 5, Graphics.TOP
					| Graphics.LEFT);

			// Lives left are 3 minus lifeIndex. At 3 the game is already over and no life text is
			// drawn.
			if (lifeIndex == 0) {

				gr.drawString("Life : " + (3), 171, 5, Graphics.RIGHT
						| Graphics.TOP);

			} else if (lifeIndex == 1) {

				gr.drawString("Life : " + (2), 171, 5, Graphics.RIGHT
						| Graphics.TOP);

			} else if (lifeIndex == 2) {

				gr.drawString("Life : " + (1), 171, 5, Graphics.RIGHT
						| Graphics.TOP);

			}

			// frameCount is exactly 1 on the first game frame after a reset. That frame sets the
			// first spawn interval and zeroes spawnTimer.
			frameCount++;

			if (frameCount == 1) {

				spawnInterval = 50;
				spawnTimer = 0;

			}

			else if (frameCount == 900) {

				spawnInterval = 35;
				spawnTimer = 0;

			} else if (frameCount == 1800) {

				if (frameCount <= 2700) {

					spawnInterval = 25;
					spawnTimer = 0;

				}

			} else if (frameCount > 2700) {

				gameWon = 1;

				showGameOver();

			}

			// Everything drawn after this lands 15 pixels lower than its coordinates, so the lane
			// 1 enemy at y 42 appears at 57.
			gr.translate(0, 15);

			spawnTimer++;

			if (spawnTimer == spawnInterval) {

				random = new Random();

				// The remainder runs from -2 to 2, and the sign flip and +1 give a lane from 1 to
				// 3.
				randomLane = random.nextInt() % 3;

				if (randomLane < 0) {
					randomLane = -randomLane;
				}

				randomLane = randomLane + 1;

				// A busy lane passes the spawn to the next lane down. Example: lane 1 busy and
				// lane 2 free puts the enemy in lane 2. If lane 3 is also busy, randomLane reaches
				// 4 and nothing spawns.
				if (randomLane == 1 && lane1Active == 0) {

					lane1Active = 1;

				} else if (randomLane == 1 && lane1Active != 0) {

					randomLane++;

				}

				if (randomLane == 2 && lane2Active == 0) {

					lane2Active = 1;

				} else if (randomLane == 2 && lane2Active != 0) {

					randomLane++;
				}

				if (randomLane == 3 && lane3Active == 0) {

					lane3Active = 1;

				} else if (randomLane == 3 && lane3Active != 0) {

					randomLane++;
				}

				spawnTimer = 0;

				// With lanes 1 to 3 all busy, lane4Active is set. The other two rules set lane 3
				// or lane 2 when lane 4 and the other two lanes are active.
				if ((lane1Active == 1 && lane2Active == 1 && lane3Active == 1)) {
					lane4Active = 1;

				} else if ((lane1Active == 1 && lane2Active == 1 && lane4Active == 1)) {
					lane3Active = 1;

				} else if ((lane1Active == 1 && lane3Active == 1 && lane4Active == 1)) {
					lane2Active = 1;

				}

			}

			// Lane 1 glass. In flight it moves left 3 per frame until it passes 15 pixels right of
			// the enemy, then scores 50. The enemy rests at 112, so the hit line is 127. A glass
			// released at 120 is already past it and hits on its first frame without being drawn.
			if (lane1Throwing == 1) {
				if (lane1State == 1) {

					if (boomerang1X >= (lane1X + 15)) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							// glassFrameIndex cycles 1..4 through the four glass frames, and 4 wraps
							// back to frame 1. One index is shared by all lanes.
							gr.drawImage(glassImage1, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						boomerang1X -= 3;

						gr.setClip(0, 0, screenWidth, screenHeight);

					} else if (boomerang1X < (lane1X + 15)) {

						// The hit scores 50 once, because the state change to 2 stops this branch
						// from running again.
						glassFrameIndex = 0;

						lane1State = 2;

						score += 50;
						if (soundOff == 0) {

							try {
								hitPlayer.start();
							} catch (Exception e) {
							}

						}

					}

				} else if (lane1State == 3) {

					// Returning glass moves right 3 per frame and is drawn until it passes 119.
					// Example: a hit at 102 gets +5 to 107 and is drawn at 110, 113, 116 and 119.
					// At 122 it is caught or counted.
					boomerang1X += 3;

					if (boomerang1X <= 119) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							gr.drawImage(glassImage1, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang1X, lane1ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						gr.setClip(0, 0, screenWidth, screenHeight);

					} else if (boomerang1X > 119) {

						// Caught only if the barman is in this lane. Otherwise the first frame
						// past 119 is a grace frame, and a barman who arrives in time still
						// catches it. On the second frame the glass is lost and a life goes.
						if (barmanLane == 1) {

							lane1Throwing = 0;

							lane1State = 4;

							barmanState = 2;

							barmanBusy = 1;

							boomerang1X = 120;

						} else {

							lane1Step++;

							if (lane1Step == 1) {
							} else if (lane1Step == 2) {

								if (soundOff == 0) {

									try {
										losePlayer.start();
									} catch (Exception e) {
									}

								}

								lane1Throwing = 0;

								lifeIndex++;

								lane1Step = 0;

								boomerang1X = 120;

								if (lifeIndex >= 3) {

									showGameOver();

								}

							}

						}

					}

				}

			}

			// Lane 1 enemy walks right from -20 in steps of 3 until it is no longer below 110, so
			// it rests at 112 after 44 frames.
			if (lane1Active == 1) {

				if (lane1State <= 1) {

					if (lane1X < 110) {

						lane1X += 3;

					}

					gr.drawImage(enemyImage1, lane1X, 42, Graphics.LEFT
							| Graphics.TOP);

				}

				else if (lane1State == 2) {

					// Hit drop: y 48, then 56. When the step count reaches 2 the glass starts back
					// 5 pixels further right and the enemy begins to retreat.
					if (lane1Step < 1) {

						gr.drawImage(enemyImage1, lane1X, 48, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane1Step < 2) {

						gr.drawImage(enemyImage1, lane1X, 56, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane1Step < 3) {

						gr.drawImage(enemyImage1, lane1X, 62, Graphics.LEFT
								| Graphics.TOP);

					}

					lane1Step++;

					if (lane1Step == 2) {

						lane1State = 3;
						boomerang1X += 5;
						lane1Step = 0;

					}

				}

				else if (lane1State == 3 || lane1State == 4) {

					// Retreating enemy moves left 3 per frame. Once it is past -20 the lane goes
					// back to idle and can spawn again.
					lane1X -= 3;

					if (lane1X < -20) {

						lane1Active = 0;

						lane1X = -20;

						lane1Step = 0;

						lane1Throwing = 0;
						lane1State = 0;

					}

				}

				// The wait counts whenever the enemy is at x 90 or more while the barman is not
				// mid-throw, including during its final steps of walking in. At 10 it adds a miss,
				// and it stops counting at 11.
				if (lane1X >= 90) {

					if (lane1Wait != 11) {

						if (throwStep <= 0) {

							lane1Wait++;

							gr.setColor(255, 255, 255);

							if (lane1Wait == 10) {

								missCount++;

							}

							if (missCount >= 3) {

								showGameOver();

							}

						}

					}

				}

			}

			// Barman block for lane 1. Only the block for his current lane runs, so the three
			// copies share one throw and catch animation.
			if (barmanLane == 1) {

				// Idle: throwStep and barmanState go back to 0 every frame. The pose is hidden
				// while a lane-change flash is showing.
				if (barmanBusy != 1) {

					throwStep = 0;

					barmanState = 0;

					if (!moveDownFlash && !moveUpFlash) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

				}

				else if (barmanState == 1) {

					// Throw poses: step 1 is the body, steps 2 and 3 the raised hand, steps 4 and
					// 5 the other hand. At step 6 the glass is released and barmanBusy clears, so
					// 6 frames pass from the key press to release.
					throwStep++;

					if (throwStep < 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (throwStep < 4) {

						gr.drawImage(barmanHandImage, 136, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					else if (throwStep < 6) {

						gr.drawImage(barmanHandAltImage, 134, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					if (throwStep == 6) {

						// Release goes to the first lane, in order 1 to 4, whose glass is in hand
						// at 120 and whose Throwing flag is set.
						if (boomerang1X == 120 && lane1Throwing == 1) {
							lane1State = 1;
						} else if (boomerang2X == 120 && lane2Throwing == 1) {
							lane2State = 1;
						} else if (boomerang3X == 120 && lane3Throwing == 1) {
							lane3State = 1;
						} else if (boomerang4X == 120 && lane4Throwing == 1) {
							lane4State = 1;
						}

					}

					if (throwStep > 3) {

						if (throwStep > 3) {

							if (throwStep <= 6) {

								if (throwStep == 6) {

									barmanBusy = 0;

								}

							}

						}

					}

					// During throw steps 1 to 4, a throw in any lane takes back the miss of every
					// lane whose wait reached 10, and clears that wait.
					if (throwStep >= 1) {

						if (throwStep < 5) {

							if (lane1Wait >= 10) {
								missCount--;
								lane1Wait = 0;
							}

							if (lane2Wait >= 10) {
								missCount--;
								lane2Wait = 0;
							}

							if (lane3Wait >= 10) {
								missCount--;
								lane3Wait = 0;
							}

							if (lane4Wait >= 10) {
								missCount--;
								lane4Wait = 0;
							}

						} else if (throwStep >= 5) {

							if (throwStep <= 6) {

							}

						}

					}

				}

				else if (barmanState == 2) {

					// Catch pose: the plain barman for 4 frames. At 4 every barman field returns
					// to idle.
					barmanTimer++;

					if (barmanTimer <= 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					} else if (barmanTimer > 2) {

						if (barmanTimer <= 4) {

							gr.drawImage(barmanImage, 137, barmanY,
									Graphics.LEFT | Graphics.TOP);

							if (barmanTimer == 4) {

								throwStep = 0;

								barmanBusy = 0;

								barmanTimer = 0;

								barmanState = 0;

							}

						}

					}

				}

			}

			// Scenery drawn over lane 1, so lane 1 objects are partly hidden and lane 2 is drawn
			// in front.
			gr.drawImage(backLayerImage, -10, 68, Graphics.LEFT | Graphics.TOP);

			// Lane 2 uses the same rules with a 27-pixel hit offset. With the enemy at rest at 91
			// the hit line is 118: the glass is drawn once at 120 and hits on the second frame at
			// 117.
			if (lane2Throwing == 1) {
				if (lane2State == 1) {

					if (boomerang2X >= (lane2X + 27)) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							gr.drawImage(glassImage1, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						boomerang2X -= 3;

					} else if (boomerang2X < (lane2X + 27)) {

						lane2State = 2;

						score += 50;
						if (soundOff == 0) {

							try {
								hitPlayer.start();
							} catch (Exception e) {
							}

						}

					}

				} else if (lane2State == 3) {

					boomerang2X += 3;

					if (boomerang2X <= 119) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							gr.drawImage(glassImage1, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang2X, lane2ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						gr.setClip(0, 0, screenWidth, screenHeight);

					} else if (boomerang2X > 119) {

						// Lane 2 catch or loss follows lane 1, with the two branches written in
						// the opposite order.
						if (barmanLane != 2) {

							lane2Step++;

							if (lane2Step == 1) {
							} else if (lane2Step == 2) {

								if (soundOff == 0) {

									try {
										losePlayer.start();
									} catch (Exception e) {
									}

								}

								lane2Throwing = 0;

								lifeIndex++;

								lane2Step = 0;

								boomerang2X = 120;

								if (lifeIndex >= 3) {

									showGameOver();

								}

							}

						} else {

							lane2Throwing = 0;
							lane2State = 4;
							barmanState = 2;
							barmanBusy = 1;
							boomerang2X = 120;

						}

					}

				}

			}

			// Lane 2 enemy walks to 91, the first step past 90, at y 80, and drops at y 86 then 92
			// when hit.
			if (lane2Active == 1) {

				if (lane2State <= 1) {

					if (lane2X < 90) {

						lane2X += 3;

					}

					gr.drawImage(enemyImage2, lane2X, 80, Graphics.LEFT
							| Graphics.TOP);

				}

				else if (lane2State == 2) {

					if (lane2Step < 1) {

						gr.drawImage(enemyImage2, lane2X, 86, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane2Step < 2) {

						gr.drawImage(enemyImage2, lane2X, 92, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane2Step < 3) {

						gr.drawImage(enemyImage2, lane2X, 98, Graphics.LEFT
								| Graphics.TOP);

					}

					lane2Step++;

					if (lane2Step == 2) {

						lane2State = 3;
						boomerang2X += 5;
						lane2Step = 0;

					}

				}

				else if (lane2State == 3 || lane2State == 4) {

					lane2X -= 3;

					if (lane2X < -20) {

						lane2Active = 0;

						lane2X = -20;

						lane2Step = 0;

						lane2Throwing = 0;
						lane2State = 0;

					}

				}

				// Same wait and miss rule as lane 1.
				if (lane2X >= 90) {

					if (lane2Wait != 11) {

						if (throwStep <= 0) {

							lane2Wait++;

							gr.setColor(255, 255, 255);

							if (lane2Wait == 10) {

								missCount++;

							}

							if (missCount >= 3) {

								showGameOver();

							}

						}

					}

				}

			}

			// Barman block for lane 2, identical to the lane 1 block.
			if (barmanLane == 2) {

				if (barmanBusy != 1) {

					throwStep = 0;

					barmanState = 0;

					if (!moveDownFlash && !moveUpFlash) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

				}

				else if (barmanState == 1) {

					throwStep++;

					if (throwStep < 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (throwStep < 4) {

						gr.drawImage(barmanHandImage, 136, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					else if (throwStep < 6) {

						gr.drawImage(barmanHandAltImage, 134, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					if (throwStep == 6) {

						if (boomerang1X == 120 && lane1Throwing == 1) {
							lane1State = 1;
						} else if (boomerang2X == 120 && lane2Throwing == 1) {
							lane2State = 1;
						} else if (boomerang3X == 120 && lane3Throwing == 1) {
							lane3State = 1;
						} else if (boomerang4X == 120 && lane4Throwing == 1) {
							lane4State = 1;
						}

					}

					if (throwStep > 3) {

						if (throwStep > 3) {

							if (throwStep <= 6) {

								if (throwStep == 6) {

									barmanBusy = 0;

								}

							}

						}

					}

					if (throwStep >= 1) {

						if (throwStep < 5) {

							if (lane1Wait >= 10) {
								missCount--;
								lane1Wait = 0;
							}

							if (lane2Wait >= 10) {
								missCount--;
								lane2Wait = 0;
							}

							if (lane3Wait >= 10) {
								missCount--;
								lane3Wait = 0;
							}

							if (lane4Wait >= 10) {
								missCount--;
								lane4Wait = 0;
							}

						} else if (throwStep >= 5) {

							if (throwStep <= 6) {

							}

						}

					}

				}

				else if (barmanState == 2) {

					barmanTimer++;

					if (barmanTimer <= 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					} else if (barmanTimer > 2) {

						if (barmanTimer <= 4) {

							gr.drawImage(barmanImage, 137, barmanY,
									Graphics.LEFT | Graphics.TOP);

							if (barmanTimer == 4) {

								throwStep = 0;

								barmanBusy = 0;

								barmanTimer = 0;

								barmanState = 0;

							}

						}

					}

				}

			}

			// Scenery drawn over lanes 1 and 2.
			gr.drawImage(midLayerImage, -10, 93, Graphics.LEFT | Graphics.TOP);

			// Lane 3 uses a 25-pixel hit offset. With the enemy at 91 the hit line is 116, so the
			// glass is drawn at 120 and 117 and hits on the third frame.
			if (lane3Throwing == 1) {
				if (lane3State == 1) {

					if (boomerang3X >= (lane3X + 25)) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							gr.drawImage(glassImage1, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						boomerang3X -= 3;

					} else if (boomerang3X < (lane3X + 25)) {

						lane3State = 2;

						score += 50;

						if (soundOff == 0) {

							try {
								hitPlayer.start();
							} catch (Exception e) {
							}

						}

					}

				} else if (lane3State == 3) {

					boomerang3X += 3;

					if (boomerang3X <= 119) {

						glassFrameIndex++;

						if (glassFrameIndex < 1) {
							gr.drawImage(glassImage1, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 2) {
							gr.drawImage(glassImage2, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						else if (glassFrameIndex < 3) {
							gr.drawImage(glassImage3, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else if (glassFrameIndex < 4) {
							gr.drawImage(glassImage4, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);
						}

						else {

							glassFrameIndex = 0;
							gr.drawImage(glassImage1, boomerang3X, lane3ThrowY,
									Graphics.LEFT | Graphics.TOP);

						}

						gr.setClip(0, 0, screenWidth, screenHeight);

					} else if (boomerang3X > 119) {

						if (barmanLane != 3) {

							lane3Step++;

							if (lane3Step == 1) {
							} else if (lane3Step == 2) {

								if (soundOff == 0) {

									try {
										losePlayer.start();
									} catch (Exception e) {
									}

								}

								lane3Throwing = 0;

								lifeIndex++;

								lane3Step = 0;

								boomerang3X = 120;

								if (lifeIndex >= 3) {

									showGameOver();

								}

							}

						}

						else {

							lane3Throwing = 0;
							lane3State = 4;
							barmanState = 2;
							barmanBusy = 1;
							boomerang3X = 120;

						}

					}

				}

			}

			// Lane 3 enemy rests at 91 at y 120, and drops at y 126 then 132 when hit.
			if (lane3Active == 1) {

				if (lane3State <= 1) {

					if (lane3X < 90) {

						lane3X += 3;

					}

					gr.drawImage(enemyImage3, lane3X, 120, Graphics.LEFT
							| Graphics.TOP);

				}

				else if (lane3State == 2) {

					if (lane3Step < 1) {

						gr.drawImage(enemyImage3, lane3X, 126, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane3Step < 2) {

						gr.drawImage(enemyImage3, lane3X, 132, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (lane3Step < 3) {

						gr.drawImage(enemyImage3, lane3X, 138, Graphics.LEFT
								| Graphics.TOP);

					}

					lane3Step++;

					if (lane3Step == 2) {

						lane3State = 3;
						boomerang3X += 5;
						lane3Step = 0;

					}

				}

				else if (lane3State == 3 || lane3State == 4) {

					lane3X -= 3;

					if (lane3X < -20) {

						lane3Active = 0;

						lane3X = -20;

						lane3Step = 0;

						lane3Throwing = 0;
						lane3State = 0;

					}

				}

				// Same wait and miss rule as lane 1.
				if (lane3X >= 90) {

					if (lane3Wait != 11) {

						if (throwStep <= 0) {

							lane3Wait++;

							gr.setColor(255, 255, 255);

							if (lane3Wait == 10) {

								missCount++;

							}

							if (missCount >= 3) {

								showGameOver();

							}

						}

					}

				}

			}

			// Barman block for lane 3, identical to the lane 1 block.
			if (barmanLane == 3) {

				if (barmanBusy != 1) {

					throwStep = 0;

					barmanState = 0;

					if (!moveDownFlash && !moveUpFlash) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

				}

				else if (barmanState == 1) {

					throwStep++;

					if (throwStep < 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					}

					else if (throwStep < 4) {

						gr.drawImage(barmanHandImage, 136, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					else if (throwStep < 6) {

						gr.drawImage(barmanHandAltImage, 134, barmanY,
								Graphics.LEFT | Graphics.TOP);

					}

					if (throwStep == 6) {

						if (boomerang1X == 120 && lane1Throwing == 1) {
							lane1State = 1;
						} else if (boomerang2X == 120 && lane2Throwing == 1) {
							lane2State = 1;
						} else if (boomerang3X == 120 && lane3Throwing == 1) {
							lane3State = 1;
						} else if (boomerang4X == 120 && lane4Throwing == 1) {
							lane4State = 1;
						}

					}

					if (throwStep > 3) {

						if (throwStep > 3) {

							if (throwStep <= 6) {

								if (throwStep == 6) {

									barmanBusy = 0;

								}

							}

						}

					}

					if (throwStep >= 1) {

						if (throwStep < 5) {

							if (lane1Wait >= 10) {
								missCount--;
								lane1Wait = 0;
							}

							if (lane2Wait >= 10) {
								missCount--;
								lane2Wait = 0;
							}

							if (lane3Wait >= 10) {
								missCount--;
								lane3Wait = 0;
							}

							if (lane4Wait >= 10) {
								missCount--;
								lane4Wait = 0;
							}

						} else if (throwStep >= 5) {

							if (throwStep <= 6) {

							}

						}

					}

				}

				else if (barmanState == 2) {

					barmanTimer++;

					if (barmanTimer <= 2) {

						gr.drawImage(barmanImage, 137, barmanY, Graphics.LEFT
								| Graphics.TOP);

					} else if (barmanTimer > 2) {

						if (barmanTimer <= 4) {

							gr.drawImage(barmanImage, 137, barmanY,
									Graphics.LEFT | Graphics.TOP);

							if (barmanTimer == 4) {

								throwStep = 0;

								barmanBusy = 0;

								barmanTimer = 0;

								barmanState = 0;

							}
						}
					}
				}
			}

			// Front scenery, drawn over all three lanes.
			gr.drawImage(frontLayerImage, -10, 133, Graphics.LEFT | Graphics.TOP);

			// Lane-change flash: two positions, each shown for two frames. The idle barman is not
			// drawn while either flag is set, and the flag clears after 4 frames.
			if (moveDownFlash) {

				// Blocks are keyed by the lane the barman moved into. Moving down into lane 2
				// flashes at y 75 then 105, and into lane 3 at 130 then 160, before the 15-pixel
				// shift.
				if (barmanLane == 2) {

					if (flashTick < 2) {

						gr.drawImage(flashImage, 130, 75, Graphics.LEFT
								| Graphics.TOP);

					} else if (flashTick < 4) {

						gr.drawImage(flashImage, 130, 105, Graphics.LEFT
								| Graphics.TOP);

					}

					flashTick++;

					if (flashTick == 4) {

						moveDownFlash = false;

						flashTick = 0;

					}

				}

			}

			if (moveDownFlash) {

				if (barmanLane == 3) {

					if (flashTick < 2) {

						gr.drawImage(flashImage, 130, 130, Graphics.LEFT
								| Graphics.TOP);

					} else if (flashTick < 4) {

						gr.drawImage(flashImage, 130, 160, Graphics.LEFT
								| Graphics.TOP);

					}

					flashTick++;

					if (flashTick == 4) {

						moveDownFlash = false;

						flashTick = 0;

					}

				}

			}

			// Moving up into lane 1 flashes at y 80 then 60, and into lane 2 at 120 then 100.
			if (moveUpFlash) {

				if (barmanLane == 1) {

					if (flashTick < 2) {

						gr.drawImage(flashImage, 130, 80, Graphics.LEFT
								| Graphics.TOP);

					} else if (flashTick < 4) {

						gr.drawImage(flashImage, 130, 60, Graphics.LEFT
								| Graphics.TOP);

					}

					flashTick++;

					if (flashTick == 4) {

						moveUpFlash = false;

						flashTick = 0;

					}

				}

			}

			if (moveUpFlash) {

				if (barmanLane == 2) {

					if (flashTick < 2) {

						gr.drawImage(flashImage, 130, 120, Graphics.LEFT
								| Graphics.TOP);

					} else if (flashTick < 4) {

						gr.drawImage(flashImage, 130, 100, Graphics.LEFT
								| Graphics.TOP);

					}

					flashTick++;

					if (flashTick == 4) {

						moveUpFlash = false;

						flashTick = 0;

					}

				}

			}

			// barmanLane is always 1 to 3, so the three clauses reduce to all three glasses being
			// past 119. The marker is then drawn just left of the barman and 30 pixels below his
			// y, while he is idle and not flashing.
			if (barmanBusy != 1 && !moveDownFlash && !moveUpFlash) {

				if (((boomerang1X > 119)
						&& ((boomerang2X > 119) && (boomerang3X > 119) && barmanLane == 1))
						|| ((boomerang1X > 119)
								&& ((boomerang2X > 119)
										&& (boomerang3X > 119) && barmanLane == 2))
						|| ((boomerang1X > 119)
								&& ((boomerang2X > 119)
										&& (boomerang3X > 119) && barmanLane == 3))) {

					gr.drawImage(numberImage, 137 - (numberImage.getWidth()),
							(barmanY + 30), Graphics.LEFT | Graphics.TOP);

				}

			}

		}

		/**
		 * UP and DOWN page the story and also change lane. The lane change has no intro check, so
		 * paging the story moves the barman too.
		 */
		public void keyPressed(int keyCode) {

			switch (getGameAction(keyCode)) {

			case UP:

				if (showIntro) {

					if (introPage <= 1) {
						introPage = 1;
					} else {

						introPage--;

					}

				}

				// Lane changes are blocked during throw steps 1 to 5. Each move shifts barman y by
				// 38, giving 45, 83 and 121 for lanes 1 to 3.
				if (barmanLane > 1) {

					if (throwStep == 0 || throwStep >= 6) {

						moveUpFlash = true;

						barmanLane -= 1;

						barmanY -= 38;

					}

				}

				break;

			case DOWN:

				if (showIntro) {

					if (introPage >= 2) {
						introPage = 2;
					} else {

						introPage++;

					}

				}

				if (barmanLane < 3) {

					if (throwStep == 0 || throwStep >= 6) {

						moveDownFlash = true;

						barmanLane += 1;

						barmanY += 38;

					}

				}

				break;

			// A throw needs the barman in the enemy's lane, no glass out on that lane, an idle
			// barman, and an enemy still approaching (state 0). It is not released until the
			// barman block reaches step 6.
			case LEFT:

				if (barmanLane == 1 && lane1Active == 1 && lane1Throwing == 0) {

					if (barmanState == 0 && lane1State == 0) {

						lane1ThrowY = 58;

						lane1Throwing = 1;

						throwStep = 0;

						barmanBusy = 1;

						barmanState = 1;

					}

				}

				if (barmanLane == 2 && lane2Active == 1 && lane2Throwing == 0) {

					if (barmanState == 0 && lane2State == 0) {

						lane2ThrowY = 96;

						lane2Throwing = 1;

						throwStep = 0;

						barmanBusy = 1;

						barmanState = 1;

					}

				}

				if (barmanLane == 3 && lane3Active == 1 && lane3Throwing == 0) {

					if (barmanState == 0 && lane3State == 0) {

						lane3ThrowY = 134;

						lane3Throwing = 1;

						throwStep = 0;

						barmanBusy = 1;

						barmanState = 1;

					}

				}

				if (barmanLane == 4 && lane4Active == 1 && lane4Throwing == 0) {

					if (barmanState == 0 && lane4State == 0) {

						lane4Throwing = 1;

						throwStep = 0;

						barmanBusy = 1;

						barmanState = 1;

					}

				}

				break;

			case FIRE:

				if (showIntro) {

					introPage = 1;
					showIntro = false;

				}

				// falls through to the soft key checks

			default:

				// Soft key 1 opens the pause menu. screenState 9 also moves the timer back to
				// MainCanvas.tick.
				if (keyCode == KEY_SOFTKEY1) {

					screenState = 9;

					display.setCurrent(mainCanvas);

				}

				// The timer keeps repainting, and paint returns after the banner while paused.
				if (keyCode == KEY_SOFTKEY2) {
					paused = !paused;

					repaint();
				}

			}

		}
	}

	/**
	 * Shown by showGameOver when the game is won or lost. The constructor marks a new game pending
	 * and the game stopped, so the menu then offers Play Again. FIRE moves from the message screen
	 * with the score to the game-over image. A second FIRE goes to the submit prompt if the score
	 * is above 0, or to the menu.
	 */
	private class GameOverCanvas extends FullCanvas {

		boolean firstScreen = true;

		public GameOverCanvas() {

			newGamePending = 1;

			gameRunning = 0;

		}

		public void paint(Graphics gr) {

			if (soundOff == 0) {

				try {
					introPlayer.start();
				} catch (Exception e) {
				}

			}

			// The best score is read from the record store on every paint but written at most once
			// per game, because scorePending is cleared here and only resetGame sets it again.
			// Example: stored 300 and score 450 saves 450 once.
			bestScore = loadBestScore();

			if (bestScore < score && scorePending) {
				saveBestScore(score);

				scorePending = false;
			}

			gr.setColor(0, 0, 0);
			gr.fillRect(0, 0, screenWidth, screenHeight);
			gr.setColor(255, 255, 255);
			gr
					.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
							Font.SIZE_SMALL));

			if (gameWon == 1) {

				if (firstScreen) {

					gr.setColor(0, 0, 0);

					gr.fillRect(0, 0, screenWidth, screenHeight);

					gr.setColor(0x00ffff00);
					gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT
							| Graphics.TOP);

					gr.drawImage(bottomPanelImage, 0, screenHeight,
							Graphics.LEFT | Graphics.BOTTOM);

					gr.setColor(0x00ffff00);
					gr.drawString("Chinga Linga!", screenWidth / 2, 58,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("You have defeated the", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("enemy and saved your", screenWidth / 2, 88,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("tribe from destruction.", screenWidth / 2,
							103, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Score : " + score, screenWidth / 2, 130,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Press Fire", screenWidth / 2, 185,
							Graphics.HCENTER | Graphics.TOP);

				} else {

					gr.drawImage(gameOverImage, 0, 0, Graphics.LEFT
							| Graphics.TOP);

					gr.drawString("Press Fire", screenWidth / 2, 185,
							Graphics.HCENTER | Graphics.TOP);

				}

			} else {

				if (firstScreen) {

					gr.setColor(0, 0, 0);

					gr.fillRect(0, 0, screenWidth, screenHeight);

					gr.setColor(0x00ffff00);
					gr.drawImage(topPanelImage, 0, 0, Graphics.LEFT
							| Graphics.TOP);

					gr.drawImage(bottomPanelImage, 0, screenHeight,
							Graphics.LEFT | Graphics.BOTTOM);

					gr.setColor(0x00ffff00);
					gr.drawString("Shikaka!", screenWidth / 2, 58,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("You fought bravely!", screenWidth / 2, 73,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("But the enemy finally ", screenWidth / 2,
							88, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("managed to overcome you.", screenWidth / 2,
							103, Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Score : " + score, screenWidth / 2, 130,
							Graphics.HCENTER | Graphics.TOP);

					gr.drawString("Press Fire", screenWidth / 2, 185,
							Graphics.HCENTER | Graphics.TOP);

				} else {

					gr.drawImage(gameOverImage, 0, 0, Graphics.LEFT
							| Graphics.TOP);
					gr.drawString("Press Fire", screenWidth / 2, 185,
							Graphics.HCENTER | Graphics.TOP);

				}

				gr.setColor(255, 255, 255);

			}

			// Asks for another paint at the end of each paint, so the canvas redraws continuously
			// while shown.
			repaint();

		}

		public void keyPressed(int keyCode) {

			switch (getGameAction(keyCode)) {

			case FIRE:

				if (firstScreen) {
					firstScreen = false;
					System.out.println("4");
					return;
				}

				else {
					// Leaving state 10 here is what moves the timer from PlayCanvas back to
					// MainCanvas.tick.
					if (score > 0) {
						screenState = 11;
					} else {
						screenState = 2;
					}
					display.setCurrent(mainCanvas);
					firstScreen = true;
					System.out.println("3");
				}

				break;

			case LEFT:

				break;

			case RIGHT:

				break;

			case UP:

				break;

			case DOWN:

				break;

			default:

				break;

			}

		}

	}

}
