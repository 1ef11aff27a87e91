package jp.telvifen.cubism.net.app.login;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.httpclient.HttpException;

import a.Translator;
import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.error.AppException;
import jp.lanlanex.util.GuiUtils;

/**
 * Logs in to the library with the login id and password of the credential store (asking for
 * them first when the store has none) and keeps the session id and user name there.
 * Reply of /member/login/login.cgi: "OK", the session id and the user name on the next lines; any
 * other reply refuses the login.
 */
public class LoginController {

	private final CredentialStore store;

	public LoginController(CredentialStore store) {
		this.store = store;
	}

	/** @return whether the library accepted the login */
	public boolean login() {
		if ((store.getLoginId() == null || store.getPassword() == null) && !askCredentials()) {
			return false;
		}
		try {
			HttpPostRequest request = new HttpPostRequest("/member/login/login.cgi");
			request.addParameter("id", store.getLoginId());
			request.addParameter("pass", store.getPassword());
			String[] lines = request.sendForText().split("\n");
			if (lines.length < 3 || !request.getSuccessCode().equals(lines[0].trim())) {
				// a refused password is asked again at the next login
				store.setPassword(null);
				return false;
			}
			store.setSessionId(lines[1].trim());
			store.setUserName(lines[2].trim());
			return true;
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean askCredentials() {
		if (GraphicsEnvironment.isHeadless()) {
			return false;
		}
		JTextField idField = new JTextField(store.getLoginId() == null ? "" : store.getLoginId(), 20);
		JPasswordField passField = new JPasswordField(20);
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel("ID"));
		panel.add(idField);
		panel.add(new JLabel("Password"));
		panel.add(passField);
		int answer = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), panel, Translator.tr2("CUBI-0601"),
				JOptionPane.OK_CANCEL_OPTION);
		if (answer != JOptionPane.OK_OPTION) {
			return false;
		}
		store.setLoginId(idField.getText());
		store.setPassword(new String(passField.getPassword()));
		return true;
	}
}
