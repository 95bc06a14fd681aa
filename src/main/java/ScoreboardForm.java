/*
 * Shows a top-ten score list fetched over HTTP, driven by the shared timer. Once loadState is
 * above 0, each tick() advances it, posting a wait message at 1 and, at 10, fetching and parsing
 * the reply on the timer thread. Success replaces the form's items with the ranked list and adds a
 * Back command; failure shows an error alert over the menu and clears the form.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScoreboardForm extends Form implements CommandListener
{
	private String[][] scores;
	private String responseText;
	private Command backCommand;
	private Alert errorAlert;
	int loadState;
	Mrsteel60 midlet;

	ScoreboardForm(Mrsteel60 midlet)
	{
		super("Global Scorecard");
		this.midlet = midlet;
		backCommand = new Command("Back", Command.BACK, 1);
		errorAlert = new Alert("Connection Error");
		errorAlert.setString("Couldn't retrieve data from the server.");
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setTimeout(3000);
		this.setCommandListener(this);
	}

	public final void tick()
	{
		// The fetch blocks inside this tick, so the timer thread makes no other calls until it
		// returns.
		if (loadState == 10)
			fetchScores();
		if (loadState == 1)
			append("Please wait while retrieving online scores...");
		if (loadState > 0)
			loadState++;
	}

	private void fetchScores()
	{
		HttpConnection c = null;
		InputStream is = null;
		try
		{
			// Eleven rows give the parser room for one row past the ten that are shown.
			scores = new String[11][2];
			responseText = "";
			String url = "http://scores.example/backend/globalhighscore.asp?game=Mrsteel&series=N60&top=10";
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();
			int length = (int)c.getLength();
			int responseCode = c.getResponseCode();
			if (responseCode != HttpConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + responseCode);
			// With a known length, read at most that many bytes; otherwise read to end of stream.
			// Each byte becomes one char.
			if(length > 0)
			{
				int readByte;
				int count = 0;
				while(count < length && (readByte = is.read()) != -1)
				{
					responseText += ((char)readByte);
					count++;
				}
			}
			else
			{
				int readByte;
				while( (readByte = is.read()) != -1)
				{
					responseText += ((char)readByte);
				}
			}
			parseScores();
		}
		catch (Exception e)
		{
			// State 2 and taskId 0 return the display and timer to the menu, so this form's tick
			// stops being called.
			midlet.menu.state = 2;
			midlet.timerTask.taskId = 0;
			midlet.display.setCurrent(errorAlert, midlet.menu);
			while (this.size() > 0)
				this.delete(this.size() - 1);
			e.printStackTrace();
		}
		finally
		{
			close(is, c);
		}
	}

	/** Closes the reply's stream and its connection, whichever were opened. */
	static void close(InputStream is, HttpConnection c)
	{
		try
		{
			if (is != null)
				is.close();
			if (c != null)
				c.close();
		}
		catch (Exception e)
		{
		}
	}

	private void parseScores()
	{
		try
		{
			// Removes the wait message appended at loadState 1.
			this.delete(0);
			int row = 0;
			int col = 0;
			scores[row][col] = "";
			// fields are separated by "~~", alternating name and score
			for (int i = 0; i < responseText.length(); i++)
			{
				if ((responseText.charAt(i) == '~') && (i + 1 < responseText.length())
						&& (responseText.charAt(i + 1) == '~'))
				{
					// For example, "Ann~~120~~Bob~~95" fills rows {Ann, 120} and {Bob, 95}; a lone
					// '~' stays part of the text.
					if (col == 1)
					{
						// Parsing stops rather than opening a twelfth row.
						if (row + 1 >= scores.length)
							break;
						row++;
						col = 0;
					}
					else
					{
						col++;
					}
					scores[row][col] = "";
					i++;
				}
				else
				{
					scores[row][col] += responseText.charAt(i);
				}
			}
			try
			{
				while (this.size() > 0)
				{
					this.delete(this.size() - 1);
				}
				this.append("Top 10 scores\n");
				for (int i = 0; i < 10; i++)
				{
					// Rows never reached by the parser have a null name, and a row opened by a
					// trailing separator has an empty name and no score; both are skipped.
					if ((scores[i][0] == null) || ((scores[i][0].length() == 0) && (scores[i][1] == null)))
						continue;
					// The rank is the row index plus one, so a skipped row leaves a gap in the
					// numbering.
					this.append("" + (i + 1) + ". " + scores[i][0] + " - " + scores[i][1] + "\n");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			this.addCommand(backCommand);
			loadState = 0;
		}
		catch (Exception e)
		{
		}
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand)
		{
			midlet.menu.state = 2;
			midlet.timerTask.taskId = 0;
			midlet.display.setCurrent(midlet.menu);
			while (this.size() > 0)
				this.delete(this.size() - 1);
			// Removing the command lets the next load add it again to an empty form.
			this.removeCommand(backCommand);
		}
	}
}
