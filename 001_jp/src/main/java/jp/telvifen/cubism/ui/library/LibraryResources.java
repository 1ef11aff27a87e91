package jp.telvifen.cubism.ui.library;

import javax.swing.ImageIcon;

import resources.CubismProtoRes;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.UtURL;

/**
 * Static settings and icons shared by the library views.
 */
public class LibraryResources {
    static boolean enabled = true;
    static int largeSize = 90;
    static int compactSize = 10;
    static int wideSize = 110;
    static int tallSize = 130;

    static LDColor borderColor = new LDColor(0xFFFFFFFF);
    static LDColor textColor = new LDColor(0xFFFFFFFF);

    static ImageIcon openIcon;
    static ImageIcon openDisabledIcon;

    static boolean preloadStarted = false;

    static {
        // IconFactory load once with the class. A RuntimeException is printed and leaves that icon null.
        try {
            openIcon = new ImageIcon(UtURL.getResource(CubismProtoRes.getResourceBase(),
                "jp_telvifen_cubism_ui_library_picts/open.png"));
            openDisabledIcon = new ImageIcon(
                UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_library_picts/open_d.png"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one loader thread per preload file and returns at once. Off a Mac it only sets
     * preloadStarted.
     */
    public static void preload() {

        preloadStarted = true;

        if (!AppPaths.isMac()) {
            return;
        }

        String[] preloadFileNames = new String[] {
            "http://www.vendor.example/online_lib/preload.txt"
        };

        // A one-element array shared by the threads as their completion counter.
        int[] completed = new int[1];

        for (int i = 0; i < preloadFileNames.length; i++) {
            PreloadThread th = new PreloadThread(preloadFileNames, i, completed);
            th.start();
        }
    }
}
