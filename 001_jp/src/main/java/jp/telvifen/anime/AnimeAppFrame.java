/*
 * Builds and runs the main editing window: initialize wires key hooks, file dropping and the close
 * handler, creates the view, timeline, player and side panels from the host model, then
 * initPalettes docks them into a palette workspace and initMenus fills the menu bar from the
 * host's file controller actions. initPalettes must run before initMenus, because the Window menu
 * reads the manager's palette items and syncPaletteMenu reads the workspace that initPalettes
 * selects. loadProject and setDocument push a project's resources and document into the panels,
 * the selection listeners and the scene submenu, which rebuildDocMenu regenerates.
 * paletteMenuItems and docMenu hold the menu state that syncPaletteMenu and setDocument keep
 * matching the workspace and the current document.
 */
package jp.telvifen.anime;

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
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import a.Translator;
import resources.CubismProtoRes;
import jp.telvifen.cubism.DrawVersion;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.libraryOnline.LibraryOnlinePanel;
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
import jp.lanlanex.framework.monitor.MemoryMonitor;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.imageViewer.ImageViewer;
import jp.lanlanex.license.LicenseCheck;
import jp.lanlanex.movie.core.MvProject;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.movie.res.ui.ResourceTreePanel;
import jp.lanlanex.movie.ui.edit.MvViewPanel;
import jp.lanlanex.movie.ui.info.SceneController;
import jp.lanlanex.movie.ui.param.TrackSelector;
import jp.lanlanex.movie.ui.paramedit.ParamEditController;
import jp.lanlanex.movie.ui.player.PlayerControl;
import jp.lanlanex.movie.ui.player.PlayerPanel;
import jp.lanlanex.movie.ui.template.TemplatePaletteController;
import jp.lanlanex.movie.ui.timeline.MvTimeLinePanel;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.console.ConsolePanel;
import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.layout.FormLayout;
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
 * Acts as the palette manager's host window (getHostWindow returns this frame) and as a log sink
 * whose log calls write to the status bar label; initialize registers it with GuiUtils as both the
 * default frame and the logger.
 */
public class AnimeAppFrame extends JFrame implements WindowHost, LogSink
{
	public static final String infoTextA = Translator.tr2("CUBI-0209");
	public static final String infoTextB = Translator.tr2("CUBI-0210");
	/**
	 * Shared manager singleton fetched in initPalettes; it is null until then, so initMenus,
	 * syncPaletteMenu, showPalette and getWorkspace must not run earlier.
	 */
	PaletteManager paletteManager;
	/**
	 * The same listener instances are attached to the selection models of every document passed to
	 * setDocument.
	 */
	TrackSelectionListener projectListener = new TrackSelectionListener(this);
	CaretFrameListener animationListener = new CaretFrameListener(this);
	AnimeAppModel host;
	MvViewPanel animeView;
	MvTimeLinePanel dockHolder;
	PlayerControl timeControl;
	TrackSelector propertyPanel;
	ParamEditController paramPanel;
	ResourceTreePanel resourcePanel;
	LibraryOnlinePanel onlineLibrary;
	SceneController scenePanel;
	TemplatePaletteController templatePanel;
	/**
	 * Each palette's PaletteID is the key under which initMenus stores its Window menu check item,
	 * and its translated label is that item's text.
	 */
	PaletteItem timeLinePalette = new PaletteItem(new PaletteID("TimeLine"), Translator.tr2("CUBI-0211"));
	PaletteItem paramPalette = new PaletteItem(new PaletteID("Param"), Translator.tr2("CUBI-0213"));
	PaletteItem resPalette = new PaletteItem(new PaletteID("Res"), Translator.tr2("CUBI-0214"));
	PaletteItem logPalette = new PaletteItem(new PaletteID("Log"), Translator.tr2("CUBI-0215"));
	PaletteItem scenePalette = new PaletteItem(new PaletteID("Scene"), Translator.tr2("CUBI-0217"));
	PaletteItem templatePalette = new PaletteItem(new PaletteID("Template"), Translator.tr2("CUBI-0218"));
	/**
	 * Maps PaletteID to the JCheckBoxMenuItem built for that palette in initMenus; syncPaletteMenu
	 * reads it to set each item's check mark.
	 */
	HashMap paletteMenuItems = new HashMap();
	/**
	 * Added to the timeline's tool panel at the end of initialize; its on-screen position sets the
	 * default placement of the speed dialog.
	 */
	SimpleButton spacer = new SimpleButton("<->");
	JMenuBar menuBar = new JMenuBar();
	/**
	 * These check items stay null until initMenus creates them, which happens after
	 * setCurrentModel first runs.
	 */
	JCheckBoxMenuItem guideItem = null;
	JCheckBoxMenuItem fadeItem = null;
	JCheckBoxMenuItem hideSelectionItem = null;
	JCheckBoxMenuItem runtimeModelItem = null;
	/**
	 * Despite their names, playMenuItem wraps the lip sync action, stopMenuItem the eye blink
	 * action and speedMenuItem the output image action.
	 */
	JMenuItem playMenuItem;
	JMenuItem speedMenuItem;
	JMenuItem stopMenuItem;
	/**
	 * Scene submenu whose entries rebuildDocMenu regenerates; every entry is a JCheckBoxMenuItem
	 * carrying its document under sceneKey.
	 */
	JMenu docMenu = new JMenu(Translator.tr2("CUBI-0219"));
	String sceneKey = "KEY_SCENE";
	JLabel statusLabel = new JLabel("");
	/**
	 * Cached across all frames; set only when getIcon loads the resource without an exception.
	 */
	static Image icon = null;
	/**
	 * Built lazily by showSpeedDialog and then reused, never rebuilt.
	 */
	JDialog speedDialog;
	final boolean flagEnabled = true;
	/**
	 * Edition set by setCurrentModel; it may be null, which updateTitle and setCurrentModel both
	 * handle.
	 */
	AppEdition currentModel;
	final String paletteKey = "KEY_PALETTE";
	/**
	 * One listener instance is shared by every scene menu entry; it receives the clicked item and
	 * can read the document from its client property.
	 */
	ActionListener docSelectListener = new OpenDocMenuListener(this);

