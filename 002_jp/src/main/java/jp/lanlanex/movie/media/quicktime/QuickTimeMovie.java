package jp.lanlanex.movie.media.quicktime;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.movie.media.MediaClock;
import jp.lanlanex.movie.media.MediaControl;
import jp.lanlanex.movie.media.MediaException;
import jp.lanlanex.movie.media.MediaPlayer;
import jp.lanlanex.movie.quicktime.QtBufferedImage;

import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.VisualMediaHandler;

/**
 * MediaPlayer backed by a QuickTime movie. The frame grabber is created on the first getFrame call
 * and reused after that.
 */
public class QuickTimeMovie extends MediaPlayer {
	Movie movie;

	QtBufferedImage frameGrabber;

	/**
	 * Leaves movie unset, so it must be assigned before any method that reads it.
	 */
	public QuickTimeMovie() {
	}

	public QuickTimeMovie(Movie m) {
		movie = m;
	}

	@Override
	public void open() {
		// This only acts after getFrame has created a grabber.
		if (frameGrabber != null)
			frameGrabber.flush();
	}

	@Override
	public BufferedImage getFrame(double time) throws MediaException {
		try {
			if (frameGrabber == null) {
				frameGrabber = new QtBufferedImage(movie);
			}
			// The time is truncated toward zero, so 12.9 asks for frame time 12.
			return frameGrabber.getFrame((int) time);
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public MediaClock getClock() throws MediaException {
		// Each call builds a new controller-backed clock over this movie.
		return new MovieControllerPlayer(this);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	public double getDuration() throws MediaException {
		try {
			return movie.getDuration();
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public Bounds getBounds() throws MediaException {
		try {
			QDRect r = movie.getBounds();
			return new Bounds(r.getXF(), r.getYF(), r.getWidthF(), r.getHeightF());
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public double getLength() throws MediaException {
		try {
			// Time units divided by the time scale give seconds: 1200 units at scale 600 is 2.0.
			return ((double) movie.getDuration()) / movie.getTimeScale();
		} catch (StdQTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public float getVolume() throws MediaException {
		try {
			return movie.getVolume();
		} catch (StdQTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public void setVolume(float volume) throws MediaException {
		try {
			movie.setVolume(volume);
		} catch (StdQTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public double getScale() throws MediaException {
		try {
			return movie.getTimeScale();
		} catch (StdQTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public void stop() throws MediaException {
		try {
			movie.stop();
		} catch (StdQTException e) {
			throw new MediaException(e);
		}
	}

	@Override
	public boolean isPaused() throws MediaException {
		try {
			// Track indices run from 1 to getTrackCount inclusive. The scan returns as soon as it
			// finds one visual track.
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				if (movie.getTrack(t).getMedia().getHandler() instanceof VisualMediaHandler) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public boolean isSeekable() throws MediaException {
		try {
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				// Same scan as isPaused, but matching audio handlers.
				if (movie.getTrack(t).getMedia().getHandler() instanceof AudioMediaHandler) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public MediaControl[] getUserControls() throws MediaException {
		try {
			ArrayList tracks = new ArrayList();
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				Track track = movie.getTrack(t);
				if (track.getMedia().getHandler() instanceof VisualMediaHandler) {
					tracks.add(new QuickTimeTrack(this, track));
				}
			}
			// Returns null rather than an empty array when there is no visual track, so callers
			// must check for it.
			if (tracks.size() == 0)
				return null;
			// A QuickTimeTrack[] still fits the MediaControl[] return type.
			return (QuickTimeTrack[]) tracks.toArray(new QuickTimeTrack[0]);
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public MediaControl[] getControls() throws MediaException {
		try {
			ArrayList tracks = new ArrayList();
			for (int t = 1; t <= movie.getTrackCount(); t++) {
				Track track = movie.getTrack(t);
				if (track.getMedia().getHandler() instanceof AudioMediaHandler) {
					tracks.add(new QuickTimeTrack(this, track));
				}
			}
			// Also null when there is no audio track.
			if (tracks.size() == 0)
				return null;
			return (MediaControl[]) tracks.toArray(new MediaControl[0]);
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

	@Override
	public void printStatus() throws MediaException {
		try {
			movie.goToBeginning();
		} catch (Exception e) {
			throw new MediaException(e);
		}
	}

}
