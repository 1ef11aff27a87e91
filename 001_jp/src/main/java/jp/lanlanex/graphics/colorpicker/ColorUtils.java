/*
 * Builds LDColor values from grey levels, packed RGB, hex strings and CSS/SVG colour names, and
 * derives colours by blending, RGB inversion and HSL shifts. A static initialiser fills the shared
 * namedColors map once at class load, and parseColor consults it only for input without a hex
 * prefix. Channel blending rounds and clamps through mix, and HSL conversion is delegated to
 * HslColors.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.Color;
import java.util.HashMap;

import jp.lanlanex.graphics.color.HslColors;
import jp.telvifen.type_editor.LDColor;

/**
 * 色の作成・混合・調整。
 */
public class ColorUtils {

	/** CSS/SVG の色名 (小文字) から RGB 値 (Integer) */
	public static final HashMap namedColors = new HashMap();

	static {
		String[] table = (
		"aliceblue f0f8ff antiquewhite faebd7 aqua 00ffff aquamarine 7fffd4 azure f0ffff beige f5f5dc "
		+ "bisque ffe4c4 black 000000 blanchedalmond ffebcd blue 0000ff blueviolet 8a2be2 brown a52a2a "
		+ "burlywood deb887 cadetblue 5f9ea0 chartreuse 7fff00 chocolate d2691e coral ff7f50 "
		+ "cornflowerblue 6495ed cornsilk fff8dc crimson dc143c cyan 00ffff darkblue 00008b "
		+ "darkcyan 008b8b darkgoldenrod b8860b darkgray a9a9a9 darkgreen 006400 darkgrey a9a9a9 "
		+ "darkkhaki bdb76b darkmagenta 8b008b darkolivegreen 556b2f darkorange ff8c00 darkorchid 9932cc "
		+ "darkred 8b0000 darksalmon e9967a darkseagreen 8fbc8f darkslateblue 483d8b darkslategray 2f4f4f "
		+ "darkslategrey 2f4f4f darkturquoise 00ced1 darkviolet 9400d3 deeppink ff1493 deepskyblue 00bfff "
		+ "dimgray 696969 dimgrey 696969 dodgerblue 1e90ff firebrick b22222 floralwhite fffaf0 "
		+ "forestgreen 228b22 fuchsia ff00ff gainsboro dcdcdc ghostwhite f8f8ff gold ffd700 "
		+ "goldenrod daa520 gray 808080 grey 808080 green 008000 greenyellow adff2f honeydew f0fff0 "
		+ "hotpink ff69b4 indianred cd5c5c indigo 4b0082 ivory fffff0 khaki f0e68c lavender e6e6fa "
		+ "lavenderblush fff0f5 lawngreen 7cfc00 lemonchiffon fffacd lightblue add8e6 lightcoral f08080 "
		+ "lightcyan e0ffff lightgoldenrodyellow fafad2 lightgray d3d3d3 lightgreen 90ee90 "
		+ "lightgrey d3d3d3 lightpink ffb6c1 lightsalmon ffa07a lightseagreen 20b2aa lightskyblue 87cefa "
		+ "lightslategray 778899 lightslategrey 778899 lightsteelblue b0c4de lightyellow ffffe0 "
		+ "lime 00ff00 limegreen 32cd32 linen faf0e6 magenta ff00ff maroon 800000 mediumaquamarine 66cdaa "
		+ "mediumblue 0000cd mediumorchid ba55d3 mediumpurple 9370db mediumseagreen 3cb371 "
		+ "mediumslateblue 7b68ee mediumspringgreen 00fa9a mediumturquoise 48d1cc mediumvioletred c71585 "
		+ "midnightblue 191970 mintcream f5fffa mistyrose ffe4e1 moccasin ffe4b5 navajowhite ffdead "
		+ "navy 000080 oldlace fdf5e6 olive 808000 olivedrab 6b8e23 orange ffa500 orangered ff4500 "
		+ "orchid da70d6 palegoldenrod eee8aa palegreen 98fb98 paleturquoise afeeee palevioletred db7093 "
		+ "papayawhip ffefd5 peachpuff ffdab9 peru cd853f pink ffc0cb plum dda0dd powderblue b0e0e6 "
		+ "purple 800080 red ff0000 rosybrown bc8f8f royalblue 4169e1 saddlebrown 8b4513 salmon fa8072 "
		+ "sandybrown f4a460 seagreen 2e8b57 seashell fff5ee sienna a0522d silver c0c0c0 skyblue 87ceeb "
		+ "slateblue 6a5acd slategray 708090 slategrey 708090 snow fffafa springgreen 00ff7f "
		+ "steelblue 4682b4 tan d2b48c teal 008080 thistle d8bfd8 tomato ff6347 turquoise 40e0d0 "
		+ "violet ee82ee wheat f5deb3 white ffffff whitesmoke f5f5f5 yellow ffff00 yellowgreen 9acd32").split(" ");
		// Reads name/value pairs; the i + 1 bound skips a trailing unpaired token instead of
		// reading past the end.
		for (int i = 0; i + 1 < table.length; i += 2) {
			namedColors.put(table[i], Integer.valueOf(Integer.parseInt(table[i + 1], 16)));
		}
	}

