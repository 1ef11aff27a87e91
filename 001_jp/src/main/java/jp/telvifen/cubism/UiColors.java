/*
 * Constants shared through this interface. They comprise a developer-mode flag read once when the
 * interface is initialized, a set of LDColor values, one DrawSettings instance and one AWT Color.
 */
package jp.telvifen.cubism;

import java.awt.Color;

import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.DebugUtil;

/**
 * UI部品の配色構成を定義。
 */
public interface UiColors {

    // カスタム色定義
    static public final boolean debugMode = DebugUtil.isDeveloperMode();

    static public final LDColor colorLight = LDColor.LIGHT ;
    static public final LDColor colorDark = LDColor.DARK ;
    static public final LDColor colorShadow = new LDColor( 0x80FF0000 ) ;
    static public final LDColor colorOrange = new LDColor( 0xFFFFB0B0 ) ;
    static public final LDColor colorRed = new LDColor( 0xffb0b0ff ) ;
    static public final LDColor colorBlue = LDColor.HIGHLIGHT ;
    static public final LDColor colorGreen = LDColor.HIGHLIGHT ;
    /**
     * One DrawSettings instance is shared through this constant, so if it is mutable, any change
     * to it is seen everywhere it is used.
     */
    static public final DrawSettings paletteFactory = new DrawSettings();
    static public final Color colorGray = new Color( 0xfffffff5 );

}
