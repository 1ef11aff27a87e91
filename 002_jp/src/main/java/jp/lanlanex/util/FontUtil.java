/*
 * Collects font helpers for picking platform fonts, matching requested fonts against installed
 * face names, measuring strings and turning text into outline shapes. Platform choice goes through
 * AppPaths.isWindows and then isMac, with a logical font family as the last branch. The set of
 * installed names and the off-screen measuring Graphics2D are static state built lazily on first
 * use and never cleared in this class. As a result, fonts installed later are not seen by
 * getAvailableFont.
 */
package jp.lanlanex.util;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.ui.fontchooser.FontChooser;
import jp.lanlanex.value.event.ValueListener;

/**
 * Font系のユーティリティクラス
 *
 */
public class FontUtil {

  /**
   * When non-null, getDefaultFont uses this name before any platform check; nothing in this class
   * assigns it.
   */
  static String fontName = null;
  /**
   * Raw set holding both the Japanese and English face names of every installed font; null means
   * not yet loaded.
   */
  static HashSet availableFontNames = null;
  /**
   * Logical family names compared exactly, and case-sensitively, against Font.getFamily by
   * isFallbackFamily.
   */
  static String[] fallbackFamilies = new String[] { "Dialog", "DialogInput",
          "Monospaced", "Serif", "SansSerif", "Symbol" };

  /**
   * Returns a plain font of the given size, preferring the fontName override, then a per-platform
   * face, else the logical Dialog family.
   */
  static public Font getDefaultFont(int size) {
    if (fontName != null) {
      return new Font(fontName, Font.PLAIN, size);
    }
    if (AppPaths.isWindows()) {
      return new Font("MS Gothic", Font.PLAIN, size);
    }
    else if (AppPaths.isMac()) {
      return new Font("Osaka", Font.PLAIN, size);
    }
    return new Font("Dialog", Font.PLAIN, size);
  }

  static public Font getMonospacedFont(int size) {
    return new Font("Monospaced", Font.PLAIN, size);
  }

  static public Font getUiFont(int size) {
    if (AppPaths.isWindows()) {
      return new Font("MS UI Gothic", Font.PLAIN, size);
    } else if (AppPaths.isMac()) {
      return new Font("Osaka", Font.PLAIN, size);
    } else {
      return new Font("Dialog", Font.PLAIN, size);
    }
  }

  static public Font getSansFont(int growSize) {
    if (AppPaths.isWindows()) {
      return new Font("MS PGothic", Font.PLAIN, growSize);
    } else if (AppPaths.isMac()) {
      return new Font("Osaka", Font.PLAIN, growSize);
    } else {
      return new Font("SansSerif", Font.PLAIN, growSize);
    }
  }

  /**
   * 指定されたフォントを順に検索し、
   * 利用可能な最初のフォントを生成して返すメソッドです。
   *
   * 下記のような配列を渡します。
   * Object[][] fontSpecs = { { "ＭＳ ゴシック", new Integer(Font.PLAIN), new Float(11) },
   *     { "ＭＳ Ｐゴシック", new Integer(Font.PLAIN), new Float(11) },
   *     { Font.DIALOG, new Integer(Font.PLAIN), new Integer(11) }, };
   *
   * 最初の要素はフォント名を表す文字列、次はスタイル、そして三番目がフォントサイズで、
   * 浮動小数点型でも整数型でも構いません。
   * 配列の先頭に利用可能を調べたいフォントを指定してください。
   */
  public static Font getAvailableFont(Object[][] fontSpecs) {
    // The name set is built on the first call only, so a full font enumeration happens once.
    if (availableFontNames == null) {
      loadAvailableFontNames();
    }
    for (int i = 0; i < fontSpecs.length; i++) {
      try {
        Object[] fontSpec = fontSpecs[i];
        String name = (String) fontSpec[0];

        // Entries whose name is not an installed face name in either language are skipped, so the
        // first installed entry wins.
        if (!availableFontNames.contains(name)) {
          continue;
        }
        // The size may be a Float or an Integer; any other type throws ClassCastException, which
        // the catch below logs.
        float growSize = fontSpec[2] instanceof Float ? ((Float) fontSpec[2]).floatValue()
                                                 : ((Integer) fontSpec[2]).intValue();
        // The float is truncated to int, so a Float of 11.5 yields an 11-point font.
        return new Font(name, ((Integer) fontSpec[1]).intValue(), (int) growSize);
      }
      catch (Exception e) {
        // A failure in one entry, such as a missing element or a wrong type, is printed to stderr
        // and the loop tries the next entry.
        System.err.printf(
                "error @ UtFont.getAvailableFont() : [%d]  %s\t\t\t\t\t@@UtFont\n",
                i, e.getLocalizedMessage());
      }
    }
    return null;
  }

  private static void loadAvailableFontNames() {
    final Locale jpLocale = Locale.JAPANESE;
    final Locale enLocale = Locale.ENGLISH;
    Font[] list = getAllFonts();
    availableFontNames = new HashSet();
    for (int i = 0; i < list.length; i++) {
      Font font = list[i];
      // Both localized names go into the set, so callers may spell a face either way.
      availableFontNames.add(font.getFontName(jpLocale));
      availableFontNames.add(font.getFontName(enLocale));
    }
  }

