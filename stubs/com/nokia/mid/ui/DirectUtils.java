/*
 * Stand-in for the Nokia UI API's DirectUtils, which MicroEmulator lacks and no registry serves.
 * VoodooAttack2_NK_176x208 asks for the direct graphics of each paint but draws through the
 * plain Graphics it already has, so the stand-in hands that Graphics back.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	/**
	 * Returns the same Graphics, not Nokia's DirectGraphics.
	 */
	public static Graphics getDirectGraphics(Graphics g) {

		return g;

	}

}
