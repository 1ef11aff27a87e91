package jp.telvifen.cubism.net;

/**
 * The categories (tags) of the online library: the upload form offers them for a new item and the
 * library panel filters a search by one. The name is sent as it is (list.cgi tag, upload.cgi
 * category).
 */
public class NetMessages {

	static final String[] CATEGORIES = { "character", "animal", "other" };

	/** A copy of the category names, in the order the combo boxes show them. */
	public static String[] getMessages() {
		return CATEGORIES.clone();
	}
}