  static public Font[] getAllFonts() {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    return env.getAllFonts();
  }

  /**
   * 指定した文字列を表示することができるフォント群を返します。
   */
  static public Font[] getFontsSupporting(String text) {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] names = env.getAvailableFontFamilyNames();
    ArrayList list = new ArrayList();
    for (int i = 0; i < names.length; i++) {
      Font f = new Font(names[i], Font.PLAIN, 12);
      // canDisplayUpTo returns -1 only when every character can be shown, so families that cover
      // just part of the text are left out.
      if (f.canDisplayUpTo(text) == -1) {
        list.add(f);
      }
    }
    return (Font[]) list.toArray(new Font[0]);
  }

  /**
   * Keeps the remaining fonts in their original order, dropping any whose family is a logical
   * fallback family.
   */
  static public Font[] excludeFallbackFamilies(Font[] fonts) {
    ArrayList list = new ArrayList();
    for (int i = 0; i < fonts.length; i++) {
      if (!isFallbackFamily(fonts[i])) {
        list.add(fonts[i]);
      }
    }
    return (Font[]) list.toArray(new Font[0]);
  }

  static public boolean canDisplay(Font font, String text) {
    if (font.canDisplayUpTo(text) == -1) {
        return true;
    }
    return false;
  }

  static public boolean isFallbackFamily(Font font) {
    String family = font.getFamily();
    for (int i = 0; i < fallbackFamilies.length; i++) {
      if (fallbackFamilies[i].equals(family)) {
        return true;
      }
    }
    return false;
  }

  /**
   * {@link #createTextShape(Font, String, Bounds)} を、
   * 例外が発生した場合に最大10回まで再試行します。
   */
  static public Shape createTextShapeWithRetry(Font font, String text,
          Bounds ref) throws Exception {

    // 10回失敗した後、最後にもう一度呼び出して例外をそのまま投げる
    for (int i = 0; i < 10; i++) {
      try {
        // Returns on the first attempt that does not throw; failed attempts print a line but not
        // the exception.
        return createTextShape(font, text, ref);
      }
      catch (Exception e) {
        System.err.println("error at UtFont#createTextShape()");
      }
    }
    return createTextShape(font, text, ref);
  }

  /**
   * 文字列の輪郭を Shape として生成します。ref が指定された場合はその矩形に合わせて変形します。
   */
  static public Shape createTextShape(Font font, String text,
          Bounds ref) throws Exception {
    if (font == null) {
      throw new RuntimeException("Illegal State :_ font is null ");
    }
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The two true flags turn on antialiasing and fractional metrics for the glyph layout.
    FontRenderContext frc = new FontRenderContext(
      new AffineMatrix(), true, true);
    GlyphVector glyphs = font.layoutGlyphVector(frc, text.toCharArray(),
      0, text.length(), Font.LAYOUT_LEFT_TO_RIGHT);

    Shape textShape = glyphs.getOutline();
    if (ref != null) {
      // The outline bounds are mapped onto ref by TransformUtil.fitRectTransform.
      AffineTransform at = TransformUtil.fitRectTransform(
              new Bounds(textShape.getBounds2D()), ref);
      textShape = at.createTransformedShape(textShape);
    }
    return textShape;
  }

  static public float getStringWidth(Graphics g, Font f, String str) {
    if (str == null || str.length() == 0) {
      return 0;
    }
    // The width comes from the current font of g, not from f, so the caller must set the font on g
    // first, as measureString does.
    return (float) g.getFontMetrics().getStringBounds(str, g).getWidth();
  }

  static Graphics2D measureGraphics = null;

  /**
   * FontMetricsを間接的に利用して文字列の幅を計測する
   */
  static public float measureString(Font f, String str) {
    if (str == null || str.length() == 0) {
      return 0;
    }
    if (measureGraphics == null) {
      // A 1x1 image suffices because only its Graphics2D is used for metrics; it is created once
      // and shared by every call.
      measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
              .createGraphics();
    }
    // Setting the font here is what makes getStringWidth measure with f, since that method reads
    // the font from the Graphics.
    measureGraphics.setFont(f);
    return getStringWidth(measureGraphics, f, str);
  }

  /**
   * @param dialogOwner
   *          親にするFrame
   * @param font
   *          初期登録フォント。null の場合は無効。
   * @param fonts
   *          使用フォントの候補リスト。これから選択する。null の場合は無効。
   * @param preview
   *          プレビュー文字列。null の場合は無効。
   */
  public static Font chooseFont(Frame dialogOwner, Font font, Font[] fonts,
          String preview, ValueListener listener) {
    // Any Throwable from the dialog, errors included, is printed and turned into a null result.
    try {
      return FontChooser.showDialog(dialogOwner, font, fonts, preview, listener);
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    }
  }

  public static String getEnglishFontName(Font font) {
    return font.getFontName(Locale.US);
  }

  public static boolean isSameFamily(Font f, Font f2) {
    try {
      // Compares US-English face names from getFontName, ignoring case, rather than getFamily; any
      // Throwable, such as from a null font, gives false.
      return getEnglishFontName(f).equalsIgnoreCase(getEnglishFontName(f2));
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
  }
  public static int stringWidth(Graphics2D g, String str) {
    return g.getFontMetrics().stringWidth(str);
  }

}
