/*
 * Creates the canvas on the first start and on each later start reloads the player's images for
 * the current level, then shows the canvas and starts a fresh repaint thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start the emulator calls. A pause frees the player's images and the repaint thread; the
 * start after it reloads them, keeping the position, heading and state.
 */
public final class GameMIDlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		if(canvas == null) {
			canvas = new GameCanvas();
		} else {
			canvas.player.loadLevel(canvas.levelNumber, true);
		}
		Display.getDisplay(this).setCurrent(canvas);
		canvas.thread = new Thread(canvas);
		canvas.thread.start();
	}

	protected void pauseApp() {
		// Clearing the field ends the old run loop after its current sleep; zeroing loadProgress
		// lets the release and the later reload count back up to 14.
		canvas.thread = null;
		canvas.loadProgress = 0;
		canvas.player.releaseImages();
	}

	protected void destroyApp(boolean unconditional) {
	}
}
