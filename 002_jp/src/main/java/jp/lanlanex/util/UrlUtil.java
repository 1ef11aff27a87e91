/*
 * Static helpers for java.net.URL: resource lookup with a fallback image, turning file: URLs into
 * File, file-name and extension checks, reading or saving URL content through StringUtil and
 * StreamUtil, and relative-path arithmetic done on URL strings. relativePath climbs from base with
 * findParentUrl, adding one ../ per step until link starts with the base string. findParentUrl
 * treats any parent shorter than ten characters as having none. The demo methods print what these
 * helpers return for fixed sample URLs.
 */
package jp.lanlanex.util;

import i18n.CoreText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {
  /**
   * class からリソースの URL を取得する。
   * 見つからない場合は dummy resource の URL を返すバージョン。
   */
  public static URL getResourceUrl(Class c, String path) {
    try {
      URL url = c.getResource(path);
      // A missing resource is logged and replaced by picts/dummy_resource.gif resolved against
      // this class, so callers get that image's URL instead of a plain failure.
      if (url == null) {
        System.err.println("can not open : " + path + "");
        return UrlUtil.class.getResource("picts/dummy_resource.gif");
      }
      // The found URL is also probed with openConnection; a failure there, or any other Throwable,
      // is printed and the dummy image URL is returned.
      url.openConnection();
      return url;
    } catch (Throwable t) {
      t.printStackTrace();
      return UrlUtil.class.getResource("picts/dummy_resource.gif");
    }
  }

  /**
   * class からリソースの URL を取得する。
   *
   * this version returns defaultValue when not found.
   */
  public static URL getResourceUrl(Class c, String path, URL defaultValue) {
    try {
      URL url = c.getResource(path);
      // A missing resource returns defaultValue without logging, but an exception while probing
      // still returns the dummy image, not defaultValue.
      if (url == null) {
        return defaultValue;
      }
      url.openConnection();
      return url;
    } catch (Throwable t) {
      t.printStackTrace();
      return UrlUtil.class.getResource("picts/dummy_resource.gif");
    }
  }

  public static File toFile(URL url) {
    try {
      // Any Throwable, such as one from a null url, is printed and turned into null; non-file URLs
      // also give null through parseFileUrl.
      File resultFile = parseFileUrl(url.toExternalForm());
      return resultFile;
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    }
  }

  /**
   * "file:" で始まる URL 文字列を File に変換する。それ以外の場合は null を返す。
   *
   * @param urlStr
   * @return
   */
  public static File parseFileUrl(String urlStr) {
    // Only %20 is decoded and other escapes stay as written. Example:
    // file:/C:/Documents%20and%20Settings/ becomes the File /C:/Documents and Settings/.
    urlStr = urlStr.replaceAll("%20", " ");
    String prefix = "file:";
    if (!urlStr.startsWith(prefix))
      return null;

    if (urlStr.startsWith("file://localhost/")) {
      urlStr = urlStr.substring("file://localhost".length());
    } else {
      urlStr = urlStr.substring("file:".length());
    }
    File f = new File(urlStr);
    return f;
  }

  public static String readText(URL url, String encoding) throws IOException {
    String rtn = StringUtil.readText(url, encoding);
    return rtn;
  }

  public static String readText(URL url) throws IOException {
    String rtn = StringUtil.readText(url);
    return rtn;
  }

  public static String getFileName(URL url) {
    String path = url.getPath();
    int ix = path.lastIndexOf('/');
    // Returns the text after the last '/', so a path ending in '/' gives an empty name and a path
    // with no '/' is returned whole.
    if (ix < 0 || ix >= path.length()) {
      return path;
    }
    String name = path.substring(ix + 1);
    return name;
  }

  /**
   * base の階層から相対指定の path から URL を生成する。
   *
   * @param base
   * @param path
   * @return
   * @throws IOException
   */
  public static URL resolveRelative(URL base, String path) throws IOException {
    String urlStr = base.toExternalForm();
    String head = "file:";
    boolean f = urlStr.startsWith(head);
    // A base that is not a file: URL only causes a warning on System.err; it is resolved the same
    // way.
    if (!f) {
      System.err.println(i18n.CoreText.getText("CORE-0307") + base + "");
    }
    int ix = urlStr.lastIndexOf('/');
    String baseDir = urlStr.substring(0, ix);
    URL rtn = new URL(baseDir + "/" + path);
    return rtn;
  }

  public static String relativePath(URL base, URL link) throws IOException {
    // 判定は文字列の包含チェックで行う。

    String baseStr = base.toExternalForm();
    String linkStr = link.toExternalForm();

    // Only URLs on the same host can be related; otherwise null.
    if (!base.getHost().equals(link.getHost()))
      return null;

    if (linkStr.startsWith(baseStr) && linkStr.length() > baseStr.length()) {
      String path = linkStr.substring(baseStr.endsWith("/") ? baseStr.length() : baseStr.length()
          + 1);
      return path;
    }

    String dotDots = "";
    while (!linkStr.startsWith(baseStr)) {
      base = getParentUrl(base);
      if (base == null)
        return null;
      baseStr = base.toExternalForm();
      dotDots += "../";
    }

    int ix = baseStr.length();
    String path = linkStr.substring(ix);
    return dotDots + path;
  }

  public static void demoRelativePath(String[] args) {
    try {
      String demoBase = "http://www.hello.jp/def/";
      String demoLink = "http://www.hello.jp/hello/adeb/abc.jar";

      URL demoBaseUrl = new URL(demoBase);
      URL demoLinkUrl = new URL(demoLink);

      String path = UrlUtil.relativePath(demoBaseUrl, demoLinkUrl);
      System.out.printf("path : %s\t\t\t\t\t@UtURL\n", path + "");

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static byte[] readBytes(URL url) throws IOException {
    InputStream in = url.openStream();
    byte[] bytes = StreamUtil.readBytes(in);
    return bytes;
  }

  public static void saveTo(URL url, File file) throws IOException {
    InputStream in = url.openStream();
    StreamUtil.writeToFile(in, file);
  }

  public static boolean hasExtension(URL url, String ext) {
    if (url == null) {
      return false;
    }
    // A missing leading dot is added; only the file name is lowercased, so hasExtension(u, "png")
    // matches a.PNG but hasExtension(u, "PNG") does not.
    if (!ext.startsWith(".")) {
      ext = "." + ext + "";
    }
    String path = UrlUtil.getFileName(url);
    boolean rtn = path.toLowerCase().endsWith(ext);
    return rtn;
  }

  /**
   * 指定された URL の親の URL を返します。
   *
   * <p>
   * 例えば、"http://download.java.net/media/jogl/builds/archive/" format の文字列を引き渡されたら
   * "http://download.java.net/media/jogl/builds/" の形に作成された URL を返します。
   *
   * @param url
   * @return 引き渡された URL が指定されたドメイン の home directory であると判断される場合は null を返します。
   */
  public static URL getParentUrl(URL url) throws MalformedURLException {
    return findParentUrl(url);
  }

  public static URL findParentUrl(URL url) throws MalformedURLException {
    String rtnStr;
    String urlStr = url.toExternalForm();
    int ix = -1;
    // A trailing '/' is stepped over, so directory and file URLs both lose their last segment, and
    // the result always ends in '/'.
    if (urlStr.endsWith("/")) {
      ix = urlStr.lastIndexOf("/", urlStr.length() - 2);
    } else {
      ix = urlStr.lastIndexOf("/", urlStr.length() - 1);
    }
    if (ix >= 0) {
      rtnStr = urlStr.substring(0, ix + 1);
      // 10 文字未満になる短い URL の場合は親がないとみなす。
      if (rtnStr.length() < 10) {
        return null;
      }
      URL rtnUrl = new URL(rtnStr);
      return rtnUrl;
    }
    return null;
  }

  public static void demoParentChain(String[] args) {
    try {
      URL url = new URL("http://download.java.net/media/jogl/builds/archive/jsr-231-webstart-current/jogl.jnlp");
      URL rtn;
      rtn = UrlUtil.getParentUrl(url);
      System.out.printf("pa : %s\t\t\t\t\t@UtURL\n", rtn + "");
      // Walks and prints each ancestor until getParentUrl returns null.
      while (true) {
        url = UrlUtil.getParentUrl(url);
        if (url == null)
          break;
        System.out.printf("pa : %s\t\t\t\t\t@UtURL\n", url + "");
      }

    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  public static void demoFileUrl(String[] args) {
    File f = UrlUtil.parseFileUrl("file:/C:/Documents%20and%20Settings/");
    System.out.printf("f : %s\t\t\t\t\t@UtURL\n", f + "");
  }

  public static void demoUrlParts(String[] args) {
    try {
      URL url = new URL("http://www.ab.cd/abc/?abc=2");
      System.out.println("u : " + url.getFile() + "");
      System.out.println("u : " + url.getAuthority() + "");
      System.out.println("u : " + url.getHost() + "");
      System.out.println("u : " + url.getPath() + "");
      System.out.println("u : " + url.getProtocol() + "");
      System.out.println("u : " + url.getQuery() + "");
      System.out.println("u : " + url.getRef() + "");
      System.out.println("u : " + url.getUserInfo() + "");
      System.out.println("u : " + url.getAuthority() + "");
      System.out.println(getFileName(url) + "");
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }
}
