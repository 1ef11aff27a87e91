/*
 * Wraps javax.crypto Blowfish encryption and decryption of strings under a string key, shows a
 * password prompt in a ConfirmDialog, and passes codec calls through to XorCipher. Each method is
 * static and independent, and no state is shared between calls.
 */
package jp.lanlanex.util;

import java.awt.Frame;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import i18n.CoreText;

/**
 * Cryptographic helpers including Blowfish and password prompts.
 */
public class CryptoUtil {

	// ex. Blowfish cipher
	public static byte[] encryptBlowfish(String key, String message) throws Exception {
		// The key and message become bytes in the platform default charset, so decryptBlowfish
		// must run with the same charset to rebuild the same key and text.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(message.getBytes());
	}

	public static String decryptBlowfish(String key, byte[] messageBytes) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");

		// In developer mode, prints ',' ',' and then '.' to stdout as progress marks around
		// building the cipher.
		if (DebugUtil.getDeveloperMode())
			System.out.printf(",");
		if (DebugUtil.getDeveloperMode())
			System.out.printf(",");
		Cipher cipher = Cipher.getInstance("Blowfish");
		if (DebugUtil.getDeveloperMode())
			System.out.printf(".");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		return new String(cipher.doFinal(messageBytes));
	}

	public static String askPassword(Frame f, String message) {
		UtGui.getFocusedWindow();
		ConfirmDialog cd = new ConfirmDialog(f, CoreText.getText("CORE-0274"));
		JPanel p = new JPanel(new WrappingVerticalLayout());
		p.setBorder(new EmptyBorder(10, 10, 10, 10));
		JPasswordField tf = new JPasswordField();
		p.add(new JLabel(message));
		p.add(tf);
		cd.addContent(p);
		cd.setSize(300, 160);
		cd.setResizable(false);
		UtGui.centerOver(cd, f);
		cd.setVisible(true);

		// Returns null unless the dialog reports confirmation; otherwise returns the typed
		// password, which may be empty.
		if (cd.getConfirmed()) {
			return new String(tf.getPassword());
		}
		return null;
	}

	public static String encodeWithNetCodec(String plain, String key) {
		return jp.lanlanex.net.XorCipher.xorToHex(plain, key);
	}

	public static String decodeWithNetCodec(String cipher, String key) {
		return jp.lanlanex.net.XorCipher.xorFromHex(cipher, key);
	}
}
