/*
 * Runs the game's menu, diet, shop, scorecard and country screens on one full-screen canvas driven
 * by the integer state. paint draws the screen that state names, and some states act from inside
 * paint: 12, 30–33, 16 and 41, plus the quit check in 10, change state, exit, or hand the display
 * to midlet.gameScreen. keyPressed moves the cursor fields within the current screen. FIRE,
 * KEY_NUM5 and the -6 key outside states 14 and 29 go to performAction, which turns the
 * highlighted choice into the next state. Diet and shop choices add up totalCalories through
 * selectedFlags and turn it into midlet.gameScreen.power before the gym runs.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Every screen shares these fields. Changing state does not reset the cursor, so each transition
 * that needs a fresh cursor sets selection itself, as cases 10, 22 and 32 and the back-to-diet
 * path do.
 */
public final class MenuCanvas extends FullCanvas {

    /**
     * Owning MIDlet, used to reach the shared gameScreen, timerTask, display, topScores,
     * nameEntry, scoreboardForm and resultForm that this canvas reads and switches to.
     */
    Mrsteel60 midlet;

    /**
     * Screen code read by paint, keyPressed and performAction. Main-menu rows map to 10–16
     * (selection + 10), continue-menu rows to 30–33 (selection + 30) and exercise rows to 40–41
     * (selection + 40). Reordering those item arrays therefore changes which screen each row
     * opens.
     */
    int state;
    /**
     * 0 while the main-menu label reads Sound ON and 1 after state 12 switches it to Sound OFF;
     * each visit to state 12 flips it once.
     */
    int soundOff;
    /**
     * Cursor row in the list on screen; keyPressed wraps it at both ends, e.g. UP from 0 on the
     * seven-row main menu lands on 6 (Exit).
     */
    int selection;
    /**
     * Width in pixels of the black splash bar; it grows by 5 on each paint of state 0, so the
     * 100-pixel track fills after 20 paints.
     */
    int introProgress;
    /**
     * Set back to 0 when a new diet begins in performAction case 10.
     */
    int level;
    /**
     * Kept in step with selectedFlags: each toggle adds or subtracts that item's foodCalories
     * entry, and the confirm and new-game paths set it back to 0.
     */
    int totalCalories; // sum of calorie counts for each selected food item
    /**
     * Index into both countries and alphabet, 0 for a through 25 for z. LEFT and RIGHT wrap it and
     * reset countryIndex to 0, so the row index never exceeds the new group's length.
     */
    int countryGroup;
    /**
     * Row within countries[countryGroup]; UP and DOWN wrap it within that group's length.
     */
    int countryIndex;
    /**
     * Arrow offset on the calorie scale: totalCalories / 20 on the diet path and totalCalories /
     * 80 on the shop path. The range 50 to 96 inclusive is the band that offers the gym.
     */
    int scalePosition;
    /**
     * 1 when the lower 'back to diet' button is highlighted on the scale screen and 0 for 'To the
     * gym'. It is set to 0 on each entry, so the gym button starts highlighted.
     */
    int backToDietSelected;
    /**
     * Counts paints of state 40. The order image shows from the 81st paint on, FIRE is accepted
     * only after 82, and the counter is then reset to 0.
     */
    int frameCount;

    /**
     * Loaded once by loadImages; a field stays null if loading stopped before it.
     */
    Image orderImage;
    Image girlImage;
    Image logoImage;
    Image introImage;
    Image foodBackground;
    Image passImage;
    Image boxImage;
    Image checkImage;
    Image buttonImage;
    Image scaleImage;
    Image arrowImage;
    Image menuBackground;
    Image menuButton;
    Image menuButtonAlt;
    /**
     * Drawn down the left column of the scorecard screen, in line with level1Result to
     * level4Result.
     */
    Image scorecardLevel1;
    Image scorecardLevel2;
    Image scorecardLevel3;
    Image scorecardLevel4;

    /**
     * Prepared in the constructor from /intro.mid. start is called on every paint of state 1 and
     * stop when FIRE leaves it. If creation failed the field is null, and the try blocks around
     * start and stop catch the resulting exception.
     */
    Player midiPlayer;

    // Food items: first 13 are food, last is the "CHOOSE DIET" confirm item
    String[] foodNames = {
            "Cheeseburger",       //  0 - 440 kcal
            "Roast Chicken",      //  1 - 239 kcal
            "Pepperioni Pizza",   //  2 - 286 kcal
            "Breakfast Cereal",   //  3 - 182 kcal
            "Glass of Milk",      //  4 - 320 kcal
            "Fried Egg",          //  5 - 90 kcal
            "Beef Burrito",       //  6 - 370 kcal
            "French Fries",       //  7 - 384 kcal
            "Coca Cola",          //  8 - 140 kcal
            "Sports Drink",       //  9 - 10 kcal
            "Beef Steak",         // 10 - 161 kcal
            "Apple Pie",          // 11 - 75 kcal
            "Macaroni & Cheese",  // 12 - 259 kcal
            "CHOOSE DIET"         // 13 - special
    };