	/**
	 * Everything, including palettes and menus, is built synchronously inside initialize.
	 */
	public AnimeAppFrame(AnimeAppModel host) {
		this.host = host;
		initialize();
	}

	private void initialize() {
        // Registered first so that GuiUtils routes log text to this frame's status label from here
        // on.
        GuiUtils.setDefaultFrame(this);
        GuiUtils.setLogger(this);

		setMinimumSize(new Dimension(800, 600));
		// The AWT DropTarget constructor installs itself on this frame, so the instance need not
		// be kept in a field.
		FileDropTarget dropTarget = new FileDropTarget(this);
        new DropTarget(this, dropTarget);

		// Hooks use AWT virtual key codes without modifiers.
		GuiUtils.addEventHook(KeyEvent.VK_A, new BackOneSecondRunnable(this));
        GuiUtils.addEventHook(KeyEvent.VK_S, new FrameBackRunnable(this));
        GuiUtils.addEventHook(KeyEvent.VK_D, new FrameForwardRunnable(this));

        GuiUtils.addEventHook(KeyEvent.VK_Z, new PrevKeyRunnable(this));
        GuiUtils.addEventHook(KeyEvent.VK_X, new NextKeyRunnable(this));

        GuiUtils.addEventHook(KeyEvent.VK_F, new PlayRunnable(this));

        GuiUtils.addEventHook(KeyEvent.VK_SPACE, new TogglePlayRunnable(this));

        GuiUtils.addEventHook(KeyEvent.VK_C, new ToggleTask(this));

		// Runs before initMenus, so speedMenuItem is still null and only the registration actions'
		// enabled flags and the title are updated here.
		setCurrentModel(host.getEditionType());

		// Closing the window is left entirely to CloseWindowAdapter.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseWindowAdapter(this));

		// View and timeline both read the host model; the host is then handed the view as its tool
		// window.
		this.animeView = new MvViewPanel(this.host);

		this.dockHolder = new MvTimeLinePanel(this.host);

		this.host.setToolWindow(this.animeView);

		this.timeControl = new PlayerControl();
		// Repeat is enabled, and the saved quality from the host's edit state is restored into the
		// player control.
		this.timeControl.setRepeat(true);

		int quality = this.host.getEditState().getQuality();

		this.timeControl.selectQuality(quality);

		this.timeControl.addPlayerListener(new PlayerEventListener(this));
		this.propertyPanel = new TrackSelector();

		this.paramPanel = new ParamEditController(this.host);

		this.resourcePanel = new ResourceTreePanel(this.host);

		this.scenePanel = new SceneController(this.host);

		this.templatePanel = new TemplatePaletteController(this.host);

		// Order matters: initPalettes docks the panels created above and selects a workspace, and
		// initMenus then builds the Window menu from the registered palettes and syncs it with
		// that workspace.
		initPalettes();
		initMenus();

		setIconImage(getIcon());

		// The spacer button can only be added after the timeline panel exists, since it lives in
		// the timeline's tool panel.
		JPanel toolPanel = this.dockHolder.getToolPanel();
		this.spacer.addActionListener(new SpeedButtonListener(this));
		toolPanel.add(this.spacer);
	}

