/*
 * Sends written output to a Swing StyledDocument in a fixed color and font, then passes the same
 * data on. Each write overload turns its bytes into a String and hands that String to appendText
 * for the document. It then writes the raw bytes to the next PrintStream if one is set. When the
 * static capture buffer is non-null, the text is appended to it, so that buffer collects output
 * from every instance at once. echoEnabled only stops the document insert; forwarding and capture
 * still run.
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
 * スタイル付きドキュメントに対して出力が可能なOutputStream.
 * 
 *
 */
public class StyledDocumentOutputStream extends OutputStream {
	/**
	 * 装飾されたテキスト文章
	 */
	protected StyledDocument document;
	
	/**
	 * ドキュメントに出力されたものを更に出力するストリーム
	 */
	protected PrintStream out;
	
	/**
	 * 出力の装飾
	 */
	protected SimpleAttributeSet style = new SimpleAttributeSet();
	
	/**
	 * エコーのOn/Off
	 */
	protected boolean echoEnabled = true;

	/**
	 * 出力キャプチャー用のバッファー.
	 */
	protected static StringBuffer buffer;

	/**
	 * 本クラスで装飾されないStdOut用の出力ストリーム.
	 */
	protected static PrintStream stdout = System.out;
	
	/**
	 * 本クラスで装飾されないStdErr用の出力ストリーム.
	 */
	protected static PrintStream stderr = System.err;
	
	/**
	 * ロック
	 */
	static Object bufferLock = new Object();
	static Object writeLock = new Object();

	/**
	 * コンストラクタ.
	 * 
	 * @param document 装飾されたドキュメント（テキストファイル）
	 * @param aOut 次なる出力先ストリーム
	 * @param color 前景色
	 */
	public StyledDocumentOutputStream(final StyledDocument document, final PrintStream aOut, final Color color) {
		this.document = document;
		this.out = aOut;
		
		// The attribute set is built once here and reused for every insert, so all text from one
		// stream shares this color, font family and 12-point size.
		javax.swing.text.StyleConstants.setForeground(style, color);
		javax.swing.text.StyleConstants.setFontFamily(style, "MS Gothic");
		javax.swing.text.StyleConstants.setFontSize(style, 12);
	}
	
	/**
	 * 通常のwrite処理.
	 * 
	 * (非 Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int c) throws IOException {
		// The int is narrowed to a char, so 65 becomes "A" in the document and capture buffer,
		// while the next stream still gets the original int.
		String s = Character.valueOf((char) c).toString();
		appendText(s);
	
		if (this.out != null) { this.out.write(c); }
		if (buffer != null) { buffer.append(s); }
	}
	
	/**
	 * 文字列書き出し処理.
	 * 
	 * (非 Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException  {
		String s = new String(b, off, len);
		appendText(s);
		
		if (this.out != null) { this.out.write(b, off, len); }
		if (buffer != null) { buffer.append(s); }
	}

	/**
	 * 文字列書き出し処理.
	 * 
	 * (非 Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte b[]) throws IOException {
		String s = new String(b);
		appendText(s);
		
		if (this.out != null) { this.out.write(b); }
		if (buffer != null) { buffer.append(s); }
	}
		
	/**
	 * テキストの出力
	 */
	protected void appendText(final String text) {
		 try {
			// Inserting at getLength() always appends at the end; a BadLocationException drops
			// this piece of text from the document only, not from the next stream or the buffer.
			if (this.echoEnabled) { this.document.insertString(this.document.getLength(), text, this.style); }
		} catch (BadLocationException e) { /* 出力位置が不正なので無視 */ }		
	}
	
}
