import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's text in its named styles. A style is a system font with a colour of its own,
 * used where the caller gives none. align 20 centres the text on x, and 0 starts it at x.
 */
public final class TextRenderer
{
	static final int titleStyle = 0;
	static final int numberStyle = 1;
	static final int selectedFont = 2;
	static final int plainFont = 3;
	static final int textFont = 4;
	static final int textHighlightFont = 5;
	static final int scoreFont = 6;
	static final int countryHighlightFont = 7;

	private static final Font[] fonts = {
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
			Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_SMALL)
	};

	// scoreFont is white, for the values on the scorecard's black boxes.
	private static final int[] colours = {0x000000, 0x000000, 0x000000, 0x000000, 0x000000, 0xCC0000, 0xFFFFFF, 0x000000};

	private TextRenderer()
	{
	}

	public static void drawText(Graphics g, String text, int x, int y, int align, int style)
	{
		drawText(g, text, x, y, align, colours[style], style);
	}

	public static void drawText(Graphics g, String text, int x, int y, int align, int colour, int style)
	{
		g.setFont(fonts[style]);
		g.setColor(colour);
		g.drawString(text, x, y, (align == 20 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int align, int colour, int style)
	{
		drawText(g, text, x, y, align, colour, style);
	}
}