	/**
	 * Loads the 32 px icon once and caches it; if loading throws, nothing is cached, a 32x32
	 * sample image is returned, and the next call tries the resource again.
	 */
	public static Image getIcon() {
		if (icon != null) return icon;
		try
		{
			icon = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_anime_picts/icon_anim_32.png"));
			return icon;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return UtImage.createSampleImage(32, 32);
	}

	// false while a text component holds the focus; that focus state is released afterwards
	boolean consumeModifierState()
	{
		boolean consumed = true;

		boolean textFocused = GuiUtils.isTextFocused();

		// The earlier query decides whether focus is cleared; this second query decides the
		// result.
		consumed &= (!GuiUtils.isTextFocused());

		if (textFocused) {
			GuiUtils.clearTextFocus();
		}
		return consumed;
	}

	/**
	 * Finds the deepest component under the drop point and accepts only when it lies inside the
	 * resources palette's component; a drop over the timeline or canvas, no component at that
	 * point, or any exception gives false.
	 */
	public boolean canAcceptDrop(DropTargetDropEvent dtde) {
		try {
			DropTargetContext context = dtde.getDropTargetContext();
            Component component = context.getComponent();
            Point loc = dtde.getLocation();
            Component hit = SwingUtilities.getDeepestComponentAt(component, loc.x, loc.y);

			return hit != null && this.resPalette.getComponent().isAncestorOf(hit);
		}
		catch (Exception ex)
		{
            ex.printStackTrace();

        }
		return false;
	}

    /**
     * The dialog is built once and kept. HIDE_ON_CLOSE keeps it for reuse, so the slider and
     * position survive between openings.
     */
    public void showSpeedDialog() {
		System.out.printf("btn speed change\t\t\t\t\t@@MvTimeLineUI.initGui().new ActionListener() {...}\n");
		if (this.speedDialog == null) {
            JFrame owner = this;
            this.speedDialog = new JDialog(owner, Translator.tr2("CUBI-0220"), false);
            this.speedDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

            // The spacer must be showing on screen, because getLocationOnScreen throws otherwise;
            // the default bounds place the 250 by 70 dialog 20 px to the right of and 70 px above
            // the button unless restoreBounds finds saved bounds under these keys.
            Point btnLoc = this.spacer.getLocationOnScreen();
            ComponentSetup.restoreBounds("CubismAnimeAppFrame#showSpeedChangeDialog( )", "speed_dlg_size43", this.speedDialog, btnLoc.x + 20, btnLoc.y - 70, 250, 70);

            JPanel panel = new JPanel();

            // Range 10 to 1000, starting at 100, shown with a percent label; both the slider's
            // value listener and the OK button receive this slider.
            final IntSlider slider = new IntSlider(10, 1000, 100);
            JButton btnOk = new JButton(Translator.tr2("CUBI-0221"));
            GuiUtils.setFocusableAll(btnOk, false);

            FormLayout layout = new FormLayout(300, 0);

            layout.setAlignment(SwingConstants.RIGHT);
            panel.setLayout(layout);

            slider.addValueListener(new SpinnerValueListener(this, slider));

            btnOk.addActionListener(new FrameRateApplyListener(this, slider));

            layout.setColumns("[50],10,[50],5,[20],50 , [70],20");

            // Right-aligned, so the label sits flush against the slider.
            JLabel label = new JLabel(Translator.tr2("CUBI-0222"), SwingConstants.RIGHT);
            panel.add(label);
            panel.add(slider);
            panel.add(new JLabel("%"));
            panel.add(btnOk);

            layout.setColumns("[50],5,[50],0,[100],20");

            layout.apply();
            this.speedDialog.getContentPane().add(panel);
        }

        this.speedDialog.setVisible(true);
    }

	/**
	 * Resources are loaded before the document is shown; setDocument marks the scene menu entries
	 * still left from the previous project, so rebuildDocMenu at the end rebuilds them and
	 * re-marks the current document of the new project.
	 */
	public void loadProject(L2DAnimeProject project) {
		this.resourcePanel.setResourceManager(project.getResources());
		this.resourcePanel.reload();
		L2DAnimeDoc doc = project.getDocument();
		setDocument(doc);
		this.scenePanel.setProject(project);

		rebuildDocMenu();
	}

	/**
	 * Feeds one document to the timeline model, the view, the selection listeners, the mode
	 * switcher, the scene menu and the scene panel, then asks the host's document controller to
	 * refresh all panels.
	 */
	public void setDocument(L2DAnimeDoc doc) {
		this.dockHolder.getModel().setDoc(doc);

		this.dockHolder.getModel().setRegistry(doc.getModel());
		this.animeView.setDoc(doc);

		doc.getUiSelection().addListener(this.projectListener);
		doc.getCaretSelection().addListener(this.animationListener);

		this.host.getModeSwitcher().setMode(this.animeView);

		this.animeView.applyDocState();

		// An entry is checked only when its stored document is this exact object, so two scenes
		// with the same name are still told apart.
		Component[] cs = this.docMenu.getMenuComponents();
        for (int i = 0; i < cs.length; i++) {
            if ((cs[i] instanceof JCheckBoxMenuItem)) {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) cs[i];
                L2DAnimeDoc doc2 = (L2DAnimeDoc) item.getClientProperty(this.sceneKey);
                item.setSelected(doc2 == doc);
            }
            else if (DebugUtil.isDeveloperMode()) {
                throw new RuntimeException("Illegal state :_");
            }
        }

		this.scenePanel.selectDoc(doc);

		this.host.getDocController().refreshPanels();
	}

	public void repaintView() {
		this.animeView.repaint();
	}

	/**
	 * Rebuilds the timeline contents and then relayouts it; revalidatePanels alone only recomputes
	 * sizes and repaints without rebuilding.
	 */
	public void refreshPanels() {
		this.dockHolder.rebuild();
		revalidatePanels();
	}

	public void revalidatePanels() {
		this.dockHolder.updateLayoutSizes();
		this.dockHolder.repaintPanel();
	}

