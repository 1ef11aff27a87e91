/*
 * Static helpers for platform-dependent behaviour. They cover operating system and architecture
 * checks read from system properties, shortcut labels that differ on Mac, a Java version number
 * parsed once, and the data, temp and log directories. They also hold the main frame, detect the
 * language, and dump properties, environment and memory to the console. Several answers are
 * computed on first call and cached in static fields (javaVersion, tmpDir, rebelLogState,
 * language), so later changes to the underlying properties or to the data directory are not seen.
 */
package jp.lanlanex.util;

import a.CoreStrings;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JFrame;

public class AppPaths {

  public static String getCommandKeyLabel() {
    if (isMac()) {
      return "⌘";
    } else {
      return "Ctrl";
    }
  }

  public static String getDeleteKeyLabel() {
    if (isMac()) {
      return "⌫";
    } else {
      return "Delete";
    }
  }

  /**
   * Modifiers always come in the order command, option, shift. Example: command and shift with key
   * S give "⌘⇧S" on Mac and "Ctrl+Shift+S" elsewhere; with no modifiers only the key is returned.
   */
  public static String getShortcutText(boolean command, boolean option,
          boolean shift, String key) {
    String str = "";
    if (isMac()) {
      if (command) {
        str += "⌘";
      }
      if (option) {
        str += "⌥";
      }
      if (shift) {
        str += "⇧";
      }
      return str + key;
    } else {
      if (command) {
        str += "Ctrl+";
      }
      if (option) {
        str += "Alt+";
      }
      if (shift) {
        str += "Shift+";
      }
      return str + key;
    }
  }

  private static boolean headless = false;

  public static Font getDefaultFont(int size){
    return FontUtil.getDefaultFont(size);
  }

  /**
   * Substring match on os.name, so any name containing Mac counts; a missing property gives false.
   */
  public static boolean isMac() {
    if (headless) {
      return true;
    }
    String name = System.getProperty("os.name");
    if (name != null && name.indexOf("Mac") >= 0) {
      return true;
    }
    return false;
  }

  public static boolean isWindows() {
    if (headless) {
      return false;
    }
    String name = System.getProperty("os.name");
    if (name != null && name.indexOf("Windows") >= 0) {
      return true;
    }
    return false;
  }

  public static boolean isLinux() {
    String name = System.getProperty("os.name");
    if (name != null && name.indexOf("Linux") >= 0) {
      return true;
    }
    return false;
  }

  /**
   * -1 means not detected yet; otherwise it holds the packed number from parseJavaVersion.
   */
  private static int javaVersion = -1;

  private static void detectJavaVersion() {
    try {
      String version = System.getProperty("java.version");

      javaVersion = parseJavaVersion(version);
    }
    catch (Throwable e) {
      // Any failure, such as a missing java.version property making split throw, falls back to the
      // value for 1.5.0.
      e.printStackTrace();
      // 1.5.0以上を仮定
      javaVersion = 1050000;
    }
  }

  static int parseJavaVersion(String version) {
    // Each part between dots or underscores is weighted by a base that shrinks a hundredfold.
    // "1.6.0_20" gives 1*1000000 + 6*10000 + 0*100 + 20*1 = 1060020; a fifth part gets base 0 and
    // adds nothing.
    String[] splitted = version.split("[\\._]");
    int v = 0;
    int base = 1000000;
    try {
      for (int i = 0; i < splitted.length; i++) {
        v += base * Integer.parseInt(splitted[i]);
        base = base / 100;
      }
    }
    catch (NumberFormatException e) {
      // Parts already summed are kept: "1.8.0-ea" fails on its third part after reaching 1080000,
      // which stays. 1050000 is used only when v is still below 1000000.
      System.err.printf("not normal java version :: %s\n", version);
      if (v < 1000000) {
        v = 1050000;
      }
    }
    return v;
  }

