/*
 * Checked error from PsdDocument, carrying a message or a wrapped ImageIO failure.
 */
package jp.lanlanex.design.psd;

/**
 * PSDファイルが読めないとき (形式の異常、レイヤーを読まずにロードした文書) の例外です。
 */
@SuppressWarnings("serial")
public class PsdException extends Exception {
	public PsdException(String message) {
		super(message);
	}

	public PsdException(Throwable cause) {
		super(cause);
	}
}