	/**
	 * Registers the six palettes, attaches a panel to each, loads the saved layout or builds the
	 * default one, assembles the frame's content with the status bar and menu bar, and installs
	 * the canvas plus player strip as the manager's active component before selecting workspace 0.
	 */
	private void initPalettes() {
		// GuiUtils defaults are initialized before the palette manager singleton is fetched.
		GuiUtils.initDefaults();
		this.paletteManager = PaletteManager.getInstance();

		this.paletteManager.addItemListener(new PaletteChangeListener(this));

		// All palettes are registered with the manager before any component is attached to them.
		PaletteItem[] items = { this.timeLinePalette, this.logPalette, this.paramPalette, this.resPalette, this.scenePalette, this.templatePalette };

		for (int i = 0; i < items.length; i++)
			this.paletteManager.addItem(items[i]);
		Object component;
		PaletteItem item;
        component = this.dockHolder.getPanel();
        item = this.timeLinePalette;
        // The timeline palette is attached with 600 by 200; every other palette below uses 200 by
        // 200.
        item.attachComponent((JComponent) component, 600, 200);

        component = this.paramPanel.getPanel();
        item = this.paramPalette;
        item.attachComponent((JComponent) component, 200, 200);

        component = this.resourcePanel.getMainPanel();
        item = this.resPalette;
        item.attachComponent((JComponent) component, 200, 200);
		// The console panel is created here and kept only through the log palette.
		ConsolePanel consolePanel = new ConsolePanel();

		item = this.logPalette;
        item.attachComponent(consolePanel, 200, 200);


        component = this.scenePanel.getView();
        item = this.scenePalette;
        item.attachComponent((JComponent) component, 200, 200);

        component = this.templatePanel.getPanel();
        item = this.templatePalette;
        item.attachComponent((JComponent) component, 200, 200);

		initOnlineLibrary();
		PMLayoutWorkspace w = null;

		File layoutFile = ReleaseNotes.paletteLayoutFile();

		// The palette host is set before loading, if none is set yet, so the load can refer to
		// this frame; any load failure leaves w null, printing a stack trace in developer mode or
		// one line otherwise.
		if (layoutFile.exists()) {
            try {
                if (this.paletteManager.getPaletteHost() == null) {
                    this.paletteManager.setPaletteHost(this);
                }
                w = PMLayoutWorkspace.load(this.paletteManager, layoutFile);
            }
            catch (Exception ex) {
                if (DebugUtil.isDeveloperMode())
                    ex.printStackTrace();
                else {
                    System.out.println("failed to load layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
                }
            }
        }
		// With no layout file or a failed load, a fresh workspace gets the default arrangement
		// from buildLayout.
		if (w == null) {
			w = new PMLayoutWorkspace(this.paletteManager);
			buildLayout(w);
		} else {
			w.getSaveVersion();
		}
		Container cp = getContentPane();

		JPanel panel1 = new JPanel(new BorderLayout());

		// The palette area fills the center, and the status bar (message label plus memory
		// monitor) sits below it.
		panel1.add(this.paletteManager.getMainPanel(), "Center");

		JPanel statusPanel = new JPanel(new BorderLayout());
		this.statusLabel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(3)));
		statusPanel.add(this.statusLabel, "Center");
		statusPanel.add(new MemoryMonitor(), "East");
		statusPanel.setBorder(new LineBorder(Color.GRAY, 1));

		JPanel statusPanelHolder = new JPanel();
		statusPanelHolder.setLayout(new BorderLayout());
		statusPanelHolder.add(panel1, "Center");
		statusPanelHolder.add(statusPanel, "South");

		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.add(statusPanelHolder, "Center");

		// The menu bar goes on the frame itself or along the top of the root panel, depending on
		// AppPaths.
		if (AppPaths.useFrameMenuBar())
			setJMenuBar(this.menuBar);
		else {
			rootPanel.add(this.menuBar, "North");
		}
		cp.add(rootPanel, "Center");

		// The animation view is wrapped in an image viewer with scrolling disabled, and the player
		// strip, preferred 32 px high, sits under it in the canvas panel.
		ImageViewer viewer = new ImageViewer(this.animeView, true, false);

		viewer.setDragMode(2);
		viewer.setScrollEnabled(false);

		PlayerPanel player = this.timeControl.getPanel();

		JPanel playerPanel = new JPanel(new BorderLayout());
		playerPanel.setPreferredSize(new Dimension(200, 32));
		playerPanel.add(player, "Center");
		playerPanel.setBorder(new LineBorder(Color.GRAY, 1));

		JPanel canvasPanel = new JPanel(new BorderLayout());
		canvasPanel.add(viewer, "Center");
		canvasPanel.add(playerPanel, "South");

		this.paletteManager.setActiveComponent(canvasPanel);
		// Set unconditionally here, even if the layout load above already set it.
		this.paletteManager.setPaletteHost(this);
		try
		{
			// A failure to add the workspace is only printed; workspace 0 is selected regardless.
			this.paletteManager.addWorkspace(w);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.paletteManager.selectWorkspace(0);

		// The first refresh is deferred until the components built above are in place.
		UtThread.invokeLater(new RefreshRunnable(this));
	}

