/*
 * Builds and runs the main editor window: it assembles a palette-based workspace around a central
 * canvas and playback bar, installs single-key shortcuts, file drop handling and the menu bar, and
 * routes user actions to the application model and its view controller. Construction follows a
 * fixed order: the content panels are created first, then the palettes take those panels as their
 * components, and only then are the menus built. The window menu reads the registered palettes,
 * and its check marks follow the current workspace, so it needs the palettes in place. Loading a
 * project feeds the resource panel, the active document and the scene menu. Activating a document
 * attaches this frame's selection listeners and refreshes the scene check marks and the title.
 */
package jp.telvifen.anime;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.telvifen.cubism.net.app.get.OnlineLibraryLoader;
import jp.telvifen.cubism.ui.libraryOnline.LibraryEvent;
import jp.telvifen.cubism.ui.libraryOnline.LibraryListener;
import jp.telvifen.cubism.ui.libraryOnline.LibraryOnlinePanel;
import jp.lanlanex.design.framework.palette.PMLayoutWorkspace;
import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.WindowHost;
import jp.lanlanex.design.framework.palette.event.PaletteEvent;
import jp.lanlanex.design.framework.palette.event.PaletteListener;
import jp.lanlanex.design.framework.palette.layout.IPMComponent;
import jp.lanlanex.design.framework.palette.layout.PMContentsBox;
import jp.lanlanex.design.framework.palette.layout.PMPaletteBox;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.design.framework.palette.layout.PMSplitContainer;
import jp.lanlanex.framework.memory.MemoryMonitor;
import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.res.ui.ResourcePanel;
import jp.lanlanex.movie.selector.TrackSelector;
import jp.lanlanex.movie.ui.dragger.DraggerPanel;
import jp.lanlanex.movie.ui.param.ParamPanel;
import jp.lanlanex.movie.ui.player.PlayerEvent;
import jp.lanlanex.movie.ui.player.PlayerListener;
import jp.lanlanex.movie.ui.player.PlayerPanel;
import jp.lanlanex.movie.ui.scene.ScenePanel;
import jp.lanlanex.movie.ui.template.TemplatePanel;
import jp.lanlanex.movie.ui.timeline.TimelineOwner;
import jp.lanlanex.movie.ui.view.MvViewPanel;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.button.ToolButton;
import jp.lanlanex.ui.console.ConsolePanel;
import jp.lanlanex.ui.dnd.FileDropHandler;
import jp.lanlanex.ui.layout.SpecLayout;
import jp.lanlanex.ui.slidable.Slidable;
import jp.lanlanex.ui.slidable.SlidableField;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.MenuFactory;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.WindowUtil;
import jp.lanlanex.util.InsetsUtil;

public class CubismAnimeAppFrame extends JFrame implements WindowHost {
    /**
     * Localized suffix that setCurrentEntry appends to the export item label when the edition is
     * not a standard license.
     */
    public static final String noLoopSuffix = CubismText.getText("CUBI-0209");

    public static final String loopSuffix = CubismText.getText("CUBI-0210");

    /**
     * Palette manager singleton, assigned in initPalettes. getLayoutWorkspace, togglePalette and
     * syncPaletteMenus all read its current workspace, so they must not run before initPalettes.
     */
    PaletteManager paletteManager;

    /**
     * Added to each activated document's edit selection in setActiveDoc. It updates tool menu
     * state and the drag UI from the selected tracks.
     */
    SelectionDragListener dragSelectionListener = new SelectionDragListener(this);