  /**
   * このJVMが1.5.0以降であればtrueを返します。
   */
  public static boolean isJava5OrLater() {
    if (javaVersion < 0) {
      detectJavaVersion();
    }

    // Compares the packed number, so 1060020 passes both this check and the Java 6 check.
    if (javaVersion >= 1050000) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * このJVMが1.6.0以降であればtrueを返します。
   */
  public static boolean isJava6OrLater() {
    if (javaVersion < 0) {
      detectJavaVersion();
    }

    if (javaVersion >= 1060000) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Windows9xの場合にtrueを返す。 Meの場合もtrueを返す。
   */
  public static boolean isWindows9x() {
    if (headless) {
      return false;
    }
    String name = System.getProperty("os.name");
    if (name == null) {
      return false;
    }
    // os.name must match one of these strings, ignoring case for Me.
    if (name.equals("Windows 95") || name.equals("Windows 98")
            || name.equalsIgnoreCase("Windows ME")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * MEの場合にtrueを返す
   */
  public static boolean isWindowsMe() {
    if (headless) {
      return false;
    }
    String name = System.getProperty("os.name");
    if (name == null) {
      return false;
    }
    if (name.equalsIgnoreCase("Windows ME")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * このJVMが64bit動作であればtrueを返します。
   */
  public static boolean isX64() {
    // A missing os.arch makes isX86 false, so this reports true.
    return !isX86();
  }

  public static boolean isX86() {
    String arch = System.getProperty("os.arch");
    if (arch == null) {
      return false;
    }
    if (isWindows()) {
      return arch.equals("x86");
    } else if (isMac()) {
      // Any architecture name other than these two counts as not x86.
      return arch.equals("x86") || arch.equals("i386");
    } else {
      return arch.equals("x86") || arch.equals("i386");
    }
  }

  public static void printSystemProperties() {
    Properties prop = System.getProperties();
    TreeSet set = new TreeSet(prop.keySet());
    for (Iterator iter = set.iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      System.out.printf("%30s : %s\n", key, prop.get(key));
    }
  }
  public static void printEnvironment() {
    Map env = System.getenv();
    for (Iterator iter = env.keySet().iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      System.out.printf("%30s : %s\n", key, env.get(key));
    }
  }

  public static void printSystemInfo() {
    try {
      System.out.println("Java version      : "
              + System.getProperty("java.version"));
      System.out.println("java.vm.name      : "
              + System.getProperty("java.vm.name"));
      System.out
              .println("os.arch           : " + System.getProperty("os.arch"));
      System.out
              .println("java.home         : " + System.getProperty("java.home"));
      System.out.println("java.library.path : ");
      printPathList(System.getProperty("java.library.path"));
      System.out.println("java.ext.dirs : ");
      printPathList(System.getProperty("java.ext.dirs"));
      System.out.println("default language  : "
              + Locale.getDefault().getLanguage());
      // The data directory is printed only in developer mode; getCanonicalPath can throw the
      // IOException handled below.
      if (DebugUtil.isDeveloperMode()) {
        System.out.println("data dir          : "
                + getDataDir().getCanonicalPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private static void printPathList(String value) {
    if (value == null) {
      return;
    }
    // Mac and Linux split on ':'. Other platforms split on ';'.
    String[] paths = (isMac() || isLinux()) ? value.split(":") : value.split(";");
    paths = StringArrayUtil.normalize(paths);
    for (int i = 0; i < paths.length; i++) {
      String string = paths[i];
      System.out.println("                    " + string);
    }
  }

  /**
   * DATA_DIR overrides the default relative directory data, which resolves against the working
   * directory. The property is read once, at class load.
   */
  final static private String dataDirProperty = System.getProperty("DATA_DIR");
  final static private File execDataDir = new File("../_exec_data_");
  static String dataDir = (dataDirProperty != null) ? dataDirProperty
          : "data";
  static boolean portableMode = false;

  public static void openInExplorer(File file) throws Exception {
    FileManagerOpener.openFile(file);
  }

  public static File getDataDir() {
    // portableMode takes precedence over dataDir and setDataDir.
    if (portableMode) {
      return execDataDir;
    } else {
      return new File(dataDir);
    }
  }

  public static void setDataDir(String dir) {
    AppPaths.dataDir = dir;
  }

  private static File tmpDir = null;

  public static File getTempDir() {
    // Created and cached on first call, so a later setDataDir or portableMode change does not move
    // the temp directory; set the data directory before anything asks for this.
    if (tmpDir == null) {
      tmpDir = new File(getDataDir(), "tmp");
      FileUtil.ensureDirectory(tmpDir);
    }
    return tmpDir;
  }

  /**
   * メインディレクトリを返します。Windows-XP の場合、C:\Document and Settings\USER\ApplicationData\
   * MacOS の場合、ユーザーホームディレクトリ直下の Libraryディレクトリになります。
   * 見つからない場合は java.io.tmpdir を返します。
   */
  public static String getAppDataDir() {
    try {
      File appData = null;
      if (isMac()) {
        appData = new File(System.getProperty("user.home") + "/Library");
      } else {
        // If APPDATA is unset, the File constructor throws NullPointerException, which the
        // RuntimeException handler below turns into java.io.tmpdir.
        appData = new File(System.getenv("APPDATA"));
      }
      if (!appData.exists()) {
        System.err.println("Application Directory is not found : "
                + appData.getAbsolutePath());
        return System.getProperty("java.io.tmpdir");
      }
      else {
        return appData.getAbsolutePath();
      }
    }
    catch (RuntimeException runtimeException) {
      runtimeException.printStackTrace();
      return System.getProperty("java.io.tmpdir");
    }
  }

  /**
   * Null until setMainFrame is called; only stored and handed back here.
   */
  static private JFrame mainFrame;

  static public void setMainFrame(JFrame f) {
    mainFrame = f;
  }

  static public JFrame getMainFrame() {
    return mainFrame;
  }

  public static File getExecDataDir() {
    return execDataDir;
  }

  public static void printMemoryUsage() {
    Runtime rt = Runtime.getRuntime();
    // Decimal megabytes; the looked-up format receives used, total and free, in that order.
    double div = 1000.0 * 1000; // [MByte]
    long total = rt.totalMemory(); // [Byte]
    long free = rt.freeMemory(); // [Byte]
    System.out.printf(CoreStrings.lookup("CORE-0297"),
      (total - free) / div, total / div, free / div);
  }

  private static int rebelLogState = -1;

  public static boolean isRebelLogEnabled() {
    if( rebelLogState == -1){
      String prop = System.getProperty("rebel.log.file");
      // Cached as 1 or 0 on first call; an empty property counts as unset.
      rebelLogState =  ( prop != null && prop.length() != 0 )? 1 : 0 ;
    }
    if (rebelLogState == 1){
      return true;
    }
    else{
      return false;
    }
  }

  private static Language language = Language.NOT_INIT;

  public static boolean isEnglish() {
    if (language == Language.NOT_INIT) {
      detectLanguage();
    }
    if (language == Language.EN) {
      return true;
    }
    else {
      return false;
    }
  }

  private static void detectLanguage() {
    // Only a default locale language of ja selects JA; every other language is treated as English,
    // and the result is cached.
    if ("ja".equals(Locale.getDefault().getLanguage())) {
      language = Language.JA;
    }
    else {
      language = Language.EN;
    }
  }

  /**
   * Window.getWindows() は Java 6 以降で使えます。
   */
  public static boolean supportsGetWindows() {
    return isJava6OrLater();
  }

  /**
   * swing.defaultlaf でルック＆フィールが指定されていれば、それを変更しません。
   */
  public static boolean keepsDefaultLookAndFeel() {
    return System.getProperty("swing.defaultlaf") != null;
  }

  /**
   * Mac ではスクリーンメニューバーのためにフレームのメニューバーを使います。
   */
  public static boolean useFrameMenuBar() {
    return isMac();
  }

  /**
   * ログ (log.txt) はデータディレクトリに置かれます。
   */
  public static File getLogDir() {
    // Same directory as getDataDir, so it follows portableMode and dataDir.
    return getDataDir();
  }

  public static File getHomeDir() {
    return new File(System.getProperty("user.home"));
  }

  public static boolean isDebugMode() {
    return DebugUtil.isDeveloperMode();
  }

}
