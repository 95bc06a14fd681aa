/*
 * Runs one timed tapping level on a full-screen canvas: alternating left and right presses step
 * the current level's sprite animation forward to its last frame and back, scoring a hit at the
 * turn. Every eighth press of either key drains one unit of power. tick(), called repeatedly from
 * outside, counts game seconds and shrinks the time bar. When the bar empties or power runs out,
 * it records the level's hit count into the banked score and hands the display back to the
 * midlet's menu with a new menu state. paint() reads the same fields to draw the level art and the
 * power, hit, money and time readouts. resetLevel() clears the per-level flags, sets the frame
 * count and reloads sprites for midlet.menu.level.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Full-screen play canvas for four levels chosen by midlet.menu.level (0..3). Left then
 * right presses animate the level sprite and score hits, every eighth press drains power, and time
 * runs out on tick().
 */
public final class GameScreen extends FullCanvas
{

	// reference to the main MIDlet
	Mrsteel60 midlet;

	// game state variables
	int money;
	/**
	 * Power units left; paint sweeps the red gauge arc by this many degrees and shows power*10/18
	 * as a percent, so 180 reads 100%. A press that brings it to 0 ends the level.
	 */
	int power;
	/**
	 * Presses of either direction key since the last drain, 0..7; the eighth resets it to 0 and
	 * takes one unit of power.
	 */
	int pressCount;
	/**
	 * Game seconds left, shown beside the time bar; tick lowers it by one every 15 ticks.
	 */
	int timeLeft;
	/**
	 * Ticks since the last game second, 0..14.
	 */
	int tickCount;
	/**
	 * Time bar length: paint draws timeBars - 1 black and 15 - timeBars white segments, and the
	 * level ends when tick lowers it to 0.
	 */
	int timeBars;
	/**
	 * Hits this level: one each time the animation reaches maxFrames, plus on level 0 one on each
	 * return to frame 0; shown as two digits.
	 */
	int hitCount;
	/**
	 * Ticks spent on the game-over picture after power ran out; at 30 the game leaves for the menu
	 * and it goes back to 0.
	 */
	int endTimer;
	/**
	 * Current animation frame, moving between 0 and maxFrames by one step per completed left-right
	 * pair.
	 */
	int frame;
	/**
	 * 1 after a left press arms the next right press, 0 once a right press has used it.
	 */
	int pressState;
	/**
	 * Turning frame for the level: 6, 4, 4 and 3 for levels 0 to 3, matching the highest frame
	 * case paint draws for each.
	 */
	int maxFrames;
	/**
	 * Sum of hitCount over every level ended so far, whether it ended by time or by power.
	 */
	int bankedScore;
	/**
	 * bankedScore plus money, set when the game moves to menu state 25.
	 */
	int finalScore;
	/**
	 * Hit count recorded when each level ends, one field per level index 0..3.
	 */
	int level1Result;
	int level2Result;
	int level3Result;
	int level4Result;

	// input/state flags
	boolean quitRequested;
	/**
	 * Toggled by the right soft key; while set, tick changes no state and paint draws only the
	 * pause bar.
	 */
	boolean paused;
	/**
	 * Set when power reaches 0; blocks further presses and starts the endTimer countdown.
	 */
	boolean finished;
	/**
	 * Set when the time bar empties; paint then draws nothing and the next tick leaves for the
	 * menu.
	 */
	boolean levelCleared;
	/**
	 * True while the animation runs back from maxFrames toward 0.
	 */
	boolean flipped;
	/**
	 * False until the first fire press; before it, time does not run and direction presses are
	 * ignored.
	 */
	boolean started;

	// background and UI images
	Image backgroundImage;
	Image panelImage;
	Image powerGaugeImage;
	Image powerPanelImage;
	Image timeBlackImage;
	Image timeWhiteImage;
	Image startImage;
	Image gameOverImage;

	// digit glyph images for score and money readouts
	Image[] scoreDigits = new Image[10];
	Image[] moneyDigits = new Image[10];

