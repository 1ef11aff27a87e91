/*
 * Stand-in for QuickTime for Java: quicktime.std.clocks.TimeRecord, a time: value units of
 * 1/scale second.
 */
package quicktime.std.clocks;

public class TimeRecord {
	private final int scale;
	private final long value;

	public TimeRecord(int scale, long value) {
		this.scale = scale;
		this.value = value;
	}

	public int getScale() {
		return scale;
	}

	public long getValue() {
		return value;
	}
}
