/*
 * Supplies the looked-up string that FontItem tests displayability against, the same key that
 * heads the second table column.
 */
package jp.lanlanex.ui.fontchooser.table;

import a.CoreStrings;

public interface FontTableStrings {
	String columnTitle = CoreStrings.lookup("CORE-0233");
}
