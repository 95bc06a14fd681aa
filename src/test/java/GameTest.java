/*
 * Plays the running MIDlet through Phone's key presses and commands, then checks the fields of
 * MenuCanvas, GameScreen, TopScores and the score forms after each step. Tests run in name order,
 * so the job tests share one running game and one ScoreBackend started once for the class. Before
 * each test, atMainMenu puts the game back at the main menu. restart() exits and relaunches the
 * game where a test needs a fresh start. The private helpers hold the shared paths: picking a menu
 * item, starting level 1 on a diet, forcing a scorecard and reading a Form's text.
 */
import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * One test a job of shared/JOBS.md, each played from the main menu of the running game, then the
 * rules that the jobs rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	/**
	 * Shared by every test; job11 stops it and must start a new one so the class still ends with a
	 * running server.
	 */
	static ScoreBackend backend;
	Mrsteel60 game;
	MenuCanvas menu;
	GameScreen play;

	@BeforeClass
	public static void startBackend() throws Exception
	{
		// Integer.getInteger gives null when http.proxyPort is unset, and unboxing that into
		// start's int throws, so the tests need the property set.
		backend = ScoreBackend.start(Integer.getInteger("http.proxyPort"));
	}

	@AfterClass
	public static void stopBackend()
	{
		backend.stop();
	}

	@Before
	public void atMainMenu()
	{
		// Phone.game() relaunches the game if an earlier test exited it, so the fields are read
		// again each time.
		game = Phone.game();
		menu = game.menu;
		play = game.gameScreen;
		// Clears whatever the last test left: timer task 0 and menu state 2. Selection 0 lets
		// choose() count down from the top.
		game.timerTask.taskId = 0;
		menu.state = 2;
		menu.selection = 0;
		game.display.setCurrent(menu);
		Phone.showing(menu);
	}

	@Test
	public void job01StartShowsSplashIntroThenMainMenu()
	{
		// restart() returns at state 1, so a single FIRE is expected to reach the main menu.
		restart();
		assertNotNull("intro.mid loads", menu.midiPlayer);
		Phone.showing(menu);
		Phone.press(Canvas.FIRE);
		assertEquals(2, menu.state);
	}

	@Test
	public void job02MainMenuWrapsAndOpensEachItem()
	{
		Phone.press(Canvas.UP);
		assertEquals("UP wraps to Exit", 6, menu.selection);
		Phone.press(Canvas.DOWN);
		assertEquals("DOWN wraps to the top", 0, menu.selection);
		choose(1);
		assertEquals("Instructions", 11, menu.state);
		Phone.press(Canvas.FIRE);
		choose(5);
		assertEquals("Did you know", 15, menu.state);
		Phone.press(Canvas.FIRE);
		choose(2);
		// waitUntil gives the toggle up to 15 seconds to land after the press has settled.
		Phone.waitUntil("sound toggled off", () -> menu.state == 2 && menu.soundOff == 1);
		assertEquals("Sound OFF", menu.mainMenuItems[2]);
		Phone.press(Canvas.FIRE);
		Phone.waitUntil("sound toggled on", () -> menu.state == 2 && menu.soundOff == 0);
		assertEquals("Sound ON", menu.mainMenuItems[2]);
		// Kept so the wait can tell a relaunched MIDlet from this one.
		Mrsteel60 running = game;
		choose(6);
		Phone.waitUntil("Exit ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != running);
	}

	@Test
	public void job03DietAndScaleLeadToTheGym()
	{
		choose(0);
		assertEquals("gym intro", 10, menu.state);
		Phone.press(Canvas.FIRE);
		assertEquals("diet list", 21, menu.state);
		tickFood(0);
		assertEquals(440, menu.totalCalories);
		tickFood(0);
		assertEquals("unticked", 0, menu.totalCalories);
		tickFood(0);
		chooseDiet();
		// Food 0 alone is 440 calories, and 440 / 20 = 22 on the scale.
		assertEquals("too low", 22, menu.scalePosition);
		Phone.press(Canvas.FIRE);
		assertEquals("back to the diet", 21, menu.state);
		// Food 0 stayed ticked, so all thirteen foods 0 to 12 make 2956 calories.
		for (int i = 1; i < 13; i++)
			tickFood(i);
		chooseDiet();
		assertEquals("too high", 2956 / 20, menu.scalePosition);
		Phone.press(Canvas.FIRE);
		assertEquals("back to the diet", 21, menu.state);
		// Unticking these six leaves 1924 calories; 1924 / 20 = 96, and (96 - 50) * 4 = 184, which
		// the test expects held at 180.
		for (int i : new int[] {2, 3, 5, 8, 11, 12})
			tickFood(i);
		chooseDiet();
		assertEquals(1924 / 20, menu.scalePosition);
		Phone.press(Canvas.FIRE);
		Phone.showing(play);
		assertEquals("level 1", 0, menu.level);
		assertEquals("(96 - 50) * 4, capped", 180, play.power);
		assertEquals(1, game.timerTask.taskId);
	}

	@Test
	public void job04PlayALevel() throws Exception
	{
		// A fresh game, so the level starts from frame 0 with money and hits at zero. FIRE leaves
		// the splash.
		restart();
		Phone.press(Canvas.FIRE);
		startLevel();
		// The default diet is 1514 calories; 1514 / 20 = 75.
		assertEquals("(75 - 50) * 4", 100, play.power);
		pair();
		assertEquals("nothing moves before FIRE", 0, play.frame);
		Phone.press(Canvas.FIRE);
		Phone.press(Canvas.RIGHT);
		assertEquals("RIGHT alone doesn't advance", 0, play.frame);
		// Set directly, so the next pair's music is expected to stay REALIZED, that is, never
		// started.
		menu.soundOff = 1;
		pair();
		assertEquals(1, play.frame);
		assertEquals("silent with sound off", Player.REALIZED, play.music.getState());
		menu.soundOff = 0;
		pair();
		assertNotEquals("key.mid plays with sound on", Player.REALIZED, play.music.getState());
		// With the earlier two pairs that makes six pairs after FIRE. Six pairs plus the lone
		// RIGHT come to 13 presses.
		for (int i = 0; i < 4; i++)
			pair();
		assertEquals("the top frame scores", 1, play.hitCount);
		assertEquals("first-hit bonus", 10, play.money);
		assertEquals("13 presses cost one power", 99, play.power);
		Phone.key(Phone.RIGHT_SOFT);
		int timeLeft = play.timeLeft, tickCount = play.tickCount, frame = play.frame;
		pair();
		assertEquals("no moves while paused", frame, play.frame);
		// 1200 ms is about 18 ticks at 15 a second; the total timeLeft * 15 + tickCount must not
		// move.
		Thread.sleep(1200);
		assertEquals("paused", timeLeft * 15 + tickCount, play.timeLeft * 15 + play.tickCount);
		Phone.key(Phone.RIGHT_SOFT);
		Phone.waitUntil("the clock runs again", () -> play.tickCount != tickCount);
		assertFalse(play.paused);
	}

	@Test
	public void job05BetweenLevelsShopAndFourLevelsToScorecard()
	{
		startLevel();
		Phone.press(Canvas.FIRE);
		for (int i = 0; i < 6; i++)
			pair();
		runOutOfTime();
		assertEquals("exercise menu", 24, menu.state);
		assertEquals(1, play.level1Result);
		Phone.press(Canvas.FIRE);
		assertEquals("girl", 40, menu.state);
		Phone.press(Canvas.FIRE);
		assertEquals("FIRE waits for the order", 40, menu.state);
		Phone.waitUntil("the order shows", () -> menu.frameCount > 82);
		Phone.press(Canvas.FIRE);
		assertEquals("shop", 23, menu.state);
		assertEquals(10, play.money);
		// Money is 10 here, so the 14-calorie item can't be ticked; the 9 one leaves 1.
		tickFood(10);
		assertEquals("Beef Steak costs 14", 0, menu.selectedFlags[10]);
		tickFood(1);
		assertEquals("Roast Chicken costs 9", 1, play.money);
		tickFood(1);
		assertEquals("untick refunds", 10, play.money);
		tickFood(1);
		int power = play.power;
		chooseDiet();
		Phone.showing(play);
		// Integer division: 239 / 80 = 2, times 4 = 8.
		assertEquals("239 / 80 * 4 added", power + 8, play.power);
		assertEquals(1, menu.level);
		// Each later level starts with FIRE and ends by runOutOfTime. After levels 2 and 3, DOWN
		// and FIRE in the exercise menu go back to play; level 4 ends at the scorecard.
		for (int level = 2; level <= 4; level++)
		{
			Phone.press(Canvas.FIRE);
			runOutOfTime();
			if (level < 4)
			{
				Phone.press(Canvas.DOWN);
				Phone.press(Canvas.FIRE);
				Phone.showing(play);
			}
		}
		assertEquals("scorecard", 25, menu.state);
		assertEquals(play.bankedScore + play.money, play.finalScore);
	}

	@Test
	public void job06PowerRunsOutIntoGameOverAndScorecard()
	{
		// Foods 0, 6, 8 and 11 total 1025 calories; 1025 / 20 = 51.
		startLevel(0, 6, 8, 11);
		assertEquals("1025 calories: (51 - 50) * 4", 4, play.power);
		Phone.press(Canvas.FIRE);
		for (int i = 0; i < 16; i++)
			pair();
		assertTrue("power 0 ends the game", play.finished);
		Phone.waitUntil("the scorecard", () -> menu.state == 25 && Phone.current() == menu);
		assertEquals("up and back down on level 1", 2, play.level1Result);
		assertEquals(2, play.bankedScore);
		// 2 banked hits plus the first-hit bonus of 10.
		assertEquals("hits plus money", 12, play.finalScore);
		Phone.press(Canvas.FIRE);
		assertEquals("submit prompt", 29, menu.state);
	}

	@Test
	public void job07QuitAndContinue()
	{
		startLevel();
		Phone.press(Canvas.FIRE);
		pair();
		Phone.key(Phone.LEFT_SOFT);
		assertEquals("continue menu", 3, menu.state);
		Phone.showing(menu);
		Phone.press(Canvas.FIRE);
		Phone.showing(play);
		assertEquals(1, play.frame);
		Phone.key(Phone.LEFT_SOFT);
		choose(2);
		Phone.waitUntil("main menu", () -> menu.state == 2);
		assertEquals("Continue Game", menu.mainMenuItems[0]);
		Phone.press(Canvas.FIRE);
		Phone.showing(play);
		assertEquals(1, play.frame);
		Phone.key(Phone.LEFT_SOFT);
		choose(1);
		Phone.waitUntil("New Game opens the gym intro", () -> menu.state == 10);
		assertFalse(play.quitRequested);
		Phone.showing(menu);
	}

	@Test
	public void job08LocalTopFive()
	{
		// One above the current best, so the entry must land in first place.
		TopScores top = game.topScores;
		int score = top.points[0] + 1;
		scorecard(score);
		// RIGHT_SOFT answers No at the prompt, so nothing goes to the server.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.showing(game.nameEntry);
		assertFalse(game.nameEntry.submitted);
		enterName("Ann");
		chooseCountry(1, 1);
		assertEquals("main menu", 2, menu.state);
		assertEquals("Bangladesh", game.nameEntry.country);
		assertEquals("Ann", top.names[0]);
		assertEquals(score, top.points[0]);
		// A new TopScores reads the record store again, which shows the entry was written.
		assertEquals("kept for the next start", "Ann", new TopScores().names[0]);
		choose(3);
		assertEquals("Top Score", 13, menu.state);
		Phone.press(Canvas.FIRE);
		// addEntry walks past every score that is >= the new one. An equal fifth score therefore
		// gives place 5, and the entry is dropped.
		scorecard(top.points[4]);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals("No with a score that equals the fifth places nowhere", 2, menu.state);
		Phone.showing(menu);
	}

	@Test
	public void job09GlobalScorecardListsTheBackendsTopTen() throws Exception
	{
		// Sent straight through java.net.URL, which goes by the same proxy property. No earlier
		// test in name order submitted anything, so these two are the whole board.
		submitToBackend("Cy", 905);
		submitToBackend("Di", 907);
		Form board = openGlobalScorecard();
		Phone.waitUntil("the top 10", () -> game.scoreboardForm.loadState == 0);
		assertTrue(text(board), text(board).contains("1. Di - 907\n2. Cy - 905\n"));
		Phone.command("Back");
		assertEquals(2, menu.state);
		Phone.showing(menu);
	}

	@Test
	public void job10SubmitScore()
	{
		// 880 beats the earlier local entries. Submitting still adds it to the local top five.
		scorecard(880);
		Phone.key(Phone.LEFT_SOFT);
		assertTrue("Yes", game.nameEntry.submitted);
		enterName("Bo Li");
		// ResultForm's encode sends the space in "Bo Li" as %20, and the backend's URLDecoder
		// turns it back.
		chooseCountry(20, 3);
		Phone.showing(game.resultForm);
		assertEquals("also kept in the top five", "Bo Li", game.topScores.names[0]);
		Phone.waitUntil("the backend's answer", () -> text(game.resultForm).startsWith("Bo Li of United Kingdom"));
		Phone.command("Back");
		assertEquals(2, menu.state);
		Phone.showing(menu);
		Form board = openGlobalScorecard();
		Phone.waitUntil("the top 10", () -> game.scoreboardForm.loadState == 0);
		// No rank is checked: by the backend's ordering it comes third, behind 907 and 905.
		assertTrue(text(board), text(board).contains(". Bo Li - 880\n"));
		Phone.command("Back");
	}

	@Test
	public void job11BackendDownAlertsAndReturnsToTheMenu() throws Exception
	{
		// With no server, both the scorecard load and ResultForm.sendScore fail. Each failure is
		// expected to show the alert and leave state 2 and taskId 0.
		backend.stop();
		try
		{
			openGlobalScorecard();
			Phone.waitUntil("the alert", () -> Phone.current() instanceof Alert);
			assertEquals("Connection Error", Phone.current().getTitle());
			assertEquals(2, menu.state);
			assertEquals(0, game.timerTask.taskId);
			Phone.showing(menu);
			scorecard(5);
			Phone.key(Phone.LEFT_SOFT);
			enterName("Ed");
			// The current group and index already match, so both loops end at once and only FIRE
			// is pressed.
			chooseCountry(menu.countryGroup, menu.countryIndex);
			Phone.waitUntil("the submission's alert", () -> Phone.current() instanceof Alert);
			assertEquals(2, menu.state);
			assertEquals(0, game.timerTask.taskId);
		}
		finally
		{
			// In finally, so a failed assertion still leaves a server for stopBackend.
			backend = ScoreBackend.start(Integer.getInteger("http.proxyPort"));
		}
	}

	@Test
	public void rulesHitsBonusesAndLaterLevels()
	{
		startLevel();
		Phone.press(Canvas.FIRE);
		int[] moneyAfterHit = new int[22];
		// Six pairs per hit, as in job04. A bonus of 10 is expected at hits 1, 10, 16 and 21.
		for (int hit = 1; hit <= 21; hit++)
		{
			for (int i = 0; i < 6; i++)
				pair();
			moneyAfterHit[hit] = play.money;
		}
		assertEquals("level 1 scores up and down", 21, play.hitCount);
		assertEquals(10, moneyAfterHit[9]);
		assertEquals(20, moneyAfterHit[10]);
		assertEquals(20, moneyAfterHit[15]);
		assertEquals(30, moneyAfterHit[16]);
		assertEquals(40, moneyAfterHit[21]);
		// 21 hits × 6 pairs × 2 presses = 252 presses.
		assertEquals("252 presses cost 31", 100 - 31, play.power);
		runOutOfTime();
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		Phone.showing(play);
		Phone.press(Canvas.FIRE);
		for (int i = 0; i < 8; i++)
			pair();
		assertEquals("level 2 scores only at the top", 1, play.hitCount);
		assertEquals(0, play.frame);
	}

	@Test
	public void rulesTopFiveKeepsTheBestFiveBestFirst() throws Exception
	{
		try
		{
			// Deleting the store lets a new TopScores start empty. A store that isn't there is
			// already empty.
			RecordStore.deleteRecordStore("topscores");
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		TopScores top = new TopScores();
		assertArrayEquals("empty before any entry", new String[] {"", "", "", "", ""}, top.names);
		assertArrayEquals(new int[5], top.points);
		// After five entries the order is b50 d40 a30 e20 c10. f35 takes place 2 and pushes c out.
		// g20 passes all five scores >= 20 and reaches place 5, so it is dropped.
		for (String entry : new String[] {"a::30::Chile::", "b::50::Peru::", "c::10::Oman::", "d::40::Cuba::",
				"e::20::Iran::", "f::35::Qatar::", "g::20::Mali::"})
		{
			top.newEntry = entry;
			top.addEntry();
		}
		assertArrayEquals("c dropped, g after the equal e", new String[] {"b", "d", "f", "a", "e"}, top.names);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, top.points);
		TopScores reloaded = new TopScores();
		assertArrayEquals(top.names, reloaded.names);
		assertArrayEquals(top.points, reloaded.points);
	}

	private void restart()
	{
		Mrsteel60 running = game;
		choose(6);
		Phone.waitUntil("Exit ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != running);
		game = Phone.game();
		menu = game.menu;
		play = game.gameScreen;
		// Exit is item 6; Phone.game() then launches a new instance, and the splash's bar runs to
		// state 1.
		Phone.waitUntil("the splash's bar fills", () -> menu.state == 1);
	}

	private void choose(int item)
	{
		// DOWN wraps, so every item comes round; the limit of 15 stops the loop if selection never
		// matches.
		for (int i = 0; menu.selection != item; i++)
		{
			assertTrue("item " + item + " in reach", i < 15);
			Phone.press(Canvas.DOWN);
		}
		Phone.press(Canvas.FIRE);
	}

	private void tickFood(int item)
	{
		choose(item);
	}

	private void chooseDiet()
	{
		// On the diet and shop lists, item 13 follows foods 0 to 12 and accepts the choice.
		choose(13);
	}

	/** From the main menu to level 1, started with 1514 calories. */
	private void startLevel()
	{
		startLevel(0, 4, 6, 7);
	}

	/** From the main menu to level 1, on a diet of these foods. */
	private void startLevel(int... foods)
	{
		choose(0);
		Phone.press(Canvas.FIRE);
		for (int i : foods)
			tickFood(i);
		chooseDiet();
		Phone.press(Canvas.FIRE);
		Phone.showing(play);
	}

	private void chooseCountry(int letter, int index)
	{
		// RIGHT steps the letter group and DOWN the country within it; both loops are bounded, and
		// FIRE is pressed even when no match was found.
		for (int i = 0; menu.countryGroup != letter && i < 26; i++)
			Phone.press(Canvas.RIGHT);
		for (int i = 0; menu.countryIndex != index && i < 12; i++)
			Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
	}

	private void pair()
	{
		Phone.press(Canvas.LEFT);
		Phone.press(Canvas.RIGHT);
	}

	/** Leaves the level one second to go, and waits for the menu that follows it. */
	private void runOutOfTime()
	{
		// Set directly instead of playing the level out, so the clock ends the level on its next
		// second.
		play.timeLeft = 1;
		play.timeBars = 1;
		Phone.showing(menu);
	}

	/** A finished game's scorecard, as GameScreen leaves it. */
	private void scorecard(int finalScore)
	{
		// Sets the fields a finished four-level game leaves, then FIRE on the scorecard state 25.
		play.finalScore = finalScore;
		menu.level = 4;
		menu.state = 25;
		Phone.press(Canvas.FIRE);
		assertEquals("submit prompt", 29, menu.state);
	}

	private void enterName(String name)
	{
		// NameEntry reads the text when OK comes, then moves the menu to state 60.
		game.nameEntry.setString(name);
		Phone.command("OK");
		assertEquals("country selector", 60, menu.state);
		Phone.showing(menu);
	}

	private Form openGlobalScorecard()
	{
		choose(4);
		assertEquals("notice", 14, menu.state);
		// LEFT_SOFT on the notice (state 14) opens the form, which then starts loading the board.
		Phone.key(Phone.LEFT_SOFT);
		Phone.showing(game.scoreboardForm);
		return game.scoreboardForm;
	}

	private static String text(Form form)
	{
		String text = "";
		for (int i = 0; i < form.size(); i++)
			text += ((StringItem) form.get(i)).getText();
		return text;
	}

	private static void submitToBackend(String name, int score) throws Exception
	{
		// Opening the stream sends the GET. The answer is never read.
		InputStream in = new URL("http://scores.example/backend/submitscore.asp?game=Mrsteel&series=N60&name=" + name
				+ "&score=" + score + "&country=Chile&level=4").openStream();
		in.close();
	}
}
