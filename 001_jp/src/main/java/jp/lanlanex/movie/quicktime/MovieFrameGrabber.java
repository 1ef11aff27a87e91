/*
 * Renders a movie frame at a given time into a reusable BufferedImage. loadPict fetches the frame
 * as PICT data, puts a blank 512-byte header in front of it and feeds it to a GraphicsImporter. It
 * then draws the frame into an offscreen QDGraphics sized to the movie bounds and copies the
 * pixels into the image's int buffer. The image, pixel array and PICT buffer are kept between
 * calls, so each call overwrites the image returned by the previous one.
 */
package jp.lanlanex.movie.quicktime;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PerfTimer;

import quicktime.QTException;
import quicktime.app.time.Timeable;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.Presentable;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;
import quicktime.util.RawEncodedImage;

/** QTMovieからBufferedImageを取り出すクラス。
 */
public class MovieFrameGrabber {
	/**
	 * When true, each load prints an elapsed-time mark.
	 */
	static boolean speedLog = false;
	private Movie movie;
	private Dimension size;
	// PixMapの1行当たりのピクセル数
	private int rowStride;
	// 描画先のQDGraphics
	private QDGraphics gWorld;
	private boolean frameReady;
	private boolean needsCopy; // trueならPixMapを解放しない
	private int[] pixels;

	// PICTデータの読み込みに再利用する。
	GraphicsImporter importer ;
	private GraphicsImporterDrawer drawer;
	// PICTデータのバッファ
	byte[] pictData;

	// フレームバッファ
	BufferedImage image;
	boolean dirty = false;
	int imageWidth;
	int imageHeight;
	
	static int instanceCount = 0;
	
	/**
	 * The drawing size is taken from the movie bounds once, here, and every later frame is drawn
	 * at that size.
	 */
	public MovieFrameGrabber(Movie movie) {
		this.movie = movie;
		importer = new GraphicsImporter(StdQTConstants.kQTFileTypePicture);
		drawer = new GraphicsImporterDrawer(importer);
		QDRect br = movie.getBounds();
		size = new Dimension(br.getWidth(), br.getHeight());
		gWorld = new QDGraphics(new QDRect(size.width, size.height));
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf("size : %s\t\t\t\t\t@QTBufferedImage\n", size);
		}
	}
	
	/** リソースの開放処理。
	 */
	public
	void flush() {
		if (image != null) {
			image.flush();
		}
	}
	
	/** frameMSecの時点のpictデータをbufferImageに描き込む。
	 *  pictデータを一旦byte配列化してからimportする。
	 * @param frameMSec 取り出す時刻
	 */
	private void loadPict(int frameMSec) {
		Pict pict = null;
		Pict mPict = null;
		DataRef ref = null;
		RawEncodedImage rawImage = null;
		PixMap pixMap = null;
		try {
			pict = movie.getPict(frameMSec);
			// 先頭512バイト(PICTファイルのヘッダ領域)を空けてコピーする。
			if (pictData == null || pictData.length != pict.getSize() + 512) {
				pictData = new byte[pict.getSize() + 512];
			}
			pict.copyToArray(0, pictData, 512, pictData.length - 512);
			// The movie's Pict is freed as soon as it has been copied; nulling it keeps the
			// finally block from freeing it a second time.
			pict.disposeQTObject();
			pict = null;
			mPict = new Pict(pictData);
			ref = new DataRef(mPict, 1718909296 /* 'ftyp' */, "PICT");
			importer.setDataReference(ref);

			setFrameReady(isMultiFrame(drawer));
			needsCopy = !isFrameReady();
			drawer.setDisplayBounds(new QDRect(size.width, size.height));
			// QuickTimeの内部GWorldをdrawerに設定することで, drawer#redrawで取得する
			// PixMapがgWorld#getPixMap()と同一になる。
			drawer.setGWorld(gWorld);
			pixMap = gWorld.getPixMap();
			if (pixMap == null) {
				if(DebugUtil.isDeveloperMode()) 
					System.err.printf("PixMap is null\t\t\t\t\t@@QTBufferedImage\n");
				// With no PixMap, nothing is drawn, and getFrame returns whatever image the
				// previous call left, or null on the first call.
				return;
			}
			dirty = false;
			// GWorldの行幅は画像の幅と異なることがあるため, getRowBytes() / 4から得る。
			rowStride = pixMap.getRowBytes() / 4;
			int needed = rowStride * size.height;
			// The buffer is reallocated only when none exists yet or the movie size differs from
			// the last image. Because the size is fixed, this normally happens only on the first
			// frame.
			if (pixels == null || (size.width != imageWidth || size.height != imageHeight)) {
				BufferedImage biTemp;
				if (dirty) { // 透過情報がある場合
					biTemp = new BufferedImage(rowStride, size.height, BufferedImage.TYPE_INT_ARGB);
				} else {
					biTemp = new BufferedImage(rowStride, size.height, BufferedImage.TYPE_INT_RGB);
				}
				// For example, a 638-pixel-wide movie with 2560 row bytes has a stride of 640, so
				// a 640-wide buffer is created and a 638-wide view of it is exposed.
				if (rowStride != size.width) {
					// 行幅が画像の幅と異なる場合はSubImageで切り出す。
					image = biTemp.getSubimage(0, 0, size.width, size.height);
					biTemp.flush();
				} else {
					image = biTemp;
				}
				imageWidth = image.getWidth();
				imageHeight = image.getHeight();
				pixels = ImageUtil.getIntData(image);
			}
			
			// redraw renders into gWorld, whose PixMap is the one fetched above; its pixel data is
			// then copied into the image's backing array.
			drawer.redraw(null);
			rawImage = pixMap.getPixelData();
			rawImage.copyToArray(0, pixels, 0, pixels.length);
			if (needsCopy()) {
				pixMap = null;
			}
			if (speedLog) {
				PerfTimer.printElapsed("speed2");
			}
		} catch (QTException e) {
			throw e;
		} finally {
			// QTオブジェクトを解放する。
			if (pict != null) pict.disposeQTObject();
			if (mPict != null) mPict.disposeQTObject();
			if (ref != null) ref.disposeQTObject();
			if (rawImage != null) rawImage.disposeQTObject();
			if (pixMap != null) pixMap.disposeQTObject();
		}
	}
	
	/**
	 * Returns false only when the drawer is not Timeable and also reports a single frame; every
	 * other case counts as multi-frame.
	 */
	private static boolean isMultiFrame(Presentable drawer) {
		// 静止画像や単一フレームを対象としたものは
		// Timeableのインタフェースを持たない。
		if (!(drawer instanceof Timeable) && drawer.isSingleFrame()) {
			return false;
		}
		return true;
	}

	/** frameMSecの時点の画像をBufferedImageに描き込む。
	 * @param frameMSec 取り出す時刻
	 * @return 転送したbufferedImage
	 */
	public BufferedImage getFrame(int frameMSec) {
		// The returned image is the grabber's shared buffer; copy it before the next call if the
		// old frame is still needed.
		loadPict(frameMSec);
		return image;
	}

	private
	synchronized void setFrameReady(boolean frameReady) {
		this.frameReady = frameReady;
	}

	private boolean isFrameReady() {
		return frameReady;
	}

	/** dirtyフラグを返す。
	 * @return 透過情報付きの画像を生成する場合true
	 */
	public
	boolean isDirty() {
		return dirty;
	}

	private
	boolean needsCopy() {
		return needsCopy;
	}
}
