/*
 * Renders a single movie frame into a reused BufferedImage. loadFrame takes the movie's PICT for
 * the given value and copies it into a byte array after a 512-byte gap. It imports that copy
 * through a GraphicsImporter and draws it into an offscreen QDGraphics sized to the movie bounds.
 * Finally it copies the int pixels of the pixel map into the image's pixel array. getFrame returns
 * the same image object on every call, so each call overwrites the frame the caller got before.
 * The image and its pixel array are created again only when the movie size differs from the
 * current image size.
 */
package jp.lanlanex.movie.quicktime;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.Profiler;

import quicktime.QTException;
import quicktime.app.time.Timeable;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.Presentable;
import quicktime.qd.Pict;
import quicktime.qd.PixMap;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;
import quicktime.util.RawEncodedImage;

public class QtBufferedImage{

	/**
	 * When true, a Profiler lap is recorded after each frame.
	 */
	static boolean debugTiming = false;
	
	private Movie movie;

	private Dimension size;

	private int pixelStride;

	private QDGraphics gWorld;

	private boolean singleFrame;
	
	private boolean needsCopy;

	/**
	 * Int pixel array of image, filled after each redraw.
	 */
	private int[] pixels;

	GraphicsImporter importer;

	private GraphicsImporterDrawer drawer;

	/**
	 * Reused between frames while the PICT size stays the same.
	 */
	byte[] pictData;

	BufferedImage image;
	
	boolean hasAlpha = false;

	/**
	 * Size of the current image, compared with size to decide whether to create the buffers again.
	 */
	int imageWidth;
	int imageHeight;
	
	static int frameCounter = 0;

	/**
	 * 指定ムービー用のインスタンスを生成します。
	 */
	public QtBufferedImage(Movie movie) throws QTException {
		this.movie = movie;
		
		importer = new GraphicsImporter(1346978644);	// 'PICT'
		drawer = new GraphicsImporterDrawer(importer);
		// size is taken once here; every later frame is drawn and copied at these bounds.
		QDRect bounds = movie.getBounds();
		size = new Dimension(bounds.getWidth(), bounds.getHeight());
		gWorld = new QDGraphics(new QDRect(size.width, size.height));

		if(DebugUtil.getDeveloperMode()){
			System.out.printf("size : %s\t\t\t\t\t@QTBufferedImage\n", size);
		}
	}

	/**
	 * 現在保持しているBufferedImageをflushします。
	 */
	public void flush(){
		if(image != null)
			image.flush();
	}
	
	private void loadFrame(int frame) throws QTException {

		Pict pict = null;
		Pict pict2 = null;
		DataRef ref = null;
		RawEncodedImage pixelData = null;
		PixMap pixMap = null;

		try {

		    pict = movie.getPict(frame);

			//先頭512byte(0x200)のヘッダ領域を空けてPICTデータをコピー
			if(pictData == null || pictData.length != (pict.getSize() + 0x200)){
				pictData = new byte[pict.getSize() + 0x200];
			}
			pict.copyToArray(0, pictData, 0x200, pictData.length - 0x200);

			// Disposed at once and set to null so finally does not dispose it a second time.
			pict.disposeQTObject();
			pict = null;

			pict2 = new Pict(pictData);
			ref	= new DataRef(pict2,
				1718909296, "PICT");	// 'ftyp'

			importer.setDataReference(ref);
			// needsCopy is the inverse of the flag stored here; when it is true, pixMap is set to
			// null before finally and is not disposed there.
			setSingleFrame(isAnimated(drawer));
			
			needsCopy = !isSingleFrame();
			
			drawer.setDisplayBounds(new QDRect(size.width, size.height));
			drawer.setGWorld(gWorld);

			pixMap = gWorld.getPixMap();

			// Returning here leaves image unchanged, so getFrame returns the previous frame.
			if(pixMap == null){
				if(DebugUtil.getDeveloperMode())
					System.err.printf("PixMap is null\t\t\t\t\t@@QTBufferedImage\n");
				return;
			}

			hasAlpha = false;
			// Row bytes divided by 4 gives ints per row, and this can exceed the width: 2560 row
			// bytes gives a stride of 640 for a 638-pixel-wide movie.
			pixelStride = pixMap.getRowBytes() / 4;
			
			int arraySize = pixelStride * size.height;

			// iMageをBuffer
			if(pixels == null || size.width != imageWidth
					|| size.height != imageHeight){

				BufferedImage tmpImage;
				
				if(hasAlpha){
					tmpImage = new BufferedImage(pixelStride, size.height,
						BufferedImage.TYPE_INT_ARGB);
				}else{
					tmpImage = new BufferedImage(pixelStride, size.height,
						BufferedImage.TYPE_INT_RGB);
				}
				
				//幅が違う場合は部分画像を取得
				if(pixelStride != size.width){
					image = tmpImage.getSubimage(0, 0, size.width, size.height);
					//一時画像はflush
					tmpImage.flush();
				}else{
					image = tmpImage;
				}
				
				
				imageWidth = image.getWidth();
				imageHeight = image.getHeight();

				pixels = ImageUtils.getIntPixels(image);
				
			}

			// Draws the imported PICT into gWorld before its pixels are read.
			drawer.redraw(null);

			pixelData = pixMap.getPixelData();
			// Copies pixels.length ints starting at the beginning of the pixel map data.
			pixelData.copyToArray(0, pixels, 0, pixels.length);

			if(needsCopy()){
				pixMap = null;
			}
			
			if(debugTiming)
				Profiler.lap("speed2");

		}catch(QTException e){
			throw e;
		}finally{
			
			// Releases each native QuickTime object still held, whether the frame loaded or an
			// error occurred.
			if(pict != null)
				pict.disposeQTObject();
			if(pict2 != null)
				pict2.disposeQTObject();
			if(ref != null)
				ref.disposeQTObject();
			if(pixelData != null)
				pixelData.disposeQTObject();
			if(pixMap != null)
				pixMap.disposeQTObject();
		}
	}

	private static boolean isAnimated(Presentable drawer){
		// Same as: drawer is Timeable, or drawer does not report a single frame.
		return !(!(drawer instanceof Timeable) && drawer.isSingleFrame());
	}

	private boolean needsCopy(){
		return needsCopy;
	}
	
	/**
	 * 指定時間分のビットマップを取得します。
	 * @throws QTException
	 */
	public BufferedImage getFrame(int frame) throws QTException{
		// The int is passed unchanged to Movie.getPict.
		loadFrame(frame);

		return image;
	}

	private synchronized void setSingleFrame(boolean singleFrame){
		this.singleFrame = singleFrame;
	}

	private boolean isSingleFrame(){
		return this.singleFrame;
	}

	/**
	 * loadFrame resets this to false on every frame.
	 */
	public boolean hasAlpha() {
		return hasAlpha;
	}

}
