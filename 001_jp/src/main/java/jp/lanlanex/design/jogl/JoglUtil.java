/*
 * Static helpers for JOGL fixed-function drawing: building textures from AWT images, reading the
 * framebuffer back into ARGB ints, turning colours into GL colour calls, setting up one light,
 * packing arrays into direct NIO buffers, drawing cylinders between points and reporting GL
 * errors. Several results live in static fields shared by all callers. The GL version string and
 * its parsed number come from the first GL2 passed in and are reused for every later call.
 * uploadTexture uses that version to choose between padding the image to power-of-two sides and
 * uploading it as is. readPixels checks for GL errors through checkError and reportError while
 * debugMode is set.
 */
package jp.lanlanex.design.jogl;

import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLProfile;

import a.DesignStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.geom.Point3d;
import jp.lanlanex.graphics.geom.Vector3d;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.design.jogl.drawpixels.DrawPixels;

/**
 * JOGLをアプリケーション内で利用するための機能のスタティックメソッド群を集めたユーティリティクラス
 */
public class JoglUtil {

	/**
	 * Controls the startup banner and the error check after each glReadPixels; it starts out true.
	 */
	private static boolean debugMode = true;
	
	/**
	 * Maps GL error codes to the names reportError prints; a code not in the map prints as null.
	 */
	static final HashMap errorNames;

	static {
		// The banner prints only when debugMode and developer mode are both on.
		if (debugMode && DebugUtil.isDeveloperMode()) {
			System.out.println(" < DEBUG : jp.lanlanex.design.jogl.UtJogl > ");
		}

		errorNames = new HashMap();
		errorNames.put(GL2.GL_INVALID_ENUM, "GL_INVALID_ENUM\u200b(0x0500/1280)");
		errorNames.put(GL2.GL_INVALID_VALUE, "GL_INVALID_VALUE\u200b(0x0501/1281)");
		errorNames.put(GL2.GL_INVALID_OPERATION, "GL_INVALID_OPERATION\u200b(0x0502/1282)");
		errorNames.put(javax.media.opengl.GL2ES1.GL_STACK_OVERFLOW, "GL_STACK_OVERFLOW\u200b(0x0503/1283)");
		errorNames.put(javax.media.opengl.GL2ES1.GL_STACK_UNDERFLOW, "GL_STACK_UNDERFLOW\u200b(0x0504/1284)");
		errorNames.put(GL2.GL_OUT_OF_MEMORY, "GL_OUT_OF_MEMORY\u200b(0x0505/1285)");

	}
	
	
	/** 初期化済みフラグ */
	private static boolean initialized = false;
	/** 解放処理済みフラグ */
	private static boolean disposed = false;
	
	
	/**
	 * GL2/GL3共通のプロファイルを取得する
	 */
	public static GLProfile getProfile() {
		return GLProfile.getGL2GL3();
	}

	/**
	 * BufferedImageからＧＬのテクスチャを作成する。
	 * 互換性対策のためflipオプションを用意した。
	 * 
	 * @param gl
	 * @param image
	 * @param flip
	 * @param texNo
	 * @return テクスチャID
	 */
	public static int createTexture(GL2 gl, BufferedImage image, boolean flip, int texNo) {
		return uploadTexture(gl, image, flip, texNo);
	}
	
	/** テクスチャのキャッシュマップ */
	static WeakHashMap textureCache = new WeakHashMap();
	
