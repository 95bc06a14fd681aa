import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Sends the player's entry to the score server and shows its answer. The score and country come
 * from midlet.nameEntry.
 */
public final class ResultForm extends Form implements CommandListener
{
	private String playerName;
	private int level;
	private int sendState;
	private Command backCommand;
	private Alert errorAlert;
	Mrsteel60 midlet;

	ResultForm(Mrsteel60 midlet)
	{
		super("Submit Score");
		this.midlet = midlet;
		backCommand = new Command("Back", Command.BACK, 1);
		errorAlert = new Alert("Connection Error");
		errorAlert.setString("Couldn't send the score to the server.");
		errorAlert.setType(AlertType.ERROR);
		errorAlert.setTimeout(3000);
		this.setCommandListener(this);
	}

	/** Keeps the entry's level and name, and starts the count that tick() follows. */
	public final void showResult(int level, String playerName)
	{
		this.level = level;
		this.playerName = playerName;
		sendState = 1;
	}

	/**
	 * Counts up from 1, as ScoreboardForm does: step 1 shows the wait text, and step 10 sends the
	 * score, so the text can appear first.
	 */
	public final void tick()
	{
		if (sendState == 10)
			sendScore();
		if (sendState == 1)
			append("Please wait while submitting your score...");
		if (sendState > 0)
			sendState++;
	}

	private void sendScore()
	{
		sendState = 0;
		HttpConnection c = null;
		InputStream is = null;
		try
		{
			String url = "http://scores.example/backend/submitscore.asp?game=Mrsteel&series=N60&name="
					+ encode(playerName) + "&score=" + midlet.nameEntry.score + "&country="
					+ encode(midlet.nameEntry.country) + "&level=" + level;
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();
			if (c.getResponseCode() != HttpConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + c.getResponseCode());
			String answer = "";
			int readByte;
			while ((readByte = is.read()) != -1)
				answer += (char) readByte;
			// Replaces the wait text.
			this.delete(0);
			this.append(answer);
			this.addCommand(backCommand);
		}
		catch (Exception e)
		{
			midlet.menu.state = 2;
			midlet.timerTask.taskId = 0;
			midlet.display.setCurrent(errorAlert, midlet.menu);
			while (this.size() > 0)
				this.delete(this.size() - 1);
			e.printStackTrace();
		}
		finally
		{
			ScoreboardForm.close(is, c);
		}
	}

	/** URL-encodes a query value: letters and digits stay, every other UTF-8 byte becomes %XX. */
	private static String encode(String value) throws java.io.UnsupportedEncodingException
	{
		StringBuffer out = new StringBuffer();
		byte[] bytes = value.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++)
		{
			char b = (char) (bytes[i] & 0xFF);
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
				out.append(b);
			else
				out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
		}
		return out.toString();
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
			this.removeCommand(backCommand);
		}
	}
}