	// current-level sprite images
	Image mainSprite;
	/**
	 * These fields mean different pictures per level: loadLevelImages fills only the ones a level
	 * uses, and the rest keep whatever an earlier level loaded.
	 */
	Image subSprite1;
	Image subSprite2;
	Image subSprite3;
	Image subSprite4;
	Image subSprite5;
	Image subSprite6;
	Image subSprite7;
	Image overlayImage1;
	Image overlayImage2;
	Image overlayImage3;
	Image overlayImage4;
	Image overlayImage5;
	Image overlayImage6;
	Image overlayImage7;

	/**
	 * MIDI clip from /key.mid, realized in the constructor and started on each completed
	 * left-right pair when sound is on; stays null if creating it failed.
	 */
	Player music;

	
	/**
	 * Images load first, and loading reads midlet.menu.level for the first sprite set; player
	 * errors are only printed.
	 */
	public GameScreen(Mrsteel60 midlet)
	{
		this.midlet = midlet;
		loadImages();

		try
		{
			music = Manager.createPlayer(this.getClass().getResourceAsStream("/key.mid"), "audio/midi");
			music.realize();
		}
		catch(IOException e)
		{
			System.out.println("" + e);
		}
		catch(MediaException e)
		{
				e.printStackTrace();
		}
	}

	/** Reset per-level state and reload sprites for midlet.menu.level. */
	public final void resetLevel()
	{
		this.started = false;
		pressState = 0;
		pressCount = 0;
		maxFrames = 0;
		frame = 0;
		this.finished = false;
		this.levelCleared = false;
		flipped = false;
		// A level outside 0..3 keeps maxFrames at 0.
		switch (midlet.menu.level)
		{
		case 0:
			this.maxFrames = 6;
			break;
		case 1:
			this.maxFrames = 4;
			break;
		case 2:
			this.maxFrames = 4;
			break;
		case 3:
			this.maxFrames = 3;
			break;
		}
		loadLevelImages();
	}

	/** Load shared UI images (background, panels, digits, start/gameover art). */
	private void loadImages()
	{

		// One try covers every load, so the first resource that fails stops the rest and leaves
		// those fields null.
		try
		{
			backgroundImage = Image.createImage("/gameBg.png");
			panelImage = Image.createImage("/panel.png");
			powerGaugeImage = Image.createImage("/power1.png");
			powerPanelImage = Image.createImage("/power2.png");
			timeBlackImage = Image.createImage("/timeB.png");
			timeWhiteImage = Image.createImage("/timeW.png");
			scoreDigits[0] = Image.createImage("/score/0.png");
			scoreDigits[1] = Image.createImage("/score/1.png");
			scoreDigits[2] = Image.createImage("/score/2.png");
			scoreDigits[3] = Image.createImage("/score/3.png");
			scoreDigits[4] = Image.createImage("/score/4.png");
			scoreDigits[5] = Image.createImage("/score/5.png");
			scoreDigits[6] = Image.createImage("/score/6.png");
			scoreDigits[7] = Image.createImage("/score/7.png");
			scoreDigits[8] = Image.createImage("/score/8.png");
			scoreDigits[9] = Image.createImage("/score/9.png");
			moneyDigits[0] = Image.createImage("/money/0.png");
			moneyDigits[1] = Image.createImage("/money/1.png");
			moneyDigits[2] = Image.createImage("/money/2.png");
			moneyDigits[3] = Image.createImage("/money/3.png");
			moneyDigits[4] = Image.createImage("/money/4.png");
			moneyDigits[5] = Image.createImage("/money/5.png");
			moneyDigits[6] = Image.createImage("/money/6.png");
			moneyDigits[7] = Image.createImage("/money/7.png");
			moneyDigits[8] = Image.createImage("/money/8.png");
			moneyDigits[9] = Image.createImage("/money/9.png");
			startImage = Image.createImage("/start.png");
			gameOverImage = Image.createImage("/gameover.png");
		}
		catch(Exception e)
		{
		}
		// Called outside the try, so the level sprites still load when a shared image fails.
		loadLevelImages();
	}

