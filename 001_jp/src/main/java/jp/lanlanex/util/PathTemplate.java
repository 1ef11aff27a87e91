/*
 * Gathers stateless string helpers: reading a URL's content into a string, showing text in a
 * non-modal scrolling dialog, deriving the next numbered name, checking identifiers and paths by
 * character ranges, joining, padding, and converting between hex text and ints or bytes. The
 * shorter overloads delegate to fuller ones: readText(url) to its encoding form, showText to
 * showLog, join over a collection to join over an array, and replace with a char to replace with a
 * string.
 */
package jp.lanlanex.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * 文字列とテキストに関するユーティリティクラス (名前の連番、書式、16進、URL からのテキスト読み込み)。
 */
public class PathTemplate {

	private PathTemplate() {
	}

	// ------------------------------------------------------------
	// テキストの読み込みと表示
	// ------------------------------------------------------------

	/**
	 * URL の内容を UTF-8 のテキストとして読む。
	 */
	public static String readText(URL url) throws IOException {
		return readText(url, "UTF-8");
	}

	public static String readText(URL url, String encoding) throws IOException {
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 8192 bytes is appended, so the whole content is held in memory before decoding.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Decoding only after the last read keeps multi-byte characters that are split across
			// chunk edges intact; an unknown encoding name throws an IOException.
			return new String(out.toByteArray(), encoding);
		} finally {
			// The stream is closed whether reading and decoding succeed or fail.
			in.close();
		}
	}

	/**
	 * テキストをスクロールできるダイアログで表示する。html が true なら HTML として表示する。
	 */
	public static void showText(String title, String text, boolean html) {
		showLog(title, text, html, null);
	}

	/**
	 * showText と同じく表示する。color が null でなければ文字をその色で表示する。
	 */
	public static void showLog(String title, String text, boolean html, Color color) {
		JTextComponent area;
		if (html) {
			// JEditorPane renders the text as HTML, while the other branch shows it verbatim.
			area = new JEditorPane("text/html", text);
		} else {
			area = new JTextArea(text);
		}
		area.setEditable(false);
		if (color != null) {
			area.setForeground(color);
		}
		// Passing false makes the dialog non-modal, so setVisible returns at once and the caller
		// continues.
		JDialog dialog = new JDialog(GuiUtils.getActiveFrame(), title, false);
		JScrollPane scroll = new JScrollPane(area);
		scroll.setPreferredSize(new Dimension(600, 400));
		dialog.getContentPane().add(scroll, BorderLayout.CENTER);
		// pack must run before centering so that the dialog's size is already known.
		dialog.pack();
		GuiUtils.centerOnScreen(dialog);
		dialog.setVisible(true);
	}

	// ------------------------------------------------------------
	// 名前
	// ------------------------------------------------------------

	/**
	 * 次の候補名。末尾が数字ならその数を1増やし (桁数は保つ)、そうでなければ "_1" を付ける。
	 * "ID" -> "ID_1", "ID_1" -> "ID_2", "PARTS_09" -> "PARTS_10"
	 */
	public static String nextName(String name) {
		int end = name.length();
		int start = end;
		// Walks back over the trailing digits; for "PARTS_09" start stops at index 6, leaving
		// digits "09".
		while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
			start--;
		}
		// A name without trailing digits, including the empty string, gets "_1" appended.
		if (start == end) {
			return name + "_1";
		}
		String digits = name.substring(start);
		// BigInteger keeps long digit runs from overflowing: "09" gives 9 + 1 = 10.
		String next = new java.math.BigInteger(digits).add(java.math.BigInteger.ONE).toString();
		// Zero-padding restores the original width, so "007" becomes "008"; a carry can lengthen
		// the number, as "99" becomes "100".
		while (next.length() < digits.length()) {
			next = "0" + next;
		}
		return name.substring(0, start) + next;
	}

	/**
	 * ID として使える文字 (英数字と '_') だけからなり、空でなければ true。
	 */
	public static boolean isValid(String id) {
		if (id == null || id.length() == 0) {
			return false;
		}
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			// Explicit ASCII ranges reject accented, full-width and other non-ASCII letters and
			// digits.
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 表示可能な ASCII 文字だけのパスなら true。
	 */
	public static boolean isSafe(String path) {
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			// Space (0x20) through tilde (0x7e) pass, while tabs, newlines and non-ASCII
			// characters fail; an empty path returns true.
			if (c < 0x20 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * text が chars のどれかを含めば true。
	 */
	public static boolean containsAny(String text, char[] chars) {
		// An empty chars array returns false.
		for (int i = 0; i < chars.length; i++) {
			if (text.indexOf(chars[i]) >= 0) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------
	// 文字列の組み立て
	// ------------------------------------------------------------

	/** null (a draw data without masks hands over none) joins to "". */
	public static String join(Object[] items, String separator) {
		if (items == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// append(Object) writes a null element as "null".
			sb.append(items[i]);
		}
		return sb.toString();
	}

	public static String join(Collection items, String separator) {
		return join(items.toArray(), separator);
	}

	/**
	 * 文字列中の target をすべて replacement に置き換える (正規表現ではない)。
	 */
	public static String replace(String text, String target, String replacement) {
		// String.replace matches target literally, so "." replaces only dots.
		return text.replace(target, replacement);
	}

	public static String replace(String text, char target, String replacement) {
		return replace(text, String.valueOf(target), replacement);
	}

	/**
	 * 右側を空白で埋めて width 文字にする。長ければそのまま。
	 */
	public static String pad(String text, int width) {
		StringBuilder sb = new StringBuilder(text);
		// Text that is already width characters or longer is returned uncut.
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * 小数点以下 digits 桁で書式化する。
	 */
	public static String formatNumber(double value, int digits) {
		return String.format("%." + digits + "f", value);
	}

	// ------------------------------------------------------------
	// 16進
	// ------------------------------------------------------------

	/**
	 * "ff0080", "FFFF0080" などの16進文字列を int にする (8桁は ARGB)。
	 */
	public static int parseHex(String text) {
		// Parsing as a long lets eight digits above 7FFFFFFF succeed, and the cast keeps the low
		// 32 bits: "FFFF0080" gives -65408 and "ff0080" gives 16711808. Surrounding whitespace is
		// trimmed, and non-hex input throws NumberFormatException.
		return (int) Long.parseLong(text.trim(), 16);
	}

	/**
	 * 8桁の16進 (大文字) にする。
	 */
	public static String toHex(int value) {
		// Negative values print in two's complement, so -1 gives "FFFFFFFF", which parseHex reads
		// back as -1.
		return String.format("%08X", value);
	}

	public static String encodeBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking yields 0..255, printed as two lowercase digits: -1 becomes "ff" and 10
			// becomes "0a".
			sb.append(String.format("%02x", bytes[i] & 0xff));
		}
		return sb.toString();
	}

	public static byte[] decodeBytes(String text) {
		// Each byte takes two characters, so an odd trailing character is ignored: "abc" yields
		// one byte.
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Casting 0..255 to byte wraps values above 127, so "ff" gives -1, which reverses
			// encodeBytes.
			bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
