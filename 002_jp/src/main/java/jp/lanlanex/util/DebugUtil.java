/*
 * Developer debugging helpers built on static state that is set up once when the class loads. The
 * static initializer looks for workspace.txt in a fixed list of candidate directories, turns its
 * lines into source root directories, and reads mode flags from system properties. From a clicked
 * object, findDebuggableComponent picks the first component whose class lies outside the ignored
 * library prefixes. waitForDialog then keeps asking a local HTTP server on the configured port to
 * open that class's .java file, which is found by mapping the class name to a path under the
 * source roots. Other helpers print each distinct message once, cut a slice of the call stack out
 * of Thread.dumpStack output, and route formatted output by developer mode.
 */
package jp.lanlanex.util;

import i18n.CoreText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.framework.debug.PropertyViewer;

/**
 * デバッグ用のユーティリティ。
 *
 */
public class DebugUtil {
  /**
   * When true, the initializer announces itself and requestSourceOpen echoes each request URL to
   * System.out; nothing in this class assigns it.
   */
  private static boolean   debugEnabled = false;
  //-------------------------------------------------------------------------------------------
  // Edit config
  //-------------------------------------------------------------------------------------------
  /** Port of the local HTTP server that opens source files. */
  static private int      port;
  /**
   * workspace.txt を探すディレクトリの候補。
   */
  static private String[] debugPropertyDirs = {"../cn_lib_core/debug_property",
      "../../cn_lib_core/debug_property", "c:/dev/Platform/Java/debug_property",
      "c:/debug_property"};

  /**
   * 対応するソースの格納ディレクトリの指定。
   */
  static String[]              sourceDirs          = {};
  // 除外パッケージのリスト
  static String[]              ignoredPrefixes     = {"java.", "javax.", "com.sun."};

  //-------------------------------------------------------------------------------------------
  static private String        workspaceFile;
  /**
   * True only when the initializer found a workspace.txt; while it is false, requestSourceOpen
   * returns false at once and no directory is searched.
   */
  static private boolean       workspaceFound;
  static HashMap               cache               = new HashMap();
  static int                   counter             = 0;

  /**
   * Each mode flag is true when the matching system property (PRE_MODE, ALPHA_MODE, PROFILE_MODE)
   * exists at class load; the property's value is not read.
   */
  static private boolean       preMode;
  static private boolean       alphaMode;
  static private boolean       profileMode;

  // 一度だけ printOnce() で output するメッセージの識別に使う hash。
  static HashMap               printedMessages;
  // 一度だけ通知する error message 識別用 map。
  static HashMap               printedErrors;

  // developer mode では printFormattedDebug() が System.err に出力する。
  static boolean               developerMode       = false;

