// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The game asks for the direct graphics of each frame and draws through the plain Graphics, so that
 * is what it gets back.
 */
public final class DirectUtils
{
	private DirectUtils()
	{
	}

	public static Graphics getDirectGraphics(Graphics g)
	{
		return g;
	}
}
