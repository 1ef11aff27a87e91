/*
 * Builds and runs the main editor window: a workspace of dockable palettes, a toolbar, a status
 * bar and a menu bar whose items wrap actions held on CubismApp.mainFrame. The constructor runs
 * buildLayout, which calls initPalettes to register seven palettes and lay them out from a saved
 * file or a default tree, then builds the menus and restores the saved window bounds. addView
 * later creates a ModelViewPanel per document and, through setViewPanel, the palette check items
 * that syncPaletteMenuChecks needs. setModel pushes a Model into the panels and view, and
 * applyDrawSelection turns palette picks into an object selection behind re-entrancy guards.
 */
package jp.telvifen.cubism;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.avatarColorSetting.panel.ColorSettingPanel;
import jp.telvifen.cubism.ui.baseDataTree.BaseDataTreePanel;
import jp.telvifen.cubism.ui.controls.PropertyPanel;
import jp.telvifen.cubism.ui.drawsetup.DrawSettings;
import jp.telvifen.cubism.ui.list.PartsListPanel;
import jp.telvifen.cubism.ui.param.ParamEditPanel;
import jp.telvifen.cubism.ui.partstree.PartsItem;
import jp.telvifen.cubism.ui.partstree.PartsTreePanel;
import jp.telvifen.cubism.ui.paletteEdit.PaletteEditPanel;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.lanlanex.design.framework.palette.PMLayoutWorkspace;
import jp.lanlanex.design.framework.palette.WindowHost;
import jp.lanlanex.design.framework.palette.PaletteID;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.design.framework.palette.layout.IPMComponent;
import jp.lanlanex.design.framework.palette.layout.PMContentsBox;
import jp.lanlanex.design.framework.palette.layout.PMPaletteBox;
import jp.lanlanex.design.framework.palette.layout.PMRootContainer;
import jp.lanlanex.design.framework.palette.layout.PMSplitContainer;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.framework.monitor.MemoryMonitor;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.app.shortcut.ActionGroup;
import jp.lanlanex.license.LicenseCheck;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.ui.console.TextPaneStream;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.LogSink;
import jp.lanlanex.util.MenuUtil;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.UtURL;

/**
 * Implements WindowHost by returning itself, so PaletteManager gets this frame as its host window
 * once initPalettes calls setPaletteHost(this). Almost every action used by the toolbar and menus
 * is a field of CubismApp.mainFrame rather than of this instance.
 */
public class MainFrame extends JFrame implements UiColors, WindowHost, ParamIds {

    private static final long serialVersionUID = 1L;

    private static final Color DEFAULT_GRAY = new Color(0xFF808080);

    PaletteManager paletteManager;
    /**
     * Seven palettes, each a fixed PaletteID string plus a translated title; initPalettes
     * registers them in this order, and the IDs are the keys of paletteMenuItems.
     */
    PaletteItem partsPalette = new PaletteItem(new PaletteID("Parts"), Translator.tr2("CUBI-0456"));
    PaletteItem deformerPalette = new PaletteItem(new PaletteID("Deformer"), Translator.tr2("CUBI-0318"));
    PaletteItem logPalette = new PaletteItem(new PaletteID("Log"), Translator.tr2("CUBI-0215"));
    PaletteItem hintPalette = new PaletteItem(new PaletteID("Hint"), Translator.tr2("CUBI-0440"));
    PaletteItem parameterPalette = new PaletteItem(new PaletteID("Parameter"), Translator.tr2("CUBI-0213"));
    PaletteItem editPalette = new PaletteItem(new PaletteID("Edit"), Translator.tr2("CUBI-0514"));
    PaletteItem avatarPalette = new PaletteItem(new PaletteID("Avatar"), Translator.tr2("CUBI-1578"));

    /**
     * These panels become palette contents in initPalettes; modelPanel and animationPanel also get
     * the model in refreshModelPanels and report selections through the listeners wired in
     * buildLayout.
     */
    PartsTreePanel modelPanel = new PartsTreePanel();
    BaseDataTreePanel animationPanel = new BaseDataTreePanel();
    PartsListPanel hintPanel = new PartsListPanel();
    ParamEditPanel parameterView = new ParamEditPanel();
    PropertyPanel scenePanel = new PropertyPanel();
    ColorSettingPanel avatarColorPanel = new ColorSettingPanel();

    /**
     * Holds the scrolled log text pane that addLogPane adds; it is the content of logPalette.
     */
    JPanel logPanel = new MainPanel(this, new BorderLayout());
    /**
     * Status text shown at the centre of the bottom bar, to the left of a MemoryMonitor.
     */
    JLabel statusLabel = new TitleLabel(this, "");

    /**
     * Maps PaletteID to the JCheckBoxMenuItem that setViewPanel made for it; syncPaletteMenuChecks
     * reads it to tick the palettes present in the current workspace.
     */
    HashMap paletteMenuItems = new HashMap();

    Model currentModel;

    JMenuBar menuBar = new JMenuBar();
    JMenu paletteMenu;
    JComboBox sdkVersionBox = new JComboBox();

    static boolean firstLaunch = true;

    /**
     * The view from the latest addView; it is null until then, and updateFromSelection,
     * applyEditToModel and setModel dereference it, so they require addView to have run first.
     */
    ModelViewPanel view;

    /**
     * Style object whose applyModel is run on every model passed to propagateModel.
     */
    DrawSettings currentStyle = UiColors.paletteFactory;

    /**
     * Every ModelViewPanel created by addView, in creation order; only the most recent one is held
     * in view.
     */
    ArrayList views = new ArrayList();

    /**
     * Field initializers run before the constructor body, so CubismApp.mainFrame and its actions
     * must already exist when a MainFrame is built, or construction fails with a
     * NullPointerException. Each toggle starts at 24x24 with the action's label as its tooltip.
     */
    JToggleButton selectTool = createToolToggle(CubismApp.mainFrame.selectToolAction);
    JToggleButton moveTool = createToolToggle(CubismApp.mainFrame.moveToolAction);
    JToggleButton rotateTool = createToolToggle(CubismApp.mainFrame.rotateToolAction);
    JToggleButton scaleTool = createToolToggle(CubismApp.mainFrame.scaleToolAction);
    JToggleButton gridTool = createToolToggle(CubismApp.mainFrame.gridToolAction);
    JToggleButton zoomInTool = createToolToggle(CubismApp.mainFrame.zoomInAction);
    JToggleButton zoomOutTool = createToolToggle(CubismApp.mainFrame.zoomOutAction);
    JToggleButton handTool = createToolToggle(CubismApp.mainFrame.handToolAction);

    /**
     * buildLayout puts six of the tool toggles in this group so only one stays selected at a time;
     * rotateTool and scaleTool are not added to it.
     */
    ButtonGroup toolGroup = new ButtonGroup();

    /**
     * buildLayout binds its selected state to the stored "showgrid" setting, with false as the
     * default.
     */
    JCheckBox gridCheckBox = registerCheckBox(new JCheckBox(Translator.tr2("CUBI-0377")));

    JButton openButton = registerButton(new JButton(CubismApp.mainFrame.openAction));

    SimpleButton undoButton = registerActionButton(new SimpleButton(CubismApp.mainFrame.transformAction));
    SimpleButton redoButton = registerActionButton(new SimpleButton(CubismApp.mainFrame.rotateAction));

    JButton saveButton = registerButton(new JButton(CubismApp.mainFrame.saveAction));

