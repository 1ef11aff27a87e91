package jp.lanlanex.ui.fontchooser;

import i18n.CoreText;

/**
 * Texts are looked up once, when the interface is initialized. releaseMode is true unless the
 * DEBUG_MODE system property is set.
 */
public interface FontChooserStrings {
	boolean releaseMode = System.getProperty("DEBUG_MODE") ==null;
	String titleLabel = CoreText.getText("CORE-0225");
	String okLabel = CoreText.getText("CORE-0226");
	String cancelLabel = CoreText.getText("CORE-0227");
	String previewLabel = CoreText.getText("CORE-0228");
	String sizeLabel  = CoreText.getText("CORE-0229");
	String styleLabel = CoreText.getText("CORE-0230");
	String fontLabel = CoreText.getText("CORE-0039");
	String sampleLabel = CoreText.getText("CORE-0231");
	String languageLabel = CoreText.getText("CORE-0232");
}
