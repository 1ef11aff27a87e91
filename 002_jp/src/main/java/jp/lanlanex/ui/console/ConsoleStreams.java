/*
 * Loading this class replaces System.out and System.err with print streams over two multiplexers.
 * Each multiplexer falls back to the stream that was current when the class loaded, since the
 * fields read the originals before the static block swaps them in. The attach methods add a
 * stream, or replace it, under an id.
 */
package jp.lanlanex.ui.console;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * システムの標準出力/標準エラーを差し替え、コンソールへの出力を実現するクラス
 */
public class ConsoleStreams {

  // 通常の標準出力/標準エラーストリーム (コンソール)
  private static PrintStream originalOut = System.out;

  private static PrintStream originalErr = System.err;

  private static ConsoleStreamMux stdoutMux = new ConsoleStreamMux(originalOut);

  private static ConsoleStreamMux stderrMux = new ConsoleStreamMux(originalErr);

  static {

    PrintStream out = new PrintStream(stdoutMux);
    PrintStream err = new PrintStream(stderrMux);
    
    // System.out/err を差し替え
    System.setOut(out);
    System.setErr(err);
    
  }

  public static void attachStdout(Object id, OutputStream out) {
    stdoutMux.attach(id, out);
  }

  public static void attachStderr(Object id, OutputStream out) {
    stderrMux.attach(id, out);
  }

}