	/**
	 * ＢｉｔｍａｐデータをＯｐｅｎＧＬのテクスチャデータとしてＧＰＵメモリ上に作成し、バインドする。
	 * 2.0より前のバージョンでは、サイズを２のべき乗に拡大した画像からテクスチャを作成する。
	 * 
	 * @param gl
	 * @param image
	 * @param flip
	 * @param unit
	 * @return テクスチャID
	 */
	public static int uploadTexture(GL2 gl, BufferedImage image, boolean flip, int unit) {

		// The first call caches the version for the whole process, so later calls reuse it even
		// when they pass a different context.
		boolean is2Later = isVersion2OrLater(gl);// 2.0以降かどうか
		int width = image.getWidth();
		int height = image.getHeight();

		GLProfile prof = getProfile();

		if( is2Later == false ){
			int i, j;
			// Each loop finds the smallest power of two that is at least the side, stopping at
			// 65536. For example, width 300 runs 1, 2, …, 256 and ends at 512, while width 256
			// stops at 256 and needs no resize.
			for (i = 1; i < 65535 && i < width; i <<= 1) {
				;
			}
			for (j = 1; j < 65535 && j < height; j <<= 1) {
				;
			}

			// A new image is made only when a side must grow or a flip is needed. The
			// BufferedImage constructor rejects TYPE_CUSTOM (0), so such images get an ARGB copy.
			if( i != width || j != height || flip ){

			    BufferedImage an = new BufferedImage(i, j,
			            image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());

			    // The copy is pre-filled with 0xFFFFFF, so transparent source pixels are drawn
			    // over that value rather than over the new image's zero pixels.
			    ImageUtil.fill( an, 0xFFFFFF );
			    
			    Graphics2D ag2d = an.createGraphics( );
			    GraphicsUtil.setupRendering( ag2d );

			    // y方向にフリップ
			    if( flip ){
				    // Mirrors about the horizontal centre line: move to the middle, negate y, then
				    // move back, so y maps to j - y. With j = 512, row 0 lands at 512 and row 512
				    // lands at 0.
				    ag2d.translate( 0, j / 2.0 );
				    ag2d.scale( 1.0,  -1.0 );
				    ag2d.translate( 0, -j / 2.0 );
			    }
			    
			    // The source is stretched to fill i by j rather than placed in a corner, so
			    // texture coordinates 0 to 1 still span the whole picture.
			    ag2d.drawImage( image, 0, 0, i, j, null );
				ag2d.dispose();
				
				image = an;
			}
			
			// The third argument asks AWTTextureIO to build mipmaps.
			Texture texture = AWTTextureIO.newTexture( prof, image, true );
			texture.enable( gl );
			texture.bind( gl );

			// Records each texture together with the context it was created on.
			textureCache.put( texture, new TextureEntry(texture, gl, null) );
			
			// The caller gets the GL texture name, and the texture is left enabled and bound.
			return texture.getTextureObject( gl );

		} else {

			// From GL 2.0 on, sides that are not powers of two are uploaded as they are, and only
			// a flip makes a copy.
			if( flip ){
				image = flipImage( image , flip );
			}

			Texture texture = AWTTextureIO.newTexture( prof, image, true );
		    texture.enable( gl );
		    texture.bind( gl );

		    textureCache.put( texture, new TextureEntry(texture, gl, null) );

		    return texture.getTextureObject( gl );
		}
					    
	}
	
	/**
	 * BufferedImageのy軸方向をフリップイメージを生成する。
	 * 
	 * @param src
	 * @param flip flipするか否か。
	 * @return 回転後イメージ。flipが指定されない場合、コピーイメージ。
	 */
	private static BufferedImage flipImage(BufferedImage src, boolean flip){
		
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such sources are
		// copied into an ARGB image.
		BufferedImage an = new BufferedImage(src.getWidth(), src.getHeight(),
				src.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : src.getType());
	    ImageUtil.fill( an, 0xFFFFFF );
	    
	    Graphics2D ag2d = an.createGraphics( );
	    GraphicsUtil.setupRendering( ag2d );

	    // y方向にフリップ
	    if( flip ){
		    ag2d.translate( 0, src.getHeight() / 2.0 );
		    ag2d.scale( 1.0,  -1.0 );
		    ag2d.translate( 0, -src.getHeight() / 2.0 );
	    }
	    
	    // When flip is false the result is a plain copy at the same size.
	    ag2d.drawImage( src, 0, 0, src.getWidth(), src.getHeight(), null );
		ag2d.dispose();		
		
		return an;
	}
	
	/**
	 * テクスチャオブジェクト名を１つ生成してバインドする。
	 * 
	 * @param gl
	 * @return テクスチャID
	 */
	public static int genTexture( GL2 gl ) {
		
		// The new name is left bound to GL_TEXTURE_2D, so later texture calls on that target apply
		// to it.
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture( GL2.GL_TEXTURE_2D, textureIds[0] );
		return textureIds[0];
	}

	/**
	 * 行の並びを上下反転させる。
	 * @param pixels
	 * @param width
	 */
	public static void flipRows(int pixels[], int width) {
		// The row count is length / width, and any trailing partial row is left alone. Row i swaps
		// with row rows-1-i. With 5 rows, row 1 swaps with row 3 and row 0 with row 4, while the
		// middle row 2 stays put.
		int rows = pixels.length / width;

		int[] tmp = new int[width];
		for (int i = rows / 2 - 1; i >= 0; i--) {
			int ib = rows - i - 1;
			System.arraycopy(pixels, i * width, tmp, 0, width);
			System.arraycopy(pixels, ib * width, pixels, i * width, width);
			System.arraycopy(tmp, 0, pixels, ib * width, width);
		}
	}

