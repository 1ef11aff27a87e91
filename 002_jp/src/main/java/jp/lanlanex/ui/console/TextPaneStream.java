/*
 * Writes console output into a JTextPane as coloured text. Each write decodes the bytes, schedules
 * an append through UtThread.invokeLater, echoes the bytes to an optional stream and copies them
 * into a shared buffer when one is set. attachWithListeners wires a pair of these streams, blue
 * for output and red for errors, into ConsoleStreams, and can register a listener that is called
 * after each append.
 */
package jp.lanlanex.ui.console;

import a.CoreStrings;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.TextComponentUtil;

/**
 * JTextPaneに接続するOutputStream.
 */
public class TextPaneStream extends OutputStream {

  protected JTextPane pane;

  protected PrintStream echo;

  protected SimpleAttributeSet attributes = new SimpleAttributeSet();

  protected boolean autoScroll = true;

  /**
   * Static, so every instance appends to the same buffer; nothing is collected while it is null.
   */
  protected static StringBuffer buffer;

  protected static PrintStream originalOut = System.out;

  protected static PrintStream originalErr = System.err;

  /**
   * Keys for ConsoleStreams, so attaching again replaces the previous pair rather than adding one;
   * they are distinct from ConsolePanel's keys.
   */
  static Object outLock = new Object();

  static Object errLock = new Object();

  /**
   * 各ストリームへの出力ごとに呼び出されるリスナーフック.
   */
  protected ActionListener listener = null;

  /**
   * 各ストリームへの出力ごとに呼び出されるリスナーフックの対象アクションイベント.
   */
  protected ActionEvent event = null;
  
  /**
   * JTextPaneに標準出力/エラーを送り込むストリームを接続する.
   * (既存のリスナー無し)
   *
   * @param pane 対象コンポーネント
   */
  public static void attach(JTextPane pane) {
    attachWithListeners(pane, null, null);
  }

  /**
   * JTextPaneに標準出力/エラーを送り込むストリームを接続する
   * (出力ごとに任意のリスナーを登録できる)
   *
   * @param pane 対象コンポーネント
   * @param stdListener 標準出力時に呼ばれるリスナー
   * @param errListener 標準エラー出力時に呼ばれるリスナー
   */
  public static void attachWithListeners(JTextPane pane, ActionListener stdListener,
      ActionListener errListener) {

    TextComponentUtil.setTabStops(pane, 4);
    
    pane.addMouseListener(new MouseAdapter() {
      
      /**
       * フォーカスアウト.
       * 
       * @param event マウスイベント
       */
      @Override
      public void mouseExited(MouseEvent event) {
        // The pane is focusable only while the mouse is over it.
        pane.setFocusable(false);
        pane.setRequestFocusEnabled(false);
      }

      /**
       * フォーカスイン.
       * 
       * @param event マウスイベント
       */
      @Override
      public void mouseEntered(MouseEvent event) {
        pane.setFocusable(true);
        pane.setRequestFocusEnabled(true);
      }
      
    });
    
    pane.setEditable(false);
    
    TextPaneStream outStream = new TextPaneStream(pane, null, Color.BLUE);
    TextPaneStream errStream = new TextPaneStream(pane, null, Color.RED);

    ConsoleStreams.attachStdout(outLock, outStream);
    ConsoleStreams.attachStderr(errLock, errStream);

    if (stdListener != null) {
      outStream.setListener(stdListener);
    }

    if (errListener != null) {
      errStream.setListener(errListener);
    }
    
  }

  /**
   * コンストラクタ.
   * 標準出力/エラーを接続するJTextPane、エコー用ストリーム、および表示色を指定する.
   *
   * @param pane 出力先JTextPane
   * @param echo 既に登録されている出力ストリーム
   * @param color 表示色
   */
  public TextPaneStream(JTextPane pane, PrintStream echo, Color color) {
    this.pane = pane;
    this.echo = echo;
    // Each instance draws in its own colour at 12 points in the named font, and every append from
    // that instance uses these attributes.
    StyleConstants.setForeground(attributes, color);
    StyleConstants.setFontFamily(attributes, "MS Gothic");
    StyleConstants.setFontSize(attributes, 12);
  }

  @Override
  public void write(int b) throws IOException {
    String text = "" + (char) b;
    appendText(text);
    if (echo != null) {
      echo.write(b);
    }
    if (buffer != null) {
      buffer.append(text);
    }
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    String text = new String(b, off, len);
    appendText(text);
    if (echo != null) {
      echo.write(b, off, len);
    }
    if (buffer != null) {
      buffer.append(text);
    }
  }

  @Override
  public void write(byte[] b) throws IOException {
    String text = new String(b);
    appendText(text);
    if (echo != null) {
      echo.write(b);
    }
    if (buffer != null) {
      buffer.append(text);
    }
  }

  /**
   * 出力が行われたタイミングで呼び出されるリスナーを設定する.
   *
   * @param listener 呼び出させたいリスナーフック
   */
  public void setListener(ActionListener listener) {
    if (this.listener != null) {
      // The warning is printed to System.err, and the old listener is then replaced rather than
      // kept alongside the new one.
      System.err.printf(CoreStrings.lookup("CORE-0221"));
    }
    this.listener = listener;
  }

  protected void appendText(final String text) {

    // The insert is deferred to a separate task, so the text can appear after write has returned;
    // any exception inside that task is swallowed.
    UtThread.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          // When autoScroll is false, the text is not inserted at all, not merely left unscrolled.
          if (autoScroll) {
            // アペンドで出力
            pane.getDocument().insertString(pane.getDocument().getLength(), text, attributes);

            // カレットをドキュメントの最終行に動かして自動スクロールを実現する
            pane.setCaretPosition(pane.getDocument().getLength());
          }

          if (listener != null) {
            if (event == null) {
              // One event is created lazily and reused for every later call; its source is the
              // Runnable, not this stream.
              event = new ActionEvent(this, 0, "TextPaneStream append event");
            }
            listener.actionPerformed(event);
          }

        } catch (Exception ex) {
          // 出力先への書き込みに失敗した場合は無視する
        }
      }
    });
  }

}
