/*
 * Turns colours, affine and 4x4 matrices, points and clip state into fixed-precision strings, and
 * prints maps, collections and memory figures to standard output for debugging. Every method is
 * static and keeps no state. The object form of format sends matrices and points through the
 * numeric format, and clearCollection hands maps on to dumpParams.
 */
package jp.lanlanex.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * デバッグ出力用の書式化ユーティリティ (色・行列・座標の文字列化、コレクションのダンプ、メモリ状況)。
 */
public class ModelUtil {

	private ModelUtil() {
	}

	/**
	 * 小数点以下 digits 桁で書式化する。
	 */
	public static String format(double value, int digits) {
		// The pattern is built on each call: digits 3 gives "%.3f", so 1.23456 becomes "1.235".
		return String.format("%." + digits + "f", value);
	}

	/**
	 * 色は "r , g , b , a"、行列は 6 要素、座標は "x , y" (小数点以下 3 桁) で書式化する。それ以外は toString。
	 */
	public static String format(Object obj) {
		if (obj instanceof Color) {
			Color c = (Color) obj;
			return c.getRed() + " , " + c.getGreen() + " , " + c.getBlue() + " , " + c.getAlpha();
		}
		if (obj instanceof AffineTransform) {
			// getMatrix fills {m00, m10, m01, m11, m02, m12}, so indices 0, 2 and 4 form the first
			// printed row and 1, 3 and 5 the second, with the translation last in each.
			double[] m = new double[6];
			((AffineTransform) obj).getMatrix(m);
			return "[ " + format(m[0], 3) + " , " + format(m[2], 3) + " , " + format(m[4], 3) + " ][ "
					+ format(m[1], 3) + " , " + format(m[3], 3) + " , " + format(m[5], 3) + " ]";
		}
		if (obj instanceof Point2D) {
			Point2D p = (Point2D) obj;
			return format(p.getX(), 3) + " , " + format(p.getY(), 3);
		}
		// String.valueOf turns a null argument into "null" instead of throwing.
		return String.valueOf(obj);
	}

	/**
	 * 列優先 16 要素の 4x4 行列を行ごとに書式化する。
	 */
	public static String formatMatrix(double[] m) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			sb.append("[ ");
			for (int col = 0; col < 4; col++) {
				if (col > 0) {
					sb.append(" , ");
				}
				// Column-major storage means row r reads indices r, r+4, r+8 and r+12, so row 0
				// prints m[0], m[4], m[8] and m[12]; the array needs at least 16 entries.
				sb.append(format(m[col * 4 + row], 3));
			}
			sb.append(" ]");
		}
		return sb.toString();
	}

	/**
	 * Graphics2D のクリップ (デバイス座標の外接矩形) と変換を文字列にする。
	 */
	public static String describeClip(Graphics2D g) {
		Shape clip = g.getClip();
		String bounds = "null";
		if (clip != null) {
			// getClip is in user space, and mapping it through the current transform gives
			// device-space bounds: a 10x10 clip under a 2x scale reports a width and height of 20.
			Rectangle2D r = g.getTransform().createTransformedShape(clip).getBounds2D();
			bounds = format(r.getX(), 1) + " , " + format(r.getY(), 1) + " , " + format(r.getWidth(), 1) + " , "
					+ format(r.getHeight(), 1);
		}
		return "clip [ " + bounds + " ] transform " + format(g.getTransform());
	}

	/**
	 * 中身を標準出力にダンプする (Map はキーと値、Collection は要素ごと)。中身は変えない。
	 */
	public static void clearCollection(Object obj) {
		if (obj instanceof Map) {
			dumpParams((Map) obj);
		} else if (obj instanceof Collection) {
			// The size header comes before the elements, which are printed one per tab-indented
			// line in iterator order.
			System.out.println("---- " + ((Collection) obj).size() + " items ----");
			for (Iterator it = ((Collection) obj).iterator(); it.hasNext(); ) {
				System.out.println("\t" + it.next());
			}
		} else {
			System.out.println(obj);
		}
	}

	/**
	 * Map のキーと値を 1 行ずつ標準出力にダンプする。中身は変えない。
	 */
	public static void dumpParams(Map map) {
		System.out.println("---- " + map.size() + " params ----");
		for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry e = (Map.Entry) it.next();
			System.out.println("\t" + e.getKey() + " : " + e.getValue());
		}
	}

	/**
	 * メモリの使用状況 (MB)。
	 */
	public static String summary() {
		Runtime rt = Runtime.getRuntime();
		// Integer division truncates each figure, so 1.9 MB used prints as 1MB; used is total
		// minus free.
		long mb = 1024 * 1024;
		return "memory used : " + ((rt.totalMemory() - rt.freeMemory()) / mb) + "MB / total : "
				+ (rt.totalMemory() / mb) + "MB / max : " + (rt.maxMemory() / mb) + "MB";
	}

	/**
	 * 現在時刻 "yyyy/MM/dd HH:mm:ss"。
	 */
	public static String timestamp() {
		// A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
		// shared between threads; the default time zone applies.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