	/** 灰色 (r = g = b = v) */
	public static LDColor gray(int v) {
		return new LDColor(v, v, v);
	}

	public static LDColor createColor(int v) {
		return gray(v);
	}

	/** 24 bit RGB 値の色 */
	public static LDColor toColor(int rgb) {
		return new LDColor(rgb);
	}

	public static LDColor fromRgb(int rgb) {
		return toColor(rgb);
	}

	public static LDColor copy(Color c) {
		// Null passes through as null.
		return c == null ? null : new LDColor(c);
	}

	/** c1 から c2 へ t (0..1) だけ寄せた色 (アルファも) */
	public static LDColor blend(Color c1, Color c2, double t) {
		// Both colours must be non-null; every channel, alpha included, moves independently.
		return new LDColor(mix(c1.getRed(), c2.getRed(), t), mix(c1.getGreen(), c2.getGreen(), t),
				mix(c1.getBlue(), c2.getBlue(), t), mix(c1.getAlpha(), c2.getAlpha(), t));
	}

	public static LDColor interpolate(Color c1, Color c2, double t) {
		return blend(c1, c2, t);
	}

	static int mix(int a, int b, double t) {
		// Example: 100 to 200 at t 0.25 gives 125. A t outside 0..1 extrapolates before the clamp:
		// 0 to 255 at 1.5 gives 382.5, rounded to 383, returned as 255.
		int v = (int) Math.round(a + (b - a) * t);
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/** 補色 (RGB を反転、アルファはそのまま) */
	public static LDColor complement(Color c) {
		// Example: (10, 200, 255) becomes (245, 55, 0).
		return new LDColor(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha());
	}

	/**
	 * HSL で色相 dh (度)、彩度 ds、明度 dl (明度は -1..1) だけずらした色。アルファはそのまま。
	 */
	public static LDColor adjust(LDColor c, double dh, double ds, double dl) {
		double[] hsl = HslColors.colorToHsl(c, null);
		// Java's % keeps the sign, so 10 plus -30 stays -20 until the next line lifts it to 340;
		// 350 plus 20 wraps to 10.
		double h = (hsl[0] + dh) % 360;
		if (h < 0) h += 360;
		double s = Math.max(0, Math.min(1, hsl[1] + ds));
		// Lightness is clamped to -1..1, not 0..1, matching dl's documented range.
		double l = Math.max(-1, Math.min(1, hsl[2] + dl));
		int rgb = HslColors.hslToRgbInt(h, s, l);
		// Keeps only the low 24 bits of the HSL result and puts c's alpha in the top byte.
		return new LDColor((c.getAlpha() << 24) | (rgb & 0xffffff), true);
	}

	/**
	 * "#rrggbb"、"#rgb"、"0xrrggbb"、"#aarrggbb" または色名を色にする。色でなければ null。
	 */
	public static LDColor parseColor(String s) {
		if (s == null) return null;
		String v = s.trim();
		try {
			if (v.startsWith("#") || v.startsWith("0x") || v.startsWith("0X")) {
				// Drops one character after "#" or two after "0x"/"0X".
				String hex = v.substring(v.startsWith("#") ? 1 : 2);
				if (hex.length() == 3) {
					// Doubles each digit: "f80" becomes "ff8800".
					hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2)
							+ hex.charAt(2);
				}
				if (hex.length() == 6) {
					return new LDColor(Integer.parseInt(hex, 16));
				}
				if (hex.length() == 8) {
					// Parsed as a long because eight digits such as ff000000 exceed
					// Integer.MAX_VALUE; the cast keeps all 32 bits, alpha on top.
					return new LDColor((int) Long.parseLong(hex, 16), true);
				}
				// Other digit counts give null; prefixed input never reaches the name table.
				return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Names match case-insensitively after trimming; unknown ones give null.
		Integer named = (Integer) namedColors.get(v.toLowerCase());
		return named == null ? null : new LDColor(named.intValue());
	}
}
