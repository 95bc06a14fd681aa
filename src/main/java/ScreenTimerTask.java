/*
 * Dispatches each timer run by taskId: 0 refreshes the menu, 1 to 3 tick the game, scoreboard or
 * result screen; other values do nothing.
 */
import java.util.TimerTask;

public final class ScreenTimerTask extends TimerTask
{
	int taskId;
	Mrsteel60 midlet;

	public ScreenTimerTask(Mrsteel60 midlet)
	{
		this.midlet = midlet;
	}

	public final void run()
	{
		switch (taskId)
		{
		case 0:
			midlet.menu.refresh();
			break;
		case 1:
			midlet.gameScreen.tick();
			break;
		case 2:
			midlet.scoreboardForm.tick();
			break;
		case 3:
			midlet.resultForm.tick();
			break;
		}
	}
}
