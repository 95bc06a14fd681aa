import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name after the submit prompt. OK keeps it and hands on to the country
 * selector, MenuCanvas state 60, which completes the entry.
 */
public final class NameEntry extends TextBox implements CommandListener
{
	// true when the player chose to submit the score online ("Yes" at the prompt)
	boolean submitted;
	String country;
	String playerName;
	int score;
	int level;
	Mrsteel60 midlet;
	private Command okCommand;

	NameEntry(Mrsteel60 midlet)
	{
		super("Enter your name", "", 10, TextField.ANY);
		this.midlet = midlet;
		okCommand = new Command("OK", Command.OK, 1);
		addCommand(okCommand);
		setCommandListener(this);
	}

	/** Takes the finished game's score and the number of levels the player got through. */
	public final void takeScore()
	{
		score = midlet.gameScreen.finalScore;
		level = midlet.menu.level;
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
			playerName = getString();
			midlet.menu.state = 60;
			midlet.display.setCurrent(midlet.menu);
		}
	}
}
