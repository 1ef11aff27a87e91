package jp.telvifen.cubism.ui.library;

import jp.lanlanex.framework.ID;

/**
 * Identifier of a library entry. libraryDir names the entry's cache directory by its toString.
 */
public class LibID extends ID {

	public LibID() {
	}

	/** @param name the library's id of the entry */
	public LibID(String name) {
		super(name);
	}

}
