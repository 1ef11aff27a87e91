/*
 * When the class initializes, System.out and System.err are replaced by PrintStreams over two
 * FanOutStreams. Each FanOutStream copies every write to its registered streams and then to the
 * original console stream captured beforehand. addOutStream and addErrStream register targets by
 * key.
 */
package jp.lanlanex.ui.console;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * システムコンソールへの出力をリダイレクトすることができます。
 * ConsolePanelと対となって動作します。
 */
public class ConsoleRedirector
{
	/**
	 * Static initializers run in textual order, so the originals are captured and the fan-outs are
	 * built before the static block replaces System.out and System.err.
	 */
	private static PrintStream originalOut = System.out;
	private static PrintStream originalErr = System.err;
	
	private static FanOutStream outFanOut = new FanOutStream(originalOut);
	private static FanOutStream errFanOut = new FanOutStream(originalErr);

	static
	{
		ConsoleRedirector.init();
	}
	
	private static void init()
	{
		PrintStream outStream = new PrintStream(outFanOut);
		PrintStream errStream = new PrintStream(errFanOut);
		
		//System.outをFanOutStreamがフィルタするように。
		System.setOut(outStream);
		System.setErr(errStream);
	}

	/**
	 * FanOutStreamに出力ストリームを登録します。
	 * System.outへの出力は、登録されたすべての出力ストリームと
	 * 元のSystem.outに送信されます。
	 * 
	 * @param key 登録キー。同じキーで登録すると置き換えられます
	 * @param stream
	 */
	public static void addOutStream(Object key, OutputStream stream)
	{
		ConsoleRedirector.outFanOut.register(key, stream);
	}

	/**
	 * FanOutStreamに出力ストリームを登録します。
	 * System.errへの出力は、登録されたすべての出力ストリームと
	 * 元のSystem.errに送信されます。
	 * 
	 * @param key 登録キー。同じキーで登録すると置き換えられます
	 * @param stream
	 */
	public static void addErrStream(Object key, OutputStream stream)
	{
		ConsoleRedirector.errFanOut.register(key, stream);
	}
	
}
