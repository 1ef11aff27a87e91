/*
 * Hands out one GL manager per thread and renders offscreen through it. getInstance finds or
 * creates the calling thread's manager in a static list, caches the last thread and manager it
 * returned, and drops entries whose thread or manager is gone. Each manager owns an offscreen
 * drawable, the textures it built from images, and a flag that makes the next getGL reapply the
 * viewport. Callers run initOffscreen before getGL, getImage or setImage, then pair each getGL
 * with releaseGL, and pass that GL to setupTexture. disposeAll disposes every listed manager and
 * empties the list and cache.
 */
package jp.lanlanex.design.jogl;

import a.DesignStrings;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.fixedfunc.GLMatrixFunc;
import javax.swing.SwingUtilities;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.design.morph.simple.Patch;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.PerfTimer;

public class GLManager {

	private static boolean debug = false;

	static int nextTextureId = 0;

	/**
	 * Each element is a ManagerRef pairing a thread with its manager.
	 */
	static ArrayList instanceList = new ArrayList();
	static Thread cachedThread;
	static GLManager cachedInstance;
	static Thread edtThread = null;

	static {
		if (debug) System.out.println(" < DEBUG : jp.lanlanex.design.jogl.LDGLManager > ");
	}

	private boolean disposed = false;

	// オフスクリーン
	private OffscreenDrawable offscreen;

	// 読み込んだテクスチャの参照リスト
	ArrayList textures = new ArrayList();

	// 直近に getGL() で取得したGLコンテキスト
	GL2 currentGL = null;

	private transient int offscreenWidth = -1;		// オフスクリーンの幅
	private transient int offscreenHeight = -1;

	private transient boolean viewportDirty = false;

	public static void printInstanceCount() {
		System.out.printf("LDGLManager , instanceList.size : %d\t\t\t\t\t@@LDGLManager\n", instanceList.size());
	}

	public static GLManager getInstance() {

		Thread current = Thread.currentThread();

		// This fast path skips both the thread check and the list scan when the same thread asks
		// again.
		if (current==cachedThread && cachedInstance!=null) {
			return cachedInstance;
		}

		// checkThread only prints a warning, and the lookup goes on afterwards either way.
		checkThread(current);

		PerfTimer.start("cleanup @LDGLManager");
		Iterator it = instanceList.iterator();
		while(it.hasNext()) {
			ManagerRef ref = (ManagerRef)it.next();
			Thread t = ref.getThread();
			GLManager m = ref.getManager();
			// An entry is cleared and removed if its manager or thread is missing or its thread
			// has died, so the scan also prunes the list.
			if(m==null || t==null || !t.isAlive() ) {
				ref.clear();
				it.remove();
			} else if(current==t ) {
				cachedThread =current;
				cachedInstance = m;
				return cachedInstance;
			}
		}
		// This elapsed-time print is reached only when no entry matched, because the early return
		// skips it.
		PerfTimer.printElapsed("cleanup @LDGLManager");

		ManagerRef ref =  new ManagerRef( current , new GLManager() );
		instanceList.add( ref );
		if( debug ) System.out.printf("new LDGLManager()\t\t\t\t\t@@LDGLManager\n");

		cachedThread =current;
		cachedInstance = ref.getManager();
		return cachedInstance;

	}

	private static void checkThread(Thread current) {
		// The first call made on the event dispatch thread fixes edtThread. Before that, a call
		// from another thread prints the message twice, and any later call from a thread other
		// than edtThread prints it once and dumps the stack.
		if ( edtThread == null ) {
			if ( SwingUtilities.isEventDispatchThread() ) {
				edtThread = current;
			} else {
				System.err.printf(DesignStrings.lookup("DESI-0173"));
			}
		}
		if ( edtThread != current ) {
			System.err.printf(DesignStrings.lookup("DESI-0173"));
			Thread.dumpStack();
		}
	}

	private GLManager() {
	}

