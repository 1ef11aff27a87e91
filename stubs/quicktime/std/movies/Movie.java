/*
 * Stand-in for QuickTime for Java: quicktime.std.movies.Movie, a movie of tracks on a time line of
 * 600 units a second, with its own play clock.
 * - Read from a file (fromFile): a sound file through javax.sound.sampled, or an MP4/QuickTime
 *   movie through jcodec (video frames decoded on demand, PCM sound read in).
 * - Written (createMovieFile): the frames VideoMedia#addSample gets are H.264-encoded by jcodec
 *   into the movie's file; flatten adds the sound tracks (mixed to one 16-bit stereo PCM track)
 *   and copies the finished movie to the file asked for. convertToFile exports it as it is, or
 *   as AVI (AviFile).
 * - Played: while the clock runs forward, the first sound track is heard through javax.sound
 *   (where a sound device exists), at the movie volume.
 */
package quicktime.std.movies;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.jcodec.api.transcode.AudioFrameWithPacket;
import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.Format;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.demuxer.PCMMP4DemuxerTrack;
import org.jcodec.scale.AWTUtil;
import org.jcodec.scale.ColorUtil;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.Pict;
import quicktime.qd.QDRect;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.movies.media.VideoMedia;
import quicktime.std.qtcomponents.MovieExporter;

public class Movie extends QTObject {
	private static final int TIME_SCALE = 600;
	/** 'MooV', the exporter type of a QuickTime movie */
	private static final int MOOV = 0x4D6F6F56;
	/** 'VfW ', the exporter type of an AVI file */
	private static final int VFW = 0x56665720;
	/** createMovieFileDeleteCurFile */
	private static final int DELETE_CURRENT_FILE = 0x80000000;

	private final File file;
	private final boolean writing;
	private final List<Track> tracks = new ArrayList<Track>();
	private float volume = 1;
	private MovieProgress progress;

	private SinkImpl sink;
	private long frameNo;
	private boolean finished;

	private double timeBase;
	private long clockStart;
	private float rate;
	private Thread player;

	private Movie(File file, boolean writing) {
		this.file = file;
		this.writing = writing;
	}

	/** Reads a sound file or an MP4/QuickTime movie; -2048 (no movie found) for anything else. */
	public static Movie fromFile(OpenMovieFile omf) {
		QTFile f = omf.getFile();
		Movie movie = new Movie(f, false);
		if (!movie.readSound(f) && !movie.readMovie(f)) {
			throw new QTException(-2048, "no movie found in " + f, null);
		}
		return movie;
	}

	/** An empty movie whose media data go into file. */
	public static Movie createMovieFile(QTFile file, int creator, int flags) {
		if ((flags & DELETE_CURRENT_FILE) != 0) {
			file.delete();
		}
		try {
			if (!file.createNewFile()) {
				throw new QTException(-48, "file already exists: " + file, null);
			}
		} catch (IOException e) {
			throw new QTException(-36, "cannot create " + file + ": " + e.getMessage(), e);
		}
		return new Movie(file, true);
	}

