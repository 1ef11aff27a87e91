/*
 * Static helpers for a JOGL GL2 context: turning AWT images into bound textures, reading and
 * drawing blocks of pixels, wrapping floats in direct buffers, and reporting GL errors and
 * environment details. Texture upload asks isGL2OrLater, which on first use reads GL_VERSION and
 * turns it into a numeric code, caching both in static fields. The first context queried therefore
 * decides every later answer. Before GL 2.0, images are stretched to power-of-two sizes; in both
 * paths a requested flip is drawn with Java2D. AWTTextureIO then builds, enables and binds the
 * texture, and it is recorded in textureOwners.
 */
package jp.lanlanex.design.jogl;

import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import i18n.DesignText;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.WeakHashMap;

import javax.media.opengl.GL2;
import javax.media.opengl.GLProfile;

import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.WindowUtil;

public class JoglUtil {

	/**
	 * When true, readPixels calls checkGLError right after glReadPixels, and the static block
	 * below may print its banner.
	 */
	private static boolean debugEnabled = true;
	private static boolean initialized = false;
	private static boolean ready = false;

	static {
		// The banner prints only when developer mode is also on.
		if (debugEnabled && jp.lanlanex.util.DebugUtil.getDeveloperMode()) {
			System.out.println(" < DEBUG : jp.lanlanex.design.jogl.UtJogl > ");
		}
	}

	/*
	 * テクスチャ --------------------------------------------------
	 */

	// 画像サイズの上限値
	static int maxTextureWidth = 1000;

	static int maxTextureHeight = 1000;

	/*
	 * ピクセルバッファ and イメージバッファ ----------------------------------------------------
	 */

	static java.nio.IntBuffer pixelBuffer = null;

	static BufferedImage cachedImage = null;

	static java.nio.FloatBuffer floatBuffer = null;

	static java.nio.FloatBuffer floatBufferAlt = null;

	static java.nio.ShortBuffer shortBuffer = null;

	/*
	 * 四角形のメッシュ： 原点を中心とするX寸法２、Y寸法１の四角形
	 *
	 * 三角ストリップではなく2つの三角形で指定します
	 */

	public static double[] quadVertices = {

			// v0-v1...v2
			-1, -0.5, 1, -0.5, 1, 0.5,

			// v2...v3-v0
			-1, -0.5, 1, 0.5, -1, 0.5

	};

	/**
	 * One (s,t) pair per vertex of quadVertices, in the same order, so corner (-1,-0.5) gets (0,0)
	 * and the shared corner (1,0.5) gets (1,1) in both triangles.
	 */
	public static double[] quadTexCoords = {

			0, 0, 1, 0, 1, 1,

			0, 0, 1, 1, 0, 1

	};

	/*
	 * デフォルトの照明パラメータ
	 */
	private static float[] lightPosition = new float[] { -5f, 5f, 5, 0f };

	private static float[] diffuseColor = new float[] { 0.5f, 0.5f, 0.5f, 1f };

	private static float whiteValue = 1f;

	private static float[] whiteColor = new float[] { whiteValue, whiteValue, whiteValue, 1f };

	private static float[] ambientColor = new float[] { 0.8f, 0.8f, 0.8f, 1f };

	private static float[] specularColor = new float[] { 0.4f, 0.4f, 0.4f, 1f };

	private static float[] emissionColor = new float[] { 0.8f, 0.8f, 0.8f, 1f };
	private static float[] shininessColor = new float[] { 0.8f, 0.8f, 0.8f, 1f };

	private static float shininess = 10;

	static int glVersionNo = -1; // 例 : 2.1 → 2010000

	static String glVersionString;

	static float[] tmpMatrixA = new float[8];

	static float[] tmpMatrixB = new float[8];

	static byte[] tmpBytes = new byte[16];

	/**
	 * Keyed by each Texture made in uploadTexture; each value holds that texture and the GL2 it
	 * was made with.
	 */
	static WeakHashMap textureOwners = new WeakHashMap();

