/*
 * Matches files by case-sensitive name suffix for Swing choosers and provides shared image filters
 * whose descriptions come from CoreStrings.lookup. The static block chooses the image set and adds
 * BMP only when AppPaths reports support for it. If that check throws, the failure is printed and
 * both arrays stay null.
 */
package jp.lanlanex.filechooser;

import static a.CoreStrings.lookup;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import jp.lanlanex.util.AppPaths;

public class ExtensionFileFilter extends FileFilter {
  private static String[] jpegExtensions = { ".jpg", ".jpeg" };
  public static final ExtensionFileFilter PNG = new ExtensionFileFilter(".png", lookup("CORE-0202"));
  public static final ExtensionFileFilter JPEG = new ExtensionFileFilter(jpegExtensions, lookup("CORE-0203"));
  public static final ExtensionFileFilter GIF = new ExtensionFileFilter(".gif", lookup("CORE-0204"));

  public static final ExtensionFileFilter BMP = new ExtensionFileFilter(".bmp", lookup("CORE-0205"));
  public static ExtensionFileFilter[] availableFilters;
  public static ExtensionFileFilter[] defaultFilters;
  static {
    try {
      if (AppPaths.isBmpSupported()) {
        // Both fields receive the same array object, so a change to an element through one is seen
        // through the other.
        ExtensionFileFilter.availableFilters = (defaultFilters = new ExtensionFileFilter[] { JPEG, PNG, GIF, BMP });
      } else {
        ExtensionFileFilter.availableFilters = (defaultFilters = new ExtensionFileFilter[] { JPEG, PNG, GIF });
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  private String[] extensions;
  private String description;

  public ExtensionFileFilter(String extension, String description) {
    this.extensions = new String[] { extension };
    this.description = description;
  }

  public ExtensionFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    this.description = description;
  }

  /**
   * Null and directories always pass, and a null extension list passes every file. With .jpg and
   * .jpeg, photo.JPG is rejected because endsWith is case-sensitive. Any exception is printed and
   * the file is then accepted.
   */
  @Override
  public boolean accept(File file) {
    try {
      if ((file == null) || (file.isDirectory()))
        return true;
      if (this.extensions == null)
        return true;
      for (int i = 0; i < this.extensions.length; i++) {
        if (file.getName().endsWith(this.extensions[i])) {
          return true;
        }
      }
      return false;
    } catch (Throwable t) {
      System.err.printf("%s\t\t\t\t\t@@SimpleFileFilter\n", new Object[] { t.getLocalizedMessage() });
    }
    return true;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  public String[] getExtensions() {
    return this.extensions;
  }

  /**
   * Returns the empty string when there are no extensions, otherwise the first one, such as .jpg
   * for JPEG.
   */
  public String getPrimaryExtension() {
    return (this.extensions != null) && (this.extensions.length != 0) ? this.extensions[0] : "";
  }
}
