/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.AtomContainer, a block of QuickTime
 * settings (here: exporter settings, kept as bytes).
 */
package quicktime.std.movies;

import quicktime.util.QTHandle;

public class AtomContainer extends QTHandle {
	private AtomContainer(byte[] bytes) {
		super(bytes);
	}

	public static AtomContainer fromQTHandle(QTHandle handle) {
		return new AtomContainer(handle.getBytes());
	}
}