	/**
	 * The panel and its fetch thread are created only on the first call; the listener line runs on
	 * every call, so each call adds another OnlineLibraryListener. Any Throwable is printed and
	 * swallowed.
	 */
	public void initOnlineLibrary()
	{
		try {
			if (this.onlineLibrary == null) {
                this.onlineLibrary = new LibraryOnlinePanel(false);
                new LibraryFetchThread(this).start();
            }
			this.onlineLibrary.addLibraryListener(new OnlineLibraryListener(this));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the current workspace frames if one exists, resizes the window to 1280 by 960, builds
	 * a fresh default workspace, removes the current one and selects the new workspace by the
	 * index addWorkspace returns. The boolean argument is not read; any Throwable is printed.
	 */
	public void resetLayout(boolean closePanels) {
		try {
			PMLayoutWorkspace workspace = getWorkspace();
			if(workspace != null) {
				workspace.updateFrames();
			}
			setSize(1280, 960);
			PMLayoutWorkspace w = new PMLayoutWorkspace(this.paletteManager);

			buildLayout(w);

			int currentIndex = this.paletteManager.getWorkspaceIndex();
			this.paletteManager.removeWorkspace(currentIndex);
			int newIndex = this.paletteManager.addWorkspace(w);

			this.paletteManager.selectWorkspace(newIndex);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Nests three split containers: the outer one holds the middle split and the timeline box, the
	 * middle one holds the canvas contents box and the inner split, and the inner one stacks the
	 * resources/scene/template box over the parameters/log box.
	 */
	private void buildLayout(PMLayoutWorkspace workspace) {
		PMPaletteBox palettePanel1 = new PMPaletteBox(this.paletteManager, workspace);
		palettePanel1.addPalette(this.resPalette);
		palettePanel1.addPalette(this.scenePalette);
		palettePanel1.addPalette(this.templatePalette);

		PMPaletteBox palettePanel2 = new PMPaletteBox(this.paletteManager, workspace);
		palettePanel2.addPalette(this.paramPalette);
		palettePanel2.addPalette(this.logPalette);

		PMContentsBox contentsPanel = new PMContentsBox(this.paletteManager);

		PMPaletteBox palettePanel3 = new PMPaletteBox(this.paletteManager, workspace);
		palettePanel3.addPalette(this.timeLinePalette);

		PMSplitContainer splitPanelA = new PMSplitContainer(this.paletteManager, true);
		splitPanelA.addContent(palettePanel1);
		splitPanelA.addContent(palettePanel2);

		PMSplitContainer splitPanelB = new PMSplitContainer(this.paletteManager, false);
		splitPanelB.addContent(contentsPanel);
		splitPanelB.addContent((IPMComponent) splitPanelA);

		PMSplitContainer splitPanelC = new PMSplitContainer(this.paletteManager, true);
		splitPanelC.addContent((IPMComponent) splitPanelB);
		splitPanelC.addContent(palettePanel3);

		workspace.getRootContainer().setChild((IPMComponent) splitPanelC);
	}

	public MvTimeLinePanel getDockHolder() {
		return this.dockHolder;
	}

	public MvViewPanel getAnimeView() {
		return this.animeView;
	}

	/**
	 * Depends on paletteManager, so it is only usable after initPalettes.
	 */
	public PMLayoutWorkspace getWorkspace()
	{
        return this.paletteManager.getCurrentWorkspace();
    }

	@Override
	public Window getHostWindow()
	{
        return this;
    }

	public void setTimeControlState(boolean isPlaying) {
		this.timeControl.setPlaying(isPlaying);
	}

	/**
	 * Also refreshes the title, even for a null edition. Exactly one of the two registration
	 * actions is enabled: the registration item when the license is not standard and the
	 * unregistration item when it is. After initMenus, the output image item is disabled only for
	 * an unlicensed edition with maxPixelCountAlt at zero or less, and it takes the output image
	 * action's label.
	 */
	public void setCurrentModel(AppEdition Model) {
		this.currentModel = Model;
		updateTitle();

		if (this.currentModel != null) {
            L2DAnimeAppCtrl action = this.host.getFileController();
            action.acRegItem.setEnabled(!this.currentModel.isStandardLicense());
            action.acRegOffItem.setEnabled(this.currentModel.isStandardLicense());

            boolean model2 = this.currentModel.isUnlicensed();

            this.currentModel.isStandardLicense();

            if (this.speedMenuItem != null) {
                this.speedMenuItem.setEnabled(!model2 || jp.telvifen.cubism.ReleaseNotes.maxPixelCountAlt > 0);
                this.speedMenuItem.setText(action.outputImageItem.getLabel());
            }
        }
    }
	/**
	 * Builds the title from a license marker, the 32 or 64 bit tag, a developer tag, then the
	 * edition description, project path and scene name; for example, a licensed 64-bit run with no
	 * saved project file and scene "s1" ends in "description -   [s1]". With a null edition the
	 * description, path and scene are all left out. Exceptions from the host lookups are printed
	 * and the title stays unchanged.
	 */
	public void updateTitle() {
		String user = "";

		if (LicenseCheck.isLicensed()) {
            user = user + " ## ";
        }

		user = user + (AppPaths.isX64() ? " / 64bit " : " / 32bit ");

		if (DebugUtil.isDeveloperMode()) {
            user = user + " [Develeop] ";
        }
		try
		{
			MvProject project = this.host.getProject();
			String pathName = "";
			if ((project != null) && (project.getFile() != null))
			{
				File projectFile = project.getFile();
				pathName = projectFile.getAbsolutePath();
			}

			String docName = "";
			if (this.host.getCurrentDoc2() != null) {
                docName = this.host.getCurrentDoc2().getName();
            }
            String modelName = this.currentModel == null ? "" : this.currentModel.getDescription() + " - " + pathName + "  [" + docName + "]";

			String title = "Kinetic Animator / Cubism 2.1 public beta2 . " + user + " " + modelName;

			setTitle(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds ten menus from the host's file controller actions, with shortcuts combining
	 * GuiUtils.shortcutMask with other modifiers; it reads stored host properties for the initial
	 * check states and ends by building the Window menu from the registered palettes.
	 */
	private void initMenus()
	{
		JMenu fileMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0226);
		JMenu editMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0227);
		JMenu viewMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0234);
		JMenu objMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0228);
		JMenu toolMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0229);
		JMenu sceneMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0231);
		JMenu playMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0146);
		JMenu timelineMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0230);
		JMenu windowMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0233);
		JMenu helpMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0235);
		MenuUtil.setColors(null, null);
		// Every menu entry below wraps an action object owned by this controller, so enabled
		// states set on those actions elsewhere show up here.
		L2DAnimeAppCtrl action = this.host.getFileController();

		fileMenu.setMnemonic('F');
		fileMenu.add(MenuUtil.createMenuItem(action.newProjectItem, KeyEvent.VK_N, GuiUtils.shortcutMask | InputEvent.SHIFT_MASK));
		fileMenu.add(MenuUtil.createMenuItem(action.openItem, KeyEvent.VK_O, GuiUtils.shortcutMask));
		fileMenu.add(MenuUtil.createMenuItem(action.importProjectItem, 0, 0));

		fileMenu.addSeparator();

		fileMenu.add(MenuUtil.createMenuItem(action.saveItem, KeyEvent.VK_S, GuiUtils.shortcutMask));
		fileMenu.add(MenuUtil.createMenuItem(action.saveAsItem, KeyEvent.VK_S, GuiUtils.shortcutMask | InputEvent.SHIFT_MASK));

		fileMenu.addSeparator();

		JMenu outputMenu = MenuUtil.createMenu(ReleaseNotes.cubiString0080);

		// Movie output is enabled only when QuickTime is reported available.
		action.outputMovieItem.setEnabled(QuickTimeCheck.isQuickTimeAvailable());
		// Kept in a field so that setCurrentModel can later update its enabled state and text.
		this.speedMenuItem = MenuUtil.createMenuItem(action.outputImageItem, KeyEvent.VK_I, GuiUtils.shortcutMask);
		outputMenu.add(MenuUtil.createMenuItem(action.outputMovieItem, KeyEvent.VK_D, GuiUtils.shortcutMask));
		outputMenu.add(MenuUtil.createMenuItem(action.outputGifItem, KeyEvent.VK_G, GuiUtils.shortcutMask));
		outputMenu.add(this.speedMenuItem);
		fileMenu.add(outputMenu);

		// The motion data export entry is added only when ReleaseNotes.enableUpdateCheck is set.
		if (ReleaseNotes.enableUpdateCheck)
		{
			fileMenu.add(MenuUtil.createMenuItem(action.outputMotionDataItem, KeyEvent.VK_S, GuiUtils.shortcutMask | GuiUtils.altMask | InputEvent.SHIFT_MASK));
		}

		fileMenu.addSeparator();

		fileMenu.add(MenuUtil.createMenuItem(action.settingItem, 0, 0));
		fileMenu.add(MenuUtil.createMenuItem(action.cacheSettingItem, 0, 0));

		fileMenu.addSeparator();

		fileMenu.add(MenuUtil.createMenuItem(action.exitItem, 0, 0));

		this.menuBar.add(fileMenu);

		editMenu.setMnemonic('E');
		editMenu.add(MenuUtil.createMenuItem(action.undoItem, KeyEvent.VK_Z, GuiUtils.shortcutMask));
		editMenu.add(MenuUtil.createMenuItem(action.redoItem, KeyEvent.VK_Y, GuiUtils.shortcutMask));

		if (AppPaths.isMac()) {
			// macOS only: an extra hook on Z with extra flags runs RedoRunnable, alongside the
			// menu's own redo shortcut.
			GuiUtils.addEventHook(KeyEvent.VK_Z, true, false, true, new RedoRunnable(this));
		}
		editMenu.addSeparator();

		editMenu.add(MenuUtil.createMenuItem(action.selectAllItem, KeyEvent.VK_A, GuiUtils.shortcutMask));

		editMenu.addSeparator();

		editMenu.add(MenuUtil.createMenuItem(action.cutItem, KeyEvent.VK_X, GuiUtils.shortcutMask));
		editMenu.add(MenuUtil.createMenuItem(action.copyItem, KeyEvent.VK_C, GuiUtils.shortcutMask));
		editMenu.add(MenuUtil.createMenuItem(action.pasteItem, KeyEvent.VK_V, GuiUtils.shortcutMask));
		editMenu.add(MenuUtil.createMenuItem(action.deleteItem, KeyEvent.VK_DELETE, 0));

		this.menuBar.add(editMenu);

		viewMenu.setMnemonic('V');

		this.hideSelectionItem = MenuUtil.createCheckBoxItem(action.hideSelectionItem, 72, GuiUtils.shortcutMask);

		// Each check state comes from the host property, with the given value passed as the
		// default when the property is absent.
		Boolean aBoolean = (Boolean)this.host.getOrSetProperty("PID_HIDE_SELECTION", Boolean.FALSE);
		this.hideSelectionItem.setSelected(aBoolean.booleanValue());

		this.guideItem = MenuUtil.createCheckBoxItem(action.showGuideItem, 0, 0);

		aBoolean = (Boolean)this.host.getOrSetProperty("PID_SHOW_GUIDE", Boolean.FALSE);
		this.guideItem.setSelected(aBoolean.booleanValue());
		viewMenu.add(this.guideItem);

		this.fadeItem = MenuUtil.createCheckBoxItem(action.showFadeItem, 0, 0);

		aBoolean = (Boolean)this.host.getOrSetProperty("PID_SHOW_FADE_IN_OUT", Boolean.TRUE);
		this.fadeItem.setSelected(aBoolean.booleanValue());
		viewMenu.add(this.fadeItem);

		viewMenu.addSeparator();

		ButtonGroup btns = new ButtonGroup();
		JCheckBoxMenuItem showStandardMode = MenuUtil.createCheckBoxItem(action.showModeStdItem, 0, 0);
		JCheckBoxMenuItem showModellingMode = MenuUtil.createCheckBoxItem(action.showModeSpeedItem, 0, 0);

		btns.add(showStandardMode);
		btns.add(showModellingMode);

		// A stored value of 2 checks the standard item and 3 the other one; any other value
		// throws, which aborts menu construction and therefore the frame constructor.
		int mode = ((Integer)this.host.getOrSetProperty("PID_SHOW_MODE", Integer.valueOf(2))).intValue();
		switch (mode) {
		case 2:
			showStandardMode.setSelected(true);
			break;
		case 3:
			showModellingMode.setSelected(true);
			break;
		default:
			throw new RuntimeException("Not supported _: " + mode);
		}
		viewMenu.add(showStandardMode);
		viewMenu.add(showModellingMode);

		viewMenu.addSeparator();

		ButtonGroup boxes = new ButtonGroup();
		JCheckBoxMenuItem draw21Box = MenuUtil.createCheckBoxItem(action.draw21Item);
		JCheckBoxMenuItem draw20EditorBox = MenuUtil.createCheckBoxItem(action.draw20EditorItem);
		JCheckBoxMenuItem draw20UnityBox = MenuUtil.createCheckBoxItem(action.draw20UnityItem);

		boxes.add(draw21Box);
		boxes.add(draw20EditorBox);
		boxes.add(draw20UnityBox);

		// The draw method version comes from global ReleaseNotes state; each of the three
		// constants checks its own item, and any other constant throws.
		DrawVersion dv = jp.telvifen.cubism.ReleaseNotes.getDrawMethodVersion();
		switch (dv) {
		case DRAW_2_0_EDITOR:
			draw20EditorBox.setSelected(true);
			break;
		case DRAW_2_0_UNITY:
			draw20UnityBox.setSelected(true);
			break;
		case DRAW_2_1:
			draw21Box.setSelected(true);
			break;
		default:
			throw new RuntimeException("Not supported _: " + dv);
		}
		viewMenu.add(draw21Box);
		viewMenu.add(draw20EditorBox);
		viewMenu.add(draw20UnityBox);

		viewMenu.addSeparator();

		this.runtimeModelItem = MenuUtil.createCheckBoxItem(action.useRuntimeModelItem, 69, GuiUtils.shortcutMask);

		Boolean b = (Boolean)this.host.getOrSetProperty("PID_USE_RUNTIME_MODEL_4", Boolean.FALSE);
		this.runtimeModelItem.setSelected(b.booleanValue());

		viewMenu.add(this.runtimeModelItem);

		this.menuBar.add(viewMenu);

		objMenu.setMnemonic('O');
		objMenu.add(MenuUtil.createMenuItem(action.reloadObjectItem, KeyEvent.VK_R, GuiUtils.shortcutMask));
		objMenu.add(MenuUtil.createMenuItem(action.replaceObjectItem, KeyEvent.VK_R, GuiUtils.shortcutMask | InputEvent.SHIFT_MASK));

		objMenu.addSeparator();

		objMenu.add(MenuUtil.createMenuItem(action.testTextLayerItem, 0, 0));

		this.menuBar.add(objMenu);

		toolMenu.setMnemonic('T');
		this.playMenuItem = MenuUtil.createMenuItem(action.lipSyncItem, 0, 0);
		toolMenu.add(this.playMenuItem);
		this.stopMenuItem = MenuUtil.createMenuItem(action.eyeBlinkItem, 0, 0);
		toolMenu.add(this.stopMenuItem);
		toolMenu.add(MenuUtil.createMenuItem(action.mouthMotionMakerItem, 0, 0));
		toolMenu.add(MenuUtil.createMenuItem(action.mtnbConverterItem, 0, 0));

		this.menuBar.add(toolMenu);

		sceneMenu.setMnemonic('S');
		sceneMenu.add(MenuUtil.createMenuItem(action.newSceneItem, KeyEvent.VK_N, GuiUtils.shortcutMask));

		sceneMenu.add(this.docMenu);

		sceneMenu.addSeparator();

		sceneMenu.add(MenuUtil.createMenuItem(action.settingItem, 0, 0));

		// Returns without changes when there is no project yet, leaving the submenu empty until
		// loadProject runs.
		rebuildDocMenu();

		sceneMenu.addSeparator();

		sceneMenu.add(MenuUtil.createMenuItem(action.animationTrackToPrevPosItem, KeyEvent.VK_LEFT, GuiUtils.shortcutMask));
		sceneMenu.add(MenuUtil.createMenuItem(action.animationTrackToNextPosItem, KeyEvent.VK_RIGHT, GuiUtils.shortcutMask));

		this.menuBar.add(sceneMenu);

		sceneMenu.add(MenuUtil.createMenuItem(action.animationKeysToPrevPosItem, KeyEvent.VK_LEFT, 0));
		sceneMenu.add(MenuUtil.createMenuItem(action.animationKeysToNextPosItem, KeyEvent.VK_RIGHT, 0));

		this.menuBar.add(sceneMenu);

		sceneMenu.addSeparator();

		sceneMenu.add(MenuUtil.createMenuItem(action.newSceneAutoItem, 0, 0));

		timelineMenu.setMnemonic('T');
		timelineMenu.add(MenuUtil.createMenuItem(action.animationToHeadItem, KeyEvent.VK_HOME, 0));
		timelineMenu.add(MenuUtil.createMenuItem(action.animationToTailItem, KeyEvent.VK_END, 0));
		timelineMenu.addSeparator();
		timelineMenu.add(MenuUtil.createMenuItem(action.animationToPrevPosItem, KeyEvent.VK_PAGE_UP, 0));
		timelineMenu.add(MenuUtil.createMenuItem(action.animationToNextPosItem, KeyEvent.VK_PAGE_DOWN, 0));

		this.menuBar.add(timelineMenu);
		playMenu.setMnemonic('P');
		playMenu.add(MenuUtil.createMenuItem(action.animationPlayItem, KeyEvent.VK_ENTER, 0));

		// The fullscreen and full-window play entries exist only in developer mode.
		if (DebugUtil.isDeveloperMode()) {
            playMenu.add(MenuUtil.createMenuItem(action.fullscreenPlayItem, KeyEvent.VK_ENTER, GuiUtils.shortcutMask | InputEvent.SHIFT_MASK));
            playMenu.add(MenuUtil.createMenuItem(action.fullwindowPlayItem, KeyEvent.VK_ENTER, GuiUtils.shortcutMask | InputEvent.SHIFT_MASK | GuiUtils.altMask));
        }
		this.menuBar.add(playMenu);

		windowMenu.setMnemonic('W');
		windowMenu.add(MenuUtil.createMenuItem(action.resetLayoutItem, 0, 0));

		windowMenu.addSeparator();

		// One check item per registered palette, stored in paletteMenuItems by palette ID and
		// tagged with the palette under "KEY_PALETTE"; each listener receives both the palette and
		// its item.
		PaletteItem[] items = this.paletteManager.getItems();
		for (int i = 0; i < items.length; i++) {
			PaletteItem c = items[i];

			String name = items[i].getLabel();

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);

			item.putClientProperty("KEY_PALETTE", items[i]);

			this.paletteMenuItems.put(c.getPaletteId(), item);

			item.addActionListener(new CheckBoxMenuListener(this, c, item));

			windowMenu.add(item);
		}
		// Needs the workspace selected in initPalettes, because syncing reads the current
		// workspace.
		syncPaletteMenu();

		this.menuBar.add(windowMenu);
		// Each help entry backed by a URL is added only when that URL is configured; the help
		// mnemonic is set only with the help URL.
		if (jp.telvifen.cubism.ReleaseNotes.helpUrl != null) {
			helpMenu.setMnemonic('H');
			helpMenu.add(MenuUtil.createMenuItem(action.helpItem));
		}

		if (jp.telvifen.cubism.ReleaseNotes.siteUrl != null) {
			helpMenu.add(MenuUtil.createMenuItem(action.openHpItem));
		}

		helpMenu.add(MenuUtil.createMenuItem(action.downloadItem));

		if (jp.telvifen.cubism.ReleaseNotes.sampleUrl != null) {
			helpMenu.add(MenuUtil.createMenuItem(action.sampleModelItem));
		}

		if (jp.telvifen.cubism.ReleaseNotes.forumUrl != null) {
			helpMenu.add(MenuUtil.createMenuItem(action.contactItem));
		}

		helpMenu.addSeparator();
		helpMenu.add(MenuUtil.createMenuItem(action.acRegItem, 0, 0));
		helpMenu.add(MenuUtil.createMenuItem(action.acRegOffItem, 0, 0));
		helpMenu.add(MenuUtil.createMenuItem(action.licenseHpItem, 0, 0));

		helpMenu.addSeparator();

		helpMenu.add(MenuUtil.createMenuItem(action.openBackupDirItem, 0, 0));
		helpMenu.add(MenuUtil.createMenuItem(action.logItem, 0, 0));
		helpMenu.add(MenuUtil.createMenuItem(action.test1Item, 0, 0));

		helpMenu.addSeparator();

		helpMenu.add(MenuUtil.createMenuItem(action.showFocusItem, 0, 0));
		helpMenu.add(MenuUtil.createMenuItem(action.cleanupGlItem, 0, 0));

		if (DebugUtil.isDeveloperMode()) {
            helpMenu.add(MenuUtil.createMenuItem(action.dumpItem, 0, 0));
            helpMenu.add(MenuUtil.createMenuItem(action.showKeyActionItem, 0, 0));
        }
		helpMenu.addSeparator();

		helpMenu.add(MenuUtil.createMenuItem(action.versionLogItem));

		this.menuBar.add(helpMenu);
	}

	/**
	 * Checks each palette's Window menu item when the current workspace contains that palette; in
	 * developer mode a palette with no menu item throws.
	 */
	public void syncPaletteMenu() {
		PaletteItem[] items = this.paletteManager.getItems();

		for (int i = 0; i < items.length; i++) {
			PaletteItem c = items[i];

			boolean flag = this.paletteManager.getCurrentWorkspace().containsTask(c);

			JCheckBoxMenuItem item = (JCheckBoxMenuItem)this.paletteMenuItems.get(c.getPaletteId());

			if (item == null && DebugUtil.isDeveloperMode()) {
                throw new RuntimeException("Illegal state :_");
            }
            item.setSelected(flag);
        }
    }
    /**
     * If the palette is not already in the current workspace, wraps the root's current child and a
     * new box holding the palette in a new split, makes that split the root's child and reselects
     * the same workspace index; either way the Window menu is resynced afterwards. The show flag
     * is not read.
     */
    void showPalette(PaletteItem palette, boolean show)
    {
        PMLayoutWorkspace w = this.paletteManager.getCurrentWorkspace();
        int index = this.paletteManager.getWorkspaceIndex();

        if (!w.getRootContainer().selectPalette(palette))
        {
            PMRootContainer root = w.getRootContainer();

            PMPaletteBox box = new PMPaletteBox(this.paletteManager, w);
            box.addPalette(palette);

            PMSplitContainer split = new PMSplitContainer(this.paletteManager, false);

            split.addContent(root.getChild());
            split.addContent(box);

            root.setChild((IPMComponent) split);

            this.paletteManager.selectWorkspace(index);
        }

        syncPaletteMenu();
    }

	public void updateState()
	{
    }

	/**
	 * Regenerates the scene submenu with one check item per document of the current project,
	 * checking the one that is the project's current document by identity. A null project or null
	 * document array leaves the existing entries untouched.
	 */
	public void rebuildDocMenu() {
		L2DAnimeProject project = this.host.getProject();
		if (project == null) {
            return;
        }
		L2DAnimeDoc[] docs = project.getDocuments();
		if (docs == null) {
            return;
        }
		L2DAnimeDoc current = project.getDocument();

		this.docMenu.removeAll();

		for (int i = 0; i < docs.length; i++) {
			String name = docs[i].getName();

			JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);

			item.putClientProperty(this.sceneKey, docs[i]);
			item.addActionListener(this.docSelectListener);

			if (docs[i] == current) {
                item.setSelected(true);
            }
			this.docMenu.add(item);
		}
	}

	/**
	 * The log level is passed through with the text to the status label helper.
	 */
	@Override
	public void log(final String text, final int logLevel) {
		TextComponentUtil.setStatusText(this.statusLabel, text, logLevel);
    }
}