    /**
     * Forwards track-selector changes to the view controller together with the selector's screen.
     * Any failure, such as a selection that is not a TrackSelector, is printed instead of
     * propagating to the caller.
     */
    SelectionListener selectionListener = new SelectionListener() {
        public void selectionChanged(SelectionEvent e) {
            try {
                TrackSelector selector = ((TrackSelector) e.getSelection());
                int screen = selector.getScreen();
                app.getViewController().handleSelectionChange(e, screen);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Model that supplies the controllers, the project and the undo manager; it is passed to most
     * panels when they are constructed.
     */
    AnimeAppModel app;

    MvViewPanel viewPanel;

    TimelineOwner timelinePanel;

    PlayerPanel playerPanel;

    DraggerPanel draggerPanel;

    ParamPanel paramPanel;

    ResourcePanel resPanel;

    LibraryOnlinePanel onlineLibrary;

    ScenePanel scenePanel;

    TemplatePanel templatePanel;

    /**
     * Each of these seven palette items is registered in initPalettes and given its panel there.
     * Each also gets a check box in the window menu, keyed by its palette ID.
     */
    PaletteItem timelinePalette = new PaletteItem(new PaletteID("TimeLine"), CubismText.getText("CUBI-0211"));

    PaletteItem dragPalette = new PaletteItem(new PaletteID("Drag"), CubismText.getText("CUBI-0212"));

    PaletteItem paramPalette = new PaletteItem(new PaletteID("Param"), CubismText.getText("CUBI-0213"));

    PaletteItem resPalette = new PaletteItem(new PaletteID("Res"), CubismText.getText("CUBI-0214"));

    PaletteItem logPalette = new PaletteItem(new PaletteID("Log"), CubismText.getText("CUBI-0215"));

    PaletteItem scenePalette = new PaletteItem(new PaletteID("Scene"), CubismText.getText("CUBI-0217"));

    PaletteItem templatePalette = new PaletteItem(new PaletteID("Template"), CubismText.getText("CUBI-0218"));

    /**
     * Maps each PaletteID to its window-menu JCheckBoxMenuItem. It is filled in initMenus and read
     * by syncPaletteMenus, which expects an entry for every registered palette.
     */
    HashMap paletteMenuItems = new HashMap();

    /**
     * Appended to the timeline control panel at the end of initGui; pressing it opens the playback
     * speed dialog.
     */
    ToolButton speedButton = new ToolButton("<->");

    JMenuBar menuBar = new JMenuBar();

    JCheckBoxMenuItem showGuideItem = null;

    JCheckBoxMenuItem hideSelectionItem = null;

    JCheckBoxMenuItem useRuntimeModelItem = null;

    /**
     * Kept as fields because other code changes them after the menus exist. SelectionDragListener
     * enables firstTimelineItem, and setCurrentEntry relabels and enables speedMenuItem.
     */
    JMenuItem firstTimelineItem;

    JMenuItem speedMenuItem;

    JMenuItem secondTimelineItem;

    JMenu sceneMenu = new JMenu(CubismText.getText("CUBI-0219"));

    /**
     * Client-property key under which each scene check box stores its document; setActiveDoc and
     * sceneSelectListener read it back.
     */
    String sceneKey = "KEY_SCENE";

    /**
     * Cache for loadIcon, shared by every instance because it is static.
     */
    static Image iconImage = null;

    /**
     * Created lazily on the first showSpeedDialog call and reused after that; closing it only
     * hides it.
     */
    JDialog speedDialog;

    final boolean enabledFlag = true;

    /**
     * Edition set by setCurrentEntry. A null value leaves the title without the description,
     * project path and scene name.
     */
    AppEdition currentEntry;

    /**
     * Client-property key that ties each window-menu check box to its PaletteItem.
     */
    final String paletteKey = "KEY_PALETTE";

    /**
     * Builds the whole GUI immediately, so the model must already answer getViewController and
     * getCurrentEntry when this runs.
     */
    public CubismAnimeAppFrame(AnimeAppModel app) {
        this.app = app;
        initGui();
    }

    private void initGui() {
        // メインウィンドウに設定
        WindowUtil.setMainFrame(this);
        // The frame is registered as the main frame just before this, and it cannot be shrunk
        // below 800x600.
        setMinimumSize(new Dimension(800, 600));

        //DnD
        FileDropHandler listener = new FileDropHandler() {

            public void drop(DropTargetDropEvent e) {
                handleDrop(e);
            }

            // Rejects the drop when canAcceptDrop refuses it or when app.handleDrop returns a
            // non-null result; only a null result completes the drop as successful. Whether the
            // drop point lies inside the resource palette is passed to the model along with the
            // event.
            private void handleDrop(DropTargetDropEvent e) {
                if (!canAcceptDrop(e)) {
                    e.rejectDrop();
                    return;
                }
                boolean inResourcePalette = isDropInResPalette(e);
                if (app.handleDrop(e, inResourcePalette) != null) {
                    e.rejectDrop();
                    return;
                }
                e.getDropTargetContext().dropComplete(true);
            }

            // Dropped files go to the model's import with a progress display; dropped strings are
            // ignored below.
            public void filesDropped(File[] files) {
                app.importFilesWithProgress(files, false);
            }

            public void stringDropped(String s) {

            }

        };
        // Makes the whole frame the drop target, so drops anywhere in the window reach this
        // handler, including drops over palettes; isDropInResPalette tells the resource palette
        // apart.
        new DropTarget(this, listener);

        // register keys
        WindowUtil.addSimpleHotkey(KeyEvent.VK_A, new Runnable() {
            // A: stops playback and moves back by the document's full frame count to head toward
            // the start; with 120 frames it calls moveToNextPos(-120). Like the other letter keys,
            // it does nothing while a text field has focus or a modifier key is held, so typing
            // and menu accelerators are left alone.
            public void run() {
                // activates only when focus is on none-text component
                if (false == canHandleShortcut()) {
                    System.out
                            .printf("TEXT INPUT FOCUSED\t\t\t\t\t@@CubismAnimeAppFrame.guiInit().new Runnable() {...}\n");
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().stopPlay();
                // go head
                int frame = app.getDocController().getViewPanel().getDocTracks().getFrameCount();
                app.getViewController().moveToNextPos(-frame);
            }
        });
        // S: same guards as A, then steps back a single position.
        WindowUtil.addSimpleHotkey(KeyEvent.VK_S, new Runnable() {
            public void run() {
                // activates only when focus is on none-text component
                if (false == canHandleShortcut()) {
                    System.out
                            .printf("TEXT INPUT FOCUSED\t\t\t\t\t@@CubismAnimeAppFrame.guiInit().new Runnable() {...}\n");
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().stopPlay();
                // go prev
                app.getViewController().moveToNextPos(-1);
            }
        });
        // D: same guards, then steps forward a single position.
        WindowUtil.addSimpleHotkey(KeyEvent.VK_D, new Runnable() {
            public void run() {
                if (false == canHandleShortcut()) {
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().stopPlay();
                // go next
                app.getViewController().moveToNextPos(1);
            }
        });
        // Z and X, below, step to the previous and next key rather than by single positions.
        WindowUtil.addSimpleHotkey(KeyEvent.VK_Z, new Runnable() {

            public void run() {
                if (false == canHandleShortcut()) {
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().stopPlay();
                app.getViewController().moveToNextKey(-1);

            }

        });
        WindowUtil.addSimpleHotkey(KeyEvent.VK_X, new Runnable() {

            public void run() {
                if (false == canHandleShortcut()) {
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().stopPlay();
                app.getViewController().moveToNextKey(1);
            }

        });
        // F toggles playback after the same text-focus and modifier checks.
        WindowUtil.addSimpleHotkey(KeyEvent.VK_F, new Runnable() {

            public void run() {
                if (false == canHandleShortcut()) {
                    return;
                }
                if (WindowUtil.isModifierKeyDown()) {
                    return;
                }
                app.getViewController().togglePlay();
            }

        });
        // Space skips the modifier-key check. It toggles playback only while the track controller
        // is enabled.
        WindowUtil.addSimpleHotkey(KeyEvent.VK_SPACE, new Runnable() {

            public void run() {
                if (false == canHandleShortcut()) {
                    return;
                }
                if (app.getViewController().getTrackController().isEnabled()) {
                    app.getViewController().togglePlay();
                }
            }

        });
        //Enabler
        WindowUtil.addSimpleHotkey(KeyEvent.VK_C, new Runnable() {

            // C flips the timeline view between active and inactive; any exception from the
            // timeline is printed rather than thrown.
            public void run() {
                try {
                    if (false == canHandleShortcut()) {
                        return;
                    }
                    if (WindowUtil.isModifierKeyDown()) {
                        return;
                    }
                    boolean enabled = timelinePanel.getTimelineView().isActive();
                    timelinePanel.getTimelineView().setActive(!enabled);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });

        // Runs before initMenus, so speedMenuItem is still null here and setCurrentEntry updates
        // only the title and the help link items.
        setCurrentEntry(app.getCurrentEntry());
        // ウィンドウを閉じるときの処理
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE, closing goes only through this handler. The frame is disposed
        // when saveLayoutAndExit returns true; otherwise it stays shown.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (app.getViewController().saveLayoutAndExit()) {
                    dispose();
                }
                else {
                    setVisible(true);
                }
            }
        });

        // These panels must exist before initPalettes, which installs them as palette components.
        // The view panel is handed to the model before the other panels are built.
        viewPanel = new MvViewPanel(app);
        timelinePanel = new TimelineOwner(app);
        app.setView(viewPanel);
        playerPanel = new PlayerPanel();
        // The player repeats automatically and forwards each player event to the view controller.
        playerPanel.setAutoRepeat(true);
        playerPanel.addPlayerListener(new PlayerListener() {
            public void onPlayerEvent(PlayerEvent e) {
                app.getViewController().handlePlayerEvent(e);
            }
        });
        draggerPanel = new DraggerPanel();
        paramPanel = new ParamPanel(app);
        resPanel = new ResourcePanel(app);
        scenePanel = new ScenePanel(app);
        templatePanel = new TemplatePanel(app);

        // Palettes come first and menus second, because initMenus makes one window-menu entry per
        // registered palette and then syncs them against the workspace that initPalettes selects.
        initPalettes();
        initMenus();

        setIconImage(loadIcon());
        
        // init controls
        JPanel time = timelinePanel.getControlPanel();
        // The speed button goes into the timeline's own control panel, which exists only after the
        // timeline owner above has been constructed.
        speedButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showSpeedDialog();
            }
        });
        time.add(speedButton);
    }

    /**
     * Loads the window icon once and caches it in the static field. If loading throws, a 32x32
     * sample image is returned without caching, so the next call tries the resource again.
     */
    public static Image loadIcon() {
        if (iconImage != null) {
            return iconImage;
        }
        try {
            final URL url = UrlUtil.getResourceUrl(CubismAnimeAppFrame.class, "picts/icon_anim_32.png");
            iconImage = ImageUtil.loadImageFromUrl(url);
            return iconImage;
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            return ImageUtil.createSampleImage(32, 32);
        }
    }

    /**
     * Returns false while a text component has focus, logging the focused component, so letter
     * shortcuts don't take typed characters; otherwise it returns true.
     */
    boolean canHandleShortcut() {
        // activates only when focus is on none-text component
        boolean focused = WindowUtil.isTextComponentFocused();
        boolean can = true & !WindowUtil.isTextComponentFocused();
        if (focused) {
            Component c = WindowUtil.getFocusedComponent();
            System.out.printf("focused :: %s\t\t\t\t\t@@CubismAnimeAppFrame\n", "" + c);
        }
        return can;
    }

    /**
     * ドロップ先がリソースパレット内か
     */
    public boolean isDropInResPalette(DropTargetDropEvent e) {
        // Finds the deepest component under the drop point inside the drop target and reports
        // whether the resource palette's component contains it. A null hit, or any exception such
        // as a palette component that is not a Container, yields false.
        try {
            DropTargetContext context = e.getDropTargetContext();
            Component dest = context.getComponent();
            Point loc = e.getLocation();
            Component hit = SwingUtilities.getDeepestComponentAt(dest, loc.x, loc.y);
            Container res = (Container) resPalette.getComponent();
            return hit != null && res.isAncestorOf(hit);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 再生スピード変更ダイアログを開く
     */
    public void showSpeedDialog() {
        System.out.printf("btn speed change\t\t\t\t\t@@MvTimeLineUI.initGui().new ActionListener() {...}\n");
        // Built once; later calls skip straight to setVisible and show the same dialog with its
        // last slider value.
        if (speedDialog == null) {
            speedDialog = new JDialog(this, CubismText.getText("CUBI-0220"), false);
            speedDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            // バインド
            Point pt = speedButton.getLocationOnScreen();
            // The dialog bounds are bound to a stored settings entry. The fallback places a 250x70
            // dialog 20 pixels right of and 70 pixels above the speed button's screen position, so
            // the button must be showing when this first runs.
            SettingsStore.bindBoundsAt("CubismAnimeAppFrame#showSpeedChangeDialog( )", "speed_dlg_size43",
                    speedDialog, pt.x + 20, pt.y - 70, 250, 70);

            JPanel panel = new JPanel();
            // The range is 10 to 1000 and starts at 100; the label added after it shows the value
            // as a percentage.
            final SlidableField slider = new SlidableField(10, 1000, 100);
            JButton btnSet = new JButton(CubismText.getText("CUBI-0221"));
            WindowUtil.setComponentEnabled(btnSet, enabledFlag);
            SpecLayout layout = new SpecLayout(300, 0);
            layout.setRowSpacing(4);
            panel.setLayout(layout);

            // add listener
            slider.addSlidableListener(new SlidableListener() {
                // Fractional changes arrive as a delta that is added to the current value, while
                // absolute ones replace it. Either way the result is clamped to 10..1000: a delta
                // of 80 at 950 gives 1030, which is set as 1000.
                public void valueChanged(Slidable source, Object value, boolean fraction, boolean adjusting) {
                    int number = ((Integer) value).intValue();
                    if (fraction) {
                        number += slider.getValue();
                    }
                    number = MathUtil.clamp(number, 10, 1000);
                    slider.setValue(number);
                }
            });
            btnSet.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The slider value, for example 100, is applied as the play rate only when
                    // this button is pressed; moving the slider alone changes nothing.
                    double newSpeed = slider.getValue();
                    app.getViewController().setPlayRate(newSpeed, true);
                }
            });

            //add
            layout.setSpec("[50],10,[50],5,[20],50 , [70],20");
            panel.add(new JLabel(CubismText.getText("CUBI-0222"), SwingConstants.RIGHT));
            panel.add(slider);
            panel.add(new JLabel("%"));
            panel.add(btnSet);
            //adapt layout
            layout.setSpec("[50],5,[50],0,[100],20");
            // layout() uses the spec set just before it, applied to the four components in the
            // order they were added.
            layout.layout();

            speedDialog.getContentPane().add(panel);
        }
        speedDialog.setVisible(true);
    }

    /**
     * プロジェクトをロードする
     */
    public void loadProject(L2DAnimeProject project) {
        // settings to widgets
        resPanel.setLibrary(project.getLibrary());
        // The resource panel gets the project's library before the document is activated. The
        // scene menu is rebuilt last from app.getProject() rather than from the argument, so the
        // model should already hold this project.
        resPanel.refresh();
        // doc
        L2DAnimeDoc projectDoc = project.getCurrentDoc();
        setActiveDoc(projectDoc);
        scenePanel.setProject(project);
        rebuildSceneMenu();
    }

    /**
     * Hands the document and its settings to the timeline and canvas, and adds this frame's
     * listeners to the document's edit selection and track selector. It then points undo
     * notifications at the view panel, redraws from the canvas, and syncs the scene check marks
     * and the title.
     */
    public void setActiveDoc(L2DAnimeDoc d) {
        // 各部パネルにドキュメントを渡す
        timelinePanel.getTimelineView().setDoc(d);
        timelinePanel.getTimelineView().setSettings(d.getSettings());
        viewPanel.setDoc(d);
        // 選択部品も設定
        d.getEditSelection().addSelectionListener(dragSelectionListener);
        d.getSelector().addSelectionListener(selectionListener);
        // UndoManager
        app.getUndoManager().setListener(viewPanel);
        // Viewを更新
        viewPanel.updateFromCanvas();

        // シーンメニューのチェック状態を更新
        Component[] cs = sceneMenu.getMenuComponents();
        // Checks only the box whose stored document is this one, compared by identity. Any other
        // kind of menu item throws in developer mode and is skipped otherwise.
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) cs[i];
                checkBox.setSelected((L2DAnimeDoc) checkBox.getClientProperty(sceneKey) == d);
            }
            else if (DebugUtil.getDeveloperMode()) {
                throw new RuntimeException("Illegal state :_");
            }
        }