	public static GLProfile getProfile() {
		// uploadTexture passes this GL2GL3 profile to AWTTextureIO.
		return GLProfile.getGL2GL3();
	}


	public static int createTexture(javax.media.opengl.GL2 gl, BufferedImage image, boolean useMipMap, int format) {
		return uploadTexture(gl, image, useMipMap, format);
	}

	/**
	 * GL2.0未満では2のべき乗サイズに拡大したイメージからテクスチャを作成します。
	 * useMipMap が true の場合はイメージを上下反転します。
	 */
	public static int uploadTexture(javax.media.opengl.GL2 gl, java.awt.image.BufferedImage image, boolean useMipMap, int format) {

		int backingWidth, backingHeight;
		int width = image.getWidth();
		int height = image.getHeight();
		// The first call parses and caches the GL version, so later calls reuse that result even
		// for a different context.
		boolean support_2x =isGL2OrLater( gl );
		GLProfile profile = getProfile();

		if (!support_2x) {
			// 2のべき乗サイズに合わせる
			backingWidth = 1;
			backingHeight = 1;
			// Doubles from 1 up to the first power of two at least the image size, e.g. width 300
			// gives 512 and width 0 stays 1; the 65535 guard ends the climb at 65536.
			while (backingWidth < 65535 && backingWidth < width) {
				backingWidth <<= 1;
			}
			while (backingHeight < 65535 && backingHeight < height) {
				backingHeight <<= 1;
			}

			// The image is redrawn when it is not already a power-of-two size or when a flip is
			// requested; otherwise it is uploaded unchanged.
			if ( backingWidth != width || backingHeight != height || useMipMap) {

				// BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are redrawn
				// as TYPE_INT_ARGB.
				BufferedImage shrinked = new BufferedImage(backingWidth, backingHeight,
						image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
				// Transparent source pixels end up over this white background once drawImage
				// blends the source onto it.
				ImageUtils.fillImage(shrinked, 0xFFFFFF);
				Graphics2D g2 = shrinked.createGraphics();
				GraphicsUtil.applyRenderHints(g2);
				if (useMipMap) {
					// 上下反転
					g2.translate( 0, backingHeight / 2.0);
					g2.scale(1, -1);
					g2.translate( 0, -backingHeight / 2.0);
				}
				// The source is stretched over the whole backing size, so a 300x200 image becomes
				// a scaled 512x256 image rather than a padded one.
				g2.drawImage(image, 0, 0, backingWidth, backingHeight, null);
				g2.dispose();
				image = shrinked;
			}
			// The mipmap argument is always true here, whatever useMipMap says.
			Texture tex = AWTTextureIO.newTexture(profile, image, true);
			tex.enable(gl);
			tex.bind(gl);
			// テクスチャとGLの参照を保持する
			textureOwners.put(tex, new Object(){ Texture heldTexture = tex;javax.media.opengl.GL2 heldGl=gl;} );
			// Returns the GL texture name; the texture is left enabled and bound on gl.
			return tex.getTextureObject( gl );
		}

		// From GL 2.0 on, any size is accepted, so only the flip is applied, at the original
		// dimensions.
		if (useMipMap) {
			BufferedImage flipped = new BufferedImage(image.getWidth(), image.getHeight(),
					image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
			ImageUtils.fillImage(flipped, 0xFFFFFF);
			Graphics2D g2 = flipped.createGraphics();
			GraphicsUtil.applyRenderHints(g2);
			if (useMipMap) {
				// 上下反転
				g2.translate( 0, image.getHeight() / 2.0);
				g2.scale(1, -1);
				g2.translate( 0, -image.getHeight() / 2.0);
			}
			g2.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
			g2.dispose();
			image = flipped;
		}

		Texture tex = AWTTextureIO.newTexture(profile, image, true);
		tex.enable(gl);
		tex.bind(gl);
		// テクスチャとGLの参照を保持する
		textureOwners.put(tex, new Object(){Texture heldTexture = tex;javax.media.opengl.GL2 heldGl=gl;} );
		return tex.getTextureObject( gl );

	}

	/**
	 * 行の並びを上下反転します。
	 *
	 * @param pixels
	 *            int[]
	 * @param stride
	 *            int
	 */
	public static void flipRows(int[] pixels, int stride) {

		// Integer division: elements past rows*stride are left in place, and a stride of 0 throws
		// ArithmeticException.
		final int rows = pixels.length / stride;

		int[] buf = new int[stride];

		// y < rows / 2 まで回して Y座標を反転させる
		for (int y = rows / 2 - 1; y >= 0; --y) {
			// Row y is swapped with row rows-1-y; with 5 rows this swaps 1 and 3, then 0 and 4,
			// leaving the middle row 2 untouched.
			final int offSource = y * stride;
			int offDest = (rows - y - 1) * stride;
			// buf holds one row, so each swap needs only one row of extra memory.
			System.arraycopy(pixels, offSource, buf, 0, stride);
			System.arraycopy(pixels, offDest, pixels, offSource, stride);
			System.arraycopy(buf, 0, pixels, offDest, stride);
		}

	}

	public static int[] readPixels(GL2 gl, int x, int y, int width, int height, boolean upsideDown, IntBuffer pixels) {

		// BGRA with UNSIGNED_INT_8_8_8_8_REV packs each pixel into one int as 0xAARRGGBB; pixels
		// must hold at least width*height ints.
		gl.glReadPixels(x, y, width, height, GL2.GL_BGRA,
				GL2.GL_UNSIGNED_INT_8_8_8_8_REV,
				pixels);
		if (jp.lanlanex.design.jogl.JoglUtil.debugEnabled)
			checkGLError(gl);

		// array() needs a heap buffer with an accessible array; the returned array is the buffer's
		// own storage, not a copy.
		int[] array = pixels.array();

		// GL returns rows starting at the bottom, so flipping with width as the stride puts the
		// top row first.
		if (upsideDown) {
			flipRows(array, width);
		}

		return array;

	}

	public static void drawImage2(GL2 gl, BufferedImage image, float x, float y, int width, int height) {

		System.out.println("UtJogl # drawImage() ");

		int[] argbA = ImageUtils.getIntPixels(image);
		java.nio.IntBuffer drawBuf = java.nio.IntBuffer.wrap(argbA);

		gl.glPushMatrix();
		// glDrawPixels writes width by height pixels starting at the raster position derived from
		// (x, y, 0).
		gl.glRasterPos3f(x, y, 0);
		gl.glDrawPixels(width, height, GL2.GL_BGRA, GL2.GL_UNSIGNED_INT_8_8_8_8_REV, drawBuf);
		gl.glPopMatrix();

	}

	public static String getGLVersion(GL2 gl) {
		// Only the first GL_VERSION string is fetched; later calls return it even for another
		// context.
		if (null == glVersionString) {
			glVersionString = gl.glGetString(GL2.GL_VERSION);
		}
		return glVersionString;
	}

	public static boolean isGL2OrLater(GL2 gl) {
		// -1 marks the version as not yet parsed.
		if (glVersionNo < 0) {
			setupVersionNo2(gl);
		}
		// Codes follow major*1000000 + minor*10000, so anything from 2.0 up passes, e.g. 2.1 gives
		// 2010000.
		if (glVersionNo >= 2000000) {
			return true;
		} else {
			return false;
		}
	}

	private static void setupVersionNo2(GL2 gl) {
		String version = getGLVersion(gl);
		if (Platform.isWindows()) {
			parseVersion(version);
		} else if (Platform.isMac()) {
			String headerMAC = "APPLE-";
			// On Mac the text up to and including APPLE- is dropped, so parsing starts at the
			// number that follows it.
			int offset = version.indexOf(headerMAC);
			if (offset >= 0) {
				version = version.substring(offset + headerMAC.length());
			}
			parseVersion(version);
		} else {
			System.err.println("Not supported OS : jp.lanlanex.design.jogl.UtJogl#setupVersionNo( )");
			parseVersion(version);
		}
	}

	private static void parseVersion(String version) {

		try {
			// 2.1 must be tested before the broader 2. prefix, or it would get 2000000.
			if (version.startsWith("2.1")) {
				glVersionNo = 2010000;
			} else if (version.startsWith("2.")) {
				glVersionNo = 2000000;
			} else if (version.startsWith("3.")) {
				glVersionNo = 3000000;
			} else if (version.startsWith("4.")) {
				glVersionNo = 4000000;
			} else if (version.startsWith("1.4")) {
				glVersionNo = 1040000;
			} else if (version.startsWith("1.3")) {
				glVersionNo = 1030000;
			} else if (version.startsWith("1.2")) {
				glVersionNo = 1020000;
			} else if (version.startsWith("1.1")) {
				glVersionNo = 1010000;
			} else if (version.startsWith("1.0")) {
				glVersionNo = 1000000;
			} else if (version.startsWith("5.")) {
				glVersionNo = 5000000;
			} else if (version.startsWith("6.")) {
				glVersionNo = 6000000;
			} else if (version.startsWith("7.")) {
				glVersionNo = 7000000;
			} else if (version.startsWith("8.")) {
				glVersionNo = 8000000;
			} else {
				// Unrecognised prefixes such as 1.5 fall here and count as 1.0, so isGL2OrLater
				// returns false for them.
				System.out
						.println("Illegal State : jp.lanlanex.util.UtJogl#setupVersion( ) :: "
								+ version);
				glVersionNo = 1000000;
			}
			System.out.println("versionNo : " + glVersionNo);
		} catch (Throwable t) {
			// A failure, such as a null version making startsWith throw, leaves the code at 1.1,
			// also below 2.0.
			glVersionNo = 1010000;
			t.printStackTrace();
		}
	}

	public static FloatBuffer toFloatBuffer(float[] arrangement, int offset,
			int length) {

		// A direct buffer in native byte order, four bytes per float.
		final ByteBuffer native2 = java.nio.ByteBuffer.allocateDirect(length * 4);
		native2.order(ByteOrder.nativeOrder());
		final FloatBuffer result = native2.asFloatBuffer();
		// Copies arrangement from offset for length floats; put throws if that range runs past the
		// array.
		result.put(arrangement, offset, length);
		// Rewinding to 0 lets the reader start at the first copied float.
		result.position(0);
		return result;

	}

	/**
	 * GLエラーを確認し、エラーがあればヒントダイアログを表示します。
	 * @param gl
	 */
	public static void checkGLError(GL2 gl) {
		// glGetError returns one recorded error flag per call, so other pending errors stay for
		// the next check.
		int err = gl.glGetError();
		if (err != GL2.GL_NO_ERROR) {
			System.err.printf("GL error : %d (%X)\t\t\t\t\t@@UtJogl # capture()\n", err, err);
			DebugUtil.printCallerStack(1, 5);
			// The hint dialog opens over the last frame with title and message looked up from
			// DesignText.
			WindowUtil.showHintDialog(WindowUtil.getLastFrame(),
					"jp.lanlanex.design.jogl.UtJogl",
					"hint_gl_error",
					DesignText.getText("DESI-0175"),
					DesignText.getText("DESI-0176"));
		}
	}

	public static void printGLEnvironment(GL2 gl) {
		// Any Throwable is printed and swallowed, so a failing query never reaches the caller.
		try {
			System.out.printf("---------- OpenGL Environment ----------\n");
			System.out.printf(" Version    : %s\n", gl.glGetString(GL2.GL_VERSION));
			System.out.printf(" Vender     : %s\n", gl.glGetString(GL2.GL_VENDOR));
			System.out.printf(" Renerer    : %s\n", gl.glGetString(GL2.GL_RENDERER));
			System.out.printf(" Extensions : %s\n", gl.glGetString(GL2.GL_EXTENSIONS));
			System.out.printf("----------------------------------------\n");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
