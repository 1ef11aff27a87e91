package jp.telvifen.cubism.net.app.get;

import java.util.Date;

import jp.telvifen.cubism.ui.library.LibID;

/**
 * One item of the online library, as a result page lists it.
 */
public class ResultItem {

	private final String objId;
	private final String name;
	private final String description;
	private final String category;
	private final Date stamp;
	private final String modelUri;
	private final String thumbUri;
	private final String animeUri;

	public ResultItem(String objId, String name, String description, String category, Date stamp,
			String modelUri, String thumbUri, String animeUri) {
		this.objId = objId;
		this.name = name;
		this.description = description;
		this.category = category;
		this.stamp = stamp;
		this.modelUri = modelUri;
		this.thumbUri = thumbUri;
		this.animeUri = animeUri;
	}

	/** The library's id of the item (the one the download counter takes). */
	public String getObjId() {
		return objId;
	}

	public LibID getLibId() {
		return new LibID(objId);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	/** When the item was uploaded. */
	public Date getStamp() {
		return stamp;
	}

	/** Where the model (or image, or movie) file is downloaded from. */
	public String getModelUri() {
		return modelUri;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	/** The animated preview (GIF) of the item. */
	public String getAnimeUri() {
		return animeUri;
	}
}
