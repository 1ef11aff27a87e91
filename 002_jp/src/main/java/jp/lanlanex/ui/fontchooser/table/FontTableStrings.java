package jp.lanlanex.ui.fontchooser.table;

import i18n.CoreText;

public interface FontTableStrings {
	/**
	 * FontItem checks each font against this text to fill the displayable column.
	 */
	String columnTitle = CoreText.getText("CORE-0233");
}
