/*
 * Boots the game once in the headless emulator for the whole class and drives it through the
 * display's key path. Every step waits on the emulator's serial queue and the player's moving flag
 * rather than on fixed delays, since key handling and painting run on other threads. The canvas
 * and player are shared by all tests, so each test first restarts level 0 through the # key to
 * undo what earlier tests left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in the headless emulator and plays it with key events, as the emulator delivers
 * them; the game's own thread does the painting.
 */
public class GameTest {
	static MIDlet midlet;
	static GameCanvas canvas;
	static PlayerSprite player;

	@BeforeClass
	public static void startsOnLevelZero() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		waitUntil(() -> Display.getDisplay(midlet).getCurrent() != null);
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		player = canvas.player;
		// A progress of 14 means level 0 is fully loaded, with the player at its start, before any
		// test runs.
		assertEquals(14, canvas.loadProgress);
		assertPlayer(0, 7, 0);
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls up to 400 times 25 ms apart, about ten seconds, and fails the test if the
		// condition still does not hold.
		for(int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the emulator's event thread, which also paints, has handled all posted before. */
	static void handled() throws InterruptedException {
		boolean[] done = {false};
		Display.getDisplay(midlet).callSerially(() -> done[0] = true);
		waitUntil(() -> done[0]);
	}

	/** Presses a key, then waits until the emulator has handled it and the paint that commits its step. */
	static void press(int gameAction) throws InterruptedException {
		// # is not a game action, so it is sent as a raw key code; other actions are mapped to the
		// device's key code first.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(gameAction == Canvas.KEY_POUND ? gameAction : canvas.getKeyCode(gameAction));
		handled();
		waitUntil(() -> !player.moving);
		// The second drain lets a queued paint run after the move finishes, which is where tile
		// effects begin.
		handled();
	}

	/** Presses # until level n starts afresh. */
	static void level(int n) throws InterruptedException {
		// The loop presses at least once, so asking for the current level goes round all eight
		// levels and reloads it; from level 0, level(0) takes eight presses.
		do {
			press(Canvas.KEY_POUND);
		} while(canvas.levelNumber != n);
	}

	static void assertPlayer(int x, int y, int heading) {
		assertEquals("x", x, player.gridX);
		assertEquals("y", y, player.gridY);
		assertEquals("heading", heading, player.heading);
	}

	@Test
	public void walksOneTileAndNotIntoAWallOrOffTheGrid() throws Exception {
		level(0);
		press(Canvas.LEFT);
		press(Canvas.DOWN);
		press(Canvas.RIGHT);
		assertPlayer(0, 7, 0);
		press(Canvas.UP);
		assertPlayer(0, 6, 3);
	}

	@Test
	public void crumblingTileBlocksOnceLeft() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.UP);
		assertEquals(99, canvas.level.tiles[6][0]);
		press(Canvas.DOWN);
		assertPlayer(0, 5, 2);
	}

	@Test
	public void poundStartsTheNextLevelAfreshAndWrapsAfterSeven() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.UP);
		level(1);
		assertPlayer(1, 4, 1);
		level(7);
		press(Canvas.KEY_POUND);
		assertEquals(0, canvas.levelNumber);
		assertEquals(14, canvas.loadProgress);
		assertPlayer(0, 7, 0);
		assertEquals(7, canvas.level.tiles[6][0]);
	}

	@Test
	public void pauseAndResumeKeepThePosition() throws Exception {
		level(0);
		press(Canvas.UP);
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		// Only the release has counted up after the pause; the reload on start brings it back to
		// 14.
		assertEquals(7, canvas.loadProgress);
		access.startApp();
		assertEquals(14, canvas.loadProgress);
		assertPlayer(0, 6, 3);
		press(Canvas.UP);
		assertPlayer(0, 5, 2);
	}

	@Test
	public void iceSlidesOnAndStopsShortOfAWall() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.UP);
		waitUntil(() -> player.gridY == 3 && player.state == 0);
		// About four repaint ticks of 75 ms pass to show the slide has really stopped.
		Thread.sleep(300);
		assertPlayer(0, 3, 1);
		assertEquals(0, player.state);
	}

	@Test
	public void sandReturnsThePlayerToTheTileItCameFrom() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.RIGHT);
		waitUntil(() -> player.gridX == 0 && player.state == 0);
		assertPlayer(0, 5, 4);
	}

	@Test
	public void springLandsOnAWalkableNeighbour() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.RIGHT);
		press(Canvas.RIGHT);
		assertEquals(3, player.state);
		waitUntil(() -> Math.abs(player.gridX - 2) + Math.abs(player.gridY - 6) == 1 && player.state == 0);
	}

	@Test
	public void bombRollsThePlayerWhileMovesAreTakenThenStands() throws Exception {
		level(0);
		press(Canvas.UP);
		press(Canvas.UP);
		press(Canvas.UP);
		waitUntil(() -> player.gridY == 3 && player.state == 0);
		press(Canvas.RIGHT);
		waitUntil(() -> player.state == 4);
		press(Canvas.RIGHT);
		assertEquals(2, player.gridX);
		assertEquals(4, player.state);
		waitUntil(() -> player.state == 0);
	}
}
