/*
 * Static helpers for protecting text and asking for a passphrase, with no shared state between
 * them. encrypt and decrypt run the JCE "Blowfish" cipher with a key made from a string's raw
 * bytes, so bytes from encrypt return to the original text only through decrypt with the same key
 * string. encodeText and decodeText hand their work to XorCipher's hex helpers and form a second,
 * separate pair. askPassword builds a small password dialog and returns what was typed, or null
 * when the dialog was not confirmed.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Window;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import a.CoreStrings;
import jp.lanlanex.net.XorCipher;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.GridFlowLayout;

public class BlowfishCrypto {
	public static byte[] encrypt(String key, String noCryptedText)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Only the algorithm name is given, so the provider chooses the mode and padding, and
		// decrypt must request the same name. String.getBytes here and new String in decrypt both
		// use the platform default charset, so non-ASCII keys or text round-trip only when both
		// sides run with the same charset.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");

		// Initializing the Cipher as an encryption cipher
		Cipher pCipher = Cipher.getInstance("Blowfish");
		pCipher.init(Cipher.ENCRYPT_MODE, keySpec);

		// Encrypting the data
		byte rawEncryptedBytes[] = pCipher.doFinal(noCryptedText.getBytes());

		return rawEncryptedBytes;
	}

	public static String decrypt(String key, byte[] data)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");

		// In developer mode these calls print single characters to stdout as progress marks
		// between the decryption steps.
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf(",");
		}
		// Initializing the Cipher as an decryption cipher using the same key
		// and algorithm
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf(",");
		}
		Cipher pCipher = Cipher.getInstance("Blowfish");
		if (DebugUtil.isDeveloperMode()) {
			System.out.printf(".");
		}
		pCipher.init(Cipher.DECRYPT_MODE, keySpec);

		// Decrypting the data
		byte rawDecryptedBytes[] = pCipher.doFinal(data);
		return new String(rawDecryptedBytes);
	}

	/**
	 * パスワード入力ダイアログを表示する
	 * 
	 * @param parent
	 * @param message
	 *            入力欄の前に表示するメッセージ
	 * @return 入力されたパスワード、キャンセル時は null
	 */
	static public String askPassword(Window parent, String message) {
		// GuiUtils.initDefaults runs before any Swing component in the dialog is created.
		GuiUtils.initDefaults();
		OkCancelDialog dlg = OkCancelDialog.createDialog(parent, CoreStrings
				.lookup("CORE-0274"));
		JPanel panel = new JPanel(new GridFlowLayout());
		{
			int marginSize = 10;
			panel.setBorder(new EmptyBorder(marginSize, marginSize, marginSize,
					marginSize));
		}
		JPasswordField field = new JPasswordField();
		panel.add(new JLabel(message));
		panel.add(field);
		dlg.setContent(panel);
		dlg.setSize(300, 160);
		dlg.setResizable(false);
		GuiUtils.centerOnParent((Component) dlg, (Component) parent);
		dlg.setVisible(true);
		// isConfirmed is read after setVisible returns. When it is false the method returns null;
		// otherwise it returns the typed characters, which may be an empty string.
		if (dlg.isConfirmed()) {
			return new String(field.getPassword());
		}
		return null;
	}

	/**
	 * 入力された文字列を符号化
	 * 
	 * @param passphrase
	 *            passphrase
	 * @param source
	 *            符号化する文字列
	 * @return 符号化された文字列
	 */
	static public String encodeText(String passphrase, String source) {
		// Hands the work to XorCipher.xorToHex; decodeText reverses it with xorFromHex and the
		// same passphrase.
		return XorCipher.xorToHex(passphrase, source);
	}

	/**
	 * 入力された文字列を復号化
	 * 
	 * @param passphrase
	 *            passphrase
	 * @param source
	 *            復号化する文字列
	 * @return 復号化された文字列
	 */
	static public String decodeText(String passphrase, String source) {
		return XorCipher.xorFromHex(passphrase, source);
	}
}