    SimpleButton zoomButton = registerActionButton(new SimpleButton(CubismApp.mainFrame.zoomAction));
    SimpleButton fitButton = registerActionButton(new SimpleButton(CubismApp.mainFrame.fitAction));
    SimpleButton helpButton = registerActionButton(new SimpleButton(Translator.tr2("CUBI-0517")));

    JCheckBoxMenuItem placeholderItem = null;
    JCheckBoxMenuItem canvasGridItem = null;
    JCheckBoxMenuItem smoothItem = null;
    JCheckBoxMenuItem developerItem = null;
    JCheckBoxMenuItem deformPathEnabledItem = null;
    JCheckBoxMenuItem hideSelectionItem = null;
    JMenuItem quitItem;

    PaletteEditPanel timelineModel = new PaletteEditPanel();
    boolean dirty = false;
    int zoomPercent = 100;
    static ImageIcon appIcon;
    static Image appIconImage;

    /**
     * Client-property key under which setViewPanel stores the PaletteItem on each palette menu
     * item.
     */
    final String paletteKey = "KEY_PALETTE";
    /**
     * Supplies the panel set as PaletteManager's active component and receives each new view from
     * addView.
     */
    PaletteViewHolder paletteHandler = new PaletteViewHolder(this);
    boolean active = true;

    /**
     * The register helpers strip keyboard focus from a control and return the same instance, which
     * lets them be used inline in the field initializers above.
     */
    static JButton registerButton(JButton button) {
        disableFocus(button);
        return button;
    }

    static SimpleButton registerActionButton(SimpleButton button) {
        disableFocus(button);
        return button;
    }

    /**
     * Toggles additionally get a margin from InsetsUtil.symmetricInsets(2, 2).
     */
    static JToggleButton registerToggleButton(JToggleButton button) {
        disableFocus(button);

        button.setMargin(InsetsUtil.symmetricInsets(2, 2));

        return button;
    }

    static JCheckBox registerCheckBox(JCheckBox box) {
        disableFocus(box);
        return box;
    }

    /**
     * Builds a tool toggle from a ListenerAction, 24x24 with the action label as tooltip;
     * buildLayout later widens the select and move toggles to 48x24.
     */
    static JToggleButton createToolToggle(ListenerAction action) {
        SimpleToggleButton button = new SimpleToggleButton(action);
        button.setPreferredSize(new Dimension(24, 24));
        button.setToolTipText(action.getLabel());
        return registerToggleButton(button);
    }

    /**
     * setFocusable(false) keeps the button out of keyboard traversal, and
     * setRequestFocusEnabled(false) stops a mouse click from requesting focus, so clicking a
     * toolbar control leaves focus where it was.
     */
    private static void disableFocus(final AbstractButton button) {
        button.setFocusable(false);
        button.setRequestFocusEnabled(false);
    }

    /**
     * All setup happens in buildLayout; the field initializers have already run when it starts.
     */
    public MainFrame() {
        buildLayout();
    }

    @Override
    public Window getHostWindow() {
        return this;
    }

    /**
     * Loads the icon on first use and caches both the Image and an ImageIcon; the appIcon null
     * test decides whether the cache is filled. If loading throws, a 32x32 sample image is
     * returned and nothing is cached, so the next call tries the URL again.
     */
    public static Image getAppIcon() {
        try {
            if (appIcon != null)
                return appIconImage;

            appIconImage = UtImage.getImage(getIconUrl());

            appIcon = new ImageIcon(appIconImage);
            return appIconImage;
        } catch (Throwable t) {
            t.printStackTrace();
            return UtImage.createSampleImage(32, 32);
        }
    }

