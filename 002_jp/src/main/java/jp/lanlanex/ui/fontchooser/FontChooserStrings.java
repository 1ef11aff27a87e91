/*
 * Shared string constants resolved through CoreStrings.lookup once, when the interface is first
 * initialized. releaseMode is true whenever the DEBUG_MODE system property is unset at that time.
 */
package jp.lanlanex.ui.fontchooser;

import a.CoreStrings;

public interface FontChooserStrings {
	boolean releaseMode = System.getProperty("DEBUG_MODE") ==null;
	String titleLabel = CoreStrings.lookup("CORE-0225");
	String okLabel = CoreStrings.lookup("CORE-0226");
	String cancelLabel = CoreStrings.lookup("CORE-0227");
	String previewLabel = CoreStrings.lookup("CORE-0228");
	String sizeLabel  = CoreStrings.lookup("CORE-0229");
	String styleLabel = CoreStrings.lookup("CORE-0230");
	String fontLabel = CoreStrings.lookup("CORE-0039");
	String sampleLabel = CoreStrings.lookup("CORE-0231");
	String languageLabel = CoreStrings.lookup("CORE-0232");
}
