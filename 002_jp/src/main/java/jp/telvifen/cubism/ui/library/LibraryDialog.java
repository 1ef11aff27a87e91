/*
 * Holds static layout defaults for the library dialog, such as thumbnail size and gaps, tab colors
 * and preload flags. It loads the open and disabled-open icons from the picts resources once, when
 * the class initializes.
 */
package jp.telvifen.cubism.ui.library;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.UtURL;

/** ライブラリダイアログ. */
public class LibraryDialog extends JDialog {

    static boolean preloadDone = true;

    static int thumbGapSmall = 90;
    static int thumbGapTiny = 10;

    /** サムネイル幅 */
    static int thumbWidth = 110;

    static int thumbHeight = 130;

    static LDColor tabBackground = new LDColor(0xffffffff);
    static LDColor tabForeground = new LDColor(0xffffffff);

    static ImageIcon openIcon;
    static ImageIcon openDisabledIcon;

    static {
        // インストールアイコン
        try {
            openIcon = new ImageIcon(UtURL.getResource(LibraryDialog.class, "picts/open.png"));
            openDisabledIcon = new ImageIcon(UtURL.getResource(LibraryDialog.class,
                    "picts/open_d.png"));
        } catch (RuntimeException e) {
            // A RuntimeException while loading is only printed, so openIcon or openDisabledIcon
            // can stay null.
            e.printStackTrace();
        }
    }

    static boolean preloadStarted = false;

}
