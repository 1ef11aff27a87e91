/*
 * OutputStream that shows console output in a JTextPane. Each write is decoded to text, echoed and
 * buffered like StyledDocumentStream, and queued through UtThread.invokeLater as an
 * AppendRunnable. The runnable inserts the text in the stream's colour and notifies an optional
 * listener. installWithListeners prepares a pane and registers blue standard-output and red
 * standard-error streams with ConsoleRedirector under the fixed outLock and errLock keys.
 * Installing on another pane therefore replaces the previous targets.
 */
package jp.lanlanex.ui.console;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.TextComponentUtil;

/**
 * 書き込まれた文字列をJTextPaneに出力する、
 * コンソールパネルの動作に特化したOutputStream。
 * 基本的に、ユーザがこのストリームを使用するのではなく、コンソール
 * リダイレクト機能によってお膳立てされるストリームをさします。
 */
public class TextPaneStream extends OutputStream
{
	protected JTextPane pane;
	protected PrintStream echo;

	protected SimpleAttributeSet style = new SimpleAttributeSet();

	/**
	 * Read by AppendRunnable: when false, text is dropped but the listener is still called.
	 */
	protected boolean enabled = true;

	/**
	 * Static, so shared by every instance; text is appended only when it is non-null.
	 */
	protected static StringBuffer buffer;

	protected static PrintStream sysOut = System.out;
	protected static PrintStream sysErr = System.err;

	/**
	 * Used as the ConsoleRedirector registration keys, so there is at most one TextPaneStream per
	 * console stream.
	 */
	static Object outLock = new Object();
	static Object errLock = new Object();

	/**
	 * Called by AppendRunnable after each queued append.
	 */
	protected ActionListener listener = null;
	/**
	 * Created lazily by AppendRunnable and reused for every notification.
	 */
	protected ActionEvent event = null;

	/**
	 * リスナなしで installWithListeners を呼び出します。
	 *@param pane
	 *@see TextPaneStream#installWithListeners(JTextPane, ActionListener, ActionListener)
	 */
	public static void install(JTextPane pane)
	{
		TextPaneStream.installWithListeners(pane, null, null);
	}

	/**
	 * 標準出力と標準エラー出力を pane に表示するよう登録する。
	 *
	 *@param pane
	 *            コンソールに使うpane。
	 *@param outListener
	 *            標準出力の追記ごとに呼ばれるリスナ(null可)
	 *@param errListener
	 *            標準エラー出力の追記ごとに呼ばれるリスナ(null可)
	 */
	public static void installWithListeners(JTextPane pane, ActionListener outListener, ActionListener errListener)
	{
		TextComponentUtil.setTabStops(pane, 4);

		// マウスが乗っている間だけJTextPaneをフォーカス可能に
		pane.addMouseListener(new TextPaneFocusListener(pane));

		pane.setEditable(false);

		TextPaneStream tmp_out = new TextPaneStream(pane, null, Color.BLUE);
		TextPaneStream tmp_err = new TextPaneStream(pane, null, Color.RED);

		// Registration comes before the listeners are set; appends queued meanwhile read the
		// listener only when they run.
		ConsoleRedirector.addOutStream(TextPaneStream.outLock, tmp_out);
		ConsoleRedirector.addErrStream(TextPaneStream.errLock, tmp_err);

		if (outListener != null)
		{
			tmp_out.setListener(outListener);
		}
		if (errListener != null)
		{
			tmp_err.setListener(errListener);
		}
	}

	public TextPaneStream(JTextPane pane, PrintStream echo, Color color)
	{
		super();

		this.pane = pane;
		this.echo = echo;

		StyleConstants.setForeground(this.style, color);

		StyleConstants.setFontFamily(this.style, "MS Gothic");
		StyleConstants.setFontSize(this.style, 12);
	}

	@Override
	public void write(int b)
	{
		// Each byte becomes one char, so 0x41 gives "A".
		String str = String.valueOf((char) b);
		this.appendText(str);

		if (this.echo != null)
		{
			this.echo.write(b);
		}
		if (buffer != null)
		{
			buffer.append(str);
		}
	}

	@Override
	public void write(byte b[], int off, int len)
	{
		// Decodes with the platform default charset, with each call decoded on its own.
		String str = new String(b, off, len);
		this.appendText(str);

		if (this.echo != null)
		{
			this.echo.write(b, off, len);
		}
		if (buffer != null)
		{
			buffer.append(str);
		}
	}

	@Override
	public void write(byte b[]) throws IOException
	{
		String str = new String(b);
		this.appendText(str);

		if (this.echo != null)
		{
			this.echo.write(b);
		}
		if (buffer != null)
		{
			buffer.append(str);
		}
	}

	public void setListener(ActionListener listener)
	{
		// Replacing an existing listener prints the CORE-0221 warning through the redirected
		// System.err, then replaces it anyway.
		if (this.listener != null)
		{
			System.err.printf(CoreStrings.lookup("CORE-0221"));
		}
		this.listener = listener;
	}

	protected void appendText(String str)
	{
		// The document change happens later, when the queued AppendRunnable runs, not during the
		// write call.
		UtThread.invokeLater(new AppendRunnable(this, str));
	}
}