	/** Load the sprite set for the current level (midlet.menu.level 0..3). */
	public final void loadLevelImages()
	{

		try
		{
				// A failure part way leaves the remaining fields of this level holding their
				// earlier images.
				switch (midlet.menu.level)
				{
			case 0:
				mainSprite = Image.createImage("/level1/man.png");
				this.subSprite1 = Image.createImage("/level1/l1.png");
				this.subSprite2 = Image.createImage("/level1/l2.png");
				this.subSprite3 = Image.createImage("/level1/l3.png");
				this.subSprite4 = Image.createImage("/level1/l4.png");
				this.subSprite5 = Image.createImage("/level1/l5.png");
				this.subSprite6 = Image.createImage("/level1/l6.png");
				this.subSprite7 = Image.createImage("/level1/l7.png");
				this.overlayImage1 = Image.createImage("/level1/r1.png");
				this.overlayImage2 = Image.createImage("/level1/r2.png");
				this.overlayImage3 = Image.createImage("/level1/r3.png");
				this.overlayImage4 = Image.createImage("/level1/r4.png");
				this.overlayImage5 = Image.createImage("/level1/r5.png");
				this.overlayImage6 = Image.createImage("/level1/r6.png");
				this.overlayImage7 = Image.createImage("/level1/r7.png");
				break;
			case 1:
				mainSprite = Image.createImage("/level2/table.png");
				this.subSprite1 = Image.createImage("/level2/leg.png");
				this.subSprite2 = Image.createImage("/level2/b1.png");
				this.subSprite3 = Image.createImage("/level2/b2.png");
				this.subSprite4 = Image.createImage("/level2/b3.png");
				this.subSprite5 = Image.createImage("/level2/b4.png");
				this.subSprite6 = Image.createImage("/level2/b5.png");
				break;
			case 2:
				mainSprite = Image.createImage("/level3/l31.png");
				this.subSprite1 = Image.createImage("/level3/l32.png");
				this.subSprite2 = Image.createImage("/level3/l33.png");
				this.subSprite3 = Image.createImage("/level3/l34.png");
				this.subSprite4 = Image.createImage("/level3/l35.png");
				break;
			case 3:
				mainSprite = Image.createImage("/level4/man4.png");
				this.subSprite1 = Image.createImage("/level4/man41.png");
				this.subSprite2 = Image.createImage("/level4/man42.png");
				this.subSprite3 = Image.createImage("/level4/man43.png");
				this.subSprite4 = Image.createImage("/level4/man44.png");
				this.subSprite5 = Image.createImage("/level4/obj1.png");
				this.subSprite6 = Image.createImage("/level4/obj2.png");
				this.subSprite7 = Image.createImage("/level4/obj3.png");
				this.overlayImage1 = Image.createImage("/level4/obj4.png");
				break;
			}
		}
		catch(Exception e)
		{
		}
	}