	public void dispose() {
		if( debug ) System.out.println("LDGLManager # dispose() ");
		try {
			disposed = true;
			// Textures go first because releaseAllTextures needs the offscreen to get a GL context
			// for deleting them.
			releaseAllTextures();
			offscreen.dispose();
			offscreen = null;
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * オフスクリーン領域を作成します。 オフスクリーンの大きさはインスタンスに保持されます。
	 * 初期化後に再度実行された場合は、よりおおきな領域が必要な場合のみ 既に作成したオフスクリーンのリサイズを試みます。
	 * リサイズが成功した場合はtrueが返り、インスタンスのオフスクリーンは可変状態のままオフスクリーン領域の大きさだけが変化します。
	 */
	public boolean initOffscreen(int inWidth, int inHeight) {
		if (debug)
			System.out.printf("LDGLManager.initOffscreen()\t\t\t\t\t@@LDGLManager\n");

		// The viewport is marked dirty on every call, so the next getGL applies the current size.
		this.viewportDirty = true;
		if (offscreen != null) {
			assert (offscreen.getWidth() == offscreenWidth);
			if (inWidth > offscreen.getWidth() || inHeight > offscreen.getHeight()) {

				// Growth is at least 200 per side. For example, an offscreen of 400x300 asked for
				// 500x250 becomes 600x500.
				offscreenWidth = Math.max(offscreen.getWidth() + 200, inWidth);
				offscreenHeight = Math.max(offscreen.getHeight() + 200, inHeight);

				if (offscreen.resize(offscreenWidth, offscreenHeight)) {
					DebugUtil.printFormatted("resize offscreen successed ( %d ,%d )\t\t\t\t\t@@LDGLManager\n", offscreenWidth, offscreenHeight);
					return true;
				} else {
					// If the resize fails, textures are deleted while the old offscreen still
					// exists, and then the code falls through to build a new offscreen at the
					// enlarged size.
					releaseAllTextures();
					offscreen.dispose();
					this.viewportDirty = true;
				}
			} else {
				// When the request fits, the existing offscreen and its recorded size are kept.
				return true;
			}
		} else {
			offscreenWidth = inWidth;
			offscreenHeight = inHeight;
			DebugUtil.printFormatted("create Offscreen( %d ,%d )\t\t\t\t\t@@LDGLManager\n", offscreenWidth, offscreenHeight);
		}
		assert (offscreenWidth > 0 && offscreenHeight > 0);
		// Every path of initOffscreen returns true.
		offscreen = new OffscreenDrawable(this, offscreenWidth, offscreenHeight, true, false);
		return true;
	}

	public Bounds getViewport() {
		return new Bounds(0.0, 0.0, offscreenWidth, offscreenHeight);
	}

	/**
	 * 引数のGL操作オブジェクトにビューポートと投影行列を設定します。
	 */
	public void setViewport(GL2 gl, Bounds ur) {

		gl.glClearColor(0, 0, 0, 0);

		gl.glViewport(0, 0, (int)ur.width, (int)ur.height);

		Bounds rect_frustum = new Bounds(0.0, 0.0, 1.0, 1.0);

		// The half extents are 0.5, so the frustum spans -0.5 to 0.5 on both axes, with near 1 and
		// far 100.
		double sx = rect_frustum.width / 2.0;
		double sy = rect_frustum.height / 2.0;
		double zNear = 1;
		double zFar = 100;

		gl.glMatrixMode(GLMatrixFunc.GL_PROJECTION);

		gl.glLoadIdentity();
		gl.glFrustum(-sx, sx, -sy, sy, zNear, zFar);

	}

	public BufferedImage getImage() {
		if (offscreen == null)
			throw new RuntimeException(DesignStrings.lookup("DESI-0039"));
		return offscreen.getBufferedImage2();
	}

	public void setImage(BufferedImage image) {
		if (offscreen == null)
			throw new RuntimeException(DesignStrings.lookup("DESI-0039"));
		offscreen.drawImage(image);
	}

	/**
	 * 直近のGLコンテキストを返します。
	 * getGL()の前にgetCurrentGL が実行されるとnull が返ります。
	 */
	public GL2 getCurrentGL() {
		return currentGL;
	}

	/**
	 * LDGLManagerオブジェクトに関連付けられ、オフスクリーンが保持しているGLコンテキストを返します。
	 * 取得されたコンテキストの描画ターゲットは初期化済みのオフスクリーンになっています。
	 * コンテキストの取得自体に失敗することがあります。
	 * その場合は例外ではなくnullを返します。
	 * 描画処理の終了時にはコンテキストを releaseGL() で開放します。
	 */
	public GL2 getGL() {

		if (debug)
			System.out.printf("LDGLManager.getGL()\t\t\t\t\t@@LDGLManager\n");

		// Requires initOffscreen to have run. currentGL is stored even when it is null, so
		// getCurrentGL then returns null as well.
		currentGL = offscreen.makeCurrent2();
		if (currentGL == null)
			return null;

		// The viewport is applied only after the context has been made current. A failed
		// makeCurrent returns earlier and leaves the flag set for the next try.
		if (viewportDirty) {
			Bounds ur = new Bounds(0.0, 0.0, offscreenWidth, offscreenHeight);
			setViewport(currentGL, ur);
			viewportDirty = false;
		}

		return currentGL;
	}

	public void releaseGL() {

		if (debug)
			System.out.printf("LDGLManager.releaseGL()\t\t\t\t\t@@LDGLManager\n");

		if (offscreen != null) {
			offscreen.release();
		}

	}

	/**
	 * 画像に対応するテクスチャを検索し、無ければ新規に作成してテクスチャIDを返します。
	 */
	public int setupTexture(GL2 gl, BufferedImage image) {

		if (gl == null) {
			System.err.printf("gl is null \t\t\t\t\t@@LDGLManager # setupTexture() \n");
			// A null gl returns 0, whereas findTexture uses -1 to mean not found.
			return 0;
		}

		int tid = findTexture(gl, image);
		if (tid >= 0) {
			return tid;
		}

		tid = JoglUtil.createTexture(gl, image, false, -1);
		// The texture is recorded together with this manager, the current offscreen and the image,
		// so that findTexture can match it later.
		textures.add(new TextureRef(this, offscreen, image, tid));

		return tid;

	}

	public static void disposeAll() {

		System.out.printf("disposeAll (gl instance count : %d )\t\t\t\t\t@LDGLManager : \n", GLManager.instanceList.size());

		// Managers are disposed from whichever thread calls this, and clearing the cache
		// afterwards makes the next getInstance build a new manager.
		for (int i = 0; i < GLManager.instanceList.size(); i++) {
			GLManager instance = ((ManagerRef) instanceList.get(i)).getManager();
			if (instance != null) {
				instance.dispose();
			}
		}

		GLManager.instanceList.clear();
		GLManager.cachedInstance = null;
		cachedThread = null;

	}

	private void releaseAllTextures() {
		if (debug)
			System.out.println("LDGLManager # releaseAllTexture_exe() ");

		int sum = textures.size();
		int cnt = 0;

		try {

			GL2 gl = getGL();
			// Without a context nothing is deleted. For example, five textures with a null GL
			// report "cleaned ( 0 / 5 )", and the list is cleared anyway.
			if (gl != null) {

				Iterator it = textures.iterator();
				while (it.hasNext()) {
					TextureRef ref = (TextureRef) it.next();
					gl.glDeleteTextures(1, new int[] { ref.textureId }, 0);
					cnt++;
				}

				releaseGL();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (cnt < sum) {
			System.err.printf("disposeAllTexture failed , cleaned ( %d / %d )\t\t\t\t\t@@LDGLManager\n", cnt, sum);
		} else {
			System.out.println("disposeAllTexture successed\t\t\t\t\t\t@@LDGLManager");
		}

		textures.clear();

	}

	// ない場合 : -1
	// あった場合 テクスチャID
	int findTexture(GL gl, BufferedImage image) {

		Iterator it = this.textures.iterator();
		while (it.hasNext()) {
			TextureRef ref = (TextureRef) it.next();
			// A match returns at once, so entries after it are not checked. Stale entries passed
			// before the match are deleted from GL and removed.
			if (ref.matches(offscreen, image)) {

				return ref.textureId;

			} else if (ref.isStale()) {
				// いずれかの参照が無効
				gl.glDeleteTextures(1, new int[] { ref.textureId }, 0);
				it.remove();
			}
		}
		return -1;

	}

	public int buildPatchVertices(Patch srcPatch, Patch destPatch,
			float[] verts, float[] textCoords, int i) {

		return PatchBuilder.buildPatchTriangles(srcPatch, destPatch, verts, textCoords, i);

	}
	
	public static void setProjection(GL2 gl, Bounds ur) {
		PatchBuilder.setFrustum(gl, ur);
	}

}
