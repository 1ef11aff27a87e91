/*
 * Holds the state of the upload form between openings: user id, nickname, title, tags,
 * description, category, chosen thumbnail files and the model/canvas used to make a GIF thumbnail.
 * showDialog() builds a fresh UploadDialogPanel, loads the saved values into it, shows it, and on
 * confirmation lets the panel write its fields back into this object. The panel reads and writes
 * the package-private fields directly, so this object is shared state between the two classes.
 */
package jp.telvifen.cubism.net.app.upload;

import java.awt.Frame;
import java.io.File;

import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.ui.gifanime.AnimeEditor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.model3Dp.Model;

/**
 * アップロードダイアログ
 * 
 * 
 */
public class UploadDialog implements UiColors {

	private String userId;
	String nickname;
	String title;
	String tags;
	String description;
	String category;
	/**
	 * Must be set before a thumbnail can be generated; the panel's generate action does nothing
	 * while this is null, except in developer mode.
	 */
	Model model;
	private ImageCanvas canvas;

	/**
	 * Shared credential store. The panel updates its user name after a nickname change or fetch
	 * and passes it to LoginController on re-login.
	 */
	CredentialStore loginSession;

	/**
	 * JPEG copy written by the panel's preview step; thumbnailFile keeps the previewed source
	 * file.
	 */
	File uploadImage;
	File thumbnailFile;
	private File flashFile;

	/**
	 * Created once per UploadDialog, so a second showDialog() reuses the editor and skips the
	 * automatic initial thumbnail.
	 */
	AnimeEditor animeCreator = null;

	/**
	 * ダイアログ表示
	 * 
	 * @param frame
	 * @param session
	 */
	public boolean showDialog(Frame frame, CredentialStore session) {
		this.loginSession = session;

		UploadDialogPanel panel = new UploadDialogPanel(this, frame);

		// Copies only the title, description and nickname into the new panel; the tags and
		// category fields start empty on every opening.
		panel.bindClose();

		if (animeCreator == null) {
			// 140 is the same thumbnail size the panel uses for its preview label and for resizing
			// chosen GIFs.
			animeCreator = new AnimeEditor(model, canvas, 140);
			panel.createGifThumbnail();
		}

		panel.setVisible(true);

		// isConfirmed is read right after setVisible returns. Field values are copied back only on
		// confirmation, so a cancelled form leaves this object unchanged.
		if (panel.isConfirmed()) {
			panel.saveFields();
			return true;
		}

		return false;
	}

	// --- setter / getter ---
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTags() {
		return tags;
	}

	public String getDescription() {
		return description;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The stored value is what the nickname change and fetch requests send as their session id.
	 */
	public void setUserId(String sessionId) {
		this.userId = sessionId;
	}

	public String getCategory() {
		return category;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public void setCanvas(ImageCanvas canvas) {
		this.canvas = canvas;
	}

	public File getUploadImage() {
		return uploadImage;
	}

	public File getThumbnail() {
		return thumbnailFile;
	}

	public File getFlashFile() {
		return flashFile;
	}

}
