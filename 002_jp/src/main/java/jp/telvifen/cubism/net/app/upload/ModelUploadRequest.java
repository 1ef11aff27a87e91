/*
 * Builds and sends the multipart POST that uploads a model. The file setters add their file parts
 * at once, when they are called. send() checks that the required text fields are set, appends the
 * text parts, wraps every collected part in a MultipartRequestEntity on the inherited HTTP method,
 * and then delegates to MultipartUploadRequest.send(). So all file setters must be called before
 * send(). The file parts end up ahead of the text parts in the body.
 */
package jp.telvifen.cubism.net.app.upload;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;

import jp.telvifen.cubism.net.app.error.AppException;
import jp.lanlanex.net.TextUtil;

/**
 * モデルアップロード
 */
public class ModelUploadRequest extends MultipartUploadRequest {

	private String loginSession;

	private String title;

	private String	description;
	private String tags;
	private String	category;

	private File thumbnail;
	private File modelFile;
	private File animeFile;
	private File flashFile;

	/** @throws MalformedURLException */
	public ModelUploadRequest() throws MalformedURLException {
		super();
	}

	/**
	 * Login session, title, description and category are required and are checked in that order;
	 * the first null one raises an AppException named after the field, before any text part is
	 * added. Tags have no null check here.
	 */
	@Override
	public void send() throws HttpException, IOException, AppException {

		if (getLoginSession() == null) {
			throw new AppException("LoginSession");
		}

		if (getTitle() == null) {
			throw new AppException("Title");
		}

		if (getDescription() == null) {
			throw new AppException("Description");
		}

		if (getCategory() == null) {
			throw new AppException("Category");
		}

		// The act and type parts carry fixed values. The login session part uses the same key that
		// the response handler later uses to read the session cookie.
		addTextPart("act", "model");
		addTextPart("type", "model");
		addTextPart(getLoginSessionKey(), getLoginSession());

		addTextPart("name", getTitle());
		addTextPart("desc", getDescription());

		addTextPart("category", getCategory());

		// Each piece returned by TextUtil.split becomes its own part under the repeated key
		// "tags", so two tags give two "tags" parts.
		String[] tags = TextUtil.split(getTags());

		for (int i = 0; i < tags.length; i++) {
			addTextPart("tags", tags[i]);
		}

		// リクエストオブジェクトに登録
		getMethod().setRequestEntity(
				new MultipartRequestEntity(getParts(), getMethod().getParams()));

		// Runs only after the entity has been set, so the POST carries every file and text part
		// collected so far.
		super.send();
	}

	public File getThumbnail() {
		return thumbnail;
	}
	/**
	 * Only the first call stores a file and adds a "thumb" part; while the field is still null a
	 * later call replaces nothing, so the same key is never added twice.
	 */
	public void setThumbnail(File thumbnail) throws FileNotFoundException {
		if(this.thumbnail == null){
		this.thumbnail = thumbnail;
		addFilePart("thumb", thumbnail);
		}
	}
	public File getModelFile() {
		return modelFile;
	}
	/**
	 * Same first-call-only rule as setThumbnail, adding the part under "model".
	 */
	public void setModelFile(File modelFile) throws FileNotFoundException {
		if(this.modelFile == null){
		this.modelFile = modelFile;
		addFilePart("model", modelFile);
		}
	}
	/**
	 * Same first-call-only rule, adding the part under "anime".
	 */
	public void setAnimeFile(File animeFile) throws FileNotFoundException {
		if(this.animeFile == null){
		this.animeFile = animeFile;
		addFilePart("anime", animeFile);
		}
	}

	public File getFlashFile() {
		return flashFile;
	}

	/**
	 * Unlike the other file setters, a null argument is ignored, so an upload with no flash file
	 * adds no "flash" part.
	 */
	public void setFlashFile(File flashFile) throws FileNotFoundException {
		if(this.flashFile == null && flashFile != null){
		this.flashFile = flashFile;
		addFilePart("flash", flashFile);
		}
	}

	public String getLoginSession() {
		return loginSession;
	}

	public void setLoginSession(String loginSession) {
		this.loginSession = loginSession;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public File getAnimeFile() {
		return animeFile;
	}


}
