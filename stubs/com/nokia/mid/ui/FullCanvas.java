/*
 * Stand-in for the Nokia UI API's FullCanvas, which MicroEmulator lacks and no registry serves.
 * Only what VoodooAttack2_NK_176x208 uses: a Canvas that fills the whole screen, so that the
 * two soft keys reach keyPressed with MicroEmulator's soft-button codes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's, addCommand here does not throw.
 */
public abstract class FullCanvas extends Canvas {

	public static final int KEY_SOFTKEY1 = -6;

	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {

		setFullScreenMode(true);

	}

}
