/*
 * Opens the platform file manager on a path by starting an external process. On Mac it runs
 * /usr/bin/open on the folder, or on the parent folder when given a file. Elsewhere it runs
 * explorer on a directory, or selects a plain file inside its folder.
 */
package jp.lanlanex.util;

import java.io.File;
import java.io.IOException;

public class FileManagerOpener {

  /**
   * Finder（Windows ではエクスプローラ）を開きます
   *
   * @param file 開きたいフォルダ 指定したファイルがディレクトリではない場合、親ディレクトリを開きます
   * @throws Exception 何らかの例外が発生したとき
   */
  public static void openFile( File file ) throws Exception
  {
    File dir = file;
    if( !dir.isDirectory() ){
      dir = dir.getParentFile();
    }

    if( AppPaths.isMac() ){
      String path = dir.getCanonicalPath();
      System.out.println( "open explorer " + path + "\t\t\t\t\t\t@@UtRuntime" );
      String[] cmd = new String[] {"/usr/bin/open", path};
      closeStreams( Runtime.getRuntime().exec( cmd ) );
    } else {
      String path = file.getCanonicalPath();
      if( file.isDirectory() ){
        String[] cmd = new String[] {"explorer", path};
        closeStreams( Runtime.getRuntime().exec( cmd ) );
      } else {
        String[] cmd = new String[] {"explorer", "/select,", path};
        closeStreams( Runtime.getRuntime().exec( cmd ) );
      }
    }
  }

  /**
   * Closes the child's input, output and error pipes without reading them, so the parent keeps no
   * open handles to the launched process.
   */
  private static void closeStreams( Process p ) throws IOException
  {
    p.getOutputStream().close();
    p.getInputStream().close();
    p.getErrorStream().close();
  }

}
