/*
 * Runs one model upload and reports the result to the user. upload() fills a ModelUploadRequest,
 * sends it, and checks the server's reply. On success it copies the request's final field values
 * into an UploadFields object. Any failure returns null: for network errors a translated message
 * dialog is shown, and for state errors only a stack trace is printed.
 */
package jp.telvifen.cubism.net.app.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.net.app.error.AppException;
import jp.lanlanex.util.GuiUtils;

import org.apache.commons.httpclient.HttpException;

/**
 * アップロード
 */
public class ModelUploader {

	/**
	 * Holder returned on success. It mirrors what the request actually held after its setters ran,
	 * such as which files were accepted.
	 */
	static class UploadFields {
		private String title;
		private String description;
		private String category;
		private String tags;
		private File thumbnail;
		private File animeFile;
		private File modelFile;
		private File flashFile;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public void setThumbnail(File thumbnail) {
			this.thumbnail = thumbnail;
		}

		public void setAnimeFile(File animeFile) {
			this.animeFile = animeFile;
		}

		public void setModelFile(File modelFile) {
			this.modelFile = modelFile;
		}

		public void setFlashFile(File flashFile) {
			this.flashFile = flashFile;
		}
	}

	/**
	 * アップロード実行
	 * 
	 * @return 失敗時 null
	 */
	public static UploadFields upload(String loginSession, String title,
			String description, String category, String tags, File modelFile,
			File animeFile, File thumbnail, File flashFile) {
		// The title, description, category and tags are only stored here. The file setters add
		// multipart parts at once, in the order model, anime, thumbnail, flash, and that order
		// carries into the body.
		try {
			ModelUploadRequest request = new ModelUploadRequest();

			request.setTitle(title);
			request.setDescription(description);
			request.setCategory(category);
			request.setTags(tags);
			request.setModelFile(modelFile);
			request.setAnimeFile(animeFile);
			request.setThumbnail(thumbnail);
			request.setFlashFile(flashFile);
			// Set last, but send() checks it before anything else. A null session therefore fails
			// as an AppException and ends in a null result.
			request.setLoginSession(loginSession);

			request.send();

			// The upload counts as successful only if the whole response body equals the success
			// code. Otherwise the raw response is printed and null is returned.
			if (!request.isTokenValid()) {
				System.err.println(request.getResponseToken());
				return null;
			}

			UploadFields fields = new UploadFields();
			fields.setTitle(request.getTitle());
			fields.setDescription(request.getDescription());
			fields.setCategory(request.getCategory());
			fields.setTags(request.getTags());
			fields.setModelFile(request.getModelFile());
			fields.setAnimeFile(request.getAnimeFile());
			fields.setThumbnail(request.getThumbnail());
			fields.setFlashFile(request.getFlashFile());

			return fields;

		} catch (MalformedURLException e) {
			System.err.println("Illegal state");
			e.printStackTrace();
		} catch (HttpException e) {
			// HttpException and plain IOException show the same network error message.
			JOptionPane.showMessageDialog(GuiUtils.getActiveFrame(),
					Translator.tr2("CUBI-0587"));
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// This catch must stay ahead of the IOException catch because FileNotFoundException is
			// a subclass of IOException. It is reached when a file given to a setter cannot be
			// opened as a part.
			System.err.println("Illegal state");
			JOptionPane.showMessageDialog(GuiUtils.getActiveFrame(),
					Translator.tr2("CUBI-0597"));
			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(GuiUtils.getActiveFrame(),
					Translator.tr2("CUBI-0587"));
			e.printStackTrace();
		} catch (AppException e) {
			System.err.println("Illegal state");
			e.printStackTrace();
		}

		// Reached only after one of the catch blocks, so every exception path yields null.
		return null;
	}

}