	public final void paint(Graphics g)
	{
			   DirectUtils.getDirectGraphics(g);
		// Paused: only a grey bar with the label is drawn over what is already on screen; the game
		// frame is not redrawn.
		if (this.paused == true)
		{
			g.setColor(158, 158, 158);
			g.fillRect(5, 88, 166, 20);

			TextRenderer.drawLabel(g, "pause", 88,
					94, 20, 0, TextRenderer.titleStyle);
			return;
		}
		// After the time bar empties nothing is drawn until tick switches to the menu.
		if (levelCleared == true)
			return;
		g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				switch (midlet.menu.level)
				{
			case 0:
				g.drawImage(mainSprite, 88, 44, Graphics.HCENTER | Graphics.TOP);
				// Level 0 pairs subSprite7 down to subSprite1 with overlayImage1 up to
				// overlayImage7 as frame goes from 0 to 6.
				switch (frame)
				{
				case 0:
					g.drawImage(this.subSprite7, 29, 83, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage1, 93, 80, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(this.subSprite6, 30, 83, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage2, 96, 82, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(this.subSprite5, 29, 83, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage3, 97, 82, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(this.subSprite4, 29, 83, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage4, 97, 83, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(this.subSprite3, 30, 82, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage5, 98, 83, Graphics.TOP | Graphics.LEFT);
					break;
				case 5:
					g.drawImage(this.subSprite2, 32, 82, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage6, 97, 83, Graphics.TOP | Graphics.LEFT);
					break;
				case 6:
					g.drawImage(this.subSprite1, 35, 80, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.overlayImage7, 98, 83, Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;
			case 1:
				// Level 1 keeps this sprite and the leg fixed while, per frame 0..4,
				// subSprite2..subSprite6 move upward from y 114 to y 59.
				g.drawImage(mainSprite, 30, 149, Graphics.TOP | Graphics.LEFT);
				switch (frame)
				{
				case 0:
					g.drawImage(this.subSprite1, -4, 126, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.subSprite2, 53, 114, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(this.subSprite1, -4, 126, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.subSprite3, 53, 97, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(this.subSprite1, -4, 126, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.subSprite4, 53, 75, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(this.subSprite1, -4, 126, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.subSprite5, 53, 60, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(this.subSprite1, -8, 126, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.subSprite6, 23, 59, Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;
			case 2:
				// Level 2 draws a single picture per frame, mainSprite at frame 0 and
				// subSprite1..subSprite4 for frames 1..4, lower on screen as frame grows.
				switch (frame)
				{
				case 0:
					g.drawImage(mainSprite, 60, 49, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(this.subSprite1, 60, 56, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(this.subSprite2, 60, 62, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(this.subSprite3, 60, 76, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(this.subSprite4, 60, 91, Graphics.TOP | Graphics.LEFT);
					break;
				}
				break;
			case 3:
				// Level 3 stacks pieces: each frame adds one more subSprite7 copy, three at frame
				// 0 up to six at frame 3, and raises the second overlayImage1 from y 126 to y 100.
				switch (frame)
				{
				case 0:
					g.drawImage(this.overlayImage1, 88, 150, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.overlayImage1, 88, 126, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite5, 88, 1, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mainSprite, 86, 165, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite4, 88, 44, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite6, 88, 41, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 31, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 18, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 5, Graphics.HCENTER | Graphics.TOP);
					break;
				case 1:
					g.drawImage(this.overlayImage1, 88, 150, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.overlayImage1, 88, 110, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite5, 88, 1, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mainSprite, 86, 165, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite3, 88, 59, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite6, 88, 57, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 47, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 34, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 21, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 8, Graphics.HCENTER | Graphics.TOP);
					break;
				case 2:
					g.drawImage(this.overlayImage1, 88, 150, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.overlayImage1, 88, 105, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite5, 88, 1, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mainSprite, 86, 165, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite2, 88, 74, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite6, 88, 72, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 62, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 49, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 36, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 23, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 10, Graphics.HCENTER | Graphics.TOP);
					break;
				case 3:
					g.drawImage(this.overlayImage1, 88, 150, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.overlayImage1, 88, 100, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite5, 88, 1, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mainSprite, 86, 165, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite1, 88, 78, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite6, 88, 77, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 70, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 57, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 44, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 31, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 18, Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.subSprite7, 90, 5, Graphics.HCENTER | Graphics.TOP);
					break;
				}
				break;
			}
		g.drawImage(panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(powerPanelImage, 3, 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 0, 0);
		// A negative arc angle sweeps clockwise from the left-hand 180 degree point, so power is
		// the filled arc in degrees; at 0 nothing is filled.
		if (power > 0)
			g.fillArc(6 + 1, 4 + 1, 32, 26, 180, -power);
		// Integer division: power 180 gives 100, 90 gives 50, 17 gives 9.
		int powerValue = (power * 10) / 18;
		TextRenderer.drawText(g, "" + powerValue +
				"%", 18, 32, 0, TextRenderer.numberStyle);

		g.drawImage(powerGaugeImage, 3, 14, Graphics.TOP | Graphics.LEFT);

		// Below 10 a leading zero glyph is drawn; otherwise the first and remaining characters of
		// the decimal string pick the glyphs, so 23 draws 2 then 3.
		if (hitCount < 10)
		{
			g.drawImage(scoreDigits[0], 51, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(scoreDigits[hitCount], 51 + 15, 3, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			String digits = String.valueOf(hitCount);
			g.drawImage(scoreDigits[Integer.parseInt(digits.substring(0, 1))],
					51, 3, Graphics.TOP | Graphics.LEFT);
			g.drawImage(scoreDigits[Integer.parseInt(digits.substring(1))],
					51 + 15, 3, Graphics.TOP | Graphics.LEFT);
		}

		// Same two-digit layout for money, with glyphs 10 pixels apart instead of 15.
		if (money < 10)
		{
			g.drawImage(moneyDigits[0], 149, 2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(moneyDigits[money], 149 + 10, 2, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			String digits = String.valueOf(money);
			g.drawImage(moneyDigits[Integer.parseInt(digits.substring(0, 1))],
					149, 2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(moneyDigits[Integer.parseInt(digits.substring(1))],
					149 + 10, 2, Graphics.TOP | Graphics.LEFT);
		}

		// Black segments fill from x 86 rightward and white ones from x 125 leftward, 3 pixels
		// each; with timeBars 10 that is nine black up to x 110 and five white down to x 113.
		for (int i = 0; i < timeBars - 1; i++)
			g.drawImage(timeBlackImage, 86 + i * 3, 1, Graphics.TOP | Graphics.LEFT);

		for (int i = 0; i < 15 - timeBars; i++)
			g.drawImage(timeWhiteImage, 125 - i * 3, 1, Graphics.TOP | Graphics.LEFT);

		// The seconds count sits just past the black part, at x 117 when timeBars is 10.
		TextRenderer.drawText(g, timeLeft +
				"", 87 + timeBars * 3, 16, 20, TextRenderer.numberStyle);
		if (this.started == false)
			g.drawImage(startImage, 88, 80, Graphics.HCENTER | Graphics.TOP);
		// endTimer is above 0 only during the countdown after power runs out.
		if (endTimer > 0)
			g.drawImage(gameOverImage, 88, 80, Graphics.HCENTER | Graphics.TOP);
	}

	public final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
		// Up and down presses are consumed without effect.
		case UP:
		case KEY_NUM2:
			return;
		case LEFT:
		case KEY_NUM4:
			if (this.started && !this.finished && !paused)
			{
				// Arms the next right press; repeated left presses just keep it armed, but each
				// still counts toward the power drain.
				pressState = 1;
				// every eighth press drains one unit of power
				pressCount++;
				if (pressCount == 8)
				{
					power--;
					// Ending on power: record this level's hits, add them to the bank, and let
					// tick show the game-over picture.
					if (power == 0)
					{
						this.finished = true;
						switch (midlet.menu.level)
						{
						case 0:
							level1Result = hitCount;
							break;
						case 1:
							level2Result = hitCount;
							break;
						case 2:
							level3Result = hitCount;
							break;
						case 3:
							level4Result = hitCount;
							break;
						}
						bankedScore += hitCount;
					}
					pressCount = 0;
					return;
				}
			}
			break;
		case RIGHT:
		case KEY_NUM6:
			if (this.started && !this.finished && !paused)
			{
				// a right press completes a left/right pair and advances the animation
				if (pressState == 1)
				{
					// Forward leg: reaching maxFrames flips direction and scores a hit. On level
					// 1, with maxFrames 4, the fourth pair scores and the next four pairs only
					// walk back to frame 0.
					if (!flipped)
					{
						frame++;
						if (frame == maxFrames)
						{
							flipped = true;
							hitCount++;
							// Money rises by 10 only on the 1st, 10th, 16th and 21st hit, and only
							// from below 90, so an award never takes it past 99 for the two-digit
							// readout.
							if ((hitCount == 1 || hitCount == 10 || hitCount == 16 || hitCount == 21) && money < 90)
								money += 10;
						}
					}
					else
					{
						// Backward leg: only level 0 also scores on reaching frame 0, so it scores
						// every six pairs while levels 1 to 3 score every 2 × maxFrames pairs.
						frame--;
						if (frame == 0)
						{
							flipped = false;
							if (midlet.menu.level == 0)
							{
								hitCount++;
								if ((hitCount == 1 || hitCount == 10 || hitCount == 16 || hitCount == 21) && money < 90)
									money += 10;
							}
						}
					}
					pressState = 0;
					// Plays only when menu.soundOff is 0; any failure, including a null player, is
					// ignored.
					try
					{
						if (midlet.menu.soundOff == 0)
							music.start();
					}
					catch (Exception e)
					{
					}
				}
				// A right press counts toward the drain whether or not a left press armed it.
				pressCount++;
				if (pressCount == 8)
				{
					power--;
					if (power == 0)
					{
						this.finished = true;
						switch (midlet.menu.level)
						{
						case 0:
							level1Result = hitCount;
							break;
						case 1:
							level2Result = hitCount;
							break;
						case 2:
							level3Result = hitCount;
							break;
						case 3:
							level4Result = hitCount;
							break;
						}
						bankedScore += hitCount;
					}
					pressCount = 0;
					return;
				}
			}
			break;
		case DOWN:
		case KEY_NUM8:
			return;
		case FIRE:
		case KEY_NUM5:
			// Fire only starts the level; once started it does nothing.
			if (!this.started)
			{
				this.started = true;
				return;
			}
			break;
		default:
			// left soft key: back to the menu with "Continue Game"
			if (keyCode == -6)
			{
				quitRequested = true;
				midlet.menu.selection = 0;
				midlet.menu.mainMenuItems[0] = "Continue Game";
				// State 3 and taskId 0 hand the display and timer ticks to the menu; game fields
				// stay as they are.
				midlet.menu.state = 3;
				midlet.timerTask.taskId = 0;
				midlet.display.setCurrent(midlet.menu);
				return;
			}
			// right soft key: toggle pause
			if (keyCode == -7)
			{
				paused = !paused;
				// Repaint at once so the pause bar appears without waiting for the next tick.
				repaint();
			}
			break;
		}
	}

	/**
	 * Advances one timer step; every branch ends in a repaint, paused or not.
	 */
	public final void tick()
	{
		if (!paused)
		{
			// Power ran out: hold the game-over picture for 30 ticks, then total bank and money
			// and go to menu state 25.
			if (this.finished)
			{
				endTimer++;
				if (endTimer == 30)
				{
					finalScore = bankedScore + money;
					endTimer = 0;
					midlet.menu.selection = 0;
					midlet.menu.mainMenuItems[0] = "Start Game";
					midlet.menu.state = 25;
					midlet.timerTask.taskId = 0;
					midlet.display.setCurrent(midlet.menu);
				}
			}
			else if (this.levelCleared)
			{
				// The level was already advanced when time ran out. After the fourth level it
				// is 4, and the final score is shown instead of the next level.
				if (midlet.menu.level < 4)
				{
					midlet.menu.selection = 0;
					midlet.menu.mainMenuItems[0] = "Start Game";
					midlet.menu.state = 24;
					midlet.timerTask.taskId = 0;
					midlet.display.setCurrent(midlet.menu);
				}
				else
				{
					finalScore = bankedScore + money;
					midlet.menu.selection = 0;
					midlet.menu.mainMenuItems[0] = "Start Game";
					midlet.menu.state = 25;
					midlet.timerTask.taskId = 0;
					midlet.display.setCurrent(midlet.menu);
				}
			}
			else if (this.started)
			{
				// one second of game time every 15 ticks
				tickCount++;
				if (tickCount == 15)
				{
					timeLeft--;
					// One bar per four seconds: timeLeft going from 57 to 56 shrinks the bar, 56
					// to 55 does not.
					if (timeLeft % 4 == 0)
						timeBars--;
					if (timeBars == 0)
					{
						// Time up: the same recording as a power-out, but the level index advances
						// and levelCleared, not finished, is set.
						switch (midlet.menu.level)
						{
						case 0:
							level1Result = hitCount;
							break;
						case 1:
							level2Result = hitCount;
							break;
						case 2:
							level3Result = hitCount;
							break;
						case 3:
							level4Result = hitCount;
							break;
						}
						bankedScore += hitCount;
						if (midlet.menu.level < 4)
							midlet.menu.level++;
						// The next tick sees this flag and goes to menu state 24, or to 25 after
						// the last level.
						levelCleared = true;
					}
					tickCount = 0;
				}
			}
		}
		repaint();
	}

}
