/*
 * Stand-in for MicroEmulator's JSR-135 Manager, whose createPlayer returns null for "audio/amr".
 * It stands ahead of the emulator's jar on the classpath. The Player it gives keeps the JSR-135
 * states (realize, prefetch, start, stop, close) and plays nothing: the handset's audio is a
 * device, and the machines VoodooAttack2_NK_176x208 is tried on have none.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	/**
	 * Ignores the stream; JSR-135 throws MediaException for content it cannot play.
	 */
	public static Player createPlayer(InputStream stream, String type)
			throws IOException, MediaException {

		return new SilentPlayer(type);

	}

	static final class SilentPlayer implements Player {

		private int state = UNREALIZED;

		private final String type;

		SilentPlayer(String type) {

			this.type = type;

		}

		public void realize() throws MediaException {

			if (state == UNREALIZED) {
				state = REALIZED;
			}

		}

		public void prefetch() throws MediaException {

			realize();

			if (state == REALIZED) {
				state = PREFETCHED;
			}

		}

		/**
		 * Works when CLOSED; JSR-135 throws IllegalStateException.
		 */
		public void start() throws MediaException {

			prefetch();

			state = STARTED;

		}

		public void stop() throws MediaException {

			if (state == STARTED) {
				state = PREFETCHED;
			}

		}

		public void deallocate() {

		}

		public void close() {

			state = CLOSED;

		}

		public long setMediaTime(long now) throws MediaException {

			return 0;

		}

		public long getMediaTime() {

			return 0;

		}

		public int getState() {

			return state;

		}

		public long getDuration() {

			return 0;

		}

		public String getContentType() {

			return type;

		}

		public void setLoopCount(int count) {

		}

		public void addPlayerListener(PlayerListener listener) {

		}

		public void removePlayerListener(PlayerListener listener) {

		}

		public Control[] getControls() {

			return new Control[0];

		}

		public Control getControl(String type) {

			return null;

		}

	}

}