    /**
     * One flag per food item, 0 for unchecked and 1 for checked, parallel to foodCosts,
     * foodCalories and the first 13 foodNames. CHOOSE DIET has no flag, so every toggle skips
     * index foodNames.length - 1. A reset replaces the array with a new zeroed one.
     */
    int[] selectedFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Costs per food item
    int[] foodCosts = {5, 9, 12, 5, 3, 4, 8, 4, 2, 4, 14, 5, 5};

    // Calorie counts per food item (used for scale calculation)
    int[] foodCalories = {440, 239, 286, 182, 320, 90, 370, 384, 140, 10, 161, 75, 259};

    /**
     * Order matches states 10–16 reached through selection + 10; state 12 rewrites index 2 to show
     * the sound setting.
     */
    String[] mainMenuItems = {
            "Start Game", "Instructions", "Sound ON",
            "Top Score", "Global Scorecard", "About Example Games", "Exit"
    };

    /**
     * Rows map to states 30–33 through selection + 30. 30 returns to the gym intro, 31 also clears
     * the quit flag first, 32 returns to the main menu with the cursor at the top, and 33 exits.
     */
    String[] continueMenuItems = {"Continue Game", "New Game", "Main menu", "Exit"};

    /**
     * Rows map to states 40 and 41 through selection + 40.
     */
    String[] exerciseItems = {"RESTORE ENERGY", "CONTINUE EXERCISE"};

    /**
     * Shown by state 14 as four lines from y 90, above the Continue and Back labels at y 190.
     */
    String[] globalScorecardNotice = {
            "Retrieval of Global",
            "Scorecard will depend",
            "on carrier networks",
            "and handset compatibility"
    };

    /**
     * Shown by state 15 as nine lines from y 70 at 12-pixel spacing, the last at y 166.
     */
    String[] didYouKnowText = {
            "Did you know that Fugu",
            "is a fatal delicacy?",
            "Now experience the same",
            "heart pounding but yet",
            "deliciously prepared",
            "menu of games @",
            "www.games.example.",
            "What r u waiting for?",
            "Get Hooked!"
    };

    /**
     * Letters for the country selector row, indexed by countryGroup, so alphabet[g] is the first
     * letter of the names in countries[g].
     */
    String[] alphabet = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    /**
     * Shown by state 29 as seven lines from y 80, with the Yes and No labels below them.
     */
    String[] submitScoreText = {
            "Submit your score to",
            "compete with gamers",
            "all round the globe.",
            "(This feature will",
            "depend on carrier ",
            "networks and handset",
            "compatibility.)"
    };

    /**
     * Shown by state 10 before the diet list; ten lines from y 60 reach y 168.
     */
    String[] gymIntroText = {
            "Mr. Steel, personal trainer",
            "to the stars, has opened",
            "his own pro gym and invites",
            "you to burn that extra flab",
            "and tone up your muscles in",
            "a workout thats guaranteed",
            "to keep you fit and looking",
            "good. But first, head to the",
            "health bar, cause you need",
            "to eat 'fit' to stay 'fit'."
    };

    /**
     * Shown by state 11; eleven lines from y 60 at 12-pixel spacing reach y 180.
     */
    String[] instructionsText = {
            "Build up your energy by choosing",
            "the right diet before you head",
            "to the gym. Exercising at the",
            "gym drains your energy but you",
            "also earn bonus money depending",
            "upon your performance. Use the",
            "money wisely to build up your",
            "energy again to continue your",
            "gym workout. Remember, if you",
            "run out of energy, you are out",
            "of the gym."
    };

    // Country list organized by first letter: 0=a, 1=b, ..., 25=z
    String[][] countries;

