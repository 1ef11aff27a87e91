/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.media.VideoMedia, the frames of a video
 * track. Frames added to a movie being written are H.264-encoded into the movie's file (jcodec,
 * through Movie); frames of a movie read from a file are decoded from it with jcodec (the next
 * frame straight on, any other by seeking).
 */
package quicktime.std.movies.media;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.jcodec.api.JCodecException;
import org.jcodec.api.awt.AWTFrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;

import quicktime.QTException;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Track;
import quicktime.util.QTHandle;

public class VideoMedia extends Media {
	private int duration;
	private int sampleCount;
	private final File source;
	private AWTFrameGrab grab;
	private FileChannelWrapper channel;
	private double lastFrame = Double.NaN;
	private VideoMediaHandler handler;

	/** Empty video media of a movie being written. */
	public VideoMedia(Track track, int timeScale) {
		this(track, timeScale, 0, 0, null);
	}

	/** Video of sampleCount frames read from source, duration in timeScale units. */
	public VideoMedia(Track track, int timeScale, int duration, int sampleCount, File source) {
		super(track, timeScale);
		this.duration = duration;
		this.sampleCount = sampleCount;
		this.source = source;
	}

	public int getDuration() {
		return duration;
	}

	/** Number of frames. */
	public int getSampleCount() {
		return sampleCount;
	}

	public MediaHandler getHandler() {
		if (handler == null) {
			handler = new VideoMediaHandler();
		}
		return handler;
	}

	/**
	 * Adds numberOfSamples frames, each durationPerSample long: the frame is the ARGB pixels that
	 * CSequence#compressFrame wrote into data (alpha is dropped, H.264 has none).
	 */
	public void addSample(QTHandle data, int dataOffset, int dataSize, int durationPerSample,
			ImageDescription description, int numberOfSamples, int sampleFlags) {
		int w = description.getWidth();
		int h = description.getHeight();
		int[] argb = new int[w * h];
		ByteBuffer.wrap(data.getBytes(), dataOffset, Math.min(dataSize, argb.length * 4)).asIntBuffer().get(argb);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, argb, 0, w);
		int length = durationPerSample * numberOfSamples;
		getTrack().getMovie().encodeFrame(image, duration, getTimeScale(), length, (sampleFlags & 1) == 0);
		duration += length;
		sampleCount += numberOfSamples;
	}

	/** The frame shown at the given second of this media, decoded from its file. */
	public synchronized BufferedImage getFrame(double seconds) {
		if (source == null) {
			throw new QTException(-2010, "frames of a movie being written cannot be read back", null);
		}
		try {
			if (grab == null) {
				channel = NIOUtils.readableChannel(source);
				grab = AWTFrameGrab.createAWTFrameGrab(channel);
			}
			double frameLength = duration / (double) getTimeScale() / Math.max(sampleCount, 1);
			double step = seconds - lastFrame;
			lastFrame = Double.NaN;
			if (!(step > frameLength / 2 && step < frameLength * 1.5)) {
				grab.seekToSecondPrecise(Math.max(0, seconds));
			}
			BufferedImage image = grab.getFrame();
			if (image == null) {
				throw new QTException(-2010, "no frame at " + seconds + " s in " + source, null);
			}
			lastFrame = seconds;
			return image;
		} catch (IOException | JCodecException | RuntimeException e) {
			if (e instanceof QTException) {
				throw (QTException) e;
			}
			throw new QTException(-8961, "cannot decode the video of " + source + ": " + e, e);
		}
	}

	/** Closes the file frames are decoded from (it is opened again when a frame is asked for). */
	public synchronized void disposeQTObject() {
		NIOUtils.closeQuietly(channel);
		channel = null;
		grab = null;
		lastFrame = Double.NaN;
	}
}
