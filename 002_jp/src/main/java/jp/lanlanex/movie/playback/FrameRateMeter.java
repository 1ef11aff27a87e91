/*
 * Keeps a ring of (time, frame) samples and returns a frames-per-second estimate on each
 * recordFrame. Until more than capacity samples exist, the rate is averaged from the start time;
 * after that, it is measured against the sample being overwritten.
 */
package jp.lanlanex.movie.playback;

/**
 * 再生速度を録り、その平均を返す。<br>
 * 
 */
public class FrameRateMeter {
	int originFrame;
	long lastTime;
	long startTime = -1;
	int baseFrame;
	int lastFrame;
	int capacity;
	long[] timestamps;
	int[] frames;
	int count = 0;
	int period = -1;

	static double defaultFps = 30;
	static int instances = 0;

	public FrameRateMeter() {
		this(-1);
	}

	/**
	 * 
	 * @param period
	 *            サイクルの周期。 録っていく過程で、0値近くにある場合に、０を境に一度加算し直すための基準。0からperiodの範囲の値をとる。
	 */
	public FrameRateMeter(int period) {
		this.period = period;
		// The default ring holds 20 samples.
		setCapacity(20);
	}

	public void setCapacity(int count) {
		// New arrays discard the recorded samples, while count keeps its value.
		timestamps = new long[count];
		frames = new int[count];
		capacity = count;
	}

	public void reset(int frame) {
		initialize(frame);
		recordFrame(frame, true);
	}

	private void initialize(int frame) {
		originFrame = frame;
		lastTime = System.nanoTime();
		startTime = System.nanoTime();
		baseFrame = originFrame;
		lastFrame = originFrame;
	}

	/**
	 * フレームを記録し、記録済みの範囲から求めた速度（コマ/秒）を返す。<br>
	 * 周期をまたいだ場合は、進行方向に合わせて period 分を補正する。
	 */
	public double recordFrame(int frame, boolean forward) {

		// The first call without a prior reset takes this frame as the origin.
		if (startTime < 0)
			initialize(frame);
		long now = System.nanoTime();
		int i = count % capacity;
		double framerate;
		// Past capacity, slot i holds the sample from capacity calls ago. With capacity 20 and
		// count 25, slot 5 was written at count 5.
		if (count > capacity) {
			long timespan = (now - timestamps[i]) / 1000000;
			double framespan = frame - frames[i];
			// A move against the direction of play means the value crossed the cycle boundary.
			// With period 100, going forward from 95 to 3 gives -92 + 100 = 8.
			if (framespan < 0 && forward)
				framespan += period;
			else if (framespan > 0 && !forward)
				framespan -= period;
			framerate = framespan / (timespan * .001);
		} else {
			long timespan = (now - startTime) / 1000000;
			// The average since start is used here, and 0 is returned while less than one
			// millisecond has passed.
			framerate = timespan == 0 ? 0 : (frame - baseFrame) / (timespan / 1000.0);
		}
		timestamps[i] = now;
		frames[i] = frame;
		count++;
		lastTime = now;
		lastFrame = frame;
		return framerate;

	}

}