    /**
     * Builds the country table, prepares the intro music and then loads the images. IO and media
     * errors from the music are printed, and image errors are ignored.
     */
    public MenuCanvas(Mrsteel60 parentMidlet) {
        midlet = parentMidlet;

        // Each row is one letter group in alphabet order and ends with "other", so every group has
        // at least one entry and countryIndex 0 is valid after any group change. The longest row,
        // s, has 12 entries, and its last one is drawn at y 160.
        countries = new String[][]{
                // a
                {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
                // b
                {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
                // c
                {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
                // d
                {"Denmark", "other"},
                // e
                {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
                // f
                {"Finland", "France", "other"},
                // g
                {"Germany", "Ghana", "Greece", "other"},
                // h
                {"Hong Kong", "Hungary", "other"},
                // i
                {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
                // j
                {"Jamaica", "Japan", "Jordan", "other"},
                // k
                {"Kazakhstan", "Kenya", "Kuwait", "other"},
                // l
                {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
                // m
                {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
                // n
                {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
                // o
                {"Oman", "other"},
                // p
                {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
                // q
                {"Qatar", "other"},
                // r
                {"Romania", "Russia", "other"},
                // s
                {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
                // t
                {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
                // u
                {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
                // v
                {"Venezuela", "Vietnam", "other"},
                // w
                {"other"},
                // x
                {"other"},
                // y
                {"Yemen", "other"},
                // z
                {"Zambia", "Zimbabwe", "other"}
        };

        try {
            // Realizing here prepares the player before state 1 first calls start.
            midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            midiPlayer.realize();
        } catch (IOException ioe) {
            System.out.println("" + ioe);
        } catch (MediaException me) {
            me.printStackTrace();
        }

        // Images load after the music, so a music failure does not stop them from loading.
        loadImages();
    }

    /**
     * All images load inside one try block, so the first failure skips every image after it,
     * leaving those fields null, and the exception is swallowed. The order of these calls
     * therefore decides which images are still available after a failure.
     */
    private void loadImages() {
        try {
            logoImage = Image.createImage("/fuguLogo.png");
            introImage = Image.createImage("/intro.png");
            foodBackground = Image.createImage("/foodbg.png");
            passImage = Image.createImage("/pess.png");
            boxImage = Image.createImage("/box.png");
            checkImage = Image.createImage("/check.png");
            buttonImage = Image.createImage("/btn.png");
            scaleImage = Image.createImage("/scale.png");
            arrowImage = Image.createImage("/arrow.png");
            menuBackground = Image.createImage("/menubg.png");
            menuButton = Image.createImage("/menubtn.png");
            menuButtonAlt = Image.createImage("/menubtn1.png");
            scorecardLevel1 = Image.createImage("/scorecard/l1.png");
            scorecardLevel2 = Image.createImage("/scorecard/l2.png");
            scorecardLevel3 = Image.createImage("/scorecard/l3.png");
            scorecardLevel4 = Image.createImage("/scorecard/l4.png");
            girlImage = Image.createImage("/girl.png");
            orderImage = Image.createImage("/order.png");
        } catch (Exception ex) {
            // suppress
        }
    }

    /**
     * Draws one button per item, 20 pixels apart from startY and centered at x 88, with the label
     * 4 pixels below the button top. The selected row uses menuButton with selectedFont and the
     * others use menuButtonAlt with plainFont. For the main menu at startY 60, the seven rows sit
     * at 60, 80, and so on up to 180.
     */
    private void drawMenu(Graphics g, String[] items, int selIdx, int startY) {
        for (int i = 0; i < items.length; i++) {
            if (i == selIdx) {
                g.drawImage(menuButton, 88, (startY + i * 20), Graphics.HCENTER | Graphics.TOP);
                TextRenderer.drawText(g, items[i], 88, (startY + i * 20) + 4, 20, 0, TextRenderer.selectedFont);
            } else {
                g.drawImage(menuButtonAlt, 88, (startY + i * 20), Graphics.HCENTER | Graphics.TOP);
                TextRenderer.drawText(g, items[i], 88, (startY + i * 20) + 4, 20, 0, TextRenderer.plainFont);
            }
        }
    }

    /**
     * Draws each line centered at x, at startY + i * lineHeight; for example, the fourth
     * instructions line (i = 3) at lineHeight 12 from y 60 lands at y 96.
     */
    private void drawTextLines(Graphics g, String[] lines, int x, int startY, int lineHeight) {
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.drawText(g, lines[i], x, startY + (i * lineHeight), 20, TextRenderer.textFont);
        }
    }

    /**
     * Dispatches on state. Besides drawing, several cases change state or advance counters, so
     * each repaint can move the game forward.
     */
    public final void paint(Graphics g) {
        DirectUtils.getDirectGraphics(g);
        int i;

        switch (state) {
            // Splash screen: a red 100-pixel track at x 39 and a black fill that grows 5 pixels
            // per paint. After 20 paints the fill is exactly 100 wide and the state moves on to
            // the intro.
            case 0:
                // Splash screen with loading bar
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 178, 208);
                introProgress += 5;
                g.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 0, 0);
                g.fillRect(39, 194, 100, 8);
                g.setColor(0, 0, 0);
                g.fillRect(39, 194, introProgress, 8);
                // An equality test is enough because introProgress starts at 0, steps by 5, and is
                // set back to 0 when it matches.
                if (introProgress == 100) {
                    state = 1;
                    introProgress = 0;
                }
                break;
            case 1:
                // Intro screen with MIDI music
                try {
                    // Called on every paint of this state; the empty catch absorbs any failure,
                    // including a null player.
                    midiPlayer.start();
                } catch (Exception ex) {
                }
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                // Main menu
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, mainMenuItems, selection, 60);
                break;
            case 3:
                // Continue/New game menu
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, continueMenuItems, selection, 60);
                break;
            case 10:
                // Gym intro screen
                if (midlet.gameScreen.quitRequested) {
                    midlet.timerTask.taskId = 1;
                    midlet.gameScreen.quitRequested = false;
                    midlet.display.setCurrent(midlet.gameScreen);
                } else {
                    g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawTextLines(g, gymIntroText, 88, 60, 12);
                }
                break;
            case 11:
                // Instructions screen
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawTextLines(g, instructionsText, 88, 60, 12);
                break;
            case 12:
                // Sound toggle
                if (soundOff == 0) {
                    soundOff = 1;
                    mainMenuItems[2] = "Sound OFF";
                    state = 2;
                    repaint();
                } else {
                    soundOff = 0;
                    mainMenuItems[2] = "Sound ON";
                    state = 2;
                    repaint();
                }
                break;
            case 13:
                // Top score / leaderboard display
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // A header row plus the five entries from midlet.topScores, laid out in columns at
                // x 35, 70 and 140. Rows are 20 pixels apart, with a red rule 15 pixels below each
                // row.
                String[] rows = {"Top5", "1", "2", "3", "4", "5"};
                String[] names = {"Name", midlet.topScores.names[0], midlet.topScores.names[1],
                        midlet.topScores.names[2], midlet.topScores.names[3],
                        midlet.topScores.names[4]};
                String[] scores = {"Score", "" + midlet.topScores.points[0], "" + midlet.topScores.points[1],
                        "" + midlet.topScores.points[2], "" + midlet.topScores.points[3],
                        "" + midlet.topScores.points[4]};

                for (i = 0; i < names.length; i++) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(0, 0, 0);
                    g.drawString(rows[i], 35, 60 + i * 20, Graphics.HCENTER | Graphics.TOP);
                    g.drawString(names[i], 70, 60 + i * 20, Graphics.HCENTER | Graphics.TOP);
                    g.drawString(scores[i], 140, 60 + i * 20, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(255, 0, 0);
                    g.drawLine(10, 60 + 15 + i * 20, 165, 60 + 15 + i * 20);
                }
                break;
            case 14:
                // Global scorecard notice
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawTextLines(g, globalScorecardNotice, 88, 90, 12);
                TextRenderer.drawText(g, "Back", 150, 190, 20, TextRenderer.textFont);
                TextRenderer.drawText(g, "Continue", 40, 190, 20, TextRenderer.textFont);
                break;
            case 15:
                // "Did you know" screen
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawTextLines(g, didYouKnowText, 88, 70, 12);
                break;
            case 16:
                // Exit the app
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;
            case 21:
                // Food diet selection screen
                g.drawImage(foodBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(buttonImage, 88, 191, Graphics.HCENTER | Graphics.TOP);

                // The last entry is drawn as a centered label over the button image. Each other
                // entry gets a box, a check image 2 pixels left of and 5 pixels above the box when
                // flagged, and a left-aligned name. Rows are 12 pixels apart from y 38, which puts
                // CHOOSE DIET at y 194.
                for (i = 0; i < foodNames.length; i++) {
                    if (i == foodNames.length - 1) {
                        // "CHOOSE DIET" at bottom
                        if (selection == i) {
                            TextRenderer.drawText(g, foodNames[i], 88, 38 + i * 12, 20, 0, TextRenderer.selectedFont);
                        } else {
                            TextRenderer.drawText(g, foodNames[i], 88, 38 + i * 12, 20, 0, TextRenderer.plainFont);
                        }
                    } else {
                        g.drawImage(boxImage, 10, 38 + i * 12, Graphics.TOP | Graphics.LEFT);
                        if (selectedFlags[i] == 1) {
                            g.drawImage(checkImage, 8, 33 + i * 12, Graphics.TOP | Graphics.LEFT);
                        }
                        if (selection == i) {
                            TextRenderer.drawText(g, foodNames[i], 25, 38 + i * 12, 0, TextRenderer.textHighlightFont);
                        } else {
                            TextRenderer.drawText(g, foodNames[i], 25, 38 + i * 12, 0, TextRenderer.textFont);
                        }
                    }
                }
                break;
            case 22:
                // Calorie count / scale screen
                g.drawImage(foodBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                TextRenderer.drawText(g, "total calories", 88, 50, 20, 0, TextRenderer.plainFont);

                // Display total calories (sum of foodCalories for selected items)
                if (totalCalories < 10) {
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 68, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 81, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 95, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[totalCalories], 108, 65, Graphics.TOP | Graphics.LEFT);
                } else if (totalCalories >= 10 && totalCalories < 100) {
                    String numStr = String.valueOf(totalCalories);
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 68, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 81, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(0, 1))], 95, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(1))], 108, 65, Graphics.TOP | Graphics.LEFT);
                } else if (totalCalories >= 100 && totalCalories < 1000) {
                    String numStr = String.valueOf(totalCalories);
                    g.drawImage(midlet.gameScreen.moneyDigits[0], 68, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(0, 1))], 81, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(1, 2))], 95, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(2))], 108, 65, Graphics.TOP | Graphics.LEFT);
                } else {
                    // From 1000 up, each character fills one position; for example, 1055 shows 1,
                    // 0, 5, 5.
                    String numStr = String.valueOf(totalCalories);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(0, 1))], 68, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(1, 2))], 81, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(2, 3))], 95, 65, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(midlet.gameScreen.moneyDigits[Integer.parseInt(numStr.substring(3))], 108, 65, Graphics.TOP | Graphics.LEFT);
                }

                // The arrow's x is 4 + scalePosition, so the 50–96 gym band spans x 54 to 100.
                g.drawImage(arrowImage, 4 + scalePosition, 80, Graphics.TOP | Graphics.LEFT);
                g.drawImage(scaleImage, 88, 110, Graphics.HCENTER | Graphics.TOP);

                // Outside the band only 'back to diet' is shown. performAction case 22 then always
                // returns to the list, and UP and DOWN do nothing, because their tests require the
                // band.
                if (scalePosition < 50) {
                    TextRenderer.drawText(g, "Too", 20, 145, 0, TextRenderer.textFont);
                    TextRenderer.drawText(g, "Low!", 20, 155, 0, TextRenderer.textFont);
                    g.drawImage(buttonImage, 88, 188, Graphics.HCENTER | Graphics.TOP);
                    TextRenderer.drawText(g, "back to diet", 88, 191, 20, 0, TextRenderer.selectedFont);
                } else if (scalePosition > 96) {
                    TextRenderer.drawText(g, "Too", 140, 145, 0, TextRenderer.textFont);
                    TextRenderer.drawText(g, "High!", 140, 155, 0, TextRenderer.textFont);
                    g.drawImage(buttonImage, 88, 188, Graphics.HCENTER | Graphics.TOP);
                    TextRenderer.drawText(g, "back to diet", 88, 191, 20, 0, TextRenderer.selectedFont);
                } else {
                    // Inside the band both buttons are drawn, and backToDietSelected chooses which
                    // label uses selectedFont.
                    g.drawImage(buttonImage, 88, 172, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(buttonImage, 88, 188, Graphics.HCENTER | Graphics.TOP);
                    if (backToDietSelected == 0) {
                        TextRenderer.drawText(g, "To the gym", 88, 175, 20, 0, TextRenderer.selectedFont);
                        TextRenderer.drawText(g, "back to diet", 88, 191, 20, 0, TextRenderer.plainFont);
                    } else {
                        TextRenderer.drawText(g, "To the gym", 88, 175, 20, 0, TextRenderer.plainFont);
                        TextRenderer.drawText(g, "back to diet", 88, 191, 20, 0, TextRenderer.selectedFont);
                    }
                }
                break;
            case 23:
                // Shop screen - buy food
                g.drawImage(foodBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(buttonImage, 88, 191, Graphics.HCENTER | Graphics.TOP);
                // The shop shows current money beside the confirm button, and each row shows its
                // foodCosts price at the same index as foodNames.
                TextRenderer.drawText(g, "$" + midlet.gameScreen.money, 150, 195, 0, TextRenderer.textHighlightFont);

                for (i = 0; i < foodNames.length; i++) {
                    if (i == foodNames.length - 1) {
                        // "CHOOSE DIET" at bottom
                        if (selection == i) {
                            TextRenderer.drawText(g, foodNames[i], 88, 38 + i * 12, 20, 0, TextRenderer.selectedFont);
                        } else {
                            TextRenderer.drawText(g, foodNames[i], 88, 38 + i * 12, 20, 0, TextRenderer.plainFont);
                        }
                    } else {
                        g.drawImage(boxImage, 10, 38 + i * 12, Graphics.TOP | Graphics.LEFT);
                        if (selectedFlags[i] == 1) {
                            g.drawImage(checkImage, 8, 33 + i * 12, Graphics.TOP | Graphics.LEFT);
                        }
                        if (selection == i) {
                            TextRenderer.drawText(g, foodNames[i], 25, 38 + i * 12, 0, TextRenderer.textHighlightFont);
                            TextRenderer.drawText(g, "----", 119, 38 + i * 12, 0, TextRenderer.textHighlightFont);
                            TextRenderer.drawText(g, "$" + foodCosts[i], 150, 38 + i * 12, 0, TextRenderer.textHighlightFont);
                        } else {
                            TextRenderer.drawText(g, foodNames[i], 25, 38 + i * 12, 0, TextRenderer.textFont);
                            TextRenderer.drawText(g, "----", 119, 38 + i * 12, 0, TextRenderer.textFont);
                            TextRenderer.drawText(g, "$" + foodCosts[i], 150, 38 + i * 12, 0, TextRenderer.textFont);
                        }
                    }
                }
                break;
            case 24:
                // Exercise menu - restore energy or continue
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Starts lower than the other menus, at y 100, for its two rows.
                drawMenu(g, exerciseItems, selection, 100);
                break;
            case 25:
                // Scorecard display
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(menuButtonAlt, 88, 55, Graphics.HCENTER | Graphics.TOP);
                TextRenderer.drawText(g, "Scorecard", 88, 59, 20, TextRenderer.scoreFont);
                g.drawImage(scorecardLevel1, 50, 72, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(scorecardLevel2, 50, 92, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(scorecardLevel3, 50, 112, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(scorecardLevel4, 50, 128, Graphics.HCENTER | Graphics.TOP);
                TextRenderer.drawText(g, "Total:", 50, 155, 20, TextRenderer.textFont);
                TextRenderer.drawText(g, "Money:", 50, 172, 20, TextRenderer.textFont);
                TextRenderer.drawText(g, "Total Points:", 50, 190, 20, TextRenderer.textFont);

                // Seven black boxes at 19-pixel spacing from y 72 hold the values drawn next: four
                // level results, banked score, money and final score. Each value's y (76, 95, ...
                // 190) sits 4 pixels inside its box.
                for (i = 0; i < 7; i++) {
                    g.setColor(0, 0, 0);
                    g.fillRect(110, 72 + i * 19, 40, 14);
                }

                TextRenderer.drawText(g, "" + midlet.gameScreen.level1Result, 130, 76, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.level2Result, 130, 95, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.level3Result, 130, 114, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.level4Result, 130, 133, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.bankedScore, 130, 152, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.money, 130, 171, 20, TextRenderer.scoreFont);
                TextRenderer.drawText(g, "" + midlet.gameScreen.finalScore, 130, 190, 20, TextRenderer.scoreFont);
                break;
            case 29:
                // Submit score prompt
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawTextLines(g, submitScoreText, 88, 80, 12);
                // The labels match keyPressed, where -7 is handled as No and -6 as Yes on this
                // state.
                TextRenderer.drawText(g, "No", 150, 190, 20, TextRenderer.textFont);
                TextRenderer.drawText(g, "Yes", 30, 190, 20, TextRenderer.textFont);
                break;
            // Cases 30–33 only redirect and draw nothing; the new state shows on a later paint.
            case 30:
                state = 10;
                break;
            case 31:
                // New Game clears quitRequested first, so state 10 draws the gym intro instead of
                // returning to the game screen.
                midlet.gameScreen.quitRequested = false;
                state = 10;
                break;
            case 32:
                selection = 0;
                state = 2;
                break;
            case 33:
                state = 16;
                break;
            case 40:
                // Girl intro screen
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(girlImage, 88, 50, Graphics.HCENTER | Graphics.TOP);
                // frameCount advances once per paint, so the delays before the order image and
                // before FIRE works depend on how often repaints happen.
                frameCount++;
                if (frameCount > 80) {
                    g.drawImage(orderImage, 88, 140, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 41:
                // Start gym level
                midlet.gameScreen.hitCount = 0;
                midlet.gameScreen.timeBars = 15;
                midlet.gameScreen.timeLeft = 60;
                midlet.gameScreen.resetLevel();
                midlet.gameScreen.loadLevelImages();
                midlet.timerTask.taskId = 1;
                midlet.display.setCurrent(midlet.gameScreen);
                break;
            case 60:
                // Country selector
                g.setColor(0xE9, 0xE9, 0xE9);
                g.fillRect(0, 0, 240, 320);

                TextRenderer.drawText(g, "select your country", 88, 10, 20, 0, TextRenderer.plainFont);
                TextRenderer.drawText(g, "{", 10, 30, 20, 0, TextRenderer.plainFont);
                TextRenderer.drawText(g, "}", 167, 30, 20, 0, TextRenderer.plainFont);

                // Draw alphabet row with current letter highlighted
                for (i = 0; i < 15; i++) {
                    if (countryGroup < 15) {
                        if (i == countryGroup) {
                            TextRenderer.drawText(g, alphabet[i], 18 + i * 10, 30, 20, 0, TextRenderer.countryHighlightFont);
                        } else {
                            TextRenderer.drawText(g, alphabet[i], 18 + i * 10, 30, 20, 0, TextRenderer.plainFont);
                        }
                    } else {
                        if (i == 14) {
                            TextRenderer.drawText(g, alphabet[i + (countryGroup - 14)], 18 + i * 10, 30, 20, 0, TextRenderer.countryHighlightFont);
                        } else {
                            TextRenderer.drawText(g, alphabet[i + (countryGroup - 14)], 18 + i * 10, 30, 20, 0, TextRenderer.plainFont);
                        }
                    }
                }

                // Lists the chosen group's countries 10 pixels apart from y 50 and highlights the
                // countryIndex row.
                for (i = 0; i < countries[countryGroup].length; i++) {
                    if (i == countryIndex) {
                        TextRenderer.drawText(g, countries[countryGroup][i], 88, 50 + i * 10, 20, 0, TextRenderer.countryHighlightFont);
                    } else {
                        TextRenderer.drawText(g, countries[countryGroup][i], 88, 50 + i * 10, 20, 0, TextRenderer.plainFont);
                    }
                }
                g.drawImage(passImage, 88, 190, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * Navigation keys act only in the states tested below, and every wrap uses the length of the
     * list on screen. Any exception raised while handling a key is swallowed by the outer catch.
     */
    public final void keyPressed(int key) {
        try {
            switch (getGameAction(key)) {
                case MenuCanvas.UP:
                case KEY_NUM2:
                    if (state == 2) {
                        // UP wraps at or below 0 to the last index, e.g. 0 goes to 13 (CHOOSE
                        // DIET) on the food lists.
                        selection = (selection <= 0) ? selection + (mainMenuItems.length - 1) : selection - 1;
                    } else if (state == 3) {
                        selection = (selection <= 0) ? selection + (continueMenuItems.length - 1) : selection - 1;
                    } else if (state == 21) {
                        selection = (selection <= 0) ? selection + (foodNames.length - 1) : selection - 1;
                    } else if (state == 23) {
                        selection = (selection <= 0) ? selection + (foodNames.length - 1) : selection - 1;
                    } else if (state == 24) {
                        selection = (selection <= 0) ? selection + (exerciseItems.length - 1) : selection - 1;
                    } else if (state == 60) {
                        countryIndex = (countryIndex <= 0) ? countryIndex + (countries[countryGroup].length - 1) : countryIndex - 1;
                    } else if (state == 22 && scalePosition >= 50 && scalePosition <= 96 && backToDietSelected == 1) {
                        backToDietSelected = 0;
                    } else if (state == 24 && scalePosition >= 50 && scalePosition <= 96 && backToDietSelected == 1) {
                        backToDietSelected = 0;
                    }
                    break;
                case MenuCanvas.DOWN:
                case KEY_NUM8:
                    if (state == 2) {
                        // DOWN wraps from the last index back to 0, e.g. 6 (Exit) goes to 0 (Start
                        // Game) on the main menu.
                        selection = (selection >= mainMenuItems.length - 1) ? 0 : selection + 1;
                    } else if (state == 3) {
                        selection = (selection >= continueMenuItems.length - 1) ? 0 : selection + 1;
                    } else if (state == 21) {
                        selection = (selection >= foodNames.length - 1) ? 0 : selection + 1;
                    } else if (state == 23) {
                        selection = (selection >= foodNames.length - 1) ? 0 : selection + 1;
                    } else if (state == 24) {
                        selection = (selection >= exerciseItems.length - 1) ? 0 : selection + 1;
                    } else if (state == 60) {
                        countryIndex = (countryIndex >= countries[countryGroup].length - 1) ? 0 : countryIndex + 1;
                    } else if (state == 22 && scalePosition >= 50 && scalePosition <= 96 && backToDietSelected == 0) {
                        backToDietSelected = 1;
                    } else if (state == 24 && scalePosition >= 50 && scalePosition <= 96 && backToDietSelected == 0) {
                        backToDietSelected = 1;
                    }
                    break;
                case MenuCanvas.LEFT:
                case KEY_NUM4:
                    if (state == 60) {
                        // LEFT from a wraps to z (0 + 25). countryIndex resets because the groups
                        // differ in length.
                        countryGroup = (countryGroup <= 0) ? countryGroup + 25 : countryGroup - 1;
                        countryIndex = 0;
                    }
                    break;
                case MenuCanvas.RIGHT:
                case KEY_NUM6:
                    if (state == 60) {
                        countryGroup = (countryGroup >= 25) ? 0 : countryGroup + 1;
                        countryIndex = 0;
                    }
                    break;
                case MenuCanvas.FIRE:
                case KEY_NUM5:
                    performAction();
                    break;
                default:
                    // On state 14 the -6 key opens midlet.scoreboardForm with loadState 1 and
                    // timer task 2, and -7 returns to the main menu, matching the Continue label
                    // drawn on the left and Back on the right.
                    if (key == -6 && state == 14) {
                        try {
                            midlet.scoreboardForm.loadState = 1;
                            midlet.timerTask.taskId = 2;
                            midlet.display.setCurrent(midlet.scoreboardForm);
                        } catch (Exception ex) {
                        }
                    } else if (key == -7 && state == 14) {
                        state = 2;
                    } else if (key == -6 && state == 29) {
                        // Yes opens name entry marked for submission.
                        midlet.nameEntry.submitted = true;
                        midlet.display.setCurrent(midlet.nameEntry);
                    } else if (key == -7 && state == 29) {
                        // No still opens name entry, unmarked, when finalScore is higher than at
                        // least one of the five stored scores; otherwise it returns to the main
                        // menu. Example: stored 90, 80, 70, 60, 50 and finalScore 55 opens name
                        // entry, because 50 < 55.
                        if (midlet.topScores.points[0] >= midlet.gameScreen.finalScore &&
                                midlet.topScores.points[1] >= midlet.gameScreen.finalScore &&
                                midlet.topScores.points[2] >= midlet.gameScreen.finalScore &&
                                midlet.topScores.points[3] >= midlet.gameScreen.finalScore &&
                                midlet.topScores.points[4] >= midlet.gameScreen.finalScore) {
                            state = 2;
                        } else {
                            midlet.nameEntry.submitted = false;
                            midlet.display.setCurrent(midlet.nameEntry);
                        }
                    } else if (key == -6) {
                        // In every other state the -6 key acts like FIRE.
                        performAction();
                    }
                    break;
            }
        } catch (Exception ex) {
            // suppress
        }
    }

    /**
     * Acts on the highlighted choice of the current state; states with no case here ignore FIRE.
     */
    private void performAction() {
        switch (state) {
            case 1:
                try {
                    midiPlayer.stop();
                } catch (Exception ex) {
                }
                state = 2;
                break;
            case 2:
                // Main-menu index 0..6 becomes state 10..16.
                state = selection + 10;
                break;
            case 3:
                state = selection + 30;
                break;
            case 10:
                // Starting a diet clears checks and calories, so the list opens with nothing
                // chosen and the cursor on the first item.
                selectedFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                selection = 0;
                level = 0;
                totalCalories = 0;
                state = 21; // diet menu
                break;
            case 11:
                state = 2;
                break;
            case 13:
                state = 2;
                break;
            case 15:
                state = 2;
                break;
            case 21:
                if (selection != foodNames.length - 1) {
                    // Toggle food item selection - accumulate calories
                    if (selectedFlags[selection] == 0) {
                        selectedFlags[selection] = 1;
                        totalCalories += foodCalories[selection];
                    } else if (selectedFlags[selection] == 1) {
                        selectedFlags[selection] = 0;
                        totalCalories -= foodCalories[selection];
                    }
                } else {
                    // "CHOOSE DIET" finalized
                    scalePosition = (totalCalories / 20);
                    backToDietSelected = 0;
                    state = 22; // show calorie scale
                }
                break;
            case 22:
                // Calorie scale screen
                if (scalePosition >= 50 && scalePosition <= 96 && backToDietSelected == 0) {
                    // "To the gym" selected
                    selectedFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    selection = 0;
                    totalCalories = 0;
                    // Power is 4 per scale step above 50, capped at 180: 52 gives 8, and 96 (1920
                    // calories) gives 184, which is clipped to 180.
                    midlet.gameScreen.power = (scalePosition - 50) * 4;
                    if (midlet.gameScreen.power > 180) {
                        midlet.gameScreen.power = 180;
                    }
                    midlet.gameScreen.resetLevel();
                    midlet.gameScreen.hitCount = 0;
                    midlet.gameScreen.timeBars = 15;
                    midlet.gameScreen.timeLeft = 60;
                    // Money and every result field are zeroed, so this path begins a full new game
                    // rather than continuing one.
                    midlet.gameScreen.money = 0;
                    midlet.gameScreen.level1Result = 0;
                    midlet.gameScreen.level2Result = 0;
                    midlet.gameScreen.level3Result = 0;
                    midlet.gameScreen.level4Result = 0;
                    midlet.gameScreen.bankedScore = 0;
                    midlet.gameScreen.finalScore = 0;
                    midlet.gameScreen.quitRequested = false;
                    midlet.timerTask.taskId = 1;
                    midlet.display.setCurrent(midlet.gameScreen);
                } else {
                    // Back to diet
                    selection = 0;
                    state = 21;
                }
                break;
            case 23:
                // Shop screen (uses foodCosts)
                if (selection != foodNames.length - 1) {
                    // Checking needs enough money and deducts the cost; unchecking refunds it.
                    // With $10, Beef Steak ($14) cannot be checked, while Cheeseburger ($5) leaves
                    // $5.
                    if (selectedFlags[selection] == 0 && midlet.gameScreen.money >= foodCosts[selection]) {
                        selectedFlags[selection] = 1;
                        totalCalories += foodCalories[selection];
                        midlet.gameScreen.money -= foodCosts[selection];
                    } else if (selectedFlags[selection] == 1) {
                        selectedFlags[selection] = 0;
                        totalCalories -= foodCalories[selection];
                        midlet.gameScreen.money += foodCosts[selection];
                    }
                } else {
                    // "CHOOSE DIET" finalized in shop
                    if (midlet.gameScreen.levelCleared) {
                        backToDietSelected = 0;
                        scalePosition = (totalCalories / 80);
                        midlet.gameScreen.power += scalePosition * 4;
                        totalCalories = 0;
                        if (midlet.gameScreen.power > 180) {
                            midlet.gameScreen.power = 180;
                        }
                        selectedFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        state = 41; // start next level
                    } else if (totalCalories > 0) {
                        backToDietSelected = 0;
                        scalePosition = (totalCalories / 80);
                        midlet.gameScreen.power = scalePosition * 4;
                        totalCalories = 0;
                        if (midlet.gameScreen.power > 180) {
                            midlet.gameScreen.power = 180;
                        }
                        selectedFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                        midlet.gameScreen.resetLevel();
                        midlet.gameScreen.quitRequested = false;
                        midlet.timerTask.taskId = 1;
                        midlet.display.setCurrent(midlet.gameScreen);
                    } else if (midlet.gameScreen.money < 2) {
                        backToDietSelected = 0;
                        midlet.timerTask.taskId = 1;
                        midlet.display.setCurrent(midlet.gameScreen);
                    }
                }
                break;
            case 24:
                state = selection + 40; // 40=RESTORE ENERGY, 41=CONTINUE EXERCISE
                break;
            case 25:
                state = 29; // submit score
                break;
            case 40:
                // girl intro - advance to shop after delay
                if (frameCount > 82) {
                    frameCount = 0;
                    state = 23; // shop
                }
                break;
            case 60:
                // Country selection confirmed
                midlet.nameEntry.country = countries[countryGroup][countryIndex];
                midlet.nameEntry.takeScore();
                midlet.topScores.newEntry = "" + midlet.nameEntry.playerName + "::" +
                        midlet.nameEntry.score + "::" + midlet.nameEntry.country + "::";
                midlet.topScores.addEntry();
                // When the score was marked for submission, timer task 3 and resultForm take over
                // with the player's level and name; otherwise the main menu returns.
                if (midlet.nameEntry.submitted) {
                    midlet.timerTask.taskId = 3;
                    midlet.resultForm.showResult(midlet.nameEntry.level, midlet.nameEntry.playerName);
                    midlet.display.setCurrent(midlet.resultForm);
                } else {
                    state = 2; // main menu
                }
                break;
        }
    }

    /**
     * Exposes repaint publicly; the splash progress and frameCount advance only when a repaint
     * actually happens.
     */
    public final void refresh() {
        repaint();
    }
}