  static {
    if (debugEnabled) {
      System.out.println(" < DEBUG : jp.lanlanex.util.UtDebug > ");
    }

    port = 1975;
    // Candidates are tried in array order and the first directory holding workspace.txt wins, so
    // the relative project paths take precedence over the absolute fallbacks.
    for (int i = 0; i < debugPropertyDirs.length; i++) {
      String path = debugPropertyDirs[i] + "/workspace.txt";
      if (new File(path).exists()) {
        workspaceFile = path;
        break;
      }
    }

    if (workspaceFile == null) {
      workspaceFound = false;
    } else {
      workspaceFound = true;
      File file = new File(workspaceFile);
      String abs = null;
      try {
        // %WORKSPACE% expands to the canonical parent of the working directory; if canonicalizing
        // throws, the absolute form of "../" is used so substitution still happens.
        abs = new File("../").getCanonicalPath();
      } catch (IOException e) {
        e.printStackTrace();
        abs = new File("../").getAbsolutePath();
      }

      if (file.exists()) {
        try {
          ArrayList list = new ArrayList();

          // The file is decoded as Shift-JIS and split on '\n'; trim() also strips a trailing
          // '\r', so CRLF line endings give the same entries.
          String str = FileUtil.readText(file, "Shift-JIS");
          String[] prop = str.split("\n");
          for (int i = 0; i < prop.length; i++) {
            String s = prop[i].trim();

            // '%WORKSPACE%' というタグを 実際の path に置換する。
            s = StringUtil.replace(s, "%WORKSPACE%", abs);
            // Blank lines and lines starting with # are dropped after substitution, so each
            // remaining line becomes one source root, kept in file order.
            if (s.length() == 0) {
              continue;
            }
            if (s.startsWith("#")) {
              continue;
            }

            list.add(s);
          }
          // If reading fails, sourceDirs stays the empty array, so later lookups find nothing
          // instead of throwing.
          sourceDirs = (String[])list.toArray(new String[0]);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    preMode = System.getProperty("PRE_MODE") != null;
    alphaMode = System.getProperty("ALPHA_MODE") != null;
    profileMode = System.getProperty("PROFILE_MODE") != null;

    // Created here, so printOnce and errorOnce work as soon as the class is loaded; each map gains
    // one entry per distinct message and is never cleared.
    printedErrors = new HashMap();
    printedMessages = new HashMap();

    developerMode = System.getProperty("DEVELOPER_MODE") != null;
  }

  public static boolean getPreMode() {
    return preMode;
  }

  public static void setPreMode(boolean v) {
    preMode = v;
  }

  public static boolean getAlphaMode() {
    return alphaMode;
  }

  public static void setAlphaMode(boolean v) {
    alphaMode = v;
  }

  public static boolean hasWorkspace() {
    return workspaceFound;
  }

  /**
   * Runs the lookup on a new thread because waitForDialog can sleep for up to 60 seconds before
   * returning.
   */
  public static void showObjectInfoAsync(final Object parent) {
    new Thread() {
      public void run() {
        showObjectInfo(parent);
      }
    }.start();
  }

  /**
   * Returns without doing anything only when parent is null, since findDebuggableComponent returns
   * null for no other input.
   */
  private static void showObjectInfo(Object parent) {
    Object target = findDebuggableComponent(parent);

    if (target == null) {
      return;
    }

    String name = target.getClass().getName();

    waitForDialog(name + "");
  }

  // source を開けるまで最大 60 秒間、1 秒おきに再試行し、その間ダイアログを表示する。
  public static void waitForDialog(String name) {
    JDialog dlg = null;
    try {
      boolean first = true;
      // At most 60 attempts, one second apart. The dialog appears only after the first attempt
      // fails, so a quick success shows nothing. The finally block disposes it on success, on
      // timeout or on an exception.
      for (int i = 0; i < 60; i++) {
        if (requestSourceOpen(name + "")) {
          return;
        }

        if (first) {
          first = false;
          dlg = new JDialog();

          Container cont = dlg.getContentPane();
          String caption = i18n.CoreText.getText("CORE-0277");
          JPanel pnl = new JPanel();
          JLabel lblMessage = new JLabel(caption);
          pnl.add(lblMessage);
          cont.add(pnl);
          dlg.pack();
          UtGui.centerOnScreen(dlg);
          dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

          dlg.setVisible(true);
        }

        try {
          // An interrupt only shortens the current wait; the loop still runs toward its 60
          // attempts.
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          // nop
        }
      }
    } finally {
      // A dialog the user already closed was disposed by DISPOSE_ON_CLOSE and is no longer
      // visible, so only a still-open dialog is disposed here.
      if (dlg != null && dlg.isVisible()) {
        dlg.dispose();
      }
    }
  }

  /**
   * 該当する object の中から、 library でない最初の component を返します。
   *
   * <p>
   * 自身、親、子の順に探し、見つからない場合は引数をそのまま返します。
   *
   * @param cmp
   * @return
   */
  public static Object findDebuggableComponent(Object cmp) {
    // Anything that is not a Component, including null, is returned unchanged. Example: for a
    // JButton inside a user class MyPanel inside a JFrame, the button's class is a library class,
    // so the parent walk returns MyPanel before it reaches the frame.
    if (cmp instanceof Component) {
      Component comp = (Component)cmp;

      if (!isLibraryComponent(comp)) {
        return comp;
      }

      Component parent = comp;
      while (true) {
        Component next = parent.getParent();
        if (next == null) {
          break;
        }
        parent = next;
        if (!isLibraryComponent(parent)) {
          return parent;
        }
      }

      // Children are searched only when the component and all of its ancestors are library
      // classes; the search is depth-first in getComponents order.
      if (comp instanceof Container) {
        Component child = findUserComponent((Container)comp);
        if (child != null) {
          return child;
        }
      }

      // Falls back to the original object, so the caller still has a class name to look up.
      return cmp;
    }
    return cmp;
  }

  /**
   * container の子孫から、 library でない最初の component を再帰的に探します。
   *
   * @param container
   * @return
   */
  static Component findUserComponent(Container container) {
    Component[] cmps = container.getComponents();
    for (int i = 0; i < cmps.length; i++) {
      // Depth-first: each library child's whole subtree is searched before the next sibling, so a
      // user component nested under an earlier sibling wins over a later direct child.
      if (!isLibraryComponent(cmps[i])) {
        return cmps[i];
      }

      // 子の container も解析して、 user object を取り出す。
      if (cmps[i] instanceof Container) {
        Container cmp = ((Container)cmps[i]);
        Component component = findUserComponent(cmp);
        if (component != null) {
          return component;
        }
      }
    }
    return null;
  }

  static boolean isLibraryComponent(Component component) {
    for (int i = 0; i < ignoredPrefixes.length; i++) {
      String prefix = ignoredPrefixes[i];
      // Matching is by class-name prefix alone, so any class whose package starts with java.,
      // javax. or com.sun. counts as library.
      if (component.getClass().getName().startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 該当するディレクトリ群中に対応するファイルを検索します。
   *
   * @param dirs
   * @param path
   * @return
   */
  static File findFileInDirs(String[] dirs, String path) {
    for (int i = 0; i < dirs.length; i++) {
      File dir = new File(dirs[i]);
      // Missing roots are reported on System.err and skipped; the roots are tried in order and the
      // first match wins.
      if (!dir.exists()) {
        System.err.println("dir not found : " + dir + "");
        continue;
      }
      File file = findFileByPath(dir, path);
      if (file != null) {
        return file;
      }
    }
    return null;
  }

  static File findFileByPath(File dir, String path) {
    // Consumes one path segment per directory level, e.g. "jp/lanlanex/A.java" gives name "jp" and
    // child "noids/A.java". A leading '/' (ix == 0) makes the whole string the name.
    int ix = path.indexOf("/");
    String name = path;
    String child = null;
    if (ix > 0) {
      name = path.substring(0, ix);
      child = path.substring(ix + 1);
    }

    File[] files = dir.listFiles();
    // listFiles returns null when dir is not a readable directory, and that ends this branch of
    // the search.
    if (files == null) {
      return null;
    }
    for (int i = 0; i < files.length; i++) {
      // Names are compared exactly and case-sensitively; a matching entry that is not a directory
      // is passed over while segments remain, and the scan continues.
      if (files[i].getName().equals(name)) {
        if (child == null)
          return files[i];
        if (files[i].isDirectory()) {
          File file = findFileByPath(files[i], child);
          if (file != null) {
            return file;
          }
        }
      }
    }
    return null;
  }

  public static boolean requestSourceOpen(String name) {
    try {
      if (!hasWorkspace()) {
        return false;
      }

      // Everything from the last '$' is cut so that nested and anonymous classes map to the outer
      // class's source. Example: jp.a.Outer$1 becomes jp/a/Outer.java.
      int ix = name.lastIndexOf('$');
      if (ix >= 0) {
        name = name.substring(0, ix);
      }
      String path = name.replaceAll("\\.", "/") + ".java";

      File srcFile = findFileInDirs(sourceDirs, path);
      if (srcFile == null) {
        System.out.println("can't find src : " + path + "");
        return false;
      }

      String srcName = srcFile.getAbsolutePath();

      // The absolute path is URL-encoded as UTF-8 into the open query parameter of a request to
      // localhost on the configured port.
      String urlstr = "http://localhost:" + port + "/?open=" + URLEncoder.encode(srcName, "UTF-8");
      if (debugEnabled) {
        System.out.println(urlstr + "");
      }
      URL url = new URL(urlstr);
      InputStream in = url.openStream();
      try {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        String line = r.readLine();
        // Success means the first response line, trimmed, is exactly OK; any other line is printed
        // to System.err and counts as a failure.
        if (line.trim().equals("OK")) {
          return true;
        }
        System.err.println("result : " + line + "");
        return false;
      } finally {
        in.close();
      }
    } catch (Exception e) {
      System.err.println(e.getMessage() + "");
      return false;
    }
  }

  /**
   * GUI を構築して表示します。
   *
   * @param parent
   *            PropertyViewer から参照するオブジェクト
   */
  public static void showPropertyViewer(Object parent) {
    // When getInstance returns a viewer it is reused; otherwise a new frame and viewer are built
    // and shown first. Either way the call ends by showing parent's properties.
    PropertyViewer viewer = PropertyViewer.getInstance();
    if (viewer == null) {
      JFrame frame = UtGui.createFrame("jp.lanlanex.util.UtDebug", "PropertyViewer", 300, 400, false);
      Container content = frame.getContentPane();
      viewer = new PropertyViewer();
      content.add(viewer);
      frame.setVisible(true);
    }
    viewer.showProperties(parent);
  }

  /**
   * 同じメッセージを一度だけ System.out に出力します。
   *
   * @return 出力した場合は true
   */
  public static boolean printOnce(String format, Object... objects) {
    // The key is the fully formatted text, so one format with different arguments prints again,
    // while the same text produced by two formats prints only once.
    String message = String.format(format, objects);
    if (printedMessages.get(message) != null)
      return false;

    System.out.println(message);

    printedMessages.put(message, message);
    return true;
  }

  /**
   * 同じ error message を一度だけ System.err に出力します。
   *
   * @return 出力した場合は true
   */
  public static boolean errorOnce(String format, Object... objects) {
    // A null or empty format skips formatting and uses the empty message, so all such calls
    // together print at most one empty line.
    String message = "";
    if (format != null && format.length() != 0) {
      message = String.format(format, objects);
    }
    if (printedErrors.get(message) != null)
      return false;

    System.err.println(message);

    printedErrors.put(message, message);
    return true;
  }

  /**
   * この method の呼び出し元の caller stack を出力します。
   *
   * <p>
   * printCallerStack(0, n) の alias です。
   *
   * @param take_line_count
   *            最大の行数を指定します。0 以下の値の場合は、 全区間を出力します。
   * @see #getCallerStack(int, int)
   */
  public static void printCallerStack(int take_line_count) {
    System.out.println(getCallerStack(0, take_line_count));
  }

  /**
   * この method の呼び出し元の caller stack を出力します。
   *
   * <p>
   * default では、この method 自身は除外されます。
   *
   * @param skip_line_count
   *            n 区間を捨てます。例えば、0 なら、 printCallerStack() を呼ぶ直接の区間先を示します。
   * @param take_line_count
   *            最大の行数を指定します。0 以下の値の場合は、 全区間を出力します。
   * @see #getCallerStack(int, int)
   */
  public static void printCallerStack(int skip_line_count, int take_line_count) {
    System.out.println(getCallerStack(skip_line_count, take_line_count));
  }

  /**
   * Thread.dumpStack() の出力から caller stack の一部を文字列として返します。
   */
  public static String getCallerStack(int skip_line_count, int take_line_count) {
    try {
      // System.err is replaced by an in-memory stream only while dumpStack runs and is restored
      // straight after, so the trace is captured as text and not shown.
      PrintStream ps = System.err;
      ByteArrayOutputStream bos = new ByteArrayOutputStream(300);
      System.setErr(new PrintStream(bos));
      Thread.dumpStack();
      System.setErr(ps);
      String str = bos.toString();
      int start = 0;
      int end = 0;

      // 見出し行とこの区間、直で呼び出す method の行は除外する。
      for (int i = 0; i < 4; i++) {
        start = str.indexOf('\n', start) + 1;
      }
      // When take is 0 or less, skip is ignored and everything after the four dropped header lines
      // is returned.
      if (take_line_count >= 1) {
        for (int i = 0; i < skip_line_count; i++) {
          start = str.indexOf('\n', start) + 1;
        }
        int se = start;
        for (int i = 0; i < take_line_count; i++) {
          se = str.indexOf('\n', se) + 1;
        }
        end = se - 2;
        // end is clamped to lie between start and the text length, so substring gets valid bounds
        // even when take asks for more lines than the stack holds.
        if (end < start) {
          end = start;
        }
        if (end > str.length()) {
          end = str.length();
        }
      } else {
        end = str.length();
      }
      return str.substring(start, end);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only after an exception, which has already been printed.
    return "";
  }

  public static boolean getDeveloperMode() {
    return developerMode;
  }

  public static void setDeveloperMode(boolean flag) {
    developerMode = flag;
  }

  public static void setStandardSize(Component component, int w, int h) {
    // Giving the same w by h as the minimum size keeps layout managers that honor minimums from
    // shrinking the component below it.
    component.setSize(new Dimension(w, h));
    component.setMinimumSize(new Dimension(w, h));
  }

  public static void printFormatted(String format, Object... objs) {
    System.out.printf(format, objs);
  }

  public static void printFormattedDebug(String format, Object... objs) {
    if (getDeveloperMode()) {
      // System.out is flushed before and System.err after writing, so on a shared console the two
      // streams appear in call order.
      System.out.flush();
      System.err.printf(format, objs);
      System.err.flush();
    } else {
      System.out.printf(format, objs);
    }
  }
}
