/*
 * OutputStream that decodes written bytes into text and appends it to a StyledDocument with a
 * fixed colour, font family and size. It can also echo the bytes to a PrintStream and append the
 * text to a shared static buffer. ConsolePanel registers one of these for standard output and one
 * for standard error through ConsoleRedirector. Insertion happens directly on the writing thread.
 */
package jp.lanlanex.ui.console;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * 書き込まれた文字列をスタイル付きドキュメントに追記する、
 * コンソールパネルの動作に特化したOutputStream。
 */
public class StyledDocumentStream extends OutputStream
{
	protected StyledDocument document;
	protected PrintStream echo;
	
	protected SimpleAttributeSet style = new SimpleAttributeSet();
	
	protected boolean enabled = true;
	
	/**
	 * Static, so shared by every instance; text is appended only when it is non-null.
	 */
	protected static StringBuffer buffer;
	
	protected static PrintStream sysOut = System.out;
	protected static PrintStream sysErr = System.err;
	
	static Object outLock = new Object();
	static Object errLock = new Object();
	
	/**
	 * コンストラクタ
	 * 
	 * @param document ストリームの内容を追記するドキュメント
	 * @param echo ドキュメントに出力後に同じバイトを書き出すストリーム
	 * 	(nullを指定すると書き出されません)
	 * @param color ドキュメントに書き出す色
	 */
	public StyledDocumentStream(StyledDocument document, PrintStream echo, Color color)
	{
		super();
		
		this.document = document;
		this.echo = echo;
		
		StyleConstants.setForeground(this.style, color);
		
		StyleConstants.setFontFamily(this.style, "MS Gothic");
		StyleConstants.setFontSize(this.style, 12);
	}
	
	@Override
	public void write(int b)
	{
		// Each byte becomes one char: 0x41 gives "A", and bytes of a multibyte character written
		// singly become separate chars.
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
	
	protected void appendText(String str)
	{
		try
		{
			// When disabled, nothing reaches the document, but echo and buffer still receive the
			// data.
			if (this.enabled)
			{
				this.document.insertString(this.document.getLength(), str, this.style);
			}
		}
		catch (BadLocationException ex)
		{}
	}
}
