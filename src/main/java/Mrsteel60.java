import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It builds the screens and runs the shared ScreenTimerTask at 15 ticks a second, which
 * GameScreen counts as one second of play.
 */
public final class Mrsteel60 extends MIDlet
{
	Display display;
	MenuCanvas menu;
	GameScreen gameScreen;
	ScreenTimerTask timerTask;
	TopScores topScores;
	NameEntry nameEntry;
	ScoreboardForm scoreboardForm;
	ResultForm resultForm;
	private Timer timer;

	public Mrsteel60()
	{
		display = Display.getDisplay(this);
		// GameScreen's constructor reads menu, so the menu comes first.
		menu = new MenuCanvas(this);
		gameScreen = new GameScreen(this);
		topScores = new TopScores();
		nameEntry = new NameEntry(this);
		scoreboardForm = new ScoreboardForm(this);
		resultForm = new ResultForm(this);
		timerTask = new ScreenTimerTask(this);
	}

	public void startApp()
	{
		display.setCurrent(menu);
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(timerTask, 0, 1000 / 15);
		}
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		if (timer != null)
			timer.cancel();
	}
}
