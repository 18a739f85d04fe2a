import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas holding the level and the player. It shows a progress bar while loadProgress
 * is below 14 (release and load bump it seven times each), and turns keys into moves.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public int loadProgress;
	public Random random = new Random();
	public Level level = new Level();
	public PlayerSprite player = new PlayerSprite(this);
	public int levelNumber;
	public Thread thread;

	public GameCanvas() {
		setFullScreenMode(true);
		startLevel(0);
	}

	public final void startLevel(int n) {
		levelNumber = n;
		loadProgress = 0;
		player.releaseImages();
		level.load(n);
		player.loadLevel(n, false);
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(loadProgress < 14) {
			g.setColor(0xffffff);
			g.fillRect(8, getHeight() / 2 - 4, (getWidth() - 16) * loadProgress / 14, 8);
		} else {
			player.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		if(keyCode == KEY_POUND) {
			startLevel((levelNumber + 1) % 8);
			return;
		}
		switch(getGameAction(keyCode)) {
			case UP:
				player.moveUp();
				break;
			case DOWN:
				player.moveDown();
				break;
			case LEFT:
				player.moveLeft();
				break;
			case RIGHT:
				player.moveRight();
		}
	}

	/**
	 * Repaints until the thread is replaced: each paint commits a walk step or counts an effect
	 * down a frame.
	 */
	public void run() {
		while(thread == Thread.currentThread()) {
			repaint();
			try {
				Thread.sleep(75);
			} catch(InterruptedException e) {
			}
		}
	}
}
