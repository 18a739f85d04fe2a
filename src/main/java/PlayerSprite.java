/*
 * Animates and moves the player on an 8x8 tile grid in isometric view, with every animation
 * advanced from paint. loadLevel loads the sprite images and places the player, and releaseImages
 * drops them; both step canvas.loadProgress and repaint so the canvas can show progress. A step
 * takes two calls to the same move method: the first only sets moving, and the next paint draws a
 * mid-step frame in drawWalking or drawRolling, then calls the move method again to commit the
 * grid change and the new heading. Ice, sand, spring and explosion effects count frame down once
 * per paint and put state back to 0, with the explosion passing through rolling first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player on the 8x8 level grid, drawn in isometric projection. lastMove codes are 1 down (+gridY),
 * 2 up (-gridY), 3 left (-gridX) and 4 right (+gridX); heading stays in 0..5. state is 0 standing
 * or walking, 1 ice, 2 sand, 3 spring, 4 rolling, 5 explosion.
 */
public final class PlayerSprite {
	/**
	 * Source of level.tiles, random and loadProgress, and the target of repaint.
	 */
	private GameCanvas canvas;
	public int gridX;
	public int gridY;
	public int heading;
	public int state;
	/**
	 * Kept after a step ends, so ice, sand and rolling can read the direction of the last step.
	 */
	private int lastMove;
	private Image[] iceFrames;
	private Image[] walkFrames;
	private Image[] tileFrames;
	private Image[] rollFrames;
	private Image sandImage;
	private Image boomImage;
	private Image springImage;
	/**
	 * Counts down by one per paint during ice, sand, spring and explosion. No method here sets its
	 * starting count.
	 */
	public int frame;
	/**
	 * Paints left in the rolling state. drawExplosion sets it to 51.
	 */
	public int timer;
	/**
	 * True only between the two move calls that make one step.
	 */
	public boolean moving = false;
	
