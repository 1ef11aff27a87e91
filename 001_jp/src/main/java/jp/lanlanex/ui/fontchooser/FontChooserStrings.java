/*
 * Holds constants for the font chooser classes that implement this interface. One flag is true
 * when the DEBUG_MODE system property is unset, and each UI string is looked up once by key when
 * the interface is initialized.
 */
package jp.lanlanex.ui.fontchooser;

import a.CoreStrings;

public interface FontChooserStrings {

    boolean notDebugMode = (System.getProperty("DEBUG_MODE") == null);

    String titleText        = CoreStrings.lookup("CORE-0225");
    String promptText       = CoreStrings.lookup("CORE-0226");
    String nameText         = CoreStrings.lookup("CORE-0227");
    String sizeText         = CoreStrings.lookup("CORE-0228");
    String styleText        = CoreStrings.lookup("CORE-0229");
    String previewText      = CoreStrings.lookup("CORE-0230");
    String okText           = CoreStrings.lookup("CORE-0039");
    String cancelText       = CoreStrings.lookup("CORE-0231");
    String closeText        = CoreStrings.lookup("CORE-0232");

}