        // タイトルを更新
        scenePanel.refreshDoc(d);
        // The title is refreshed through app.getFrame() rather than through this instance
        // directly.
        app.getFrame().updateTitle();
    }

    /**
     * ビューを再描画する
     */
    public void repaintView() {
        viewPanel.repaint();
    }

    /**
     * 全ての表示を更新する
     */
    public void refreshViews() {
        timelinePanel.refreshAll();
        refreshTimelinePanel();
    }

    /**
     * タイムライン表示を更新する
     */
    public void refreshTimelinePanel() {
        timelinePanel.refreshTimeline();
        timelinePanel.refreshRows();
    }

    /**
     * パレットを初期化しレイアウトを構築する
     */
    @SuppressWarnings("serial")
    private void initPalettes() {
        WindowUtil.init();

        paletteManager = PaletteManager.getInstance();
        // Any palette event resyncs the window-menu check marks from the current workspace.
        paletteManager.addPaletteListener(new PaletteListener() {

            public void onPaletteEvent(PaletteEvent e) {
                syncPaletteMenus();
            }
        });
        // アイテム配置
        PaletteItem items[] = new PaletteItem[] {timelinePalette, logPalette, dragPalette,
                paramPalette, resPalette, scenePalette, templatePalette};
        // Every item is registered with the manager before its component is assigned below.
        for (int i = 0; i < items.length; i++) {
            paletteManager.addItem(items[i]);

        }
        // コンポーネント設定
        timelinePalette.setComponent(timelinePanel.getPanel());
        dragPalette.setComponent(draggerPanel.getPanel());
        paramPalette.setComponent(paramPanel.getPanel());
        resPalette.setComponent(resPanel.getPanel());
        logPalette.setComponent(new ConsolePanel());
        scenePalette.setComponent(scenePanel.getPanel());
        templatePalette.setComponent(templatePanel.getPanel());
 
        // The online library panel is created once and filled on a background thread, so the frame
        // does not wait for the load. A null result leaves the panel empty, and any failure is
        // printed.
        try {
            if (onlineLibrary == null) {
                onlineLibrary = new LibraryOnlinePanel(false);
                new Thread() {

                    public void run() {
                        try {
                            Object library = OnlineLibraryLoader.load();
                            if (library != null) {
                                onlineLibrary.setLibraryData(library);
                                onlineLibrary.loadLibrary();
                                onlineLibrary.refreshPanels();
                            }
                        }
                        catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            }
            // Library events are passed to the view controller as commands. A failure while
            // setting up the online panel is printed and does not stop palette setup.
            onlineLibrary.addLibraryListener(new LibraryListener() {

                public void onLibraryChanged() {

                }

                public void onLibraryEvent(LibraryEvent e) {
                    app.getViewController().handleCommand(e.getInfo());
                }

            });

        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }

        // レイアウト読み込み
        PMLayoutWorkspace workspace = null;
        // A saved layout file is loaded if present. A missing file or a failed load leaves
        // workspace null, and the default layout is then built in its place.
        File layoutFile = AnimeConstants.getPaletteLayoutFile();
        if (layoutFile.exists()) {
            try {
                workspace = PMLayoutWorkspace.load(paletteManager, layoutFile);
            }
            catch (Exception ex) {
                if (DebugUtil.getDeveloperMode()) {
                    ex.printStackTrace();
                }
                else {
                    System.out.println("failed to load layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
                }
            }
        }
        if (workspace == null) {
            workspace = new PMLayoutWorkspace(paletteManager);
            buildDefaultLayout(workspace);
        }
        else if (workspace.getSaveVersion() == 1) {
            // 古いレイアウトの場合、先頭にParamを挿入する
            try {
                // Layouts saved as version 1 get the Param palette inserted first in the Drag
                // palette's box and selected, unless that box already holds it. If anything fails
                // here, the exception is printed and the layout is used as loaded.
                System.out.printf("Layout auto\t\t\t\t\t@@L2DAnimeAppFrame\n");
                PMPaletteBox drags = workspace.findBox(dragPalette);
                if (false == drags.containsPalette(paramPalette)) {
                    drags.insertPalette(paramPalette, 0);
                    drags.setSelectedId(paramPalette.getPaletteId());
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //-------------------------------
        //  レイアウト構成
        //-------------------------------
        Container contentPane = getContentPane();

        // 共通マネージャを登録
        JPanel palettePanel = new JPanel(new BorderLayout());
        // The palette manager's main panel fills the centre, and a status bar with a label and a
        // memory monitor sits below it.
        palettePanel.add(paletteManager.getMainPanel(), BorderLayout.CENTER);

        // ステータスバー
        JPanel p2 = new JPanel(new BorderLayout());

        final JLabel stateLabel = new JLabel("Status bar");
        stateLabel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(3)));
        p2.add(stateLabel, BorderLayout.CENTER);
        p2.add(new MemoryMonitor(), BorderLayout.EAST);
        p2.setBorder(new LineBorder(Color.GRAY, 1));

        // プロジェクトエリア
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        // プロジェクトエリア：パレット
        p.add(palettePanel, BorderLayout.CENTER);
        p.add(p2, BorderLayout.SOUTH);
        // メニューバー + デスクトップ
        JPanel ctPane = new JPanel(new BorderLayout());
        ctPane.add(p, BorderLayout.CENTER);
        // On macOS the bar becomes the frame's menu bar; elsewhere it is placed above the palette
        // area inside the content pane.
        if (Platform.isMac()) {
            setJMenuBar(menuBar);
        }
        else {
            ctPane.add(menuBar, BorderLayout.NORTH);
        }
        contentPane.add(ctPane, BorderLayout.CENTER);

        //-------------------------------
        //  ワークスペース
        //-------------------------------
        // 中央キャンバス生成
        ImageViewerPanel cPanel = new ImageViewerPanel(viewPanel, true, false);
        cPanel.setDragMode(2);
        cPanel.setScrollable(false);
        // 再生パネルは下に配置
        final PlayerPanel.PlaybackView playbackView = playerPanel.getView();
        JPanel playPanel = new JPanel(new BorderLayout());
        // The playback bar is held at 32 pixels high under the canvas. Canvas and bar together
        // form the workspace component that the palette layout arranges around.
        playPanel.setPreferredSize(new Dimension(200, 32));
        playPanel.add(playbackView, BorderLayout.CENTER);
        playPanel.setBorder(new LineBorder(Color.GRAY, 1));
        // ワークスペースに登録
        JPanel workComp = new JPanel(new BorderLayout());
        workComp.add(cPanel, BorderLayout.CENTER);
        workComp.add(playPanel, BorderLayout.SOUTH);
        paletteManager.setWorkspaceComponent(workComp);

        // The host is set before the workspace is added. A failure while adding is printed, and
        // index 0 is still selected.
        paletteManager.setHost(this);
        try {
            paletteManager.addWorkspace(workspace);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        paletteManager.switchWorkspace(0);

        //-------------------------------
        //  レイアウト構成 終り
        //-------------------------------

        ThreadUtil.runLater(new Runnable() {
            public void run() {
                // Deferred with runLater so the view recomputes its layout after the frame itself
                // has been laid out.
                viewPanel.refreshLayout();
            }
        });
    }

    /**
     * @param create
     */
    public void applyWorkspaceLayout(boolean create) {
        // construct 
        PMLayoutWorkspace workspace = paletteManager.getCurrentWorkspace();
        // Rebuilds the default arrangement into the current workspace, replacing its root child.
        buildDefaultLayout(workspace);
    }

    /**
     * 標準のレイアウトを構築する
     * 
     * <pre>
     * 
     * (
     * (Res , Scene , Template) |
     * (Param , Drag    ,  Log ) 
     * ) /
     * TimeLine
     * 
     * </pre>
     */
    private void buildDefaultLayout(PMLayoutWorkspace workspace) {

        // tool boxes
        PMPaletteBox toolBox = new PMPaletteBox(paletteManager, workspace);
        // Three palette boxes are built: resource, scene and template; param, drag and log; and
        // the timeline alone.
        toolBox.addPalette(resPalette);
        toolBox.addPalette(scenePalette);
        toolBox.addPalette(templatePalette);

        PMPaletteBox middleBox = new PMPaletteBox(paletteManager, workspace);
        middleBox.addPalette(paramPalette);
        middleBox.addPalette(dragPalette);
        middleBox.addPalette(logPalette);

        // vertical split
        PMContentsBox viewBox = new PMContentsBox(paletteManager);

        PMPaletteBox undoBox = new PMPaletteBox(paletteManager, workspace);
        undoBox.addPalette(timelinePalette);

        // Nesting: v2 splits the two tool boxes, v1 splits the canvas contents box from v2, and
        // vMost splits v1 from the timeline box. The boolean passed to each split is kept as
        // given.
        PMSplitContainer v2 = new PMSplitContainer(paletteManager, true);
        v2.addChild(toolBox);
        v2.addChild(middleBox);

        PMSplitContainer v1 = new PMSplitContainer(paletteManager, false);
        v1.addChild(viewBox);
        v1.addChild((IPMComponent) v2);

        PMSplitContainer vMost = new PMSplitContainer(paletteManager, true);
        vMost.addChild((IPMComponent) v1);
        vMost.addChild(undoBox);

        PMRootContainer rootContainer = workspace.getRootContainer();
        // Setting vMost as the root's child replaces whatever tree the workspace held before.
        rootContainer.setChild((IPMComponent) vMost);
    }

    /**
     * タイムラインパネルを取得します
     * 
     */
    public TimelineOwner getTimelinePanel() {
        return timelinePanel;
    }

    public MvViewPanel getViewPanel() {
        return viewPanel;
    }

    public PMLayoutWorkspace getLayoutWorkspace() {
        return paletteManager.getCurrentWorkspace();
    }

    /**
     * Supplies the host window required by WindowHost; this frame is itself the window.
     */
    public Window getHostWindow() {
        return this;
    }

    public void setPlaybackEnabled(boolean b) {
        playerPanel.setControlsEnabled(b);

    }

    /**
     * 使用権設定
     */
    public void setCurrentEntry(AppEdition oe) {
        // Stores the edition and refreshes the title. When an edition is present, the docs link is
        // enabled only for non-standard editions and the forum link only for standard ones, so
        // exactly one of the two is enabled.
        this.currentEntry = oe;
        // update title
        updateTitle();
        if (currentEntry != null) {
            AnimeAppController controller = app.getViewController();
            controller.docsLinkItem.setEnabled(!oe.isStandardLicense());
            controller.forumLinkItem.setEnabled(oe.isStandardLicense());
            //　メインメニュー
            boolean unlicensed = oe.isUnlicensed();
            boolean standard = oe.isStandardLicense();
            // The item exists only after initMenus. Its text is the import item's label, with
            // noLoopSuffix added for non-standard editions, and it is disabled for unlicensed
            // editions.
            if (speedMenuItem != null) {
                speedMenuItem.setEnabled(!unlicensed);
                String li = controller.importItem.getLabel();
                li = standard ? li : li + noLoopSuffix;
                speedMenuItem.setText(li + "");
            }
        }
    }

    public void updateTitle() {
        // Markers for an active license check and for developer mode follow the fixed prefix in
        // the title.
        String ssv = "";
        if (jp.lanlanex.debug.LicenseCheck.isActive()) {
            ssv += " ## ";
        }
        if (DebugUtil.getDeveloperMode()) {
            ssv += " [Develeop] ";
        }
        try {
            MvProject project = app.getProject();
            // Project path and document name fall back to empty strings when absent. With an
            // edition described as Pro, path /w/a.prj and scene Intro, the tail reads "Pro -
            // /w/a.prj  [Intro]"; with no edition, only the prefix and markers remain.
            String pn = (project == null || project.getProjectFile() == null) ? "" : project.getProjectFile()
                    .getAbsolutePath()
                    + "";
            String dn = (app.getDocController() == null) ? "" : app.getDocController().getName();
            StringBuilder buff = new StringBuilder();
            buff.append("Example Animator / Cubism 1.1.03 ");
            buff.append(ssv);
            buff.append(" ");
            buff.append(currentEntry == null ? "" : currentEntry.getDescription() + " - " + pn + "  " + "["
                    + dn + "]");
            setTitle(buff.toString());

        }
        catch (Exception ex) {
            // A failure while reading the project leaves the previous title in place, because
            // setTitle is not reached.
            ex.printStackTrace();
        }

    }

    /**
     * メニューバー生成
     */
    @SuppressWarnings("serial")
    private void initMenus() {
        // menu
        final JMenu m00 = MenuFactory.createMenu(AnimeConstants.textCubi0226);
        final JMenu m0 = MenuFactory.createMenu(AnimeConstants.textCubi0227);
        final JMenu m1 = MenuFactory.createMenu(AnimeConstants.textCubi0234);
        final JMenu m2 = MenuFactory.createMenu(AnimeConstants.textCubi0228);
        final JMenu m3 = MenuFactory.createMenu(AnimeConstants.textCubi0229);
        final JMenu m4 = MenuFactory.createMenu(AnimeConstants.textCubi0231);
        final JMenu m5 = MenuFactory.createMenu(AnimeConstants.textCubi0146);
        final JMenu m7 = MenuFactory.createMenu(AnimeConstants.textCubi0230);
        final JMenu m8 = MenuFactory.createMenu(AnimeConstants.textCubi0233);
        final JMenu m6 = MenuFactory.createMenu(AnimeConstants.textCubi0235);

        MenuFactory.setColors(null, null);

        AnimeAppController controller = app.getViewController();

        //------------------------
        //ファイル
        //------------------------
        m00.setMnemonic('F');
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.newItem, KeyEvent.VK_N,
                (InputEvent.SHIFT_MASK | WindowUtil.shortcutModifierMask)));
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.openItem, KeyEvent.VK_O,
                WindowUtil.shortcutModifierMask));
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.closeItem, 0, 0));
        m00.addSeparator();
        // save
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.saveItem, KeyEvent.VK_S,
                WindowUtil.shortcutModifierMask));
        // Save As shares S with Save and differs only by Shift. The optional template save below
        // adds Alt as well.
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.saveAsItem, KeyEvent.VK_S,
                (InputEvent.SHIFT_MASK | WindowUtil.shortcutModifierMask)));
        m00.addSeparator();
        //export
        JMenu exportMenu = MenuFactory.createMenu(AnimeConstants.textCubi0080);
        // This export entry is enabled only when QuickTimeSupport reports support. The item kept
        // in speedMenuItem wraps the import action and is relabelled in setCurrentEntry.
        controller.quickTimeItem.setEnabled(QuickTimeSupport.isQuickTimeAvailable());
        speedMenuItem = MenuFactory.createMenuItemWithAccelerator(controller.importItem, KeyEvent.VK_I, WindowUtil.shortcutModifierMask);
        exportMenu.add(MenuFactory.createMenuItemWithAccelerator(controller.quickTimeItem, KeyEvent.VK_D, WindowUtil.shortcutModifierMask));
        exportMenu.add(MenuFactory.createMenuItemWithAccelerator(controller.exportItem, KeyEvent.VK_G, WindowUtil.shortcutModifierMask));
        exportMenu.add(speedMenuItem);
        m00.add(exportMenu);

        if (AnimeConstants.autoSaveEnabled) {
            m00.add(MenuFactory.createMenuItemWithAccelerator(controller.saveTemplateItem, KeyEvent.VK_S,
                    (InputEvent.SHIFT_MASK | WindowUtil.shortcutModifierMask | WindowUtil.altModifierMask)));
        }
        m00.addSeparator();
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.aboutItem, 0, 0));
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.helpItem, 0, 0));
        m00.addSeparator();
        m00.add(MenuFactory.createMenuItemWithAccelerator(controller.exitItem, 0, 0));
        menuBar.add(m00);
        //------------------------
        //編集
        //------------------------
        m0.setMnemonic('E');
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.undoItem, KeyEvent.VK_Z,
                WindowUtil.shortcutModifierMask));
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.redoAction, KeyEvent.VK_Y,
                WindowUtil.shortcutModifierMask));
        if (Platform.isWindows()) {
            // On Windows, an extra Z hotkey with the modifier flags given here runs redo directly
            // with a synthetic ActionEvent; failures are printed.
            WindowUtil.addModifiedHotkey(KeyEvent.VK_Z, true, false, true, new Runnable() {
                public void run() {
                    try {
                        app.getViewController().redoAction.actionPerformed(new ActionEvent(this, 0, ""));
                    }
                    catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        m0.addSeparator();
        //select
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.selectAllItem, KeyEvent.VK_A,
                WindowUtil.shortcutModifierMask));
        m0.addSeparator();
        // cut
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.cutItem, KeyEvent.VK_X,
                WindowUtil.shortcutModifierMask));
        // copy
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.copyItem, KeyEvent.VK_C,
                WindowUtil.shortcutModifierMask));
        // paste
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.pasteItem, KeyEvent.VK_V,
                WindowUtil.shortcutModifierMask));
        // delete
        m0.add(MenuFactory.createMenuItemWithAccelerator(controller.deleteItem, KeyEvent.VK_DELETE, 0));
        menuBar.add(m0);
        //------------------------
        //ビュー
        //------------------------
        // mode
        m1.setMnemonic('V');
        hideSelectionItem = MenuFactory.createCheckBoxMenuItemWithAccelerator(controller.hideSelectionAction,
                KeyEvent.VK_H, WindowUtil.shortcutModifierMask);
        // Both check items start from stored properties, with false passed as the default when a
        // property is unset.
        Boolean b = (Boolean) app.getOrSetProperty("PID_HIDE_SELECTION", Boolean.FALSE);
        hideSelectionItem.setSelected(b.booleanValue());
        
        showGuideItem = MenuFactory.createCheckBoxMenuItemWithAccelerator(controller.showGuideAction, 0, 0);
        b = (Boolean) app.getOrSetProperty("PID_SHOW_GUIDE", Boolean.FALSE);
        showGuideItem.setSelected(b.booleanValue());

        m1.add(showGuideItem);
        m1.addSeparator();
        // select track option
        ButtonGroup group = new ButtonGroup();
        JCheckBoxMenuItem selectTrackOfAMesh = MenuFactory.createCheckBoxMenuItemWithAccelerator(
                controller.modeAction2, 0, 0);
        JCheckBoxMenuItem selectTrackOfADrawable = MenuFactory.createCheckBoxMenuItemWithAccelerator(
                controller.modeAction3, 0, 0);
        group.add(selectTrackOfAMesh);
        group.add(selectTrackOfADrawable);
        // The selection-mode property defaults to 2. A value of 2 checks the mesh item, 3 checks
        // the drawable item, and any other stored value throws, which aborts frame construction.
        // The shared ButtonGroup keeps only one of the two checked.
        Integer iMode = (Integer) app.getOrSetProperty("PID_SHOW_MODE", Integer.valueOf(2));
        int mode = iMode.intValue();
        switch (mode) {
        case 2 : {
            selectTrackOfAMesh.setSelected(true);
            break;
        }
        case 3 : {
            selectTrackOfADrawable.setSelected(true);
            break;
        }
        default : {
            throw new RuntimeException("Not supported _: " + mode);
        }
        }
        m1.add(selectTrackOfAMesh);
        m1.add(selectTrackOfADrawable);

        // 実行時モデ
        m1.addSeparator();
        useRuntimeModelItem = MenuFactory.createCheckBoxMenuItemWithAccelerator(controller.useRuntimeAction,
                0, 0);
        // The runtime-model option reads its own property key, defaulting to false.
        Boolean f = (Boolean) app.getOrSetProperty("PID_USE_RUNTIME_MODEL_4", Boolean.FALSE);
        useRuntimeModelItem.setSelected(f.booleanValue());
        m1.add(useRuntimeModelItem);

        menuBar.add(m1);

        //------------------------
        //モデル読み込み機能
        //------------------------
        m2.setMnemonic('O');
        m2.add(MenuFactory.createMenuItemWithAccelerator(controller.openModelItem, KeyEvent.VK_R,
                WindowUtil.shortcutModifierMask));
        m2.add(MenuFactory.createMenuItemWithAccelerator(controller.openModelAltItem, KeyEvent.VK_R,
                (InputEvent.SHIFT_MASK | WindowUtil.shortcutModifierMask)));
        m2.addSeparator();
        m2.add(MenuFactory.createMenuItemWithAccelerator(controller.importModelItem, 0, 0));
        menuBar.add(m2);
        //------------------------
        //ツール
        //------------------------
        m3.setMnemonic('T');
        // Kept in a field so SelectionDragListener can enable it when a single model track with a
        // drag parameter is selected.
        firstTimelineItem = MenuFactory.createMenuItemWithAccelerator(controller.toolAction1, 0, 0);
        m3.add(firstTimelineItem);
        secondTimelineItem = MenuFactory.createMenuItemWithAccelerator(controller.toolAction2, 0, 0);
        m3.add(secondTimelineItem);
        m3.add(MenuFactory.createMenuItemWithAccelerator(controller.toolAction3, 0, 0));

        menuBar.add(m3);
        //------------------------
        //シーン/rebuildSceneMenu
        //------------------------
        m4.setMnemonic('S');
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.newSceneItem, KeyEvent.VK_N,
                WindowUtil.shortcutModifierMask));
        // シーン
        m4.add(sceneMenu);
        m4.addSeparator();
        // シーン設定
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.sceneItem, 0, 0));
        // Fills the scene submenu now. With no project or no document array it keeps its current
        // entries until loadProject rebuilds it.
        rebuildSceneMenu();

        m4.addSeparator();
        // Scene stepping is bound twice: shortcut plus arrow keys for these actions, and bare
        // arrow keys for the alternate actions below.
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.prevSceneAction, KeyEvent.VK_LEFT, WindowUtil.shortcutModifierMask));
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.nextSceneAction, KeyEvent.VK_RIGHT, WindowUtil.shortcutModifierMask));
        menuBar.add(m4);
        
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.prevSceneAltAction, KeyEvent.VK_LEFT, 0));
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.nextSceneAltAction, KeyEvent.VK_RIGHT, 0));
        menuBar.add(m4);
        
        m4.addSeparator();
        m4.add(MenuFactory.createMenuItemWithAccelerator(controller.sceneOptionsAction, 0, 0));
        
        //------------------------
        // ページ
        //------------------------
        m7.setMnemonic('T');
        // Home and End jump to the first and last key, and Page Up and Page Down move by page.
        m7.add(MenuFactory.createMenuItemWithAccelerator(controller.firstKeyAction, KeyEvent.VK_HOME, 0));
        m7.add(MenuFactory.createMenuItemWithAccelerator(controller.lastKeyAction, KeyEvent.VK_END, 0));
        m7.addSeparator();
        m7.add(MenuFactory.createMenuItemWithAccelerator(controller.prevPageAction, KeyEvent.VK_PAGE_UP, 0));
        m7.add(MenuFactory.createMenuItemWithAccelerator(controller.nextPageAction, KeyEvent.VK_PAGE_DOWN, 0));
        menuBar.add(m7);

        //------------------------
        //  再生
        //------------------------
        m5.setMnemonic('P');
        m5.add(MenuFactory.createMenuItemWithAccelerator(controller.playItem, KeyEvent.VK_ENTER, 0));
        // 開発者用再生
        if (DebugUtil.getDeveloperMode()) {
            // Developer mode adds two extra playback actions on Enter with additional modifiers.
            m5.add(MenuFactory.createMenuItemWithAccelerator(controller.playAction1, KeyEvent.VK_ENTER,
                    (WindowUtil.shortcutModifierMask | InputEvent.SHIFT_MASK)));
            m5.add(MenuFactory.createMenuItemWithAccelerator(controller.playAction2, KeyEvent.VK_ENTER,
                    (WindowUtil.shortcutModifierMask | InputEvent.SHIFT_MASK | WindowUtil.altModifierMask)));
        }
        menuBar.add(m5);

        //------------------------
        //　窓
        //------------------------
        m8.setMnemonic('W');
        m8.add(MenuFactory.createMenuItemWithAccelerator(controller.windowCloseItem, 0, 0));
        m8.addSeparator();
        // One check box is made per registered palette. The box keeps its PaletteItem under
        // paletteKey, the map keys it by palette ID for syncPaletteMenus, and clicking it calls
        // togglePalette with the new check state.
        PaletteItem[] items = paletteManager.getItems();
        for (int i = 0; i < items.length; i++) {
            final PaletteItem paletteItem = items[i];
            String label = items[i].getLabel();
            final JCheckBoxMenuItem c = new JCheckBoxMenuItem(label);
            c.putClientProperty(paletteKey, items[i]);
            paletteMenuItems.put(paletteItem.getPaletteId(), c);
            // add listener
            c.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    togglePalette(paletteItem, c.isSelected());
                }
            });
            m8.add(c);
        }
        // The initial check marks come from the current workspace, which initPalettes has already
        // selected.
        this.syncPaletteMenus();
        menuBar.add(m8);

        //------------------------
        //　ヘルプ
        //------------------------
        if ("http://link.example/help" != null) {
            m6.setMnemonic('H');
            m6.add(MenuFactory.createMenuItemWithAccelerator(controller.helpLinkItem, 0, 0));
        }
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.onlineHelpItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.forumItem, 0, 0));
        m6.addSeparator();
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.docsLinkItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.forumLinkItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.licenseInfoItem, 0, 0));
        m6.addSeparator();
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.updateCheckItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.systemInfoItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.logFolderItem, 0, 0));
        m6.addSeparator();
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.versionInfoItem, 0, 0));
        m6.add(MenuFactory.createMenuItemWithAccelerator(controller.creditsItem, 0, 0));

        // 開発者用
        if (DebugUtil.getDeveloperMode()) {
            m6.add(MenuFactory.createMenuItemWithAccelerator(controller.debugReportItem, 0, 0));
        }
        menuBar.add(m6);

    }

    /**
     * メニュー表示を同期させる
     */
    public void syncPaletteMenus() {
        // Each check box is checked when the current workspace contains its palette. A palette
        // with no menu entry throws in developer mode.
        PaletteItem[] items = paletteManager.getItems();
        for (int i = 0; i < items.length; i++) {
            PaletteItem item = items[i];
            boolean enabled = paletteManager.getCurrentWorkspace().containsItem(item);
            JCheckBoxMenuItem gui = (JCheckBoxMenuItem) paletteMenuItems.get(item.getPaletteId());
            if (gui == null && DebugUtil.getDeveloperMode()) {
                throw new RuntimeException("Illegal state :_");
            }
            gui.setSelected(enabled);
        }
    }

    /**
     * 表示状態のON/OFFを反転する
     * 
     * @param item
     * @param selected
     */
    void togglePalette(PaletteItem item, boolean selected) {
        // Asks the root container to select the palette. When it is not found, the current tree
        // and a new box holding only that palette become the two children of a new split under the
        // root, and the workspace at the previous index is switched to again. Check marks are
        // resynced in both cases.
        PMLayoutWorkspace workspace = paletteManager.getCurrentWorkspace();
        int oldIndex = paletteManager.getCurrentIndex();
        boolean result = workspace.getRootContainer().selectPalette(item);
        if (result == false) {
            // create new
            PMRootContainer rootContainer = workspace.getRootContainer();
            PMPaletteBox box = new PMPaletteBox(paletteManager, workspace);
            box.addPalette(item);
            PMSplitContainer topLevel = new PMSplitContainer(paletteManager, false);
            topLevel.addChild(rootContainer.getChild());
            topLevel.addChild(box);
            rootContainer.setChild((IPMComponent) topLevel);
            paletteManager.switchWorkspace(oldIndex);
        }
        syncPaletteMenus();
    }

    public void refreshMenus() {

    }

    /**
     * シーンメニューを更新する
     */
    public void rebuildSceneMenu() {

        // Returns without changes when there is no project or document array, leaving the old
        // entries in place. Otherwise it clears the submenu and refills it with one check box per
        // document, storing the document under sceneKey and checking the current one by identity;
        // every item shares sceneSelectListener.
        L2DAnimeProject project = app.getProject();
        if (project == null) {
            return;
        }
        L2DAnimeDoc[] docs = project.getDocs();
        if (docs == null) {
            return;
        }
        L2DAnimeDoc activeDoc = project.getCurrentDoc();
        sceneMenu.removeAll();
        // check box で構成
        for (int i = 0; i < docs.length; i++) {
            String label = docs[i].getName();
            JCheckBoxMenuItem check = new JCheckBoxMenuItem(label);
            check.putClientProperty(sceneKey, docs[i]);
            check.addActionListener(sceneSelectListener);
            if (docs[i] == activeDoc) {
                check.setSelected(true);
            }
            sceneMenu.add(check);
        }
    }

    /**
     * Switches the model to the document stored on the clicked item, then refreshes the tool
     * controller.
     */
    ActionListener sceneSelectListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JMenuItem check = (JMenuItem) e.getSource();
            L2DAnimeDoc d = (L2DAnimeDoc) check.getClientProperty(sceneKey);
            app.switchDocument(d);
            app.getToolController().refresh();
        }
    };

}
