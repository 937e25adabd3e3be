import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * An animation of VoodooAttack2_NK_176x208's splash logo, loaded from a .anu resource. The
 * resource is text, one frame a line, six whole numbers a frame: the region of the image that
 * the frame shows (x, y, width, height) and the place on the screen where it is drawn (x, y).
 */
public class AnimatedSprite {

	Image image;

	// Drawn in full once an animation that does not loop is over, lined up with the last frame.
	Image endImage;

	boolean loop;

	int[][] frames;

	public AnimatedSprite(String resource, Image image, Image endImage,
			boolean loop) throws IOException {

		this.image = image;
		this.endImage = endImage;
		this.loop = loop;

		InputStream in = getClass().getResourceAsStream(resource);

		if (in == null) {
			throw new IOException("no resource " + resource);
		}

		Vector numbers = new Vector();

		// value is -1 until a digit of the next number is read.
		int value = -1;
		int c;

		// The loop runs once more with c == -1, which is not a digit, so a last number with no
		// newline after it is still kept.
		do {

			c = in.read();

			if (c >= '0' && c <= '9') {

				// Any non-digit ends a number, so spaces, commas and newlines all separate fields,
				// and a minus sign is dropped: "-3" reads as 3.
				value = (value < 0 ? 0 : value * 10) + (c - '0');

			} else if (value >= 0) {

				numbers.addElement(new Integer(value));
				value = -1;

			}

		} while (c != -1);

		in.close();

		// Numbers that don't fill a whole frame are dropped: 14 numbers give 2 frames.
		frames = new int[numbers.size() / 6][6];

		for (int i = 0; i < frames.length * 6; i++) {
			frames[i / 6][i % 6] = ((Integer) numbers.elementAt(i)).intValue();
		}

	}

}
