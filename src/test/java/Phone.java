import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game in MicroEmulator, headless, and plays it as a player would: by its keys and
 * commands.
 */
final class Phone
{
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	private Phone()
	{
	}

	/** The running game, started the first time it is asked for (or again after it exited). */
	static Mrsteel60 game()
	{
		if (!(MIDletBridge.getCurrentMIDlet() instanceof Mrsteel60))
		{
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Mrsteel60"});
			waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Mrsteel60);
		}
		return (Mrsteel60) MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current()
	{
		return game().display.getCurrent();
	}

	/** Waits until the display shows the screen: the host switches screens between its events. */
	static void showing(Displayable screen)
	{
		waitUntil(screen + " shown", () -> current() == screen);
	}

	/** Presses a game action (Canvas.FIRE, UP, ...) on the canvas that is shown. */
	static void press(int gameAction)
	{
		key(game().menu.getKeyCode(gameAction));
	}

	static void key(int keyCode)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		settle();
	}

	/** Picks the command with this label on the screen shown, once the host lists it. */
	static void command(String label)
	{
		DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Command[] found = new Command[1];
		waitUntil("command " + label + " on " + access.getCurrent(), () -> {
			for (Object ui : access.getCurrentUI().getCommandsUI())
				if (((CommandUI) ui).getCommand().getLabel().equals(label))
					found[0] = ((CommandUI) ui).getCommand();
			return found[0] != null;
		});
		access.commandAction(found[0], access.getCurrent());
		settle();
	}

	/** Waits until the events already queued for the display have been handled. */
	static void settle()
	{
		CountDownLatch done = new CountDownLatch(1);
		game().display.callSerially(done::countDown);
		try
		{
			assertTrue("display events handled", done.await(10, TimeUnit.SECONDS));
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	static void waitUntil(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