	public PlayerSprite(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The arrays are allocated before any image loads, so a failed load leaves null slots rather
	 * than null arrays. loadProgress rises seven times in all. On IOException, loading stops at
	 * the failing file and later images stay null, but the player is still placed.
	 */
	public final void loadLevel(int level, boolean retry) {
		walkFrames = new Image[4];
		tileFrames = new Image[8];
		rollFrames = new Image[3];
		iceFrames = new Image[4];
		canvas.loadProgress++;
		canvas.repaint();
		
		try {
			walkFrames[0] = Image.createImage("/r0.png");
			walkFrames[1] = Image.createImage("/r1.png");
			walkFrames[2] = Image.createImage("/r2.png");
			walkFrames[3] = Image.createImage("/r3.png");
			canvas.loadProgress++;
			canvas.repaint();
			
			//walk tile 0 to 3
			tileFrames[0] = Image.createImage("/r0_1.png");
			tileFrames[1] = Image.createImage("/r0_3.png");
			tileFrames[2] = Image.createImage("/r0_4.png");
			tileFrames[3] = Image.createImage("/r0_5.png");
			canvas.loadProgress++;
			canvas.repaint();
			
			//walk tile 4 to 7
			tileFrames[4] = Image.createImage("/r1_1.png");
			tileFrames[5] = Image.createImage("/r1_2.png");
			tileFrames[6] = Image.createImage("/r2_5.png");
			tileFrames[7] = Image.createImage("/r4_4.png");
			canvas.loadProgress++;
			canvas.repaint();
			

			//ice slide
			iceFrames[0] = Image.createImage("/icetx0.png");
			iceFrames[1] = Image.createImage("/icetx1.png");
			iceFrames[2] = Image.createImage("/icetx2.png");
			iceFrames[3] = Image.createImage("/icetx3.png");
			
			canvas.loadProgress++;
			canvas.repaint();
			
			sandImage = Image.createImage("/sandtx.png");
			rollFrames[0] = Image.createImage("/rollb0.png");
			rollFrames[1] = Image.createImage("/rollb1.png");
			rollFrames[2] = Image.createImage("/rollb2.png");
			
			canvas.loadProgress++;
			canvas.repaint();
			
			boomImage = Image.createImage("/boom.png");
			springImage = Image.createImage("/rolltan.png");
			
			canvas.loadProgress++;
			canvas.repaint();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// With retry set, position, heading and all motion fields keep their current values. A
		// level outside 0..7 resets motion but keeps the current position.
		if(!retry) {
			moving = false;
			state = 0;
			frame = timer = lastMove = 0;
			switch(level) {
				case 0:
					gridX = 0;
					gridY = 7;
					heading = 0;
					break;
				case 1:
					gridX = 1;
					gridY = 4;
					heading = 1;
					break;
				case 2:
					gridX = 6;
					gridY = 6;
					heading = 1;
					break;
				case 3:
					gridX = 2;
					gridY = 7;
					heading = 4;
					break;
				case 4:
					gridX = 3;
					gridY = 7;
					heading = 2;
					break;
				case 5:
					gridX = 0;
					gridY = 7;
					heading = 4;
					break;
				case 6:
					gridX = 0;
					gridY = 4;
					heading = 5;
					break;
				case 7:
					gridX = 1;
					gridY = 6;
					heading = 3;
				default:
			}
		}
	}
	
	/**
	 * Steps loadProgress seven times, as loadLevel does. Paint needs loadLevel to run again first,
	 * because every image is null after this.
	 */
	public final void releaseImages() {
		this.walkFrames = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.tileFrames = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.iceFrames = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.sandImage = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.rollFrames = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.boomImage = null;
		canvas.loadProgress++;
		canvas.repaint();
		
		this.springImage = null;
		canvas.loadProgress++;
		canvas.repaint();
	}

	public final void paint(Graphics g) {
		// Shifts the origin so tile (gridX, gridY) maps to ((gridX+gridY)*12, (gridY-gridX)*12).
		// For example, gridX 0 and gridY 7 gives (84, 84), which lands at (88, 204) on screen, and
		// (0, 0) lands at (4, 120).
		g.translate(4, 120);
		switch(state){
			case 0:
				if(moving) {
					drawWalking(g);
				} else {
					// Anchor 33 is HCENTER|BOTTOM, so the sprite's bottom centre sits on the tile
					// point.
					drawFrame(g, (gridX + gridY) * 12, (gridY - gridX) * 12, 33);
				}
				break;
			case 1:
				drawIce(g);
				break;
			case 2:
				drawSand(g);
				break;
			case 3:
				drawSpring(g);
				break;
			case 4:
				drawRolling(g);
				break;
			case 5:
				drawExplosion(g);
			default:
		}

		// Restores the caller's origin.
		g.translate(-4, -120);
	}

	/**
	 * Draws one mid-step image chosen by heading and lastMove, then calls the move method for
	 * lastMove. Because moving is true, that call ends the step, so this image shows for exactly
	 * one paint. Up and left images are anchored top-right one column right of the tile, and down
	 * and right images top-left one column left.
	 */
	private void drawWalking(Graphics g) {
		switch(heading) {
			case 0:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[0], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[1], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[2], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[3], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
				break;
			case 1:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[5], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[0], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[4], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[4], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
				break;
			case 2:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[5], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[5], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[6], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[6], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
				break;
			case 3:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[1], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[5], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[6], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[6], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
				break;
			case 4:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[7], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[7], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[6], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[2], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
				break;
			case 5:
				switch(lastMove) {
					case 1:
						g.drawImage(tileFrames[5], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
						moveDown();
						break;
					case 2:
						g.drawImage(tileFrames[5], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
						moveUp();
						break;
					case 3:
						g.drawImage(tileFrames[3], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
						moveLeft();
						break;
					case 4:
						g.drawImage(tileFrames[6], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
						moveRight();
					default:
				}
		}
	}

	/**
	 * Maps heading to a standing image: 0 to index 0, 4 to 1, 1 to 2, and 2, 3 and 5 all to index
	 * 3.
	 */
	private void drawFrame(Graphics g, int x, int y, int flags) {
		switch(heading) {
			case 0:
				g.drawImage(walkFrames[0], x, y, flags);
				break;
			case 1:
				g.drawImage(walkFrames[2], x, y, flags);
				break;
			case 2:
				g.drawImage(walkFrames[3], x, y, flags);
				break;
			case 3:
				g.drawImage(walkFrames[3], x, y, flags);
				break;
			case 4:
				g.drawImage(walkFrames[1], x, y, flags);
				break;
			case 5:
				g.drawImage(walkFrames[3], x, y, flags);
		}

	}

	/**
	 * While moving, this draws a roll image and finishes the step like drawWalking does. The move
	 * methods accept state 4, so the player can roll across tiles.
	 */
	private void drawRolling(Graphics g) {
		if(moving) {
			switch(lastMove) {
				case 1:
					g.drawImage(rollFrames[1], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 30, 20);
					moveDown();
					break;
				case 2:
					g.drawImage(rollFrames[1], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 36, 24);
					moveUp();
					break;
				case 3:
					g.drawImage(rollFrames[2], (gridX + gridY + 1) * 12, (gridY - gridX) * 12 - 30, 24);
					moveLeft();
					break;
				case 4:
					g.drawImage(rollFrames[2], (gridX + gridY - 1) * 12, (gridY - gridX) * 12 - 36, 20);
					moveRight();
				default:
			}
		} else {
			g.drawImage(rollFrames[0], (gridX + gridY) * 12, (gridY - gridX) * 12, 33);
		}

		// With timer set to 51, the first 50 paints count it down to 1, and the 51st returns state
		// to 0.
		if(timer > 1) {
			--timer;
		} else {
			timer = 0;
			state = 0;
		}

	}

	/**
	 * Slides the sprite and the ice overlay 4 pixels per paint along the screen diagonal of
	 * lastMove, with offset (3-frame)*4. For example, frame 3 gives 0, 2 gives 4 and 1 gives 8. On
	 * the paint where frame is 1, the grid position moves one tile in that direction and the slide
	 * ends, without any walkability check.
	 */
	private void drawIce(Graphics g) {
		switch(lastMove) {
			case 1:
				drawFrame(g, (gridX + gridY) * 12 + (3 - frame) * 4, (gridY - gridX) * 12 + (3 - frame) * 4, 33);
				g.drawImage(iceFrames[0], (gridX + gridY) * 12 + (3 - frame) * 4, (gridY - gridX) * 12 + (3 - frame) * 4, 33);
				if(frame > 1) {
					--frame;
				} else {
					frame = 0;
					state = 0;
					++gridY;
				}
				break;
			case 2:
				drawFrame(g, (gridX + gridY) * 12 - (3 - frame) * 4, (gridY - gridX) * 12 - (3 - frame) * 4, 33);
				g.drawImage(iceFrames[1], (gridX + gridY) * 12 - (3 - frame) * 4, (gridY - gridX) * 12 - (2 - frame) * 4, 33);
				if(frame > 1) {
					--frame;
				} else {
					frame = 0;
					state = 0;
					--gridY;
				}
				break;
			case 3:
				drawFrame(g, (gridX + gridY) * 12 - (3 - frame) * 4, (gridY - gridX) * 12 + (3 - frame) * 4, 33);
				g.drawImage(iceFrames[2], (gridX + gridY) * 12 - (3 - frame) * 4, (gridY - gridX) * 12 + (3 - frame) * 4, 33);
				if(frame > 1) {
					--frame;
				} else {
					frame = 0;
					state = 0;
					--gridX;
				}
				break;
			case 4:
				drawFrame(g, (gridX + gridY) * 12 + (3 - frame) * 4, (gridY - gridX) * 12 - (3 - frame) * 4, 33);
				g.drawImage(iceFrames[3], (gridX + gridY) * 12 + (3 - frame) * 4, (gridY - gridX) * 12 - (2 - frame) * 4, 33);
				if(frame > 1) {
					--frame;
				} else {
					frame = 0;
					state = 0;
					++gridX;
				}
		}

	}

	/**
	 * The image sits 12 pixels above the tile point. When the countdown ends, the grid moves one
	 * tile against lastMove, putting the player back on the tile they came from.
	 */
	private void drawSand(Graphics g) {
		g.drawImage(sandImage, (gridX + gridY) * 12, (gridY - gridX - 1) * 12, 33);
		if(frame > 1) {
			--frame;
		} else {
			frame = 0;
			state = 0;
			switch(lastMove) {
				case 1:
					--gridY;
					break;
				case 2:
					++gridY;
					break;
				case 3:
					++gridX;
					break;
				case 4:
					--gridX;
				default:
			}
		}

	}

	/**
	 * Frames above 6 draw nothing but still count down. Frames 6 to 2 show one cell of boomImage
	 * each, and frame 1 starts rolling with timer 51.
	 */
	private void drawExplosion(Graphics g) {
		switch(frame) {
			case 1:
				state = 4;
				timer = 51;
				break;
			case 2:
				// The clip limits drawing to one cell, and shifting the image left by 115, 98, 73,
				// 43 or 14 picks which part of the strip shows through.
				g.setClip((gridX + gridY) * 12 - 8, (gridY - gridX) * 12 - 30, 28, 30);
				g.drawImage(boomImage, (gridX + gridY) * 12 - 115, (gridY - gridX) * 12 - 30, 20);
				break;
			case 3:
				g.setClip((gridX + gridY) * 12 - 10, (gridY - gridX) * 12 - 30, 20, 30);
				g.drawImage(boomImage, (gridX + gridY) * 12 - 98, (gridY - gridX) * 12 - 30, 20);
				break;
			case 4:
				g.setClip((gridX + gridY) * 12 - 15, (gridY - gridX) * 12 - 30, 30, 30);
				g.drawImage(boomImage, (gridX + gridY) * 12 - 73, (gridY - gridX) * 12 - 30, 20);
				break;
			case 5:
				g.setClip((gridX + gridY) * 12 - 15, (gridY - gridX) * 12 - 30, 30, 30);
				g.drawImage(boomImage, (gridX + gridY) * 12 - 43, (gridY - gridX) * 12 - 30, 20);
				break;
			case 6:
				g.setClip((gridX + gridY) * 12 - 14, (gridY - gridX) * 12 - 30, 28, 30);
				g.drawImage(boomImage, (gridX + gridY) * 12 - 14, (gridY - gridX) * 12 - 30, 20);
		}

		// Runs on every paint, so after frame 1 the count rests at 0.
		--frame;
	}
	
	/**
	 * frame counts down. Frames 10 to 8 lift the standing sprite, 7 to 2 show springImage cells,
	 * and 1 lands the player.
	 */
	private void drawSpring(Graphics g) {
		switch(frame) {
		case 1:
			// land with a random heading on a random walkable neighbour tile
			heading = Math.abs(canvas.random.nextInt() % 6);
			// Math.abs of a remainder keeps the values in range: nextInt()%6 lies in -5..5, giving
			// 0..5. i keeps the last draw, and the loop repeats until a draw points at a walkable
			// neighbour.
			int i = 0;
			boolean OK = false;
			for(; !OK;)
				switch(i = Math.abs(canvas.random.nextInt() % 4))
				{
				case 0:
					OK = isWalkable(gridX, gridY + 1);
					break;

				case 1:
					OK = isWalkable(gridX, gridY - 1);
					break;

				case 2:
					OK = isWalkable(gridX - 1, gridY);
					break;

				case 3:
					OK = isWalkable(gridX + 1, gridY);
					break;
				}

			// Applies the same direction the loop tested, so the player lands only on a walkable
			// tile.
			switch(i)
			{
			case 0:
				gridY++;
				break;

			case 1:
				gridY--;
				break;

			case 2:
				gridX--;
				break;

			case 3:
				gridX++;
				break;
			}
			// Landing goes straight to standing, and the frame-- below leaves frame at 0.
			state = 0;
			break;

		case 2:
			// Each springImage cell is cut from the strip by a 24 or 30 pixel clip. The clip tops
			// rise 16, 23, 28, 31, 31 and 28 pixels above the base for frames 2 to 7, so the
			// player arcs up and back down.
			g.setClip((gridX + (gridY - 1)) * 12 - 3, (gridY - gridX) * 12 - 30 - 16, 30, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12 - 132 - 3, (gridY - gridX) * 12 - 30 - 16, 20);
			break;
			
		case 3:
			g.setClip((gridX + (gridY - 1)) * 12, (gridY - gridX) * 12 - 30 - 23, 24, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12 - 108, (gridY - gridX) * 12 - 30 - 23, 20);
			break;

		case 4:
			g.setClip((gridX + (gridY - 1)) * 12 - 3, (gridY - gridX) * 12 - 30 - 28, 30, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12 - 78 - 3, (gridY - gridX) * 12 - 30 - 28, 20);
			break;
			
		case 5:
			g.setClip((gridX + (gridY - 1)) * 12, (gridY - gridX) * 12 - 30 - 31, 24, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12 - 54, (gridY - gridX) * 12 - 30 - 31, 20);
			break;

		case 6:
			g.setClip((gridX + (gridY - 1)) * 12 - 3, (gridY - gridX) * 12 - 30 - 31, 30, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12 - 24 - 3, (gridY - gridX) * 12 - 30 - 31, 20);
			break;
			
		case 7:
			g.setClip((gridX + (gridY - 1)) * 12, (gridY - gridX) * 12 - 30 - 28, 24, 30);
			g.drawImage(springImage, (gridX + (gridY - 1)) * 12, (gridY - gridX) * 12 - 30 - 28, 20);
			break;

		case 8:
			// The standing sprite is drawn 5, 16, then 23 pixels up for frames 10, 9 and 8,
			// lifting before the spring cells.
			drawFrame(g, (gridX + gridY) * 12, (gridY - gridX) * 12 - 23, 33);
			break;
			
		case 9:
			drawFrame(g, (gridX + gridY) * 12, (gridY - gridX) * 12 - 16, 33);
			break;

		case 10:
			drawFrame(g, (gridX + gridY) * 12, (gridY - gridX) * 12 - 5, 33);
			break;
			
		default:
		}
		
		frame--;
	}

	/**
	 * A tile is walkable if it lies within 0..7 on both axes and its type is not 2, 8 or 99. Tiles
	 * are indexed [row gridY][column gridX].
	 */
	boolean isWalkable(int tGridX, int tGridY) {
		return !(tGridX < 0 || tGridX > 7 || tGridY < 0 || tGridY > 7 || canvas.level.tiles[tGridY][tGridX] == 2 || canvas.level.tiles[tGridY][tGridX] == 8 || canvas.level.tiles[tGridY][tGridX] == 99);
	}

	public final void moveLeft() {
		// Acts only when standing or rolling and the tile to the left is in bounds and walkable.
		// The bounds test comes first, so the array index is never -1.
		if((state == 0 || state == 4) && gridX != 0 && canvas.level.tiles[gridY][gridX - 1] != 2 && canvas.level.tiles[gridY][gridX - 1] != 8 && canvas.level.tiles[gridY][gridX - 1] != 99) {
			lastMove = 3;
			// The first call flips moving to true and returns, and the second flips it back and
			// completes the step.
			moving = !moving;
			if(moving) {
				return;
			}
			// Checked before gridX changes, so leaveTile receives the tile being left.
			if(canvas.level.tiles[gridY][gridX] == 7) {
				canvas.level.leaveTile(gridX, gridY);
			}
			--gridX;
			// Left turns heading through the cycle 0, 4, 2, 5, 0, and 1 and 3 stay fixed.
			// moveRight runs the same cycle backwards, so a left step then a right step restores
			// heading, for example 0 to 4 and back to 0.
			switch(heading)
			{
			case 0:
				heading = 4;
				break;

			case 4:
				heading = 2;
				break;

			case 2:
				heading = 5;
				break;

			case 5:
				heading = 0;
				break;

			case 1:
				heading = 1;
				break;

			case 3:
				heading = 3;
				break;
			}
		}
	}

	public final void moveRight() {
		// Same two-call rule as moveLeft, bounded by column 7.
		if((state == 0 || state == 4) && gridX != 7 && canvas.level.tiles[gridY][gridX + 1] != 2 && canvas.level.tiles[gridY][gridX + 1] != 8 && canvas.level.tiles[gridY][gridX + 1] != 99) {
			lastMove = 4;
			moving = !moving;
			if(moving) {
				return;
			}

			if(canvas.level.tiles[gridY][gridX] == 7) {
				canvas.level.leaveTile(gridX, gridY);
			}

			++gridX;
			// Runs the cycle 0, 5, 2, 4, 0, the reverse of moveLeft, and leaves 1 and 3 fixed.
			switch(heading) {
				case 0:
					heading = 5;
					break;
				case 1:
					heading = 1;
					break;
				case 2:
					heading = 4;
					break;
				case 3:
					heading = 3;
					break;
				case 4:
					heading = 0;
					break;
				case 5:
					heading = 2;
			}
		}
	}

	public final void moveUp() {
		// Same two-call rule, bounded by row 0.
		if((state == 0 || state == 4) && gridY != 0 && canvas.level.tiles[gridY - 1][gridX] != 2 && canvas.level.tiles[gridY - 1][gridX] != 8 && canvas.level.tiles[gridY - 1][gridX] != 99) {
			lastMove = 2;
			moving = !moving;
			if(moving) {
				return;
			}
			if(canvas.level.tiles[gridY][gridX] == 7) {
				canvas.level.leaveTile(gridX, gridY);
			}
			--gridY;
			// Runs the cycle 0, 3, 2, 1, 0, the reverse of moveDown, and leaves 4 and 5 fixed.
			switch(heading) {
				case 0:
					heading = 3;
					break;
				case 1:
					heading = 0;
					break;
				case 2:
					heading = 1;
					break;
				case 3:
					heading = 2;
					break;
				case 4:
					heading = 4;
					break;
				case 5:
					heading = 5;
			}
		}
	}

	public final void moveDown() {
		// Same two-call rule, bounded by row 7.
		if((state == 0 || state == 4) && gridY != 7 && canvas.level.tiles[gridY + 1][gridX] != 2 && canvas.level.tiles[gridY + 1][gridX] != 8 && canvas.level.tiles[gridY + 1][gridX] != 99) {
			lastMove = 1;
			moving = !moving;
			if(moving) {
				return;
			}
			if(canvas.level.tiles[gridY][gridX] == 7) {
				canvas.level.leaveTile(gridX, gridY);
			}

			++gridY;
			// Runs the cycle 0, 1, 2, 3, 0 and leaves 4 and 5 fixed. For example, four down steps
			// return heading to its start.
			switch(heading) {
				case 0:
					heading = 1;
					break;
				case 1:
					heading = 2;
					break;
				case 2:
					heading = 3;
					break;
				case 3:
					heading = 0;
					break;
				case 4:
					heading = 4;
					break;
				case 5:
					heading = 5;
			}
		}
	}
}
