/*
 * Wraps a JOGL offscreen auto-drawable of a set pixel size and copies what is rendered into it
 * into a BufferedImage. Callers bracket drawing with makeCurrent2 and release. makeCurrent2 marks
 * the cached image stale, and getBufferedImage2 then reads pixels from the GL surface into an int
 * buffer and copies them into the image, each step only when its stale flag requires it. resize
 * and dispose drop the cached image and buffer. dispose also destroys the drawable, after which no
 * other method may be called.
 */
package jp.lanlanex.design.jogl;

import java.awt.image.BufferedImage;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLException;
import javax.media.opengl.GLOffscreenAutoDrawable;
import javax.media.opengl.GLProfile;
import javax.swing.SwingUtilities;

import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PerfTimer;

/**
 * 非表示ペインにアクセスするためのインターフェイスを提供する。<br>
 * 
 */
public class OffscreenDrawable{
	/**
	 * Switch for console tracing; while it is off, the deferred viewer in makeCurrent2 never runs
	 * either.
	 */
	private static boolean	debug = false;
	static {
		if( debug ) {
			System.out.println( " < DEBUG : jp.lanlanex.sample.jogl.offscreen.As_jogl_GLDrawable > " );
		}
	}

	transient GLManager	owner;
	int					width;
	int					height;
	/**
	 * Read only when debug is on, where it schedules a viewer of the image from makeCurrent2.
	 */
	boolean				flipped = false;
	transient GLOffscreenAutoDrawable drawable;
	transient boolean					needsInit = true;

	transient int makeCurrentCount;
	
	/**
	 * Shared by all instances: while createdCount is below logThreshold, each getBufferedImage2
	 * call opens a viewer and increments createdCount, so with the default threshold of 0 no
	 * viewer opens.
	 */
	public static int createdCount = 0;
	public static int logThreshold = 0;
	
	transient int id;
	
	transient BufferedImage		image;
	transient IntBuffer			pixelBuffer;
	/**
	 * imageStale means the GL surface may differ from pixelBuffer; bufferStale means pixelBuffer
	 * may differ from image. Both start true, so the first fetch both reads and copies.
	 */
	transient boolean			imageStale = true;
	transient boolean			bufferStale = true;

