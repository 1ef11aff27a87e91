/*
 * Builds the library panel, a tabbed pane inside a 500 by 500 content panel. It also offers
 * preloadLibraries, which reads a preload text file on a background thread. The constructor
 * expects preloadLibraries to have been called first and, in developer mode, prints a warning when
 * it was not. The static thumbnail sizes, tab colors and icons match the defaults in
 * LibraryDialog.
 */
package jp.telvifen.cubism.ui.library;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.EventListenerList;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.UtURL;

/** ライブラリパネル. */
public class LibraryPanel {

    static boolean preloadDone = true;

    static int thumbGapSmall = 90;
    static int thumbGapTiny = 10;

    /** サムネイル幅 */
    static int thumbWidth = 110;

    static int thumbHeight = 130;

    static LDColor tabBackground = new LDColor(0xffffffff);
    static LDColor tabForeground = new LDColor(0xffffffff);

    /* タブ. */
    JTabbedPane tabbedPane = new JTabbedPane();

    /* 選択中のタブ. */
    LibraryTab selectedTab = null;

    /* 上記タブを包むコントロールパネル*/
    JPanel contentPanel = new JPanel();

    static ImageIcon openIcon;
    static ImageIcon openDisabledIcon;

    static {
        // インストールアイコン
        try {
            openIcon = new ImageIcon(UtURL.getResource(LibraryDialog.class, "picts/open.png"));
            openDisabledIcon = new ImageIcon(UtURL.getResource(LibraryDialog.class,
                    "picts/open_d.png"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    static boolean preloadStarted = false;

    /**
     * 事前にライブラリを背景スレッドで読み込む.
     * <p>処理に失敗した場合は無視する。
     */
    public static void preloadLibraries() {
        // Set before the platform check, so even a call that returns early suppresses the
        // constructor's warning.
        preloadStarted = true;

        // Only macOS goes on to read the preload file; every other platform returns here.
        if (!AppPaths.isMac()) {
            return;
        }

        final String[] roots = {"http://www.modelvendor.example/online_lib/preload.txt"};
        // A one-element array lets each anonymous thread increment the shared count. With one
        // root, the first successful read prints the message.
        final int[] counter = new int[1];
        for (int i = 0; i < roots.length; i++) {
            final int idx = i;

            // 背景で実行
            new Thread() {
                @Override
                public void run() {
                    try {
                        PathTemplate.readText(new URL(roots[idx]));
                        counter[0]++;
                        if (counter[0] == roots.length) {
                            System.out.printf("Library Initialized.\n");
                        }
                    } catch (Exception e) {
                        // A failed read is printed and not counted, so the initialized message is
                        // not printed for that run.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // リスナ一覧
    EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor.
     */
    public LibraryPanel() {
        if (!preloadStarted) {
            if (DebugUtil.isDeveloperMode()) {
                System.err.printf("preload of Library not called\t\t\t\t@@Live2DLibrary\n");
            }
        }

        layoutPanel();
    }

    /**
     * パネルをレイアウト.
     */
    private void layoutPanel() {
        contentPanel.setPreferredSize(new Dimension(500, 500));
        contentPanel.setLayout(new BorderLayout());
        // Added without a constraint, the tabbed pane goes to BorderLayout's center and fills the
        // content panel.
        contentPanel.add(tabbedPane);
    }

}
