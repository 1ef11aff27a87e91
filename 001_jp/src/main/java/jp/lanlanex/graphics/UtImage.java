/*
 * Static helpers for images: copying BufferedImage and converting its type, loading through
 * Toolkit or ImageIO, saving through ImageIO with progress and cancellation, clipboard transfer,
 * debug viewers, sample images and fills. Most readImage overloads open a stream and pass it to
 * readImageAndClose, which calls readImage(InputStream, ...) and then convertType; the plain File
 * and URL overloads call ImageIO directly. Saving to a file goes through writeImage(image, file,
 * ...), which picks a destination and calls the stream-level writeImage. Shared static state is
 * the observer component used by MediaTracker and the counters used for viewer titles and image
 * names.
 */
package jp.lanlanex.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import a.CoreStrings;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressInputStream;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.graphics.imageViewer.ImageViewerFrame;
import jp.lanlanex.graphics.imageViewer.debug.PointInspector;
import jp.lanlanex.io.ExtensionFileFilter;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.util.CacheManager;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class UtImage {
	/**
	 * Created on demand by getObserver. MediaTracker needs a Component, and this single empty one
	 * is reused for every wait.
	 */
	static Component observer = null;

	/////////////////////////////////////////////////////////
	// 画像関連のUtility
	/////////////////////////////////////////////////////////
	public static Image copyImage(Image image) {
		// Only a BufferedImage has a raster to copy, so Toolkit images throw here.
		if (!(image instanceof BufferedImage)) {
			throw new RuntimeException("Not Implemented");
		}
		BufferedImage img = (BufferedImage) image;
		DataBuffer buffer = img.getRaster().getDataBuffer();
		// An indexed image must keep its palette, so the copy is built with the same
		// IndexColorModel and the byte indices are copied unchanged.
		if (img.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
			BufferedImage b1 = new BufferedImage(img.getWidth(), img.getHeight(), img.getType(),
					(IndexColorModel) img.getColorModel());
			DataBuffer buffer1 = b1.getRaster().getDataBuffer();
			byte[] from = ((DataBufferByte) buffer).getData();
			byte[] to = ((DataBufferByte) buffer1).getData();
			System.arraycopy(from, 0, to, 0, from.length);
			return b1;
		} else {
			// TYPE_CUSTOM is rejected by the width/height/type constructor. In that case a
			// compatible raster with the same colour model and premultiplied flag is built
			// instead, and properties are not carried over.
			BufferedImage b1 = img.getType() == BufferedImage.TYPE_CUSTOM
					? new BufferedImage(img.getColorModel(), img.getRaster().createCompatibleWritableRaster(), img.isAlphaPremultiplied(), null)
					: new BufferedImage(img.getWidth(), img.getHeight(), img.getType());
			DataBuffer buffer1 = b1.getRaster().getDataBuffer();
			// The whole backing array is copied with one arraycopy per buffer class. A buffer of
			// any other class, such as DataBufferFloat, leaves the copy with its initial zeroed
			// pixels.
			if (buffer instanceof DataBufferInt) {
				int[] from = ((DataBufferInt) buffer).getData();
				int[] to = ((DataBufferInt) buffer1).getData();
				System.arraycopy(from, 0, to, 0, from.length);
			} else if (buffer instanceof DataBufferByte) {
				byte[] from = ((DataBufferByte) buffer).getData();
				byte[] to = ((DataBufferByte) buffer1).getData();
				System.arraycopy(from, 0, to, 0, from.length);
			} else if (buffer instanceof DataBufferUShort) {
				short[] from = ((DataBufferUShort) buffer).getData();
				short[] to = ((DataBufferUShort) buffer1).getData();
				System.arraycopy(from, 0, to, 0, from.length);
			} else if (buffer instanceof DataBufferShort) {
				short[] from = ((DataBufferShort) buffer).getData();
				short[] to = ((DataBufferShort) buffer1).getData();
				System.arraycopy(from, 0, to, 0, from.length);
			}
			return b1;
		}
	}

	public static Image loadImage(File file) {
		return loadImage(file, true);
	}
	/**
	 * 画像ファイルを読み取る。
	 * ファイルが bmp　の場合は ImageIO で読み取る
	 */
	public static Image loadImage(File file, boolean isTaskStop) {
		Image img;
		// BMP files are read synchronously with ImageIO. If that throws, the Toolkit image for the
		// path is returned without waiting for it to load.
		if (FileUtil.hasExtension(file, ".bmp")) {
			try {
				return readImage(file);
			}
			catch (IOException e) {
				e.printStackTrace();
				return Toolkit.getDefaultToolkit().getImage(file.getAbsolutePath());
			}
		}
		else {
			// Toolkit.getImage loads in the background and may return a cached image for the same
			// path. When isTaskStop is true, the call blocks until MediaTracker reports the image
			// done, so its width and height are known on return.
			img = Toolkit.getDefaultToolkit().getImage(file.getAbsolutePath());
			if (isTaskStop) {
				// 画像のロードの完了を待つ
				waitForImage(img);
			}
		}
		return img;
	}
	public static Image loadImageFromUrl(URL url) {
		return loadImageFromUrl(url, true);
	}
	public static Image loadImageFromUrl(URL url, boolean isTaskStop) {
		Image img = null;
		// Same split as loadImage(File, boolean). The choice is made from url.getFile(), which
		// includes any query string.
		if (FileUtil.hasExtension(url.getFile(), ".bmp")) {
			try {
				return readImage(url);
			}
			catch (IOException e) {
				e.printStackTrace();
				return Toolkit.getDefaultToolkit().getImage(url);
			}
		}
		else {
			img = Toolkit.getDefaultToolkit().getImage(url);
			if (isTaskStop) {
				// 画像のロードの完了を待つ
				waitForImage(img);
			}
		}
		return img;
	}

	/**
	 * Blocks the calling thread. On interruption the exception is printed and the method returns,
	 * possibly before loading has finished. Load errors are not reported here, because
	 * MediaTracker only records them.
	 */
	public static void waitForImage(Image img) {
		try {
			MediaTracker tracker = new MediaTracker(getObserver());
			tracker.addImage(img, 0);
			tracker.waitForID(0);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private static Component getObserver() {
		if (observer == null) {
			observer = new Component() {
			};
		}
		return observer;
	}

	/**
	 * 画像を読み取る。ファイルが無い場合は URL として読み取る
	 */
	public static BufferedImage readImage(String file) throws IOException {
	  // Type -1 keeps the decoded image type. No progress handler is given, and a CancelException
	  // is printed and null returned, so callers get an image, an IOException or null.
	  try {
		  return readImage(file, -1, null);
	  } catch (CancelException ex) {
       ex.printStackTrace();	     
	  }
	  return null;
	}

	/**
	 * 指定したタイプで画像を読み取る
	 */
	public static BufferedImage readImage(String file, int type) throws IOException {
	  // As readImage(String), but the result is converted to type through convertType.
	  try {
	     return readImage(file, type, null);
	 } catch (CancelException ex) {
      ex.printStackTrace();      
	 }
	 return null;
	}
	
	public static BufferedImage readImage(String pathOrURL, int type, ProgressHandler reporter) throws IOException, CancelException {
		// An existing path is read as a file. Anything else is parsed as a URL, so a missing local
		// path with no scheme ends in MalformedURLException, which is an IOException.
		File f = new File(pathOrURL);
		if (f.exists()) {
			return readImageAndClose(new FileInputStream(f), type, reporter);
		}
		else {
			return readImage(new URL(pathOrURL), type, reporter);
		}
	}

	public static BufferedImage readImage(String pathOrURL, ProgressHandler reporter) throws IOException, CancelException {
		return readImage(pathOrURL, -1, reporter);
	}
	
	/**
	 * 画像ファイルを読み取る
	 */
	public static BufferedImage readImage(File file) throws IOException {
		return readImage(file, -1);
	}

	/**
	 * 指定したタイプで画像ファイルを読み取る
	 */
	public static BufferedImage readImage(File file, int type, ProgressHandler reporter) throws IOException, CancelException {
		return readImageAndClose(new FileInputStream(file), type, reporter);
	}
	public static BufferedImage readImage(File file, ProgressHandler reporter) throws IOException, CancelException {
		return readImageAndClose(new FileInputStream(file), -1, reporter);
	}

	public static BufferedImage readImage(URL url, ProgressHandler reporter) throws IOException, CancelException {
		return readImageAndClose(url.openStream(), -1, reporter);
	}

	public static BufferedImage readImage(URL url, int type, ProgressHandler reporter) throws IOException, CancelException {
		return readImageAndClose(url.openStream(), type, reporter);
	}


	public static BufferedImage readImage(InputStream stream, int type, ProgressHandler reporter) throws IOException, CancelException {
		// The caller keeps ownership of stream. With a reporter, the stream is wrapped in a
		// ProgressInputStream given the CoreStrings text CORE-0098, and that wrapper is closed
		// here. ImageIO.read returns null when no reader recognises the data, and that null
		// becomes an IOException.
		BufferedImage r = null;
		if (reporter != null) {
			ProgressInputStream is = new ProgressInputStream(reporter, 100, CoreStrings.lookup("CORE-0098"), true, stream);
			r = ImageIO.read(is);
			is.close();
		} else {
			r = ImageIO.read(stream);		  
		}
		if (r == null) {
			throw (new IOException("failed to open"));
		}
		return convertType(r, type);
	}

	private static BufferedImage readImageAndClose(InputStream stream, int type, ProgressHandler reporter) throws IOException, CancelException {
		// This method owns the stream and closes it in finally, on success and when IOException or
		// CancelException is thrown.
		try {
			return readImage(stream, type, reporter);
		} finally {
			stream.close();
		}
	}

	public static BufferedImage readImage(File file, int type) throws IOException {
		try {
			// Reads without progress or cancellation. The failing file is logged to stderr before
			// the exception is rethrown.
			BufferedImage r = ImageIO.read(file);
			if (r == null) {
				throw (new IOException("failed to open"));
			}
			return convertType(r, type);
		}
		catch (IOException e) {
			System.err.println("failed file : " + file);
			e.printStackTrace();
			throw e;
		}
	}
	
	public static BufferedImage readImage(URL url) throws IOException {
		return readImage(url, -1);
	}

	/**
	 * 指定したタイプで画像を読み取る
	 */
	public static BufferedImage readImage(URL url, int type) throws IOException {
		BufferedImage r = ImageIO.read(url);
		if (r == null) {
			throw (new IOException("failed to open"));
		}
		return convertType(r, type);
	}

	public static BufferedImage convertType(BufferedImage r, int type) {
		// Returns r itself when type is -1 or already matches; otherwise it returns a new image.
		// The conversion branches flush r, so callers should use only the result.
		int type_camrism = r.getType();
		boolean LOW_MEMORY_MODE = false;
		if (type == -1 || type_camrism == type) {
			return r;
		}
		else if (type_camrism == BufferedImage.TYPE_4BYTE_ABGR
				&& (type == BufferedImage.TYPE_INT_ARGB || type == BufferedImage.TYPE_INT_RGB)) {
			if (LOW_MEMORY_MODE) {
				System.gc();
			}
			BufferedImage newbi = new BufferedImage(r.getWidth(), r.getHeight(), type);
			// The loop reads four bytes per pixel in row order with the running index c, with no
			// padding between rows.
			byte[] array = ImageUtil.getBytePixels(r);
			int[] newarray = ImageUtil.getIntPixels(newbi);
			int b1, b2, b3, b4;
			int c = 0;
			for (int i = 0; i < newarray.length; i++) {
				b1 = array[c++];
				b2 = array[c++];
				b3 = array[c++];
				b4 = array[c++];
				newarray[i] = (0xff & b1) << 24 | (0xff & b4) << 16 | (0xff & b3) << 8 | (0xff & b2);
			}
			r.flush();
			if (LOW_MEMORY_MODE) {
				System.gc();
			}
			return newbi;
		}
		else {
			if (LOW_MEMORY_MODE) {
				System.gc();
			}
			// General path: r is drawn with the default SrcOver composite onto a fresh image that
			// starts black. When the target has no alpha, translucent pixels come out blended over
			// black.
			BufferedImage newbi = new BufferedImage(r.getWidth(), r.getHeight(), type);
			Graphics g = newbi.getGraphics();
			g.drawImage(r, 0, 0, null);
			g.dispose();
			r.flush();
			if (LOW_MEMORY_MODE) {
				System.gc();
			}
			return newbi;
		}
	}

	/**
	 * 指定されたイメージをBufferedImageに変換
	 */
	public static BufferedImage toBufferedImage(Image im, int imageType) {
		// im must have a known size. getWidth(null) returns -1 for a Toolkit image that is still
		// loading, and the BufferedImage constructor rejects that. The source is flushed after the
		// copy.
		System.gc();

		BufferedImage r = new BufferedImage(
				im.getWidth(null),
				im.getHeight(null),
				imageType);
		Graphics g = r.getGraphics();
		g.drawImage(im, 0, 0, null);
		g.dispose();
		im.flush();
		System.gc();
		return r;
	}

	/**
	 * サンプル画像を生成する
	 */
  public static BufferedImage createSampleImage(int w, int h) {
    return createSampleImage(w, h, Color.PINK, true);
  }

	/**
   * サンプル画像を生成する
   */
  public static BufferedImage createSampleImage(int w, int h, boolean isNoImage) {
    return createSampleImage(w, h, Color.PINK, isNoImage);
  }
	/**
	 * サンプル画像を生成する
	 */
	public static BufferedImage createSampleImage(int w, int h, Color c) {
    return createSampleImage(w, h, c, true);
  }

  /**
   * サンプル画像を生成する
   */
  public static BufferedImage createSampleImage(int w, int h, Color c, boolean isNoImage) {
    // Draws a test pattern: the fill colour, an optional sky photo rotated -30 degrees around
    // (350, 250), an oval over the top-left quarter, large slanted red text, a red square, a blue
    // caption with the size and a cross at the centre. isNoImage true skips the photo. Any
    // exception gives null.
    try {
			BufferedImage sampleImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = sampleImage.createGraphics();
			GraphicsUtil.applyQualityHints(g2);
			g2.setColor(c);
			g2.fillRect(0, 0, w, h);

			if (!isNoImage) {
				Image skyImage = loadImage(getSampleImageFile());
				AffineTransform t = AffineTransform.getRotateInstance(-30 * MathUtil.degToRad , 350, 250);
				g2.drawImage(skyImage, t, null);
			}
			g2.setColor(Color.BLACK);
			g2.drawOval(0, 0, w / 2, h / 2);
			g2.setColor(Color.RED);
			g2.setFont(new Font("Dialog",Font.BOLD,64));
			final AffineTransform bgtr = g2.getTransform();
			final AffineTransform copy = new AffineTransform();
			copy.rotate(Math.PI / 4);
			copy.scale(1,4);
			// setTransform replaces the transform instead of combining with it, so the text is
			// rotated 45 degrees and stretched four times vertically from the device origin. The
			// saved transform is restored right after.
			g2.setTransform(copy);
			g2.drawString("HELLO WORLD! HELLO WORLD! HELLO WORLD! HELLO WORLD! ",10,10);
			g2.setTransform(bgtr);
			g2.setColor(Color.RED);
			g2.drawRect(30, 30, 100, 100);
			g2.setColor(Color.BLUE);
			// The caption sits 20 pixels above the bottom edge and still uses the 64 pt bold font.
			g2.drawString("SAMPLE IMAGE / ( " + w + " , " + h + " ) ",20, h - 20);
			// 中心に十字を描く
			g2.setColor(Color.BLACK);
			int crossSize = 10;
			g2.drawLine(w / 2 - crossSize, h / 2, w / 2 + crossSize, h / 2);
			g2.drawLine(w / 2, h / 2 - crossSize, w / 2, h / 2 + crossSize);
			g2.dispose();
			return sampleImage;
		}
    catch (Exception e) {
    	e.printStackTrace();
		} 
    return null;
  }

  public static BufferedImage createTextImage(int w, int h, Color fillColor, String text) {
    try {
      // Uses the same slanted red text as the sample pattern, on a plain fill with no other marks.
      BufferedImage sampleImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = sampleImage.createGraphics();
      GraphicsUtil.applyQualityHints(g2);
      g2.setColor(fillColor);
      g2.fillRect(0, 0, w, h);

      g2.setColor(Color.RED);
      g2.setFont(new Font("Dialog",Font.BOLD,64));
      final AffineTransform bgtr = g2.getTransform();
      final AffineTransform copy = new AffineTransform();
      copy.rotate(Math.PI / 4);
      copy.scale(1, 4);
      g2.setTransform(copy);
      g2.drawString(text, 10, 10);
      g2.setTransform(bgtr);
      g2.dispose();
      return sampleImage;
    }
    catch (Exception e) {
      e.printStackTrace();
    } 
    return null;
  }
  
  public static File getSampleImageFile() {
		// The path is relative to the working directory. A missing file is only reported on stderr
		// and is still returned.
		File imageFile = new File("../cn_sample/data/image/sky.jpg");
		if (!imageFile.exists()) {
			System.err.printf("Sample image is not found !! at %s\t\t\t\t\t@@UtImage\n", imageFile.getAbsolutePath());
		}

		return imageFile;
	}

	public static File getSampleImageFile(String ext) {
		File imageFile = new File("../cn_sample/data/image/sky." + ext);
		if (!imageFile.exists()) {
			System.err.printf("Sample image is not found !! at %s\t\t\t\t\t@@UtImage\n", imageFile.getAbsolutePath());
		}

		return imageFile;
	}

	/**
	 * ImageVIEWERを表示
	 */
	public static ImageViewerFrame openViewer(Image img, int imagetype) {
		// The viewer gets a converted copy made by toViewerImage, not img itself, so later drawing
		// on img does not appear in the viewer.
		return ImageViewerFrame.open(toViewerImage(img, imagetype), JFrame.DISPOSE_ON_CLOSE);
	}

	public static ImageViewerFrame openViewer(Image img, boolean withAlpha) {
		// withAlpha true selects premultiplied TYPE_INT_ARGB_PRE; false selects plain
		// TYPE_INT_ARGB.
		return openViewer(img, withAlpha ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_ARGB);
	}

	public static ImageViewerFrame openViewer() {
		return ImageViewerFrame.open((Image) null);
	}

	public static ImageViewerFrame openViewer(Image img) {
		return openViewer(img, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Counts openViewer(Image[]) calls so that separate arrays get different titles, for example
	 * "Array0: 2" and then "Array1: 0".
	 */
	static int arrayCounter = 0;

	public static ImageViewerFrame openViewer(String file) {
		return ImageViewerFrame.open(file);
	}

	public static ImageViewerFrame openViewer(Image[] images) {
		// images needs at least one element. The first one opens the viewer, and the rest are
		// added to the same viewer with index-based titles.
		ImageViewerFrame viewer = UtImage.openViewer(images[0], "Array" + arrayCounter + ": " + 0);
		for (int i = 1; i < images.length; i++) {
			viewer.addImage(images[i], "Array" + arrayCounter + ": " + i);
		}
		arrayCounter++;
    return viewer;
	}

	public static ImageViewerFrame openViewer(Image img, int imagetype, String title) {
		return ImageViewerFrame.open(toViewerImage(img, imagetype), JFrame.DISPOSE_ON_CLOSE, title);
	}

	public static ImageViewerFrame openViewer(Image img, boolean withAlpha, String title) {
		return openViewer(img, withAlpha ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_ARGB, title);
	}

	public static ImageViewerFrame openViewer(Image img, boolean withAlpha, String title, boolean isVisible) {
		ImageViewerFrame frame = openViewer(img, withAlpha, title);
		frame.setVisible(isVisible);
		return frame;
	}

	public static ImageViewerFrame openViewer(Image img, String title) {
		return openViewer(img, BufferedImage.TYPE_INT_ARGB, title);
	}

	public static ImageViewerFrame openViewer(Image img, boolean withAlpha, String title, PointInspector inspector) {
		// Like openViewer with a title, but the view passed to the frame is an InspectorView that
		// wraps inspector. title is passed twice to ImageViewerFrame.open.
		return ImageViewerFrame.open(toViewerImage(img, withAlpha ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_ARGB),
				JFrame.DISPOSE_ON_CLOSE, title, new InspectorView(inspector), true, title);
	}

	
	/**
	 * ClipBoardから画像を読み取る。
	 */
	public static Image getClipboardImage() {
		try {
			// Any failure, such as an unavailable clipboard, gives null, and so does a clipboard
			// without image data.
			Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (trans != null && trans.isDataFlavorSupported(DataFlavor.imageFlavor)) {
				return (Image) trans.getTransferData(DataFlavor.imageFlavor);
			}
			else {
				return null;
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	public static void setClipboardImage(Image image) {
		// Holds a reference to image and returns it when a paste asks for the image flavour. The
		// owner is null, so no lost-ownership notice is sent.
		Transferable trans = new Transferable() {
			private Image content;

			{
				this.content = image;
			}

			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.imageFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
				if (!DataFlavor.imageFlavor.equals(flavor)) {
					throw new UnsupportedFlavorException(flavor);
				}
				return content;
			}
		};

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
	}

	/**
	 * 画像をクリップボードにコピーする
	 */
	public static void copyToClipboard(Image image) {
		setClipboardImage(image);
	}

	/**
	 * 画像をファイル選択用ダイアログから保存する
	 */
	public static boolean saveImageWithDialog(Image image) {
		// Shows the save dialog, asks before replacing an existing file and deletes it, turns a
		// non-buffered image into ARGB, and writes it in the format named by the chosen file's
		// extension. Cancel, refusal, failed deletion, headless mode and I/O errors all give
		// false.
		try {
			// ファイル選択
			JFileChooser chooser = new JFileChooser();

			// AutoSaveFileChooser のキーで chooser を登録
			ComponentSetup.putValue("jp.lanlanex.graphics.UtImage", "AutoSaveFileChooser", chooser);

			// The filters only narrow the listing, and the all-files filter starts selected. The
			// format comes from the file name's extension, not from the selected filter, and
			// ImageIO.write returns false when no writer matches.
			ExtensionFileFilter[] imageFilters = {
					new ExtensionFileFilter(".jpg", CoreStrings.lookup("CORE-0186")),
					new ExtensionFileFilter(".gif", CoreStrings.lookup("CORE-0187")),
					new ExtensionFileFilter(".png", CoreStrings.lookup("CORE-0188")) };

			for (int i = 0; i < imageFilters.length; i++) {
				chooser.addChoosableFileFilter(imageFilters[i]);
			}

			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			chooser.setFileFilter(chooser.getAcceptAllFileFilter());

			if (chooser.showSaveDialog(GuiUtils.getActiveWindow()) == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				if (file.exists()) {
					if (JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0189") + file.getAbsolutePath() + CoreStrings.lookup("CORE-0190"), CoreStrings.lookup("CORE-0191"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return false;
					}
					if (!file.delete()) {
						JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), CoreStrings.lookup("CORE-0192"));
						return false;
					}
				}
				BufferedImage bimg;
				if (image instanceof BufferedImage) {
					bimg = (BufferedImage) image;
				}
				else {
					// The image's width and height must already be known, as they are for a loaded
					// image.
					bimg = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2 = bimg.createGraphics();
					g2.drawImage(image, 0, 0, null);
					g2.dispose();
				}
				return ImageIO.write(bimg, FileUtil.getExtension(file, false), file);
			}
		}
		catch (HeadlessException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean hasAlpha(BufferedImage image) {
		// Decides by the type constant alone, so TYPE_CUSTOM images and indexed images with
		// transparency report false.
		switch (image.getType()) {
		case BufferedImage.TYPE_INT_ARGB:
		case BufferedImage.TYPE_INT_ARGB_PRE:
		case BufferedImage.TYPE_4BYTE_ABGR:
		case BufferedImage.TYPE_4BYTE_ABGR_PRE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 画像をファイルに保存する
	 */
	public static boolean writeImage(BufferedImage image, File file, float compressionQuality, boolean isOverwrite, ProgressHandler rep) throws IOException, CancelException {
    // Refuses to replace an existing file unless isOverwrite is true, using the CORE-0193 text as
    // the message.
    if (!isOverwrite && file.exists()) {
    	throw new IOException(CoreStrings.lookup("CORE-0193"));
    }
		ProgressHandler progress = Progress.nullToNullProgressHandler(rep);
		// When FileUtil.canWriteDirectly refuses the target, the image is first written to a
		// temporary file, and FileUtil.replaceFile then puts it in place. The result of
		// replaceFile is returned.
		File dest = FileUtil.canWriteDirectly(file) ? file : FileUtil.createTempFile(file, true);
		try {
			progress.setStep(20, "", true);

			FileUtil.prepareFile(file);
			// JPEG keeps no alpha, so such images are converted to TYPE_INT_RGB first. An ARGB int
			// image takes convertType's drawing path, so its translucent pixels end up blended
			// with black.
			if (FileUtil.isJpeg(file) && UtImage.hasAlpha(image)) {
				image = convertType(image, BufferedImage.TYPE_INT_RGB);
			}
			progress.advance(1);
			// The format name is the lower-cased extension, so "A.PNG" is written as "png". A
			// false from the stream writer (no writer, or an abort) is returned as is, and the
			// target file is not replaced.
			if (!writeImage(image, dest, FileUtil.getExtension(file, false).toLowerCase(), compressionQuality, progress)) {
				return false;
			}

			return FileUtil.replaceFile(dest, file); 
		} finally {
			// Runs on every exit, including exceptions and cancellation.
			progress.reset();
		}
	}

	public static void main(String[] args) {
		try {
			// Manual check: renders a 100 by 200 red sample, encodes it as PNG into memory and
			// prints the byte count.
			BufferedImage img = createSampleImage(100, 200, Color.red);

			// save
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (writeImage(img, baos, "png", 1f, null)) {
				byte[] b = baos.toByteArray();
				System.out.printf("b.length : %s\t\t\t\t\t@UtImage\n", b.length);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (CancelException ex) {
	       ex.printStackTrace();      
    }
	}

  /**
	 * 画像を保存する。JPGの場合は圧縮クオリティを設定する。
	 * 書き込みの進捗を ProgressReporter に通知する。
	 */
  public static boolean writeImage(BufferedImage image, Object o, String ext, float compressionQuality, ProgressHandler rep) throws IOException, CancelException {
    // Writes to any target that ImageIO.createImageOutputStream accepts, such as a File or an
    // OutputStream. Returns false when no writer exists for ext or when the writer reported an
    // abort; otherwise returns true.
    ProgressHandler progress = Progress.nullToNullProgressHandler(rep);
    // A one-element array lets the anonymous listener set the flag from inside.
    final boolean[] isAborted = new boolean[1];
    Iterator writers = ImageIO.getImageWritersByFormatName(ext);
    javax.imageio.ImageWriter writer = writers.hasNext() ? (javax.imageio.ImageWriter) writers.next() : null;
    if (writer == null) {
    	return false;
    }
    // Only the exact lower-case names "jpg" and "jpeg" get the quality setting; other formats use
    // default parameters.
    boolean isJpo = ext.equals("jpg") || ext.equals("jpeg");
    final int max = 10000;
    writer.addIIOWriteProgressListener(new IIOWriteProgressListener() {
      public void writeAborted(ImageWriter source) {
        isAborted[0] = true;
      }

      public void thumbnailComplete(ImageWriter source) {
      }

      public void thumbnailProgress(ImageWriter source, float percentageDone) {
      }

      public void thumbnailStarted(ImageWriter source, int imageIndex, int thumbnailIndex) {
      }

      public void imageComplete(ImageWriter source) {
      }

      public void imageProgress(ImageWriter source, float percentageDone) {
        try {
          // The writer reports 0 to 100 percent, which is scaled to the 10000 steps set below. For
          // example, 37.5 gives 3750, and anything above 100 is capped.
          int current = (int)(percentageDone * (float) max / 100.0f);
          if (current > max)
            current = max;
          progress.setProgress(current);
        }
        catch (CancelException e) {
          e.printStackTrace();
          // A cancel from the handler stops the writer; writeAborted then sets the flag, and the
          // method returns false.
          source.abort();
        }
      }

      public void imageStarted(ImageWriter source, int imageIndex) {
      }
    });

    // open output stream
    ImageOutputStream out = ImageIO.createImageOutputStream(o);
    try {
    writer.setOutput(out);

    ImageWriteParam param = null;
    // The mode must be MODE_EXPLICIT before setCompressionQuality is allowed. Quality runs from 0
    // to 1.
    if (isJpo) {
      param = new JPEGImageWriteParam(Locale.getDefault());

      // 圧縮モードは固定
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

      // 圧縮クオリティを設定
      param.setCompressionQuality(compressionQuality);
    }

    // set total 
    progress.beginSubtask(10);
    // The write counts as a subtask of 10 units in the caller's progress, with 10000 steps inside
    // it to match imageProgress.
    progress.setStep(10000, "", true);

    writer.write(null, new IIOImage(image, null, null), param);
    
    progress.reset();
    progress.endSubtask();

    out.flush();
    } finally {
      // The writer is disposed and the output stream closed on every path, even when writing
      // throws.
      writer.dispose();
      if (out != null) {
        out.close();
      }
    }
    // Adds one more unit to the outer progress after the stream is closed.
    progress.advance(1);
    return !isAborted[0];
  }

	public static void printDoubleValues(String[] args) {
		// Prints double edge cases: -1.0/0 is -Infinity, zero times infinity is NaN, and atan
		// approaches pi/2 as the argument falls by factors of ten from Double.MAX_VALUE down to
		// 10. args is not read.
		double a = -1.0 / 0;
		System.out.println("a : " + a);
		System.out.println("b : " + (0 * a));
		System.out.println("b : " + (a * 0));
		System.out.println("" + Double.POSITIVE_INFINITY);
		System.out.println("" + Double.NaN);
		System.out.println("" + Double.POSITIVE_INFINITY);
		System.out.println("" + Double.POSITIVE_INFINITY);
		System.out.println("" + Double.isNaN(a * 0));
		double aa = Math.atan(Double.MAX_VALUE);
		for (double i = Double.MAX_VALUE;i > 10;i/=10) {
			double r = Math.atan(i);
			System.out.println(i + " : " + r);
		}
	}

	public static Image cropImage(Image img, int dx, int dy, int w, int h) {
		// The crop is lazy. The Toolkit image is produced from the filtered source when it is
		// first drawn or queried, so its size may not be known right away. Coordinates are in
		// source pixels.
		CropImageFilter f = new CropImageFilter(dx, dy, w, h);
		FilteredImageSource source = new FilteredImageSource(img.getSource(), f);
		return Toolkit.getDefaultToolkit().createImage(source);
	}

	/**
	 * Draws srcImg at (dx, dy) through a scratch image from CacheManager with a 2 pixel border.
	 * When the smaller scale factor is 0.4 or less, it renders at twice the final device size and
	 * sets a transform that halves it; otherwise the image is copied into the bordered scratch
	 * image and drawn through the current transform. A zero scale draws nothing.
	 */
	public static void drawScaledImage(Graphics g, BufferedImage srcImg, int dx, int dy) {
		BufferedImage tmpImg = null;
		int tmpsize = 2;
		int mgn = tmpsize * 2;
		try {
			final Graphics2D g2 = (Graphics2D) g;
			AffineTransform t = g2.getTransform();
			// The first two entries of the decomposition are used as the x and y scale factors.
			final double[] scale = TransformUtil.decompose(t, null);
			double z = Math.min(Math.abs(scale[0]), Math.abs(scale[1]));
			if (z == 0.0d) {
				return;
			}
			if (z <= 0.4) {
				// 縮小率が大きい場合は2倍サイズの一時画像を経由して描画する
				double sx = srcImg.getWidth() * scale[0];
				double sy = srcImg.getHeight() * scale[1];
				int w = (int) (Math.abs(sx * 2));
				int h = (int) (Math.abs(sy * 2));
				// The scale entries are set to 1 before the matrix is rebuilt from the decomposed
				// parameters, so only the 0.5 factor applied next does the scaling.
				scale[0] = scale[1] = 1.0d;
				AffineMatrix z2_tr = TransformUtil.affineFromParams(scale);
				z2_tr.scale(sx / w, sy / h);
				g2.setTransform(z2_tr);
				tmpImg = CacheManager.obtainBufferedImage(w + tmpsize * 2, h + tmpsize * 2);
				clearImage(tmpImg, tmpImg.createGraphics());
				ImageUtil.drawWithMargin(srcImg, tmpImg, w, h, tmpsize);
				g.drawImage(tmpImg, dx - tmpsize, dy - tmpsize, null);
				g2.setTransform(t);
			}
			else {
        // mgn covers the border on both sides, 2 + 2 pixels per axis.
        tmpImg = CacheManager.obtainBufferedImage(srcImg.getWidth(null) + mgn, srcImg.getHeight(null) + mgn);
        // Cleared to transparent, so only srcImg and a transparent border are drawn.
        clearImage(tmpImg);
				Graphics2D tmpG2 = tmpImg.createGraphics();
				tmpG2.drawImage(srcImg, tmpsize, tmpsize, null);
				tmpG2.dispose();
				g.drawImage(tmpImg, dx - tmpsize, dy - tmpsize, null);
			}
		}
		finally {
			if (tmpImg != null) {
        // The scratch image goes back to CacheManager even when drawing throws.
        CacheManager.release(tmpImg);
			}
		}
	}

	/**
	 * 指定したイメージをclearする
	 */
	public static void clearImage(BufferedImage img) {
		// 0xffffff has a zero alpha byte. With the SRC composite in fillImage, every pixel of an
		// image with alpha becomes transparent white; a TYPE_INT_RGB image becomes white.
		fillImage(img, null, 0xffffff);
	}

	public static void clearImage(BufferedImage img, Graphics2D g2) {
		fillImage(img, g2, 0xffffff);
	}

	public static void fillImage(BufferedImage img, int rgb) {
		fillImage(img, null, rgb);
	}

	public static void fillImage(BufferedImage img, Graphics2D g2, int rgb) {
		// rgb is read as ARGB with alpha in the top byte, so 0xff000000 is opaque black. The SRC
		// composite replaces pixels instead of blending them. A g2 passed in keeps its transform
		// and clip for the fill, gets its composite back and is not disposed; when g2 is null, a
		// Graphics2D is created and disposed here.
		boolean isDispose = false;
		if (g2 == null) {
			g2 = img.createGraphics();
			isDispose = true;
		}
		final Composite oldc = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
		g2.setColor(new Color(rgb, true));
		g2.fillRect(0, 0, img.getWidth(), img.getHeight());
		g2.setComposite(oldc);
		if (isDispose) {
			g2.dispose();
		}
	}

	static int imageCounter = 0;

	/**
	 * 画像名を作成
	 */
	public static String nextImageName() {
		// Names run "image:0", "image:1", and so on from the class's load.
		return "image:" + (imageCounter++);
	}

	//---- 呼び出し側の別名 ----

	public static Image getImage(URL url) {
		// The aliases below forward unchanged. getImage and load wait for Toolkit loading, the
		// getBufferedImage overloads read through ImageIO, and the InputStream overload leaves the
		// stream open.
		return loadImageFromUrl(url);
	}

	public static Image getImage(File file) {
		return loadImage(file);
	}

	public static BufferedImage getBufferedImage(File file) throws IOException {
		return readImage(file);
	}

	public static BufferedImage getBufferedImage(File file, int type) throws IOException {
		return readImage(file, type);
	}

	public static BufferedImage getBufferedImage(URL url) throws IOException {
		return readImage(url);
	}

	public static BufferedImage getBufferedImage(InputStream stream, int type, ProgressHandler reporter) throws IOException, CancelException {
		return readImage(stream, type, reporter);
	}

	public static boolean saveImage(BufferedImage image, File file, float compressionQuality, boolean isOverwrite, ProgressHandler rep) throws IOException, CancelException {
		return writeImage(image, file, compressionQuality, isOverwrite, rep);
	}

	public static boolean saveImage_exe(BufferedImage image, Object o, String ext, float compressionQuality, ProgressHandler rep) throws IOException, CancelException {
		return writeImage(image, o, ext, compressionQuality, rep);
	}

	public static void setClipboard(Image image) {
		setClipboardImage(image);
	}

	public static void setColor(BufferedImage img, int rgb) {
		fillImage(img, rgb);
	}

	public static BufferedImage createSameTypeImage(BufferedImage r, int type) {
		// Returns r itself when type is -1 or equals r's type, as convertType does.
		return convertType(r, type);
	}

	public static Image clone(Image image) {
		// Throws for anything but a BufferedImage, as copyImage does.
		return copyImage(image);
	}

	/**
	 * img を透明な1画素の縁を付けて (x, y) に描く。補間で端の画素が引き伸ばされず、縁が滑らかに消える。
	 */
	public static void drawImageWithMargin(Graphics2D g, BufferedImage img, int x, int y) {
		// The frame is 2 pixels larger than img and is drawn at (x-1, y-1), so img's pixels land
		// exactly at (x, y) with a transparent 1 pixel ring around them. A new image is allocated
		// on each call and flushed after drawing.
		BufferedImage framed = new BufferedImage(img.getWidth() + 2, img.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
		Graphics2D fg = framed.createGraphics();
		fg.drawImage(img, 1, 1, null);
		fg.dispose();
		g.drawImage(framed, x - 1, y - 1, null);
		framed.flush();
	}

	/**
	 * The viewer shows img converted to imagetype; a null img stays null.
	 */
	static Image toViewerImage(Image img, int imagetype) {
		// A non-null img always becomes a new converted copy through toBufferedImage, so it must
		// already be loaded.
		return img == null ? null : toBufferedImage(img, imagetype);
	}

	/**
	 * Lets a PointInspector act as the viewer's GraphicsView provider: its component is shown
	 * beside the viewer and its point description in the status line.
	 */
	static class InspectorView implements GraphicsView {
		/**
		 * May be null; the component and info methods then return null, and clicks are ignored.
		 */
		final PointInspector inspector;

		InspectorView(PointInspector inspector) {
			this.inspector = inspector;
		}

		public AffineMatrix getInverseTransform() {
			// Returns a new AffineMatrix on each call; nothing comes from the inspector.
			return new AffineMatrix();
		}

		public Component getComponent() {
			return inspector == null ? null : inspector.getComponent();
		}

		public String getInfo(double x, double y) {
			return inspector == null ? null : inspector.describePoint(x, y);
		}

		public void clickedAt(double x, double y) {
			// A click sets the inspector's point to the clicked coordinates.
			if (inspector != null) inspector.setPoint(x, y);
		}
	}

	public static Image load(URL url) {
		// Same as getImage(URL): blocks until loading finishes.
		return loadImageFromUrl(url);
	}
}