	OffscreenDrawable(GLManager gproxy, int width, int height, boolean alpha, boolean flipped) {
		if( debug ) {
			System.out.printf("OffscreenDrawable#new(%d,%d)\t\t\t\t\t@@OffscreenDrawable\n", width, height);
		}
		owner = gproxy;
		this.width = width;
		this.height = height;
		this.flipped = flipped;
		// instanceCounter is static and serves only to number instances for toString.
		id = instanceCounter++;

		GLProfile profile = JoglUtil.getProfile();
		GLCapabilities capabilities = new GLCapabilities( profile );
		if( alpha ) {
			capabilities.setAlphaBits(8);
		}
		
		GLDrawableFactory  factory =  GLDrawableFactory.getFactory( profile );
		drawable = factory.createOffscreenAutoDrawable(null, capabilities, null, this.width, this.height);

		// One display plus a make-current and release cycle brings the context up before first
		// use; a GLException here is printed and construction still completes.
		try {
			drawable.display();
			DebugUtil.printFormatted("display called\t\t\t\t\t@@LDOffscreenDrawable\n");
			GLContext ctx = drawable.getContext();
			ctx.makeCurrent();
			ctx.release();
		} catch (GLException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * OffsetrenGLDrawable をリサイズします。
	 * 
	 * @param width
	 *            リサイズ後の幅
	 * @param height
	 *            リサイズ後の高さ
	 * @return 成功したかどうか
	 */
	public boolean resize(int width, int height) {
		boolean ret = false;
		try {
			// Width and height change only after setSurfaceSize succeeds, so on failure the method
			// returns false and the old size stays.
			drawable.setSurfaceSize(width, height);
			this.width = width;
			this.height = height;
			// Dropping the image makes readPixels allocate a new one at the new size on the next
			// fetch.
			clearBuffers();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * オブジェクトを破棄します。<br>
	 * OSプリミティブのようなオブジェクトを保有しているので、
	 * 不要になった時点でdisposeを明示的に呼び出す必要があります。<br>
	 */
	public void dispose() {
		clearBuffers();
		try {
			// The context is flushed and released before the drawable is destroyed; drawable is
			// then null, so dispose must be the last call on this object.
			releaseContext(true);
			drawable.destroy();
			drawable = null;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}
	private void clearBuffers() {
		imageStale = true;
		bufferStale = true;
		if( debug ) {
			System.err.printf("OffscreenDrawable#dispose()\t\t\t\t\t@@OffscreenDrawable\n");
		}
		try {
			if( image != null ) {
				image.flush();
			}
			image = null;
			if( pixelBuffer != null ) {
				pixelBuffer.clear();
			}
			pixelBuffer = null;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		
	}

	
	/**
	 * コンテキストをカレントにしてGL2を返す。
	 * 
	 * @return GL2、makeCurrentで例外が発生した場合はnull
	 */
	public GL2 makeCurrent2() {
		if( debug ) {
			PerfTimer.start("makeCurrent @LDOffscreenDrawable");
		}
		if( debug ) {
			System.out.printf(">>> make current (%s : %s)\t\t\t\t\t@@OffscreenDrawable\n", ""+this, threadName());
		}
		// The caller is about to draw, so the cached image is marked out of date before the
		// context is touched.
		imageStale = true;
		if( debug && flipped ) {
			updateImageLater();
		}

		int status = GLContext.CONTEXT_NOT_CURRENT;
		GLContext ctx = drawable.getContext();
		{
			makeCurrentCount++;
			// A context that is already current is reused as it is; makeCurrent is called only
			// otherwise.
			if( ctx.isCurrent() ) {
				status = GLContext.CONTEXT_CURRENT;
			} else {
				try {
					status = ctx.makeCurrent();
				}catch( GLException ex ) {
					System.out.printf("GLException : %s\t\t\t\t\t@@LDOffscreenDrawable\n", ex.getLocalizedMessage());
					// A GLException yields null, while any status other than current or newly
					// current reaches the RuntimeException below; callers must handle both
					// outcomes.
					return null;
				}
			}
		}
		GL2 gl = ctx.getGL().getGL2();
		// needsInit belongs to each instance, so the environment is printed once per drawable, on
		// its first successful make-current.
		if( needsInit ) {
			JoglUtil.printEnvironment(gl);
			needsInit = false;
		}
		
		if( debug ) {
			PerfTimer.printElapsed("makeCurrent @LDOffscreenDrawable");
		}
		
		switch( status ) {
		case GLContext.CONTEXT_CURRENT_NEW:
		case GLContext.CONTEXT_CURRENT:
			break;
		default:
			throw new RuntimeException( 
				"makeCurrent() returns "+status+
				" / is EventDispatchThread : "+SwingUtilities.isEventDispatchThread()
			);
		}
		return gl;
	}

	public void release() {
		releaseContext(true);
	}
	
	private void releaseContext(boolean keepCount) {
		if( debug ) {
			System.out.printf("<<< release (%s : %s)\t\t\t\t\t@@OffscreenDrawable\n", ""+this, threadName());
		}
		if( ! keepCount ) {
			makeCurrentCount--;
			if( makeCurrentCount != 0 && DebugUtil.isDeveloperMode() ) {
				System.out.printf("count_makeCurrent : %s\t\t\t\t\t@LDOffscreenDrawable\n", ""+makeCurrentCount);
				Thread.dumpStack();
			}
		}
		GLContext ctx = drawable.getContext();
		// glFlush and glFinish complete pending drawing before the context is released, so a later
		// pixel read sees the finished frame.
		if( ctx.isCurrent() ) {
			GL2 gl = ctx.getGL().getGL2();
			if( gl != null ) {
				gl.glFlush();
				gl.glFinish();
			}
			ctx.release();
		} else {
			if( ! keepCount ) {
				System.err.printf("skip context.release() , not current\t\t\t\t\t@@LDOffscreenDrawable # release \n");
			}
		}

	}

	private String threadName() {
		return "Thread("+Thread.currentThread().getId()+")";
	}
	
	/**
	 * LDOffscreenDrawable へ BufferedImage を直接描写する
	 * 
	 * @param image
	 */
	public void drawImage(BufferedImage image){
		JoglUtil.drawImage(drawable.getGL().getGL2(), image,
				0.0f, 0.0f, image.getWidth(), image.getHeight());

	}
	
	/**
	 * このLDOffscreenDrawable領域の内容を同サイズのBufferedImageとして取得する
	 * 
	 */
	public BufferedImage getBufferedImage2(){
		if( debug ) {
			System.out.printf("get offscreen\t\t\t\t\t@@LDOffscreenDrawable\n");
		}
		// Pixels are read only if drawing happened since the last read, and copied only if the
		// buffer changed since the last copy; repeated calls with no drawing in between return the
		// same image without GL work.
		if( imageStale ) {
			readPixels();
		}
		if( bufferStale ) {
			copyPixelsToImage();
		}
		if( createdCount < logThreshold ) {
			UtImage.openViewer(image, "LDOffscreenDrawable#getBufferedImage() : "+(createdCount++));
		}
		return image;
	}
	private void readPixels() {
		// The image and its pixel buffer are allocated lazily at the current size and reused until
		// clearBuffers drops them.
		if( image == null ) {
			image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB_PRE );
			pixelBuffer = IntBuffer.wrap( ImageUtil.getIntPixels(image) );
			System.out.printf("update offscreen BufferedImage \t\t\t\t\t@@OffscreenDrawable\n");
		}
		
		JoglUtil.readPixels(
			drawable.getGL().getGL2(),
			0, 0,
			width, height,
			false,
			pixelBuffer
		);
		imageStale = false;
		// Fresh pixels now sit in pixelBuffer, so the image must be refreshed from it.
		bufferStale = true;
	}
	private void copyPixelsToImage() {
		if( imageStale ) {
			readPixels();
		}
		bufferStale = false;
		int[] imgPixels = ImageUtil.getIntPixels(image);
		int[] bufferPixels = pixelBuffer.array();
		// When getIntPixels returns the very array that pixelBuffer wraps, the read has already
		// filled the image and no copy is needed.
		if( imgPixels == bufferPixels ) {
			return;
		}
		// Copying the shorter length keeps the copy inside both arrays if their sizes differ.
		System.arraycopy( bufferPixels, 0, imgPixels, 0, Math.min( bufferPixels.length, imgPixels.length ) );
	}
	



	public int getHeight() {
		return height;
	}
	public int getWidth() {
		return width;
	}
	
	private void updateImageLater() {
		// The viewer runs later on the event dispatch thread, after the current make-current call
		// has returned.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				if( imageStale ) {
					copyPixelsToImage();
				}
				UtImage.openViewer(image);
			}
		});
	}
	@Override
	public String toString() {
		return "LDOffScreenDrawable("+id+")";
	}

	static int	instanceCounter;
	
}
