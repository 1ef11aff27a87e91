/*
 * Wraps a QuickTime Movie as a MovieBase. Frames come from a MovieFrameGrabber that is created on
 * first use, timing comes from a MovieControllerPlayer built on this movie, and the track queries
 * walk the movie's tracks, sorting them by media handler type. Methods that declare MovieException
 * wrap QuickTime failures in it, and the others throw RuntimeException. The no-argument
 * constructor leaves the movie null, so the movie-based methods need the Movie constructor.
 */
package jp.lanlanex.movie.base.quicktime;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.movie.base.PlaybackTimer;
import jp.lanlanex.movie.base.MovieSegment;
import jp.lanlanex.movie.base.MovieException;
import jp.lanlanex.movie.base.MovieBase;
import jp.lanlanex.movie.base.audio.AudioSegment;
import jp.lanlanex.movie.quicktime.MovieFrameGrabber;

import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.VisualMediaHandler;

public class QuickTimeMovie extends MovieBase {
	Movie movie;

	/**
	 * Created by the first getFrame call and reused after that; open flushes it only once it
	 * exists.
	 */
	MovieFrameGrabber frameGrabber;

	public QuickTimeMovie() {
	}

	public QuickTimeMovie(Movie m) {
		movie = m;
	}

	@Override
	public void open() {
		// Before the first getFrame there is no grabber, so open does nothing.
		if (frameGrabber != null)
			frameGrabber.flush();
	}

	@Override
	public BufferedImage getFrame(double time) throws MovieException {
		try {
			if (frameGrabber == null) {
				frameGrabber = new MovieFrameGrabber(movie);
			}
			// The time is truncated toward zero, so 12.9 asks the grabber for frame 12.
			return frameGrabber.getFrame((int) time);
		} catch (Exception e) {
			throw new MovieException(e);
		}
	}

	@Override
	public PlaybackTimer createTimer() {
		// Each call builds a new controller player, which reads getRate at construction to set its
		// unit conversion.
		return new MovieControllerPlayer(this);
	}

	public Movie getQTMovie() {
		return movie;
	}

	@Override
	public double getDuration() throws MovieException {
		try {
			// This is the raw duration in time-scale units, unlike getLength, which converts to
			// seconds.
			return movie.getDuration();
		} catch (Exception e) {
			throw new MovieException(e);
		}
	}

	@Override
	public Bounds getBounds() {
		try {
			QDRect r = movie.getBounds();
			return new Bounds(r.getXF(), r.getYF(), r.getWidthF(), r.getHeightF());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public double getLength() throws MovieException {
		try {
			// The cast avoids integer division: 1200 units at a scale of 600 give 2.0 seconds
			// rather than a truncated value.
			return ((double) movie.getDuration()) / movie.getTimeScale();
		} catch (StdQTException e) {
			throw new MovieException(e);
		}
	}

	@Override
	public float getVolume() throws MovieException {
		try {
			return movie.getVolume();
		} catch (StdQTException e) {
			throw new MovieException(e);
		}
	}

	@Override
	public void setVolume(float volume) throws MovieException {
		try {
			movie.setVolume(volume);
		} catch (StdQTException e) {
			throw new MovieException(e);
		}
	}

	@Override
	public double getRate() throws MovieException {
		try {
			// This returns the movie's time scale (units per second), not a playback speed.
			return movie.getTimeScale();
		} catch (StdQTException e) {
			throw new MovieException(e);
		}
	}

	@Override
	public void close() {
		try {
			movie.stop();
		} catch (StdQTException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isLooping() {
		try {
			// QuickTime track indexes start at 1, so the loop runs from 1 to the count inclusive.
			// It returns true at the first track with a visual media handler, and false when there
			// are no tracks.
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				if (movie.getTrack(t).getMedia().getHandler() instanceof VisualMediaHandler) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean isReady() {
		try {
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				// Same walk as the visual check, but true is returned at the first track whose
				// handler is an audio media handler.
				if (movie.getTrack(t).getMedia().getHandler() instanceof AudioMediaHandler) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public MovieSegment[] getChildren() {
		try {
			ArrayList tracks = new ArrayList();
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				Track track = movie.getTrack(t);
				// Each track with a visual media handler is wrapped in an AudioSegment.
				if (track.getMedia().getHandler() instanceof VisualMediaHandler) {
					tracks.add(new AudioSegment(this, track));
				}
			}
			// When no track matches, the result is null rather than an empty array, so callers
			// must check for null.
			if (tracks.size() == 0)
				return null;
			// An AudioSegment[] still fits the MovieSegment[] return type.
			return (AudioSegment[]) tracks.toArray(new AudioSegment[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public MovieSegment[] getSegments() {
		try {
			ArrayList tracks = new ArrayList();
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				Track track = movie.getTrack(t);
				// Only tracks with an audio media handler are collected here.
				if (track.getMedia().getHandler() instanceof AudioMediaHandler) {
					tracks.add(new AudioSegment(this, track));
				}
			}
			if (tracks.size() == 0)
				return null;
			return (MovieSegment[]) tracks.toArray(new MovieSegment[0]);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void reset() throws MovieException {
		try {
			movie.goToBeginning();
		} catch (Exception e) {
			throw new MovieException(e);
		}
	}

}
