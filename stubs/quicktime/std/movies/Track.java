/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.Track, one track of a movie: its media
 * placed on the movie's time line (movie time units).
 */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SoundMedia;

public class Track extends QTObject {
	private final Movie movie;
	private final int width;
	private final int height;
	private final float volume;
	private Media media;
	private int duration;

	Track(Movie movie, int width, int height, float volume) {
		this.movie = movie;
		this.width = width;
		this.height = height;
		this.volume = volume;
	}

	public Movie getMovie() {
		return movie;
	}

	public Media getMedia() {
		if (media == null) {
			throw new QTException(-2058, "track has no media", null);
		}
		return media;
	}

	/** The media, or null while the track has none. */
	Media media() {
		return media;
	}

	/** Called by the media made for this track. */
	public void setMedia(Media media) {
		this.media = media;
	}

	public float getVolume() {
		return volume;
	}

	/** Length on the movie's time line, in movie time units. */
	public int getDuration() {
		return duration;
	}

	void setDuration(int duration) {
		this.duration = duration;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** Places mediaDuration media units from mediaTime on at trackStart (movie units), played at mediaRate. */
	public void insertMedia(int trackStart, int mediaTime, int mediaDuration, float mediaRate) {
		double seconds = mediaDuration / (double) getMedia().getTimeScale() / mediaRate;
		duration = Math.max(duration, trackStart + (int) Math.round(seconds * movie.getTimeScale()));
	}

	/**
	 * Copies srcDuration of this track from srcIn on (this movie's time units) into dst at dstIn
	 * (dst's movie time units). The stand-in copies sound only.
	 */
	public void insertSegment(Track dst, int srcIn, int srcDuration, int dstIn) {
		if (!(getMedia() instanceof SoundMedia) || !(dst.getMedia() instanceof SoundMedia)) {
			throw new QTException(-2010, "the stand-in copies sound segments only", null);
		}
		SoundMedia from = (SoundMedia) media;
		SoundMedia to = (SoundMedia) dst.media;
		double scale = movie.getTimeScale();
		int first = (int) Math.round(srcIn / scale * from.getTimeScale());
		int count = (int) Math.round(srcDuration / scale * from.getTimeScale());
		int at = (int) Math.round(dstIn / (double) dst.movie.getTimeScale() * to.getTimeScale());
		to.insert(from, first, count, at);
		dst.duration = (int) Math.round(to.getDuration() / (double) to.getTimeScale() * dst.movie.getTimeScale());
	}
}
