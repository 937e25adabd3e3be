import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays an AnimatedSprite for VoodooAttack2_NK_176x208's splash: one frame a paint.
 */
public class LogoPlayer {

	AnimatedSprite sprite;

	// -1 before the first frame; frames.length once an animation that does not loop is over.
	int frame = -1;

	public LogoPlayer(AnimatedSprite sprite) {

		this.sprite = sprite;

	}

	public void nextFrame() {

		// Without loop, frame stops at frames.length; with loop it wraps to 0.
		if (frame < sprite.frames.length) {
			frame++;
		}

		if (frame == sprite.frames.length && sprite.loop) {
			frame = 0;
		}

	}

	public void draw(Graphics gr) {

		if (frame < 0) {
			return;
		}

		int[] f = sprite.frames[Math.min(frame, sprite.frames.length - 1)];

		if (frame < sprite.frames.length) {

			gr.drawRegion(sprite.image, f[0], f[1], f[2], f[3],
					Sprite.TRANS_NONE, f[4], f[5], Graphics.LEFT | Graphics.TOP);

		} else {

			// Places endImage so the last frame's region lands where it was drawn: a region at x
			// 20 drawn at 50 puts the image at 30.
			gr.drawImage(sprite.endImage, f[4] - f[0], f[5] - f[1],
					Graphics.LEFT | Graphics.TOP);

		}

	}

}
