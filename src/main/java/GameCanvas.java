/*
 * Runs one level on a full-screen canvas: keys become player moves, a background thread repaints
 * every 75 ms, and each paint either draws the load bar or draws the player. After drawing the
 * player, a paint lets the tile under a just-finished step start an effect by setting the player's
 * state and frame. The # key restarts loading for the next level, wrapping from 7 back to 0.
 */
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
	/**
	 * Grid position seen at the previous painted frame; a difference from it marks a finished step
	 * and gives that step's direction.
	 */
	private int lastX;
	private int lastY;

	public GameCanvas() {
		setFullScreenMode(true);
		startLevel(0);
	}

	public final void startLevel(int n) {
		levelNumber = n;
		// Zeroed first so the bar starts empty while the release and load below count it back up.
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
			// Multiplying before dividing keeps the fraction: a 240-pixel-wide screen at progress
			// 7 gives 224 * 7 / 14 = 112 pixels.
			g.fillRect(8, getHeight() / 2 - 4, (getWidth() - 16) * loadProgress / 14, 8);
		} else {
			int was = player.state;
			player.paint(g);
			// A walk step or an ice slide that has just ended makes the tile it ended on act.
			if(was < 2 && player.state == 0 && !player.moving && (player.gridX != lastX || player.gridY != lastY)) {
				switch(level.tiles[player.gridY][player.gridX]) {
					case 3:
						// Ice slides on in the same direction while the next tile is walkable.
						if(player.isWalkable(2 * player.gridX - lastX, 2 * player.gridY - lastY)) {
							player.state = 1;
							player.frame = 3;
						}
						break;
					case 4:
						player.state = 2;
						player.frame = 6;
						break;
					case 5:
						player.state = 3;
						player.frame = 10;
						break;
					case 6:
						player.state = 5;
						player.frame = 6;
				}
			}
			lastX = player.gridX;
			lastY = player.gridY;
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
