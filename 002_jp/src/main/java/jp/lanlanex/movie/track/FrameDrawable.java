/*
 * A source that produces its sound level, given a ProgressHandler.
 */
package jp.lanlanex.movie.track;

import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.movie.quicktime.IMovieSoundLevel;

public interface FrameDrawable {
	IMovieSoundLevel getSoundLevel(ProgressHandler reporter);
}