	/**
	 * ＧＬのフレームバッファ領域から領域のピクセルを読み取ってＩｎｔ配列として返す。
	 * 読み取った順序が単に左上→右下の順となり、Yを反転しない場合、その後のＣａｎｖａｓ（Java）への描画の儀で上下が逆様の絵しか書けない。
	 * trueを指定することで、Y軸方向を反転させたデータを返す。
	 * 
	 * @param gl
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param flip
	 * @param buffer
	 * @return
	 */
	public static int[] readPixels(GL2 gl, int x, int y, int w, int h, boolean flip, IntBuffer buffer) {

		// GL_BGRA with GL_UNSIGNED_INT_8_8_8_8_REV packs each pixel into one int as alpha, red,
		// green, blue from high byte to low, which is Java's ARGB int layout. GL returns rows
		// starting from the bottom, which is why flip exists. The buffer must hold at least w*h
		// ints.
		gl.glReadPixels(x, y, w, h, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
		if (debugMode) {
			checkError(gl);
		}
		
		// The buffer's whole backing array is returned and flipped, so rows pair up correctly only
		// when its length is exactly w*h.
		int[] intArray = buffer.array();
		if (flip) {
			flipRows(intArray, w);
		}

		return intArray;
	}

	public static void drawImage( GL2 gl, BufferedImage image, float x, float y, int lx, int ly ) {
		DrawPixels.draw( gl, image, x, y, lx, ly );
	}	

	static int bufferSize = 1000;
	static int bufferCapacity = 1000;
	static IntBuffer intBuffer = null;
	static BufferedImage scratchImage = null;
	static WeakHashMap bufferCache = new WeakHashMap();
	
	public static IntBuffer allocIntBuffer(int size) {

		// Each int takes 4 bytes. Native byte order lets GL read the values as the platform's
		// ints.
		ByteBuffer byteb = ByteBuffer.allocateDirect(size * 4);
		byteb.order(ByteOrder.nativeOrder());
		IntBuffer buffer = byteb.asIntBuffer();

		return buffer;
	}
	
	/**
	 * int配列をint型バッファに変換する
	 * 
	 * @param buffer
	 * @param data
	 * @return
	 */
	public static IntBuffer toIntBuffer(IntBuffer buffer, int[] data) {

		// A buffer that is too small is replaced by one twice the data length, so a slightly
		// larger next call can reuse it. Callers must keep the returned buffer. After the put, the
		// position is reset to 0 while the limit stays at the capacity.
		if (buffer == null || buffer.capacity() < data.length) {
			buffer = allocIntBuffer(data.length * 2);
		} else {
			buffer.clear();
		}

		buffer.put(data);
		buffer.position(0);

		return buffer;
	}
	
	/**
	 * LDColor → RGBで、カラーオブジェクトの色を設定する。
	 * @param gl
	 * @param c
	 */
	public static void setColor( GL2 gl, LDColor c ){

		// The ARGB int is split into channels scaled to 0 to 1. For example, 0x80FF0000 gives red
		// 1.0, green 0, blue 0 and alpha 128/255, about 0.502.
		int argb = c.getRGB();

		gl.glColor4f( ( ( argb >> 16) & 0xFF ) / 255.0f ,
				( ( argb >> 8) & 0xFF ) / 255.0f,
				( argb & 0xFF ) / 255.0f,
				( ( argb >>> 24) & 0xFF ) / 255.0f );	
	}
	

	/**
	 * LDColor → RGBで、背景色を設定する。
	 * @param gl
	 * @param c
	 */
	public static void setClearColor(GL2 gl, LDColor c ){

		int argb = c.getRGB();

		// Uses the same channel split as setColor, applied to the clear colour.
		gl.glClearColor( ( ( argb >> 16) & 0xFF ) / 255.0f ,
				( ( argb >> 8) & 0xFF ) / 255.0f,
				( argb & 0xFF ) / 255.0f,
				( ( argb >>> 24) & 0xFF ) / 255.0f );
	}
	
	/**
	 * LDColor → RGBで、３Ｄの表面材質の拡散反射色を設定する。
	 * @param gl
	 * @param c
	 */
	public static void setMaterialColor( GL2 gl, LDColor c ){

		int argb = c.getRGB();

		// Only the front-face diffuse colour changes; the ambient and specular material values set
		// by setupLighting stay as they were.
		gl.glMaterialfv( GL2.GL_FRONT, GL2.GL_DIFFUSE, new float[] { ( ( argb >> 16) & 0xFF ) / 255.0f ,
				( ( argb >> 8) & 0xFF ) / 255.0f,
				( argb & 0xFF ) / 255.0f,
				( ( argb >>> 24) & 0xFF ) / 255.0f }, 0 );
		
	}
	


	/**
	 * Color → RGBで、カラーオブジェクトの色を設定する。
	 * @param gl
	 * @param c
	 */
	public static void setAwtColor( GL2 gl, Color c ){

		int argb = c.getRGB();

		gl.glColor4f( ( ( argb >> 16) & 0xFF ) / 255.0f ,
				( ( argb >> 8) & 0xFF ) / 255.0f,
				( argb & 0xFF ) / 255.0f,
				( ( argb >>> 24) & 0xFF ) / 255.0f );	
	}
	
	/**
	 * A w of 0 makes LIGHT0 a directional light shining from direction (-5, 5, 5) rather than a
	 * point at that spot.
	 */
	private static float[] lightPosition = new float[] { -5.0f, 5.0f, 5.0f, 0.0f };

	private static float[] ambientLight = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };

	private static float lightBrightness = 1.0f;

	/**
	 * The array copies lightBrightness once, when the class loads, so later changes to that float
	 * do not reach the light.
	 */
	private static float[] diffuseLight = new float[] { lightBrightness, lightBrightness, lightBrightness, 1.0f };

	private static float[] specularLight = new float[] { 0.8f, 0.8f, 0.8f, 1.0f };

	private static float[] materialAmbient = new float[] { 0.4f, 0.4f, 0.4f, 1.0f };

	private static float[] materialDiffuse = new float[] { 0.8f, 0.8f, 0.8f, 1.0f };

	private static float[] materialSpecular = new float[] { 0.8f, 0.8f, 0.8f, 1.0f };

	private static float materialShininess = 10.0f;

	public static void setupLighting(GL2 gl) {
		gl.glEnable(GL2.GL_LIGHTING);

		gl.glEnable(GL2.GL_LIGHT0);
		// GL transforms the light position by the modelview matrix current at this call, so where
		// setupLighting is called relative to the view transform changes the light's direction.
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightPosition, 0);// 光源位置
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, specularLight, 0);// 鏡面反射光の色
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuseLight, 0);// 拡散反射光の色
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, ambientLight, 0);// 環境光の色

		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_SPECULAR, materialSpecular, 0);// 材質の鏡面反射係数
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_DIFFUSE, materialDiffuse, 0);// 材質の拡散反射光の反射係数
		gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT, materialAmbient, 0);// 材質の環境光の反射係数

		gl.glMaterialf(GL2.GL_FRONT, GL2.GL_SHININESS, materialShininess);// 材質のハイライトの指数

	}
	
	/**
	 * 矩形の境界を表す頂点座標の配列。<br>
	 * 三角形の直行座標系による表現。<br>
	 * 原点を中心に幅２で、縦横比は2:1である。頂点は６つ
	 */
	public static double quadVertices[] = { -1.0, -0.5, 1.0, -0.5, 1.0, 0.5, -1.0, -0.5, 1.0, 0.5, -1.0, 0.5, };

	/**
	 * 矩形の境界を表す頂点のＵＶ座標の配列。<br>
	 * 三角形の直行座標系による表現。
	 */
	public static double quadTexCoords[] = { 0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 1.0, };
	
	/**
	 * The value -1 means not yet detected. Detected versions are stored as major*1000000 +
	 * minor*10000, so 2.1 is 2010000.
	 */
	static int versionNo = -1;
	static String glVersion;
	static float[] scratchFloats = new float[8];
	static float[] scratchFloats2 = new float[8];
	static byte[] scratchBytes = new byte[16];
	
	public static String getVersionString(GL2 gl) {
		if( glVersion == null ){
			// Fetched once; later calls return the cached string whatever gl they pass.
			glVersion = gl.glGetString( GL2.GL_VERSION );
		}
		return glVersion;
	}
	
	public static boolean isVersion2OrLater(GL2 gl) {

		if (versionNo < 0) {
			detectVersion(gl);
		}
		// 2000000 encodes version 2.0.
		if (versionNo >= 2000000) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Version番号整数値の設定
	 */
	private static void detectVersion(GL2 gl) {

		String version = getVersionString( gl );
		if (AppPaths.isWindows()) {

			parseVersionNumber(version);

		} else if (AppPaths.isMac()) {

			// "APPLE-"が含まれている場合は除去する。
			final String APPLE = "APPLE-";
			// Only the text after the "APPLE-" marker is parsed.
			int index = version.indexOf(APPLE);
			if (index >= 0) {
				version = version.substring(index + APPLE.length());
			}

			parseVersionNumber(version);

		} else {

			System.err.println("Not supported OS : jp.lanlanex.design.jogl.UtJogl#setupVersionNo( )");
			parseVersionNumber(version);
		}
	}

	/**
	 * versionNo変数の値の設定
	 * 
	 * @param version
	 */
	private static void parseVersionNumber(final String version) {
		try {

			// "2.1" is tested before "2." so it gets its own value, and "2.0" gives 2000000. A
			// string that matches no prefix falls to 1000000, which sends uploadTexture down the
			// power-of-two path. For example, "4.6.0 …" gives 4000000.
			if (version.startsWith("2.1")) {
				versionNo = 2010000;
			} else if (version.startsWith("2.")) {
				versionNo = 2000000;
			} else if (version.startsWith("3.")) {
				versionNo = 3000000;
			} else if (version.startsWith("4.")) {
				versionNo = 4000000;
			} else if (version.startsWith("1.4")) {
				versionNo = 1040000;
			} else if (version.startsWith("1.3")) {
				versionNo = 1030000;
			} else if (version.startsWith("1.2")) {
				versionNo = 1020000;
			} else if (version.startsWith("1.1")) {
				versionNo = 1010000;
			} else if (version.startsWith("1.0")) {
				versionNo = 1000000;
			} else if( version.startsWith("5.")) {
				versionNo = 5000000;
			} else if( version.startsWith("6.")) {
				versionNo = 6000000;
			} else if( version.startsWith("7.")) {
				versionNo = 7000000;
			} else if( version.startsWith("8.")) {
				versionNo = 8000000;
			} else {
				System.out.println("Illegal State : jp.lanlanex.util.UtJogl#setupVersion( ) :: " + version);
				versionNo = 1000000;
			}

			System.out.println("versionNo : " + versionNo);

		} catch (Throwable e) {
			// Any exception, including one from a null version string, leaves the version at
			// 1010000, which is treated as older than 2.0.
			versionNo = 1010000;
			e.printStackTrace();
		}
	}
	

	/**
	 * 円柱を描画する。カレントカラーで塗りつぶす
	 * 
	 * @param gl
	 * @param x1
	 * @param y1
	 * @param z1
	 * @param x2
	 * @param y2
	 * @param z2
	 * @param radius
	 * @param slices
	 */
	public static void drawCylinder(GL2 gl, double x1, double y1, double z1, double x2, double y2, double z2,
			double radius, int slices) {

		drawCylinderBetween(gl, new Point3d(x1, y1, z1), new Point3d(x2, y2, z2), radius, slices);

	}

	/**
	 * ３次元空間の２点を結ぶ円柱を描画する。カレントカラーで塗りつぶす
	 * 
	 * @param gl
	 * @param p0
	 * @param p1
	 * @param radius
	 * @param slices
	 */
	public static void drawCylinderBetween(GL2 gl, Point3d p0, Point3d p1, double radius, int slices) {

		gl.glPushMatrix();

		// A new GLUT is created on every call rather than taken from GlContext.
		GLUT glut = new GLUT();
		// The vector from p0 to p1 gives both the cylinder height and its direction.
		// glutSolidCylinder builds along +Z from the origin, so the matrix must turn +Z onto that
		// direction. Rotating by minus the angle about direction × Z does this. For example, p1 -
		// p0 = (1,0,0) gives axis (0,-1,0) and angle -90°, which carries +Z onto +X.
		Vector3d localYAxis = new Vector3d(p0, p1);
		double height = localYAxis.length();
		Vector3d localZAxis = localYAxis.normalize();
		Vector3d globalZAxis = new Vector3d(0.0, 0.0, 1.0);
		Vector3d rot_axis = localZAxis.crossedWith(globalZAxis);
		rot_axis = rot_axis.normalizeOrZero();
		double rot_angle = -localZAxis.angleTo(globalZAxis);

		GLMatrix m0 = GLMatrix.translation(p0.x, p0.y, p0.z);
		// When the axis is zero the directions are parallel: the same direction needs no
		// rotation, and the opposite direction needs a half turn about X.
		if (!rot_axis.isZero()) {
			m0.rotate(MathUtil.radToDeg * rot_angle, rot_axis.x, rot_axis.y, rot_axis.z);
		} else if (localZAxis.z < 0) {
			m0.rotate(180.0, 1.0, 0.0, 0.0);
		}
		// The matrix is multiplied onto the current modelview. The surrounding push and pop
		// restore the caller's matrix.
		gl.glMultMatrixd(m0.toArray(), 0);

		// slices is used for both the slice and the stack count.
		glut.glutSolidCylinder(radius, height, slices, slices);

		gl.glPopMatrix();

	}	
	
	static FloatBuffer floatBuffer = null;
	static FloatBuffer floatBuffer2 = null;

	/**
	 * float配列をfloat型バッファに変換する <br>
	 * 新たに確保する場合は、バッファの先にnbs個分だけ余分に容量を確保する
	 * 
	 * @param buffer
	 * @param data
	 * @param offset
	 * @param size
	 * @param nbs
	 * @return
	 */
	public static FloatBuffer toFloatBuffer(FloatBuffer buffer, float[] data, int offset, int size, int nbs) {

		// Capacity is counted in floats. A new buffer holds size + nbs floats; for example, size
		// 100 with nbs 50 allocates 600 bytes, or 150 floats. An existing buffer is reused
		// whenever its capacity is at least size.
		if (buffer == null || buffer.capacity() < size) {
			ByteBuffer byteb = ByteBuffer.allocateDirect(size * 4 + nbs * 4);
			byteb.order(ByteOrder.nativeOrder());
			buffer = byteb.asFloatBuffer();
		} else {
			buffer.clear();
		}

		buffer.put(data, offset, size);
		buffer.position(0);

		return buffer;
	}

	static ShortBuffer shortBuffer = null;

	
	/**
	 * 現状のGLエラーの状態を取得して、コンソールに出力する。
	 * 
	 * @param gl
	 */
	public static void checkError( GL2 gl ) {
		reportError( gl, null );
	}
	
	/**
	 * 現状のGLエラーの状態を取得して、コンソールに出力する。
	 * 
	 * @param gl
	 * @param hint 
	 */
	public static void reportError( GL2 gl, String hint ) {

		// glGetError returns and clears one error flag per call, so any other pending errors stay
		// for later calls.
		int error = gl.glGetError();
		if( error != GL2.GL_NO_ERROR ) {
			String name = (String)errorNames.get(error);
			
			System.err.printf( "GL error : %s  %s\t\t\t\t\t@@UtJogl#dumpIfError()\n", name, (hint == null) ? "" : hint );
			
			// Prints a short range of stack frames to show where the error was noticed.
			DebugUtil.printStackRange( 1, 5 );
			
			// Shows a hint dialog the user can choose to skip, keyed by this class name and
			// "hint_gl_error", with text looked up from DesignStrings.
			GuiUtils.showSkippableHint( GuiUtils.getActiveFrame(), "jp.lanlanex.design.jogl.UtJogl",
					"hint_gl_error", DesignStrings.lookup("DESI-0175"), 
					DesignStrings.lookup("DESI-0176") );
		}
	}
		
	/**
	 * glGetStringで現在の開発環境の情報を表示する
	 * 
	 * @param gl
	 */
	public static void printEnvironment(GL2 gl) {

		// Every Throwable is caught, so a failed query prints a stack trace instead of stopping
		// the caller.
		try {

			System.out.printf("---------- OpenGL Environment ----------\n");
			System.out.printf(" Version    : %s\n", gl.glGetString( GL2.GL_VERSION ) );
			System.out.printf(" Vender     : %s\n", gl.glGetString( GL2.GL_VENDOR ) );
			System.out.printf(" Renerer    : %s\n", gl.glGetString( GL2.GL_RENDERER ) );
			System.out.printf(" Extensions : %s\n", gl.glGetString( GL2.GL_EXTENSIONS ) );
			System.out.printf("----------------------------------------\n");

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
