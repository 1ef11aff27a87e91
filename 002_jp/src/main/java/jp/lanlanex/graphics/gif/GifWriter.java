/*
 * Builds an animated GIF: addFrame only buffers frames in a GifEncoder, and write() resolves the
 * output target and encodes everything in one pass. Calls must go constructor, at least one
 * addFrame, then write; with no frames the header step reads frames.get(0) and throws
 * IndexOutOfBoundsException.
 */
package jp.lanlanex.graphics.gif;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import jp.telvifen.anime.ctrl.GifDisposalMethod;
import jp.lanlanex.graphics.color.index.PaletteIndexer;
import jp.lanlanex.graphics.gif.original.GifEncoder;
import jp.lanlanex.util.Platform;

public class GifWriter {

	final boolean enabled = false;
	static boolean available;
	static {
		try {
			available = Platform.isJava6OrLater();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	State state;
	PaletteIndexer palette;
	public GifWriter(Object output, PaletteIndexer palette) throws IOException {
		this(output, palette, 0);
	}
	public GifWriter(Object output, PaletteIndexer palette, int repeatCount) throws IOException {
		this.palette = palette;

		this.state = new State();
		this.state.encoder = new GifEncoder(palette);

		// A palette with a transparent entry uses it as the background index; otherwise the
		// encoder keeps index 0.
		int trans = palette.getTransparentIndex();
		if(trans >= 0){
			this.state.encoder.setBackgroundIndex(trans);
		}

		// The target stays an untyped Object until write(), so an unsupported type is only
		// detected there, before any encoding.
		this.state.output = output;
		this.state.repeatCount = repeatCount;
	}

	public void write() throws IOException {
		Object o = state.output;
		OutputStream os = null;

		// Every branch yields the stream that is flushed and closed at the end, a caller-supplied
		// OutputStream included.
		if (o instanceof File) {
			BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream((File)o));
			os = buf;
		} else if (o instanceof URL) {
			URL url = (URL)o;
			os = url.openConnection().getOutputStream();
		} else if (o instanceof OutputStream) {
			os = (OutputStream)o;
		} else {
			throw new IOException("Unsupported output type : " + o);
		}

		state.encoder.setRepeatCount(state.repeatCount);
		// The whole file is built in memory and handed to os in one write.
		state.encoder.writeTo(os);

		os.flush();
		os.close();
	}

	/**
	 * 画像フレームを追加
	 * @param image 画像
	 * @param x X座標
	 * @param y Y座標
	 * @param delay 表示遅延（単位：ms）
	 * @throws IOException
	 */
	public void addFrame(BufferedImage image, int x, int y, int delay) throws IOException {
		addFrame(image, x, y, delay, GifDisposalMethod.NONE);
	}

	public void addFrame(BufferedImage image, int x, int y, int delay, GifDisposalMethod disposal) throws IOException {
		appendFrame(image, x, y, delay, disposal);
	}

	private void appendFrame(BufferedImage image, int x, int y, int delayMSec,
			GifDisposalMethod disposal) throws IOException {
		state.encoder.addFrame(image, x, y, delayMSec, disposal);
	}

	/**
	 * Groups the encoder with the output target and repeat count passed to the constructor.
	 */
	static class State {
		int repeatCount = 0;
		Object output;

		GifEncoder encoder;

	}
}
