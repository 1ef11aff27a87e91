package jp.lanlanex.movie.ui.track.edit;

import java.awt.datatransfer.DataFlavor;

import jp.lanlanex.movie.effect.attr.IMvAttr;

/**
 * Clipboard flavor of copied attributes: a JVM-local reference to an IMvAttr array. The track edit
 * menu offers paste only when the clipboard holds KeyValuesDataSet.localFlavor, the flavor it reads.
 */
public class AttrFlavors {

	public static DataFlavor attrFlavor;

	static {
		try {
			attrFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class=\"" + IMvAttr[].class.getName() + "\"");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