	private boolean readSound(File f) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f)) {
			addSound(in);
			return true;
		} catch (UnsupportedAudioFileException e) {
			return false;
		} catch (IOException | IllegalArgumentException e) {
			throw new QTException(-36, "cannot read the sound of " + f + ": " + e.getMessage(), e);
		}
	}

	private boolean readMovie(File f) {
		try (FileChannelWrapper channel = NIOUtils.readableChannel(f)) {
			MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
			DemuxerTrack video = demuxer.getVideoTrack();
			if (video != null) {
				Size size = video.getMeta().getVideoCodecMeta() == null ? null : video.getMeta().getVideoCodecMeta().getSize();
				Track track = new Track(this, size == null ? 0 : size.getWidth(), size == null ? 0 : size.getHeight(), 0);
				int duration = (int) Math.round(video.getMeta().getTotalDuration() * TIME_SCALE);
				new VideoMedia(track, TIME_SCALE, duration, video.getMeta().getTotalFrames(), f);
				track.setDuration(duration);
				tracks.add(track);
			}
			for (DemuxerTrack audio : demuxer.getAudioTracks()) {
				AudioCodecMeta meta = audio.getMeta().getAudioCodecMeta();
				if (meta == null || !(audio instanceof PCMMP4DemuxerTrack)) {
					continue;
				}
				ByteArrayOutputStream pcm = new ByteArrayOutputStream();
				for (Packet p = audio.nextFrame(); p != null; p = audio.nextFrame()) {
					pcm.write(NIOUtils.toArray(p.getData()));
				}
				org.jcodec.common.AudioFormat af = meta.getFormat();
				AudioFormat format = new AudioFormat(af.getSampleRate(), af.getSampleSizeInBits(), af.getChannels(), af.isSigned(),
						af.isBigEndian());
				byte[] bytes = pcm.toByteArray();
				addSound(new AudioInputStream(new ByteArrayInputStream(bytes), format, bytes.length / format.getFrameSize()));
			}
			return !tracks.isEmpty();
		} catch (IOException | RuntimeException e) {
			tracks.clear();
			return false;
		}
	}

	private void addSound(AudioInputStream in) throws IOException {
		AudioFormat src = in.getFormat();
		AudioFormat pcm = new AudioFormat(src.getSampleRate(), 16, src.getChannels(), true, false);
		byte[] bytes;
		try (AudioInputStream converted = AudioSystem.getAudioInputStream(pcm, in)) {
			bytes = converted.readAllBytes();
		}
		short[] samples = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		Track track = new Track(this, 0, 0, 1);
		SoundMedia media = new SoundMedia(track, Math.round(src.getSampleRate()), src.getChannels(), samples);
		track.setDuration((int) Math.round(media.getDuration() / (double) media.getTimeScale() * TIME_SCALE));
		tracks.add(track);
	}

	public int getTimeScale() {
		return TIME_SCALE;
	}

	/** The longest track, in movie time units. */
	public int getDuration() {
		int duration = 0;
		for (Track t : tracks) {
			duration = Math.max(duration, t.getDuration());
		}
		return duration;
	}

	public QDRect getBounds() {
		int w = 0;
		int h = 0;
		for (Track t : tracks) {
			w = Math.max(w, t.getWidth());
			h = Math.max(h, t.getHeight());
		}
		return new QDRect(w, h);
	}

	public int getTrackCount() {
		return tracks.size();
	}

	/** index counts from 1. */
	public Track getTrack(int index) {
		if (index < 1 || index > tracks.size()) {
			throw new QTException(-2009, "no track " + index, null);
		}
		return tracks.get(index - 1);
	}

	public Track addTrack(float width, float height, float trackVolume) {
		Track track = new Track(this, Math.round(width), Math.round(height), trackVolume);
		tracks.add(track);
		return track;
	}

	public Track newTrack(float width, float height, float trackVolume) {
		return addTrack(width, height, trackVolume);
	}

	/** The picture of the first video track at time (movie units). */
	public Pict getPict(int time) {
		for (Track t : tracks) {
			if (t.media() instanceof VideoMedia) {
				return Pict.fromImage(((VideoMedia) t.media()).getFrame(time / (double) TIME_SCALE));
			}
		}
		throw new QTException(-2010, "the movie has no video", null);
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setProgressProc(MovieProgress progress) {
		this.progress = progress;
	}

	// ---- play clock -------------------------------------------------------------------------

	/** Current time in movie units; the clock stops at either end. */
	public synchronized int getTime() {
		return (int) Math.round(now());
	}

	private double now() {
		if (rate == 0) {
			return timeBase;
		}
		double t = timeBase + (System.nanoTime() - clockStart) / 1e9 * rate * TIME_SCALE;
		int end = getDuration();
		if (t >= end || t <= 0) {
			timeBase = Math.max(0, Math.min(end, t));
			rate = 0;
			return timeBase;
		}
		return t;
	}

	public synchronized float getRate() {
		now();
		return rate;
	}

	public synchronized void setRate(float rate) {
		timeBase = now();
		clockStart = System.nanoTime();
		this.rate = rate;
		if (rate > 0 && player == null) {
			startSound();
		}
	}

	public synchronized void setTimeValue(int time) {
		timeBase = Math.max(0, Math.min(getDuration(), time));
		clockStart = System.nanoTime();
	}

	public void stop() {
		setRate(0);
	}

	public void goToBeginning() {
		setTimeValue(0);
	}

	private void startSound() {
		for (Track t : tracks) {
			if (t.media() instanceof SoundMedia) {
				final SoundMedia media = (SoundMedia) t.media();
				player = new Thread(new Runnable() {
					public void run() {
						playSound(media);
					}
				}, "QuickTime stand-in sound");
				player.setDaemon(true);
				player.start();
				return;
			}
		}
	}

	/** Writes the sound from the clock's time on, 50 ms at a time, until the clock stops or the rate turns negative. */
	private void playSound(SoundMedia media) {
		int sampleRate = media.getTimeScale();
		AudioFormat format = new AudioFormat(sampleRate, 16, 2, true, false);
		try (SourceDataLine line = AudioSystem.getSourceDataLine(format)) {
			line.open(format);
			line.start();
			int chunk = sampleRate / 20;
			ByteBuffer buf = ByteBuffer.allocate(chunk * 4).order(ByteOrder.LITTLE_ENDIAN);
			double frame;
			synchronized (this) {
				frame = now() / TIME_SCALE * sampleRate;
			}
			while (true) {
				float r;
				float gain;
				double clock;
				synchronized (this) {
					r = getRate();
					gain = volume;
					clock = now() / TIME_SCALE * sampleRate;
				}
				if (r <= 0) {
					break;
				}
				double heard = frame - (line.getBufferSize() - line.available()) / 4.0 * r;
				if (Math.abs(heard - clock) > sampleRate / 4.0) {
					// the clock was moved (goToTime, setTimeValue): follow it
					line.flush();
					frame = clock;
				}
				buf.clear();
				for (int i = 0; i < chunk; i++, frame += r) {
					for (int c = 0; c < 2; c++) {
						buf.putShort(toShort(media.getSample((int) frame, c) * gain));
					}
				}
				line.write(buf.array(), 0, buf.position());
			}
			line.flush();
		} catch (Exception e) {
			// no sound device: the clock runs on silently
		} finally {
			synchronized (this) {
				player = null;
			}
		}
	}

	private static short toShort(float v) {
		return (short) Math.max(-32768, Math.min(32767, Math.round(v * 32767)));
	}

	// ---- writing ------------------------------------------------------------------------------

	/** H.264-encodes one frame into the movie's file (used by VideoMedia#addSample). */
	public synchronized void encodeFrame(BufferedImage image, long time, int timeScale, long duration, boolean keyFrame) {
		if (!writing || finished) {
			throw new QTException(-2014, "the movie is not open for writing", null);
		}
		try {
			openSink();
			ColorSpace color = sink.getInputColor();
			if (image.getWidth() % 2 != 0 || image.getHeight() % 2 != 0) {
				// 4:2:0 H.264 needs even sizes: the last column/row is repeated once
				BufferedImage even = new BufferedImage((image.getWidth() + 1) & ~1, (image.getHeight() + 1) & ~1,
						BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = even.createGraphics();
				g.drawImage(image, 1, 1, null);
				g.drawImage(image, 0, 0, null);
				g.dispose();
				image = even;
			}
			Picture yuv = Picture.create(image.getWidth(), image.getHeight(), color);
			ColorUtil.getTransform(ColorSpace.RGB, color).transform(AWTUtil.fromBufferedImageRGB(image), yuv);
			Packet packet = Packet.createPacket(null, time, timeScale, duration, frameNo++,
					keyFrame ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
			sink.outputVideoFrame(new VideoFrameWithPacket(packet, new PixelStore.LoanerPicture(yuv, 1)));
		} catch (IOException e) {
			throw new QTException(-36, "cannot write " + file + ": " + e.getMessage(), e);
		}
	}

	private void openSink() throws IOException {
		if (sink == null) {
			sink = SinkImpl.createWithStream(NIOUtils.writableChannel(file), Format.MOV, Codec.H264, Codec.PCM);
			sink.init();
		}
	}

	/** Ends the movie's file: the sound tracks, mixed, go in after the frames. */
	private synchronized void finishWriting() {
		if (!writing || finished) {
			return;
		}
		List<Track> sounds = new ArrayList<Track>();
		for (Track t : tracks) {
			if (t.media() instanceof SoundMedia && t.media().getDuration() > 0) {
				sounds.add(t);
			}
		}
		if (sink == null && sounds.isEmpty()) {
			throw new QTException(-2048, "nothing was added to the movie", null);
		}
		try {
			openSink();
			if (!sounds.isEmpty()) {
				writeSound(sounds);
			}
			sink.finish();
			finished = true;
		} catch (IOException e) {
			throw new QTException(-36, "cannot write " + file + ": " + e.getMessage(), e);
		}
	}

	/** Mixes the tracks, each at its volume, to 16-bit stereo at the first one's rate; one packet a second. */
	private void writeSound(List<Track> sounds) throws IOException {
		int sampleRate = sounds.get(0).getMedia().getTimeScale();
		long frames = 0;
		for (Track t : sounds) {
			frames = Math.max(frames, (long) Math.ceil(t.media().getDuration() * (double) sampleRate / t.media().getTimeScale()));
		}
		org.jcodec.common.AudioFormat format = org.jcodec.common.AudioFormat.STEREO_S16_LE(sampleRate);
		for (long start = 0; start < frames; start += sampleRate) {
			int n = (int) Math.min(sampleRate, frames - start);
			ByteBuffer buf = ByteBuffer.allocate(n * 4).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < n; i++) {
				for (int c = 0; c < 2; c++) {
					float v = 0;
					for (Track t : sounds) {
						SoundMedia m = (SoundMedia) t.media();
						v += m.getSample((int) ((start + i) * (double) m.getTimeScale() / sampleRate), c) * t.getVolume();
					}
					buf.putShort(toShort(v));
				}
			}
			buf.flip();
			Packet packet = Packet.createPacket(null, start, sampleRate, n, start / sampleRate, Packet.FrameType.KEY, null);
			sink.outputAudioFrame(new AudioFrameWithPacket(new AudioBuffer(buf, format, n), packet));
		}
	}

	/** Writes the movie, complete in one file, to fileOut. */
	public void flatten(int movieFlattenFlags, QTFile fileOut, int creator, int scriptTag, int createQTFileFlags,
			int resId, String resName) {
		finishWriting();
		copyTo(fileOut, 1 /* progressOpFlatten */);
	}

	/**
	 * Exports the movie to outputFile through the exporter's type: 'MooV' writes the movie as it is
	 * (the stand-in's movies are H.264/PCM already), 'VfW ' an AVI file (Motion JPEG, PCM; see
	 * AviFile). Other types give -8961 (codec not supported).
	 */
	public void convertToFile(Track onlyTrack, QTFile outputFile, int fileType, int creator, int scriptTag, int flags,
			MovieExporter exporter) {
		int type = exporter == null ? MOOV : exporter.getSubType();
		finishWriting();
		if (type == MOOV) {
			copyTo(outputFile, 12 /* progressOpExportMovie */);
		} else if (type == VFW) {
			VideoMedia video = null;
			SoundMedia sound = null;
			for (Track t : tracks) {
				if (video == null && t.media() instanceof VideoMedia) {
					video = (VideoMedia) t.media();
				} else if (sound == null && t.media() instanceof SoundMedia) {
					sound = (SoundMedia) t.media();
				}
			}
			try {
				report(0, 12, 0);
				AviFile.write(this, video, sound, outputFile, 12);
				report(2, 12, 1);
			} catch (IOException e) {
				throw new QTException(-36, "cannot write " + outputFile + ": " + e.getMessage(), e);
			} finally {
				if (video != null) {
					video.disposeQTObject();
				}
			}
		} else {
			throw new QTException(-8961, "the stand-in exports QuickTime movies and AVI only, not '"
					+ new String(ByteBuffer.allocate(4).putInt(type).array(), java.nio.charset.StandardCharsets.ISO_8859_1) + "'", null);
		}
	}

	private void copyTo(File target, int operation) {
		try {
			if (file.getCanonicalFile().equals(target.getCanonicalFile())) {
				return;
			}
			long total = Math.max(file.length(), 1);
			long done = 0;
			report(0, operation, 0);
			try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[1 << 20];
				for (int n = in.read(buf); n > 0; n = in.read(buf)) {
					out.write(buf, 0, n);
					done += n;
					report(1, operation, done / (float) total);
				}
			}
			report(2, operation, 1);
		} catch (IOException e) {
			throw new QTException(-36, "cannot write " + target + ": " + e.getMessage(), e);
		}
	}

	void report(int message, int operation, float done) {
		if (progress != null && progress.execute(this, message, operation, done) != 0) {
			throw new QTException(-128, "cancelled", null);
		}
	}
}
