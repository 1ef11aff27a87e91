package jp.lanlanex.movie.write;

import java.awt.Image;

import jp.lanlanex.movie.media.MediaControl;

import quicktime.std.movies.Movie;

public interface MovieWriter {
	void writeFrame(Image image) throws Exception;
	void close2() throws Exception;
	void beginEdit() throws Exception;
	void endEdit() throws Exception;
	void addAudioTrack(MediaControl sourceMedia, int srcIn, int frameCount,
			int dstIn, float volume) throws Exception;
	boolean isFinished();
	void setFinished(boolean finished);
	Movie getMovie();
}
