/*
 * Part of the stand-in for QuickTime for Java: the AVI ('VfW ') export of Movie#convertToFile.
 * Writes an AVI 1.0 file: the video as Motion JPEG (frames decoded from the movie, JPEG by
 * javax.imageio), the first sound track as 16-bit PCM, interleaved a second at a time, with an index.
 */
package quicktime.std.movies;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import quicktime.std.movies.media.SoundMedia;
import quicktime.std.movies.media.VideoMedia;

final class AviFile {
	private final RandomAccessFile out;
	private final ByteArrayOutputStream index = new ByteArrayOutputStream();
	private long moviStart;
	private int maxChunk;

	private AviFile(RandomAccessFile out) {
		this.out = out;
	}

	/** Writes video (may be null) and sound (may be null) to target; progress goes to movie. */
	static void write(Movie movie, VideoMedia video, SoundMedia sound, File target, int operation) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(target, "rw")) {
			raf.setLength(0);
			new AviFile(raf).write(movie, video, sound, operation);
		}
	}

	private void write(Movie movie, VideoMedia video, SoundMedia sound, int operation) throws IOException {
		int frames = video == null ? 0 : video.getSampleCount();
		double seconds = video == null ? 0 : video.getDuration() / (double) video.getTimeScale();
		double fps = frames > 0 && seconds > 0 ? frames / seconds : 30;
		int channels = sound == null ? 0 : Math.min(sound.getChannelCount(), 2);
		int rate = sound == null ? 0 : sound.getTimeScale();
		int soundFrames = sound == null ? 0 : sound.getDuration();
		int width = movie.getBounds().getWidth();
		int height = movie.getBounds().getHeight();

		out.write(header(0, fps, frames, width, height, channels, rate, soundFrames));
		moviStart = out.getFilePointer();
		out.write(fourcc("LIST"));
		out.write(le(0));
		out.write(fourcc("movi"));

		ImageWriter jpeg = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = jpeg.getDefaultWriteParam();
		// The codec (Motion JPEG) and the 0.9 JPEG quality are fixed here, whatever settings the
		// exporter holds. QuickTime's AVI exporter compresses with the codec and quality set in
		// its settings.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(0.9f);
		int frame = 0;
		int soundDone = 0;
		for (int second = 0; frame < frames || soundDone < soundFrames; second++) {
			for (; frame < frames && frame / fps < second + 1; frame++) {
				BufferedImage image = video.getFrame(frame / fps);
				BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				rgb.getGraphics().drawImage(image, 0, 0, null);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bytes)) {
					jpeg.setOutput(ios);
					jpeg.write(null, new IIOImage(rgb, null, null), param);
				}
				chunk("00dc", bytes.toByteArray(), true);
				movie.report(1, operation, (frame + 1) / (float) Math.max(frames, 1));
			}
			if (soundDone < soundFrames) {
				int n = Math.min(rate, soundFrames - soundDone);
				ByteBuffer pcm = ByteBuffer.allocate(n * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
				for (int i = 0; i < n; i++) {
					for (int c = 0; c < channels; c++) {
						pcm.putShort((short) Math.max(-32768, Math.min(32767, Math.round(sound.getSample(soundDone + i, c) * 32768))));
					}
				}
				chunk(video == null ? "00wb" : "01wb", pcm.array(), true);
				soundDone += n;
			}
		}
		jpeg.dispose();

		long indexStart = out.getFilePointer();
		out.write(fourcc("idx1"));
		out.write(le(index.size()));
		out.write(index.toByteArray());
		long end = out.getFilePointer();

		out.seek(0);
		out.write(header((int) (end - 8), fps, frames, width, height, channels, rate, soundFrames));
		out.seek(moviStart + 4);
		out.write(le((int) (indexStart - moviStart - 8)));
	}

	private void chunk(String id, byte[] data, boolean key) throws IOException {
		long at = out.getFilePointer();
		out.write(fourcc(id));
		out.write(le(data.length));
		out.write(data);
		if (data.length % 2 != 0) {
			out.write(0);
		}
		index.write(fourcc(id));
		index.write(le(key ? 0x10 : 0));
		index.write(le((int) (at - moviStart - 8)));
		index.write(le(data.length));
		maxChunk = Math.max(maxChunk, data.length);
	}

	/** RIFF header and 'hdrl' list; the same size whatever the numbers. */
	private byte[] header(int riffSize, double fps, int frames, int width, int height, int channels, int rate,
			int soundFrames) {
		boolean hasVideo = frames > 0;
		boolean hasSound = channels > 0;
		int streams = (hasVideo ? 1 : 0) + (hasSound ? 1 : 0);
		int hdrl = 4 + 8 + 56 + (hasVideo ? 8 + 116 : 0) + (hasSound ? 8 + 94 : 0);
		ByteBuffer b = ByteBuffer.allocate(12 + 8 + hdrl).order(ByteOrder.LITTLE_ENDIAN);
		b.put(fourcc("RIFF")).putInt(riffSize).put(fourcc("AVI "));
		b.put(fourcc("LIST")).putInt(hdrl).put(fourcc("hdrl"));
		b.put(fourcc("avih")).putInt(56);
		b.putInt((int) Math.round(1e6 / fps)).putInt(0).putInt(0).putInt(0x110).putInt(frames).putInt(0).putInt(streams)
				.putInt(maxChunk).putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
		if (hasVideo) {
			b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
			b.put(fourcc("strh")).putInt(56).put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putShort((short) 0)
					.putShort((short) 0).putInt(0).putInt(1000).putInt((int) Math.round(fps * 1000)).putInt(0)
					.putInt(frames).putInt(maxChunk).putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0)
					.putShort((short) width).putShort((short) height);
			b.put(fourcc("strf")).putInt(40).putInt(40).putInt(width).putInt(height).putShort((short) 1)
					.putShort((short) 24).put(fourcc("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0)
					.putInt(0);
		}
		if (hasSound) {
			int block = channels * 2;
			b.put(fourcc("LIST")).putInt(94).put(fourcc("strl"));
			b.put(fourcc("strh")).putInt(56).put(fourcc("auds")).putInt(0).putInt(0).putShort((short) 0)
					.putShort((short) 0).putInt(0).putInt(block).putInt(rate * block).putInt(0).putInt(soundFrames)
					.putInt(rate * block).putInt(-1).putInt(block).putShort((short) 0).putShort((short) 0)
					.putShort((short) 0).putShort((short) 0);
			b.put(fourcc("strf")).putInt(18).putShort((short) 1).putShort((short) channels).putInt(rate)
					.putInt(rate * block).putShort((short) block).putShort((short) 16).putShort((short) 0);
		}
		return b.array();
	}

	private static byte[] fourcc(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] le(int v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}
}
