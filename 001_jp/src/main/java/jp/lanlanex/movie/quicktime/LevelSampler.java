/*
 * Background thread that runs while a movie plays. It repeatedly reads the meter and stores the
 * level in the sample slot that matches the controller's current time. It stops when the shared
 * done flag is set or the time runs past the array.
 */
package jp.lanlanex.movie.quicktime;

import quicktime.std.movies.MovieController;

/** QTムービーの再生中にサウンドレベルを取得し、サンプル配列に書き込む。
 * @see MovieSoundLevel
 * @see SoundLevelMeter#getLevel()
 */
class LevelSampler extends Thread {
	final MovieSoundLevel owner;
	private
	final boolean[] done;
	private
	final MovieController controller;
	private
	final SoundLevelMeter meter;
	private
	final int[] samples;
	
	LevelSampler(MovieSoundLevel owner, boolean[] done, MovieController controller, SoundLevelMeter meter, int[] samples) {
		super();
		this.owner = owner;
		this.done = done;
		this.controller = controller;
		this.meter = meter;
		this.samples = samples;
	}
	
	@Override
	public void run() {
		while (!done[0]) {
			try {
				double sec = controller.getCurrentTime() / owner.movie.getRate(); // s
				double scaledLevel = meter.getLevel(); // 0-1;
				// Rounds to the nearest slot: 0.51 s at 60 fps gives 31.1, so slot 31.
				int sampleIndex = (int)(sec * owner.levelFps + 0.5);
				
                if (sampleIndex >= samples.length) {
                	break;
                }
                
                // The 1000 offset lets the caller tell written slots from untouched zeros; for
                // example, level 0.5 gives 1127.
                samples[sampleIndex] = (int)(1000 + 255 * scaledLevel);
                Thread.yield();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
