/*
 * Declares a movie writer: image frames written between begin and end video-track calls, audio
 * copied from a source segment, a disabled flag, and access to the QuickTime movie.
 */
package jp.lanlanex.movie.qtwriter;

import java.awt.Image;

import jp.lanlanex.movie.base.MovieSegment;

import quicktime.std.movies.Movie;

public interface MovieWriter {
	void writeFrame(Image image) throws Exception;
	void close() throws Exception;
	void beginVideoTrack() throws Exception;
	void endVideoTrack() throws Exception;
	void addAudioTrack(MovieSegment sourceMedia, int srcIn, int frameCount,
			int dstIn, float volume) throws Exception;
	boolean getDisabled();
	void setDisabled(boolean finished);
	Movie getMovie();
}