    /**
     * Most setup steps sit in their own catch-all block, so a failure prints a stack trace and the
     * following steps still run; the listener wiring in the middle is outside those blocks, and an
     * exception there leaves the constructor. initPalettes must run before the content pane uses
     * paletteManager, and menus are built after the content pane.
     */
    private void buildLayout() {
        GuiUtils.setFocusCycleEnabled(this, false);

        try {
            GuiUtils.setDefaultFrame(this);
            this.setMinimumSize(new Dimension(800, 600));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The SDK version combo is created disabled, so its selection cannot be changed from the
        // toolbar at this point.
        this.sdkVersionBox.setEnabled(false);

        try {
            // The window icon comes from GuiUtils, not from getAppIcon.
            setIconImage(GuiUtils.getWindowImage2());

            int h = fitButton.getPreferredSize().height;
            if (h < 18) {
                int toolBarHeight = 26; //ツールバー高さ
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Passing null sets a title with no document part and skips the license-based action
            // toggling in setEdition.
            setEdition(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Files dragged onto the frame reach FileDropHandler through an AWT DropTarget
            // covering the whole window.
            FileDropHandler dropListener = new FileDropHandler(this);
            new DropTarget(this, dropListener);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // selectTool starts selected, so the tool group begins with exactly one active tool.
            toolGroup.add(selectTool);
            toolGroup.add(gridTool);
            toolGroup.add(zoomInTool);
            toolGroup.add(zoomOutTool);
            toolGroup.add(handTool);
            toolGroup.add(moveTool);
            selectTool.setSelected(true);

            String wndClsName = "jp.lanlanex.model3Dp.app.ModelEditorFrame";


            // Binds gridCheckBox's selected state to the "showgrid" setting stored under the
            // editor window class name, defaulting to false.
            ComponentSetup.bindButtonSelected(wndClsName, "showgrid", gridCheckBox, false);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // DO_NOTHING_ON_CLOSE leaves the close decision to WindowCloseListener; with the
            // JFrame default the window would be hidden before the listener could act.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowCloseListener(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Selections in the parts tree and the base data tree are routed back into this frame
        // through these listeners.
        modelPanel.addSelectionListener(new ActionArgsListener(this));
        animationPanel.addSelectionListener(new EventArgsListener(this));

        gridCheckBox.addActionListener(new BaseGridToggleListener(this));

        helpButton.addActionListener(new ModelActionListener(this));

        // Mode changes on undoState notify ViewModeListener, which is given this frame.
        CubismApp.mainFrame.undoState.addModeListener(new ViewModeListener(this));

        //initialize paletteManager
        initPalettes();

        //status-bar
        JPanel statusBar = new JPanel(new BorderLayout());

        {
            // Empty 3-pixel border around the status text; the whole bar gets a 1-pixel gray line
            // border.
            statusLabel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(3)));

            statusBar.add(statusLabel, BorderLayout.CENTER);
            statusBar.add(new MemoryMonitor(), BorderLayout.EAST);
            statusBar.setBorder(new LineBorder(Color.GRAY, 1));
        }

        //toolbar
        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));

        // toolPanel2 holds the SDK version box at WEST and the centred tool bar, and becomes the
        // content pane's NORTH.
        JPanel toolPanel2 = new JPanel(new BorderLayout());
        try {

            {
                // Overrides the 24x24 size from createToolToggle for the two main tools and fixes
                // the text buttons at 120x20; struts of 5, 20, 10, 4 and 100 pixels separate the
                // groups.
                selectTool.setPreferredSize(new Dimension(48, 24));
                moveTool.setPreferredSize(new Dimension(48, 24));
                undoButton.setPreferredSize(new Dimension(120, 20));
                redoButton.setPreferredSize(new Dimension(120, 20));
                fitButton.setPreferredSize(new Dimension(120, 20));

                toolBar.add(undoButton);
                toolBar.add(redoButton);
                toolBar.add(Box.createHorizontalStrut(5));
                toolBar.add(fitButton);
                toolBar.add(Box.createHorizontalStrut(20));
                toolBar.add(selectTool);
                toolBar.add(moveTool);
                toolBar.add(Box.createHorizontalStrut(10));
                toolBar.add(zoomInTool);
                toolBar.add(zoomOutTool);
                zoomOutTool.setToolTipText(Translator.tr2("CUBI-1579"));
                toolBar.add(Box.createHorizontalStrut(4));
                toolBar.add(handTool);
                toolBar.add(Box.createHorizontalStrut(100));
            }
            {
                JPanel verPanel = new JPanel(new FlowLayout());
                {
                    // Offers three SDK versions and preselects the one ReleaseNotes reports; the
                    // listener is added after setSelectedItem, so that initial selection never
                    // reaches ComboSelectListener.
                    SdkVersion[] models = new SdkVersion[]{SdkVersion.SDK_1_0, SdkVersion.SDK_2_0, SdkVersion.SDK_2_1};
                    sdkVersionBox.setModel(new DefaultComboBoxModel<SdkVersion>(models));
                    SdkVersion sdkTarget = ReleaseNotes.getSdkTarget();
                    sdkVersionBox.setSelectedItem(sdkTarget);
                    sdkVersionBox.addActionListener(new ComboSelectListener(this));

                    // On Mac the box is 120 pixels wide, elsewhere 80; the height is 24 in both
                    // cases.
                    if (AppPaths.isMac())
                        sdkVersionBox.setPreferredSize(new Dimension(120, 24));
                    else
                        sdkVersionBox.setPreferredSize(new Dimension(80, 24));
                    verPanel.add(sdkVersionBox);
                }

                toolPanel2.add(toolBar, BorderLayout.CENTER);
                toolPanel2.add(verPanel, BorderLayout.WEST);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

		/*
		 * content-pane
		 */
        try {
            // paletteManager is assigned inside initPalettes, so this block depends on that call
            // having run earlier in buildLayout.
            Container content = getContentPane();

            JPanel mainPanel = new JPanel(new BorderLayout());
            {
                mainPanel.add(paletteManager.getMainPanel(), BorderLayout.CENTER);
            }

            {
                JPanel contentPanel = new JPanel();
                {
                    contentPanel.setLayout(new BorderLayout());
                    contentPanel.add(mainPanel, BorderLayout.CENTER);
                    contentPanel.add(statusBar, BorderLayout.SOUTH);
                }

                JPanel panel1 = new JPanel(new BorderLayout());
                panel1.add(contentPanel, BorderLayout.CENTER);

                // Tool panel on top; palettes plus status bar fill the rest.
                content.add(toolPanel2, BorderLayout.NORTH);
                content.add(panel1, BorderLayout.CENTER);
            }

            // buildMenus throws when the stored show mode or draw version is not one it handles;
            // the catch below then prints the trace, and setJMenuBar, the bounds restore and the
            // delayed repaint are skipped.
            buildMenus();
            setJMenuBar(menuBar);

            String wndClsName = "jp.lanlanex.model3Dp.app.ModelEditorFrame";
            String version = "26";

            // Saved bounds are read under the key "mainFrame1" + "26" = "mainFrame126", falling
            // back to 1280x960 when nothing is stored; a different version string would ignore
            // bounds saved under the old key.
            ComponentSetup.restoreBoundsOrigin(wndClsName, "mainFrame1" + version, this, 1280, 960);

            // Schedules ViewRepaintTask to run once, 500 ms later, through UtThread.
            UtThread.invokeLater(500L, new ViewRepaintTask(this));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // Lays out the content pane and menu bar assembled above.
            validate();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Puts a log text pane in a scroll pane at the centre of logPanel; initPalettes calls this
     * before attaching logPanel to logPalette. The pane cannot take focus but is editable, has an
     * undo manager bound, and is attached to TextPaneStream with a NoOpActionListener.
     */
    public void addLogPane() {
        JTextPane logPane = new JTextPane();
        logPane.setFocusable(false);
        TextComponentUtil.bindUndoManager(logPane, null);
        TextPaneStream.attachWithListeners(logPane, null, new NoOpActionListener(this));
        logPane.setEditable(true);

        JScrollPane jscroll = new JScrollPane(logPane);
        logPanel.add(jscroll, BorderLayout.CENTER);
    }

    /**
     * 	Palette の構築
     */
    private void initPalettes() {
        // GuiUtils defaults are initialised before the shared PaletteManager is fetched and
        // configured.
        GuiUtils.initDefaults();

        // PaletteManager is a shared instance; it gets this frame as host and reports item changes
        // to PaletteChangeListener.
        paletteManager = PaletteManager.getInstance();
        paletteManager.setPaletteHost(this);

        paletteManager.addItemListener(new PaletteChangeListener(this));
        {
            // Registration order is parts, deformer, log, hint, parameter, edit, avatar.
            PaletteItem[] tasks = new PaletteItem[7];
            {
                tasks[0] = partsPalette;
                tasks[1] = deformerPalette;
                tasks[2] = logPalette;
                tasks[3] = hintPalette;
                tasks[4] = parameterPalette;
                tasks[5] = editPalette;
                tasks[6] = avatarPalette;
            }

            for (int i = 0; i < tasks.length; i++) {
                paletteManager.addItem(tasks[i]);
            }
        }
        //initialize palette-manager
        addLogPane();

        //model-panel
        partsPalette.attachComponent(modelPanel, 200, 100 * 4);
        // Each palette gets its content with width 200; heights are 100 * 4 = 400 for the trees,
        // log and parameter panels, 100 * 0 + 40 = 40 for the hint list, 100 * 2 = 200 for the
        // edit panel and 200 for the avatar colour view.
        deformerPalette.attachComponent(animationPanel, 200, 100 * 4);
        logPalette.attachComponent(logPanel, 200, 100 * 4);
        hintPalette.attachComponent(hintPanel, 200, 100 * 0 + 40);
        editPalette.attachComponent(scenePanel, 200, 100 * 2);
        avatarPalette.attachComponent(avatarColorPanel.getView(), 200, 200);

        parameterPalette.attachComponent(parameterView.getPanel(), 200, 100 * 4);

        //palette-frames
        PMLayoutWorkspace workspace = null;
        // If a saved layout file exists it is loaded; any exception while loading leaves workspace
        // null, so the default tree below is built instead. Both branches print the stack trace,
        // and outside developer mode a marker line is printed first.
        File paletteFile = jp.telvifen.anime.ReleaseNotes.paletteLayoutFile();
        if (paletteFile.exists()) {
            try {
                workspace = PMLayoutWorkspace.load(paletteManager, paletteFile);
            } catch (Exception e) {
                if (DebugUtil.isDeveloperMode()) {
                    e.printStackTrace();
                } else {
                    System.out.println("failed to load layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
                    e.printStackTrace();
                }
            }
        }

        // The default layout is used when no file exists or loading failed.
        if (workspace == null) {
            workspace = new PMLayoutWorkspace(paletteManager);

            buildPaletteLayout(workspace);
        }
        else {
            workspace.getSaveVersion();
        }


        //max-frame
        {
            // Wraps paletteManager.getMainPanel() with its own status bar and puts the result at
            // the centre of the content pane.
            Container content = getContentPane();

            JPanel mainPanel = new JPanel(new BorderLayout());
            {
                mainPanel.add(paletteManager.getMainPanel(), BorderLayout.CENTER);
            }

            JPanel contentPanel = new JPanel();
            {
                JPanel statusBar = new JPanel(new BorderLayout());
                {
                    statusLabel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(3)));

                    statusBar.add(statusLabel, BorderLayout.CENTER);
                    statusBar.add(new MemoryMonitor(), BorderLayout.EAST);
                    statusBar.setBorder(new LineBorder(Color.GRAY, 1));
                }

                {
                    contentPanel.setLayout(new BorderLayout());
                    contentPanel.add(mainPanel, BorderLayout.CENTER);
                    contentPanel.add(statusBar, BorderLayout.SOUTH);
                }
            }

            JPanel panel1 = new JPanel(new BorderLayout());
            panel1.add(contentPanel, BorderLayout.CENTER);

            // On Mac the menu bar is set with setJMenuBar; elsewhere it is placed at NORTH inside
            // panel1, above the palettes.
            if (AppPaths.isMac()) {
                setJMenuBar(menuBar);
            } else {
                panel1.add(menuBar, BorderLayout.NORTH);
            }

            content.add(panel1, BorderLayout.CENTER);
        }

        // The PaletteViewHolder panel becomes the active component; addView later hands it the
        // view.
        paletteManager.setActiveComponent(paletteHandler.getPanel());

        try {
            // A failure to register the workspace is printed, and index 0 is still selected
            // afterwards.
            paletteManager.addWorkspace(workspace);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        paletteManager.selectWorkspace(0);
    }

    /**
     * Replaces the current workspace with a freshly built default layout and resets the window to
     * 1280x960, the same size restoreBoundsOrigin uses as its fallback. The old workspace gets
     * updateFrames before it is removed. Any Throwable is printed and the method returns normally;
     * swipe is not read.
     */
    public void resetWorkspace(boolean swipe) {
        try {
            PMLayoutWorkspace currentWs = getWorkspace();
            if (currentWs != null)
                currentWs.updateFrames();

            setSize(1280, 960);

            //さあ構築
            PMLayoutWorkspace newWs = new PMLayoutWorkspace(paletteManager);
            buildPaletteLayout(newWs);

            // The current index is removed and the new workspace is selected at whatever index
            // addWorkspace returns.
            int wsIndex = paletteManager.getWorkspaceIndex();
            paletteManager.removeWorkspace(wsIndex);
            int newIndex = paletteManager.addWorkspace(newWs);
            paletteManager.selectWorkspace(newIndex);
            // Checks are resynced because the default layout omits avatarPalette, so after a reset
            // its menu item is unticked.
            syncPaletteMenuChecks();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds the default tree: an outer split holding a group of the parts box, the
     * deformer-plus-log box and the hint box, a group of the edit and parameter boxes, and the
     * content box for the model view. avatarPalette is not placed, so it appears only after
     * showPalette adds it. The outer split is built with false and the two inner ones with true.
     */
    private void buildPaletteLayout(PMLayoutWorkspace workspace) {
        PMPaletteBox partsFrame = new PMPaletteBox(this.paletteManager, workspace);
        partsFrame.addPalette(partsPalette);

        PMPaletteBox leftFrame = new PMPaletteBox(this.paletteManager, workspace);
        leftFrame.addPalette(deformerPalette);
        leftFrame.addPalette(logPalette);

        PMPaletteBox navigatorFrame = new PMPaletteBox(this.paletteManager, workspace);
        navigatorFrame.addPalette(hintPalette);

        PMPaletteBox previewFrame = new PMPaletteBox(this.paletteManager, workspace);
        previewFrame.addPalette(editPalette);

        PMPaletteBox parameterFrame = new PMPaletteBox(this.paletteManager, workspace);
        parameterFrame.addPalette(parameterPalette);

        PMContentsBox viewFrame = new PMContentsBox(this.paletteManager);

        PMSplitContainer leftParent = new PMSplitContainer(this.paletteManager, true);
        {
            leftParent.addContent(partsFrame);
            leftParent.addContent(leftFrame);
            leftParent.addContent(navigatorFrame);
        }

        PMSplitContainer viewParent = new PMSplitContainer(this.paletteManager, true);
        {
            viewParent.addContent(previewFrame);
            viewParent.addContent(parameterFrame);
        }

        PMSplitContainer parentFrame = new PMSplitContainer(this.paletteManager, false);
        {
            parentFrame.addContent((IPMComponent) leftParent);
            parentFrame.addContent((IPMComponent) viewParent);
            parentFrame.addContent(viewFrame);
        }

        // The outer split is set as the child of the workspace's root container.
        PMRootContainer rootFrame = workspace.getRootContainer();
        rootFrame.setChild((IPMComponent) parentFrame);
    }

    //Palette Frame Control
    public void syncPaletteMenuChecks() {
        // Ticks each palette's menu item when the current workspace contains that palette, and
        // unticks it otherwise. The items come from paletteMenuItems, filled by setViewPanel, so
        // this needs addView to have run; a missing entry throws "Illegal state" in developer
        // mode.
        PaletteItem[] tasks = this.paletteManager.getItems();

        for (int i = 0; i < tasks.length; i++) {
            PaletteItem task = tasks[i];
            boolean frameShow = paletteManager.getCurrentWorkspace().containsTask(task);

            JCheckBoxMenuItem item = (JCheckBoxMenuItem) this.paletteMenuItems.get(task.getPaletteId());
            if (item == null) {
                if (DebugUtil.isDeveloperMode())
                    throw new RuntimeException("Illegal state :_");
            }

            item.setSelected(frameShow);
        }
    }

    /**
     * If the current workspace already shows the palette, selectPalette brings it forward;
     * otherwise the root's present child and a new box holding the palette are wrapped together in
     * a fresh split, which then becomes the root's child. show is not read, and the menu checks
     * are resynced in both cases.
     */
    void showPalette(PaletteItem task, boolean show) {
        PMLayoutWorkspace workspace = this.paletteManager.getCurrentWorkspace();
        int wsIndex = this.paletteManager.getWorkspaceIndex();

        boolean found = workspace.getRootContainer().selectPalette(task);
        if (!found) {
            PMRootContainer rootFrame = workspace.getRootContainer();

            PMPaletteBox parent = new PMPaletteBox(this.paletteManager, workspace);
            {
                parent.addPalette(task);
            }

            PMSplitContainer splitFrame = new PMSplitContainer(this.paletteManager, false);
            {
                // The existing layout becomes the first part of the new split and the new palette
                // box the second.
                splitFrame.addContent(rootFrame.getChild());
                splitFrame.addContent(parent);
            }

            rootFrame.setChild((IPMComponent) splitFrame);

            // The same workspace index is selected again after the root's child changed.
            paletteManager.selectWorkspace(wsIndex);
        }

        //アップデート
        syncPaletteMenuChecks();
    }

    /**
     * The icon path is resolved against CubismProtoRes's resource base; getAppIcon loads the image
     * from it.
     */
    public static URL getIconUrl() {
        return UtURL.getResource(resources.CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_picts/icon_model_32.png");
    }

    /**
     * Needs view to be set by addView. With no runtime model it does nothing; otherwise it looks
     * up parameter ranges for the selected object IDs in the active document's model and passes
     * them to parameterView.
     */
    public void updateFromSelection(ObjectSelection sel) {
        if (view.getRuntimeModel() == null)
            return;

        ID[] objects = sel.getObjects();
        HashMap ranges = UtModel.getRangesForIds(CubismApp.documents.getActiveDocument().getModel2(), objects);

        parameterView.syncValues(ranges);
    }

    /**
     * Recolours the parameter panel and the palette edit panel together.
     */
    public void refreshPanelColors() {
        this.parameterView.updateColors();
        this.timelineModel.refreshColors();
    }

    /**
     * Only refreshes the property panel; the selection argument is not read.
     */
    void onSelectionCleared(ObjectSelection sel) {
        this.scenePanel.refresh();
    }

    /**
     * Copies the object and point selections into the view's runtime model through
     * CubismPaletteManager, and returns at once when the view has no runtime model.
     */
    void applyEditToModel(ObjectSelection objects, PointSelection points) {
        ModelDrawContext runModel = view.getRuntimeModel();
        if (runModel == null)
            return;

        CubismPaletteManager.loadSelection(runModel, objects, points);
    }


    /**
     * Each call makes a new ModelViewPanel for the document, points GuiUtils logging at its
     * viewport (which must be a LogSink, or the cast throws), records the view in views, hands it
     * to paletteHandler and makes it current through setViewPanel.
     */
    public void addView(ModelDocument context) {
        ModelViewPanel view = new ModelViewPanel(context);

        GuiUtils.setLogger((LogSink) view.getViewport());

        this.views.add(view);
        this.paletteHandler.setView(view);

        setViewPanel(view);
    }

    /**
     * Besides making panel current, each call appends a separator and one check item per
     * registered palette to paletteMenu, and stores each item in paletteMenuItems under its
     * PaletteID, replacing any earlier entry with that ID. With two views the menu holds two sets
     * of items, and only the later set is kept in sync.
     */
    public void setViewPanel(ModelViewPanel panel) {
        view = panel;

        //View ごとの palette セクションを作る
        this.paletteMenu.addSeparator();

        PaletteItem[] items = this.paletteManager.getItems();

        for (int i = 0; i < items.length; i++) {
            //ここでIDを得る...
            PaletteID id = items[i].getPaletteId();
            String name = items[i].getLabel();

            JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
            item.putClientProperty(paletteKey, items[i]);
            this.paletteMenuItems.put(id, item);
            // PaletteToggleListener is given both the palette and its own menu item.
            item.addActionListener(new PaletteToggleListener(this, items[i], item));
            this.paletteMenu.add(item);
        }

        syncPaletteMenuChecks();

    }

    /*
     * ================ Menu ================
     */

    private void buildMenus() {
        // Fills menuBar in order with menu, editMenu, showMenu, exportMenu, revert, object,
        // transformMenu, pluginMenu, textMenu, paletteMenu and helpMenu, each item wrapping an
        // action on CubismApp.mainFrame, and registers shortcuts last, once every item exists.
        JMenu menu = MenuUtil.createMenu(ReleaseNotes.labelOpenModel);
        {
            menu.setMnemonic('F');
            menu.add(createMenuItem((Action) CubismApp.mainFrame.newFileAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.openFileAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.revertAction));

            menu.addSeparator();

            menu.add(createMenuItem((Action) CubismApp.mainFrame.saveFileAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.saveAsAction));

            menu.addSeparator();

            menu.add(createMenuItem((Action) CubismApp.mainFrame.closeFileAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.exportFileAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.closeAllAction));

            menu.addSeparator();
            // quitItem is kept in a field.
            quitItem = createMenuItem((Action) CubismApp.mainFrame.quitAction);
            menu.add(quitItem);

            menu.addSeparator();

            menu.add(createMenuItem((Action) CubismApp.mainFrame.reloadAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.recentAction));

            menu.addSeparator();

            menu.add(createMenuItem((Action) CubismApp.mainFrame.exportSettingsAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.importSettingsAction));
            menu.add(createMenuItem((Action) CubismApp.mainFrame.resetSettingsAction));

            menu.add(createMenuItem((Action) CubismApp.mainFrame.prefsAction));

            menu.addSeparator();

            menu.add(createMenuItem((Action) CubismApp.mainFrame.optionsAction));
        }

        menuBar.add(menu);

        JMenu editMenu = MenuUtil.createMenu(ReleaseNotes.labelSaveModel);
        editMenu.setMnemonic('E');
        {
            editMenu.add(createMenuItem(CubismApp.mainFrame.cutAction));

            // On Windows a key hook for VK_Z with the flags true, false, true runs MenuFireTask on
            // this frame.
            if (AppPaths.isWindows()) {
                GuiUtils.addEventHook(KeyEvent.VK_Z, true, false, true, new MenuFireTask(this));
            }
            editMenu.add(createMenuItem(CubismApp.mainFrame.copyAction));
            editMenu.addSeparator();
            editMenu.add(createMenuItem(CubismApp.mainFrame.pasteAction));
            editMenu.addSeparator();
            editMenu.add(createMenuItem(CubismApp.mainFrame.selectAllAction));
            editMenu.add(createMenuItem(CubismApp.mainFrame.deselectAction));
            editMenu.add(createMenuItem(CubismApp.mainFrame.duplicateAction));
            editMenu.add(createMenuItem(CubismApp.mainFrame.mirrorAction));
            editMenu.addSeparator();

            editMenu.add(createMenuItem((Action) CubismApp.mainFrame.undoEditAction));
            editMenu.add(createMenuItem((Action) CubismApp.mainFrame.redoEditAction));
            editMenu.add(createMenuItem((Action) CubismApp.mainFrame.deleteAction));

            if (DebugUtil.isDeveloperMode()) {
                editMenu.addSeparator();
                editMenu.add(createMenuItem((Action) CubismApp.mainFrame.debugAction));
            }

            editMenu.addSeparator();
            editMenu.add(createMenuItem((Action) CubismApp.mainFrame.preferencesAction));
        }
        menuBar.add(editMenu);

        {
            //SHOW
            JMenu showMenu = MenuUtil.createMenu(ReleaseNotes.labelUndo);
            showMenu.setMnemonic('S');
            {
                canvasGridItem = createCheckMenuItem(CubismApp.mainFrame.canvasGridAction);
                // Preferences are cast and unboxed, so PID_SHOW_CANVAS_GRID and PID_HIDE_SELECTION
                // must be stored as non-null Booleans, or this throws and buildMenus stops.
                Boolean show = (Boolean) CubismApp.documents.getPreference("PID_SHOW_CANVAS_GRID");
                canvasGridItem.setSelected(show.booleanValue());

                showMenu.add(canvasGridItem);

                hideSelectionItem = createCheckMenuItem(CubismApp.mainFrame.hideSelectionAction);
                show = (Boolean) CubismApp.documents.getPreference("PID_HIDE_SELECTION");
                hideSelectionItem.setSelected(show.booleanValue());

                showMenu.add(hideSelectionItem);

                smoothItem = createCheckMenuItem(CubismApp.mainFrame.smoothAction);
                boolean smooth = CubismApp.documents.isDeformPathShown();
                smoothItem.setSelected(smooth);

                showMenu.add(smoothItem);
                showMenu.addSeparator();

                //system-level-selector
                ButtonGroup group = new ButtonGroup();

                // The four display-mode items share a ButtonGroup, so one is checked at a time;
                // PID_SHOW_MODE must be an Integer from 1 to 4, for example 3 checks itemThree,
                // and any other value throws, which ends buildMenus.
                JCheckBoxMenuItem itemOne = createCheckMenuItem(CubismApp.mainFrame.modeOneAction);
                JCheckBoxMenuItem itemTwo = createCheckMenuItem(CubismApp.mainFrame.modeTwoAction);
                JCheckBoxMenuItem itemThree = createCheckMenuItem(CubismApp.mainFrame.modeThreeAction);
                JCheckBoxMenuItem itemFour = createCheckMenuItem(CubismApp.mainFrame.modeFourAction);

                group.add(itemOne);
                group.add(itemTwo);
                group.add(itemThree);
                group.add(itemFour);

                int index = ((Integer) CubismApp.documents.getPreference("PID_SHOW_MODE")).intValue();
                switch (index) {
                    case 1:
                        itemOne.setSelected(true);
                        break;
                    case 2:
                        itemTwo.setSelected(true);
                        break;
                    case 3:
                        itemThree.setSelected(true);
                        break;
                    case 4:
                        itemFour.setSelected(true);
                        break;
                    default:
                        throw new RuntimeException("Not supported _: " + index);
                }

                showMenu.add(itemOne);
                showMenu.add(itemTwo);
                showMenu.add(itemThree);
                showMenu.add(itemFour);

                if (DebugUtil.isDeveloperMode()) {
                    showMenu.addSeparator();

                    // developerItem is only created in developer mode and stays null otherwise.
                    developerItem = createCheckMenuItem(CubismApp.mainFrame.developerAction);
                    boolean enabled = CubismApp.documents.isRuntimeModelShown();
                    developerItem.setSelected(enabled);

                    showMenu.add(developerItem);
                }

                showMenu.addSeparator();

                //draw
                ButtonGroup drawGroup = new ButtonGroup();

                // The three draw-method items share drawGroup. The stored version picks the item
                // this way: DRAW_2_0_EDITOR checks drawItemTwo, DRAW_2_0_UNITY checks
                // drawItemThree, and DRAW_2_1 checks drawItemOne.
                JCheckBoxMenuItem drawItemOne = createCheckMenuItem(CubismApp.mainFrame.drawEditorAction);
                JCheckBoxMenuItem drawItemTwo = createCheckMenuItem(CubismApp.mainFrame.drawUnityAction);
                JCheckBoxMenuItem drawItemThree = createCheckMenuItem(CubismApp.mainFrame.drawV21Action);

                drawGroup.add(drawItemOne);
                drawGroup.add(drawItemTwo);
                drawGroup.add(drawItemThree);

                DrawVersion drawVersion = ReleaseNotes.getDrawMethodVersion();

                switch (drawVersion) {
                    case DRAW_2_0_EDITOR:
                        drawItemTwo.setSelected(true);
                        break;
                    case DRAW_2_0_UNITY:
                        drawItemThree.setSelected(true);
                        break;
                    case DRAW_2_1:
                        drawItemOne.setSelected(true);
                        break;
                    default:
                        // A version outside the three cases throws here, and a null version throws
                        // NullPointerException at the switch.
                        throw new RuntimeException("Not supported _: " + drawVersion);
                }

                showMenu.add(drawItemOne);
                showMenu.add(drawItemTwo);
                showMenu.add(drawItemThree);
            }

            this.menuBar.add(showMenu);
        }

        //export-menu
        JMenu exportMenu = MenuUtil.createMenu(ReleaseNotes.labelExportModel);
        {
            exportMenu.setMnemonic('O');
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.newModelAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.openModelAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.saveModelAction));

            exportMenu.addSeparator();

            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.exportModelAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.convertModelAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.importModelAction));

            exportMenu.addSeparator();

            // verboseAction is offered only while ReleaseNotes.verboseLogging is false.
            if (!ReleaseNotes.verboseLogging) {
                exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.verboseAction));
            }

            //each-item
            JMenu childMenu = MenuUtil.createMenu(Translator.tr2("CUBI-0526"));
            {
                childMenu.add(createMenuItem(CubismApp.mainFrame.exportPsdAction));
                childMenu.add(createMenuItem(CubismApp.mainFrame.exportPngAction));
                childMenu.add(createMenuItem(CubismApp.mainFrame.exportMocAction));
                childMenu.add(createMenuItem(CubismApp.mainFrame.exportTextureAction));
            }
            exportMenu.add(childMenu);

            exportMenu.addSeparator();
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.sequenceAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.movieAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.mediaAction));

            exportMenu.addSeparator();

            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.cropAction));
            exportMenu.add(createMenuItem((Action) CubismApp.mainFrame.trimAction));

            // The value is held in a Boolean and unboxed by setSelected(boolean), so if it is null
            // this throws.
            this.deformPathEnabledItem = createCheckMenuItem(CubismApp.mainFrame.showUnderlineAction);
            Boolean deformPathEnabled = CubismApp.documents.isDeformPathEnabled();
            this.deformPathEnabledItem.setSelected(deformPathEnabled);
            exportMenu.add(this.deformPathEnabledItem);
        }

        menuBar.add(exportMenu);

        //Revert Menu
        JMenu revert = MenuUtil.createMenu(ReleaseNotes.labelRevert);
        revert.setMnemonic('G');
        {
            revert.add(createMenuItem((Action) CubismApp.mainFrame.fitAction));
            revert.addSeparator();

            revert.add(createMenuItem((Action) CubismApp.mainFrame.gridSizeAction));
            revert.addSeparator();

            revert.add(createMenuItem((Action) CubismApp.mainFrame.alignAction));
            revert.add(createMenuItem((Action) CubismApp.mainFrame.alignTopAction));
            revert.add(createMenuItem((Action) CubismApp.mainFrame.distributeAction));
        }
        menuBar.add(revert);


        //Objct Menu
        JMenu object = MenuUtil.createMenu(ReleaseNotes.labelClose);
        {
            object.setMnemonic('M');
            object.add(createMenuItem((Action) CubismApp.mainFrame.meshAction));
        }
        menuBar.add(object);

        //Transform
        JMenu transformMenu = MenuUtil.createMenu(ReleaseNotes.labelNew);
        {
            transformMenu.setMnemonic('T');

            transformMenu.add(createMenuItem((Action) CubismApp.mainFrame.transformAction));
            transformMenu.add(createMenuItem((Action) CubismApp.mainFrame.rotateAction));
            transformMenu.add(createMenuItem((Action) CubismApp.mainFrame.scaleAction));

            transformMenu.addSeparator();
            transformMenu.add(createMenuItem((Action) CubismApp.mainFrame.flipAction));

            {
                JMenu sub = new JMenu(Translator.tr2("CUBI-1743"));
                transformMenu.add(sub);

                sub.add(createMenuItem((Action) CubismApp.mainFrame.flipHorizontalAction));
                sub.add(createMenuItem((Action) CubismApp.mainFrame.flipVerticalAction));
            }

            transformMenu.addSeparator();
            transformMenu.add(createMenuItem((Action) CubismApp.mainFrame.resetTransformAction));

        }

        menuBar.add(transformMenu);

        {
            //plugin menu

            JMenu pluginMenu = MenuUtil.createMenu(ReleaseNotes.labelUndo);
            pluginMenu.setMnemonic('P');
            {
                pluginMenu.add(createMenuItem((Action) CubismApp.mainFrame.pluginAction));
                pluginMenu.add(createMenuItem((Action) CubismApp.mainFrame.pluginAction2));

                pluginMenu.addSeparator();
                pluginMenu.add(createMenuItem((Action) CubismApp.mainFrame.pluginAction3));

                pluginMenu.addSeparator();
                pluginMenu.add(createMenuItem((Action) CubismApp.mainFrame.pluginAction4));
            }

            menuBar.add(pluginMenu);
        }
        {
            JMenu textMenu = MenuUtil.createMenu(ReleaseNotes.labelRedo);

            textMenu.setMnemonic('T');
            textMenu.add(createMenuItem((Action) CubismApp.mainFrame.textAction));
            textMenu.add(createMenuItem((Action) CubismApp.mainFrame.textAction2));

            textMenu.addSeparator();

            textMenu.add(createMenuItem((Action) CubismApp.mainFrame.textAction3));

            menuBar.add(textMenu);
        }

        // paletteMenu starts with only the devToolAction item; setViewPanel adds the palette check
        // items later.
        paletteMenu = MenuUtil.createMenu(ReleaseNotes.labelCopy);
        {
            this.paletteMenu.setMnemonic('D');
            syncPaletteMenu();
        }
        menuBar.add(paletteMenu);

        //Help
        JMenu helpMenu = MenuUtil.createMenu(ReleaseNotes.labelPaste);
        {
            // Each help entry tied to a URL appears only when ReleaseNotes has that URL, and the
            // 'H' mnemonic is set only together with helpUrl.
            if (ReleaseNotes.helpUrl != null) {
                helpMenu.setMnemonic('H');
                helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.helpAction));
            }
            if (ReleaseNotes.siteUrl != null) {
                helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.aboutAction));
            }

            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.updateAction));

            if (ReleaseNotes.sampleUrl != null) {
                helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.licenseAction));
            }

            if (ReleaseNotes.forumUrl != null) {
                helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.supportAction));
            }

            helpMenu.addSeparator();

            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.logAction));
            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.logClearAction));
            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.logSaveAction));

            helpMenu.addSeparator();

            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.sampleAction));
            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.tutorialAction));
            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.templateAction));
            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.faqAction));

            if (DebugUtil.isDeveloperMode())
                helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.debugAction2));

            helpMenu.addSeparator();

            helpMenu.add(createMenuItem((Action) CubismApp.mainFrame.versionAction));
        }
        menuBar.add(helpMenu);

        //initialize for accelerators
        ActionGroup actionGroup = CubismApp.mainFrame.actionGroup;
        {
            // Each top-level menu's text is registered as a simple command, and every
            // ShortcutCommand found in it at any depth is added to actionGroup. This is the only
            // call site, so items added to menus after buildMenus are not registered.
            for (int i = 0; i < this.menuBar.getMenuCount(); i++) {
                JMenu topMenu = this.menuBar.getMenu(i);
                actionGroup.addSimpleCommand(topMenu.getText());
                registerMenuShortcuts(actionGroup, topMenu);
            }

        }

    }

    /**
     * Clears paletteMenu, including any check items setViewPanel added, and puts back only the
     * devToolAction item.
     */
    public void syncPaletteMenu() {
        this.paletteMenu.removeAll();
        {
            paletteMenu.add(createMenuItem((Action) CubismApp.mainFrame.devToolAction));
        }
    }

    /**
     * Walks a menu's components depth-first: a JComponent holding a ShortcutCommand under
     * ShortcutCommand.CLIENT_PROPERTY_KEY adds it to actionGroup, and submenus are walked the same
     * way. Separators and items without the property are skipped.
     */
    private void registerMenuShortcuts(ActionGroup actionGroup, JMenu menuItem) {
        Component[] components = menuItem.getMenuComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof JComponent) {
                JComponent component2 = (JComponent) component;
                Object property = component2.getClientProperty(ShortcutCommand.CLIENT_PROPERTY_KEY);

                ShortcutCommand action = (ShortcutCommand) property;
                if (action != null) {
                    actionGroup.addCommand(action);
                }
            }
            if (component instanceof JMenu) {
                registerMenuShortcuts(actionGroup, (JMenu) component);
            }
        }
    }

    /**
     * Both factories hand the action to MenuUtil; the check-box variant backs the toggles and mode
     * groups in buildMenus.
     */
    static JMenuItem createMenuItem(Action action) {
        return MenuUtil.createMenuItem(action);
    }

    static JCheckBoxMenuItem createCheckMenuItem(Action action) {
        return MenuUtil.createCheckBoxItem(action);
    }

    /**
     * Keeps onEditorChanged from being re-entered while it syncs the base data tree.
     */
    boolean updatingSelection = false;

    /**
     * A nested call made while syncSelectionGuarded runs returns at once; the finally block clears
     * the flag even if the sync throws, so later changes are not silently dropped.
     */
    public void onEditorChanged(ObjectSelection sel) {
        if (updatingSelection)
            return;

        updatingSelection = true;
        try {
            // パレットを選択対象に追随
            this.animationPanel.syncSelectionGuarded(true);
        } finally {
            updatingSelection = false;
        }
    }

    /**
     * Shared by onDocumentChanged and applyDrawSelection: while either runs, a nested call to
     * either returns without doing anything.
     */
    boolean updatingDrawData = false;

    public void onDocumentChanged(ObjectSelection sel) {
        if (updatingDrawData)
            return;

        updatingDrawData = true;
        try {
            // パレットを選択対象に追随

            this.modelPanel.refresh();
        } finally {
            updatingDrawData = false;
        }
    }

    /**
     * Turns objects picked in a palette into the active document's object selection. Each object
     * goes to base data or draw data by the first type check it matches; a PartsData adds all of
     * its base and draw data and is handed to CubismPaletteManager.setPartsData, while a PartsItem
     * adds only its base half or only its draw half. Both selections are cleared first, then
     * refreshed, and the palettes and main view redrawn.
     */
    void applyDrawSelection(Object[] objects) {
        if (updatingDrawData)
            return;

        updatingDrawData = true;
        try {
            // パレットの選択が変わったときの動作
            {
                // Both selections are read from the active document's model state, so a document
                // must be active.
                ObjectSelection sels = (ObjectSelection) CubismApp.documents.getActiveDocument().getModel().getState(ObjectSelection.objectSelector);
                PointSelection points = (PointSelection) CubismApp.documents.getActiveDocument().getModel().getState(PointSelection.pointSelector);
                sels.clear();
                points.clear();

                ArrayList bases = new ArrayList();
                ArrayList draws = new ArrayList();
                for (int i = 0; i < objects.length; i++) {
                    Object obj = objects[i];
                    if (obj instanceof IDrawData) {
                        IDrawData impl = (IDrawData) obj;
                        draws.add(impl.getDrawData());
                    }
                    else if (obj instanceof DrawDataCreator) {
                        DrawDataCreator creator = (DrawDataCreator) obj;
                        draws.add(creator.getDrawData());
                    }
                    else if (obj instanceof IBaseDataCreator) {
                        IBaseDataCreator impl = (IBaseDataCreator) obj;
                        bases.add(impl.getCreateBaseData());
                    }
                    else if (obj instanceof PartsData) {
                        PartsData part = (obj instanceof PartsData) ? (PartsData) obj : ((PartsItem) obj).getPartsData();

                        //Base
                        IBaseDataCreator[] bs = part.copyBaseDataCreators();
                        for (int p = 0; p < bs.length; p++) {
                            bases.add(bs[p].getCreateBaseData());
                        }
                        //Draw
                        DrawDataCreator[] ds = part.copyDrawDataCreators();
                        for (int p = 0; p < ds.length; p++) {
                            draws.add(ds[p].getDrawData());
                        }

                        CubismPaletteManager.setPartsData(part.getPartsData());
                    }
                    else if (obj instanceof PartsItem) {
                        //PartsItem
                        PartsData part = ((PartsItem) obj).getPartsData();

                        // isBaseData decides whether the item contributes the part's base data
                        // creators or its draw data creators.
                        if (((PartsItem) obj).isBaseData()) {
                            //Base
                            IBaseDataCreator[] bs = part.copyBaseDataCreators();
                            for (int p = 0; p < bs.length; p++) {
                                bases.add(bs[p].getCreateBaseData());
                            }
                        }
                        else {
                            //Draw
                            DrawDataCreator[] ds = part.copyDrawDataCreators();
                            for (int p = 0; p < ds.length; p++) {
                                draws.add(ds[p].getDrawData());
                            }
                        }
                    }
                }

                // Picks the tool and which list to select: only draw data, for example two meshes,
                // selects tool 3 and the draw data; only base data selects tool 4 and the base
                // data; both kinds keep the current tool and select base data when undoState is in
                // move state, draw data otherwise; an empty pick selects nothing.
                boolean reselect = CubismApp.mainFrame.undoState.isMoveState();
                if (bases.size() > 0 && draws.size() > 0) {
                    ;
                }
                else if (draws.size() > 0) {
                    CubismApp.mainFrame.selectTool(3);
                    reselect = false;
                }
                else if (bases.size() > 0) {
                    CubismApp.mainFrame.selectTool(4);
                    reselect = true;
                }

                if (reselect) {
                    // The lists are raw, so these element casts are unchecked; an element of
                    // another type throws ClassCastException here, which the RuntimeException
                    // handler below prints.
                    for (IDa.BaseData data : (ArrayList<IDa.BaseData>) bases) {
                        sels.select(data);
                    }
                }
                else {
                    for (IDa.DrawData data : (ArrayList<IDa.DrawData>) draws) {
                        sels.select(data);
                    }
                }

                points.refresh(0);
                sels.refresh(0);

                // After the selections are refreshed, the palettes are updated, the main view is
                // repainted and this frame repaints.
                CubismUpdater.updatePalette(false);
                CubismUpdater.repaintMain();

                repaint();
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            updatingDrawData = false;
        }
    }

    /**
     * Order matters: the style is applied to the model first, then the view takes its canvas size,
     * then that size becomes ImageCanvas's default, for example a 1024x2048 canvas makes 1024x2048
     * the default, and finally every panel loads the model. Needs a non-null model and a view from
     * addView.
     */
    public void setModel(Model model, boolean sync) {
        currentModel = model;

        propagateModel(currentModel);

        ImageCanvas canvas = currentModel.getCanvas();

        view.updateCanvasSize(canvas, sync);

        ImageCanvas.setDefaultSize(canvas.getWidth(), canvas.getHeight());

        refreshModelPanels();
    }

    File currentFile;

    /**
     * Stores the file and rebuilds the title; a null file drops the file-name part.
     */
    public void setFile(File file) {
        currentFile = file;
        updateTitle();
    }

    AppEdition currentDocument;

    public void propagateModel(Model model) {
        currentStyle.applyModel(model);
    }

    /**
     * Pushes currentModel to both tree panels, the parameter panel, the view if there is one and
     * the palette edit panel; with no model it prints a line and returns.
     */
    public void refreshModelPanels() {
        if (this.currentModel == null) {
            System.out.println("curModel is null");
            return;
        }

        this.modelPanel.setModel(this.currentModel);
        this.animationPanel.setModel(this.currentModel);
        this.parameterView.loadModel(this.currentModel);

        if (view != null) {
            view.setModel(this.currentModel);
        }
        this.timelineModel.setModel(this.currentModel);
    }

    /**
     * The view refreshes from its model before repainting, so the repaint shows current data;
     * without a view nothing happens.
     */
    public void repaintView() {
        if (view != null) {
            view.updateModel();
            view.repaint();
        }
    }

    /**
     * Asks the view to draw the given draw data with its blink effect; ignored without a view.
     */
    public void updateDrawData(Model model, IDa.DrawData[] datas) {
        if (view != null) {
            view.drawWithBlink(model, datas);
        }
    }

    /*
     * getter
     */
    public ModelViewPanel getView() {
        return view;
    }

    /**
     * Current workspace of the shared PaletteManager; resetWorkspace swaps it out.
     */
    public PMLayoutWorkspace getWorkspace() {
        return paletteManager.getCurrentWorkspace();
    }

    public PartsTreePanel getModelPanel() {
        return modelPanel;
    }

    public BaseDataTreePanel getAnimationPanel() {
        return animationPanel;
    }

    /**
     * Stores the edition and retitles the window. With a non-null edition, logAction is enabled
     * only outside the standard license and logClearAction only with it, and every other listed
     * action is enabled exactly when the edition is not unlicensed; null leaves each action's
     * enabled state as it was.
     */
    public void setEdition(AppEdition edition) {
        this.currentDocument = edition;
        updateTitle();

        if (this.currentDocument != null) {
            //Action
            CubismApp.mainFrame.logAction.setEnabled(!edition.isStandardLicense());
            CubismApp.mainFrame.logClearAction.setEnabled(edition.isStandardLicense());

            CubismApp.mainFrame.closeAllAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.reloadAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.prefsAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.undoEditAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.redoEditAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.deleteAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.sequenceAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.alignTopAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.distributeAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.scaleAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.flipAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.flipHorizontalAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.flipVerticalAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.resetTransformAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.pluginAction2.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.sampleAction.setEnabled(!edition.isUnlicensed());
            CubismApp.mainFrame.faqAction.setEnabled(!edition.isUnlicensed());

            CubismApp.mainFrame.restrictedAction.setEnabled(!edition.isUnlicensed());
        }
    }

    /**
     * Builds, sets and returns the window title: the fixed application name with flags, then the
     * document part. Flags are " ## " when licensed, the bitness and a developer marker, so a
     * licensed 64-bit run outside developer mode adds " ##  / 64bit ". The document part is empty
     * without an edition, else its description plus "   - " and the file name when a file is set.
     */
    private String updateTitle() {
        String prefixFlag = "";
        if (LicenseCheck.isLicensed()) {
            prefixFlag += " ## ";
        }
        {
            prefixFlag += AppPaths.isX64() ? " / 64bit " : " / 32bit ";

            if (DebugUtil.isDeveloperMode()) {
                prefixFlag += " [Develeop] ";
            }
        }

        //name
        String appName = "Animora Modeler / Cubism 2.1 public beta2 ." + prefixFlag + "  ";

        String model;
        if (currentDocument == null) {
            model = "";
        }
        else {
            String fileFlag = "";
            if (currentDocument == null) {
                fileFlag = "";
            }
            else {
                fileFlag = currentFile == null ? "" : "   - " + currentFile.getName();
            }

            model = currentDocument.getDescription() + fileFlag;
        }

        String wndTitle = appName + model;

        {
            setTitle(wndTitle);
        }

        return wndTitle;
    }
}
