/*
 * Builds and holds the editor's main window: a toolbar of tool toggles and buttons above a desktop
 * pane that holds five palette frames and one model frame, plus a menu bar whose items come from
 * actions on CubismApp.document. The constructor runs initComponents, which places the palettes
 * through layoutWindows, wires listeners, fills the palettes and builds the menus. addModelView
 * must run before setModel, onIdSelected or applySelection, because they use canvasView without a
 * null check. setModel stores curModel and refreshModel pushes it into both trees, the range
 * viewer, the canvas view and the color panel. Selections in either tree become IdSelector and
 * MorphSelector contents of the current workspace context.
 */
package jp.telvifen.cubism;

import i18n.CubismText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ctrl.ModelLoader;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.selector.MorphSelector;
import jp.telvifen.cubism.ui.baseDataTree.BaseDataSelectionEvent;
import jp.telvifen.cubism.ui.baseDataTree.BaseDataSelectionListener;
import jp.telvifen.cubism.ui.baseDataTree.BaseDataTreePanel;
import jp.telvifen.cubism.ui.color.ColorPalette;
import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.cubism.ui.drawDataTree.DrawDataTree;
import jp.telvifen.cubism.ui.drawDataTree.PartsTreeEvent;
import jp.telvifen.cubism.ui.drawDataTree.TreeEventListener;
import jp.telvifen.cubism.ui.paletteEdit.PaletteEditPanel;
import jp.telvifen.cubism.ui.paletteError.ErrorListPanel;
import jp.telvifen.cubism.ui.rangeViewer.RangeViewer;
import jp.telvifen.cubism.view.CanvasView;
import jp.telvifen.cubism.view.ViewStateEvent;
import jp.telvifen.cubism.view.ViewStateListener;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.app.shortcut.ActionGroup;
import jp.lanlanex.app.shortcut.ShortcutCommand;
import jp.lanlanex.debug.LicenseCheck;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.DrawDataResolver;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.model3Dp.TextureUsageReporter;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.button.IconToggleButton;
import jp.lanlanex.ui.button.SimpleButton;
import jp.lanlanex.ui.console.TextPaneStream;
import jp.lanlanex.ui.dnd.FileDropTargetListener;
import jp.lanlanex.ui.swing.desktop.FramePanel;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.MenuFactory;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.SwingUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.UtGui;

public class MainFrame extends JFrame
implements ParamContainer , CubismConstants
{
	/**
	 * Shared by the desktop and, through configurePalette, by every palette frame.
	 */
	private static final Color backgroundColor = new Color(-8355712);

	/**
	 * Raw list of the five palette frames, filled in initComponents; within this class it is used
	 * only to run configurePalette on each one.
	 */
	ArrayList palettes;

	/**
	 * Set only by setModel; refreshModel returns early while it is null, and the draw-tree handler
	 * passes it to TextureUsageReporter.
	 */
	Model curModel;

	JMenuBar menuBar = new JMenuBar();
	/**
	 * Created in buildMenus; rebuildBoundsMenu replaces its items, so it must not run before
	 * buildMenus has set this field.
	 */
	JMenu boundsMenu;

	JDesktopPane desktop = new JDesktopPane();

	/**
	 * Tab order is fixed by initComponents: the error list at index 0, the status console at index
	 * 1; ErrorBlinkListener addresses index 1 directly, so inserting a tab before it would make
	 * the blink hit the wrong tab.
	 */
	JTabbedPane tabs = new JTabbedPane();

	FramePanel treePalette  = new FramePanel(CubismText.getText("CUBI-0456"));
	FramePanel basePalette  = new FramePanel(CubismText.getText("CUBI-0318"));
	FramePanel errorPalette = new FramePanel(CubismText.getText("CUBI-0440"));
	FramePanel boundPalette = new FramePanel(CubismText.getText("CUBI-0213"));
	FramePanel editPalette = new FramePanel(CubismText.getText("CUBI-0514"));

	JCheckBox sharedFlagBox = new JCheckBox(CubismText.getText("CUBI-0516"));
	/**
	 * Static, so every MainFrame shares one value; the checkbox is seeded from it in
	 * initComponents and writes it back on each click, and isSharedFlag exposes it.
	 */
	static boolean  sharedFlag = false;

	/**
	 * The active canvas: null until addModelView or setCanvasView runs; repaintCanvas and
	 * updateDrawData check for null, setModel and the selection methods do not.
	 */
	CanvasView   canvasView;
 	/**
 	 * Receives each model through applyModel.
 	 */
 	CreateDrawPanel modelController = drawTool;

	RangeViewer rangeViewer = new RangeViewer();
	PaletteEditPanel paletteEditor = new PaletteEditPanel();
	ErrorListPanel errorPanel = new ErrorListPanel();

	DrawDataTree  drawDataTree = new DrawDataTree();
	BaseDataTreePanel   baseDataTree  = new BaseDataTreePanel();

	/**
	 * Every CanvasView created by addModelView, in creation order; the activation listener
	 * compares against the last entry, so only the newest view becomes active when the frame is
	 * activated.
	 */
	ArrayList canvasViews = new ArrayList();

	/**
	 * Field initialisers run before the constructor body, so CubismApp.document and its tool
	 * actions must already exist when a MainFrame is created.
	 */
	JToggleButton selectToggle = createToggle(CubismApp.document.selectTool);
	JToggleButton moveToggle = createToggle(CubismApp.document.moveTool);
	JToggleButton rotateToggle = createToggle(CubismApp.document.rotateTool);
	JToggleButton drawToggle = createToggle(CubismApp.document.drawTool);
	JToggleButton meshToggle = createToggle(CubismApp.document.meshTool);
	JToggleButton warpToggle = createToggle(CubismApp.document.warpTool);
	JToggleButton brushToggle   = createToggle(CubismApp.document.brushTool);
	JToggleButton gridToggle   = createToggle(CubismApp.document.gridTool);
	/**
	 * Only toggles added to this group in initComponents exclude one another; selecting one there
	 * deselects the previous choice.
	 */
	ButtonGroup toolGroup = new ButtonGroup();

	/**
	 * Its state is bound to the "showgrid" setting in initComponents, and each click copies it
	 * into the PID_SHOW_BASE_GRID preference.
	 */
	JCheckBox  gridCheck = prepareCheckBox(new JCheckBox(CubismText.getText("CUBI-0377")));

	JButton refreshButton = prepareButton(new JButton(CubismApp.document.refreshAction));
	SimpleButton newButton = prepareSimpleButton(new SimpleButton(CubismApp.document.newDrawAction));
	JButton previewButton = prepareButton(new JButton(CubismApp.document.previewAction));
	SimpleButton saveButton = prepareSimpleButton(new SimpleButton(CubismApp.document.saveQuickAction));
	SimpleButton fitButton = prepareSimpleButton(new SimpleButton(CubismApp.document.fitAction));
	SimpleButton exportButton = prepareSimpleButton(new SimpleButton(CubismText.getText("CUBI-0517")));

	JCheckBoxMenuItem unusedItem  = null;
	JCheckBoxMenuItem canvasGridItem = null;

	JCheckBoxMenuItem deformPathItem = null;
	JCheckBoxMenuItem deformEnabledItem = null;
	JCheckBoxMenuItem hideSelectionItem = null;
	JCheckBoxMenuItem colorCompositionItem = null;

	JMenuItem revertItem;

	ColorPalette colorPanel = new ColorPalette();

	boolean unusedFlag  = false;

	int zoomPercent = 100;


	/**
	 * Cache for loadIcon; a non-null iconIcon marks iconImage as already loaded.
	 */
	static ImageIcon iconIcon;
	static Image iconImage;

	/**
	 * Each prepare helper makes the button unfocusable through disableFocus and returns the same
	 * instance, so it can wrap a constructor call inline in a field initialiser.
	 */
	static JButton prepareButton(JButton button){
		disableFocus(button);
		return button;
	}
	static SimpleButton prepareSimpleButton(SimpleButton button){
		disableFocus(button);
		return button;
	}


	/**
	 * Besides the focus settings, toggles get a 2-pixel margin via InsetsUtil.
	 */
	static JToggleButton prepareToggle(JToggleButton button){
		disableFocus(button);
		button.setMargin(InsetsUtil.createInsets(2,2));
		return button;
	}

	static JCheckBox prepareCheckBox(JCheckBox button){
		disableFocus(button);
		return button;
	}

	/**
	 * Every tool toggle starts at 24x24 with the action's tooltip; initComponents later widens the
	 * select and move toggles to 48x24.
	 */
	static JToggleButton createToggle(ListenerAction action){
		IconToggleButton button = new IconToggleButton(action);
		Dimension d = new Dimension(24,24);
		button.setPreferredSize(d);
		String tool_tips = action.getTooltip();
		button.setToolTipText(tool_tips);
		return prepareToggle(button);
	}


	/**
	 * Both flags are cleared so that clicking a toolbar button neither takes focus nor requests
	 * it, leaving keyboard focus where it was.
	 */
	private static void disableFocus(AbstractButton button) {
		button.setFocusable(false);
		button.setRequestFocusEnabled(false);
	}

	/**
	 * palettes must be allocated before initComponents, which adds the five palette frames to it.
	 */
	public MainFrame() {
		palettes = new ArrayList();

		initComponents();

	}

	/**
	 * All frames are stored under one fixed SettingsStore name; keyBase tells them apart, and the
	 * given position and size are passed along with it.
	 */
	private void placeFrame(String keyBase , Component f , int def_x, int def_y, int def_width, int def_height){
		SettingsStore.bindBoundsAt("jp.lanlanex.model3Dp.app.ModelEditorFrame", keyBase, f, def_x, def_y, def_width, def_height);
	}

	/**
	 * With newMode false every key ends in "26", so each call reuses the same keys; with newMode
	 * true the suffix is the current time, giving every frame a key never used before, so nothing
	 * stored under an earlier key matches.
	 */
	public void layoutWindows(boolean newMode){
		String suffix = "26";
		if(newMode){
			suffix = "" + System.currentTimeMillis();
		}
		// Worked layout for a non-Mac system: tree at (1,1,235,420); base at y 420 with height
		// 868-140-420 = 308; error at y 728, height 140, ending at 868; edit at x 237, height 230;
		// bounds at y 230, height 638; model frame at x 472 with width 1280-472-18 = 790. On a Mac
		// inset 30 and inset2 10 shift base to y 450, error to y 768, and the model frame grows to
		// 898.
		final int totalHeight = 868;
		final int col_width1 = 235;
		final int col_width2 = 235;
		final int col_gap = 2;

		try {
			// UtGui resizing on the desktop stays off while the frames are placed and is switched
			// back on only in the delayed task below.
			UtGui.setResizeEnabled(desktop, false);

			final boolean forMac = Platform.isMac();
			final int inset = forMac ? 30: 0;
			final int inset2 = forMac ? 10: 0;

			final int row_error = 140;
			final int treeWindowHeight = 420;

			{
				final int col1_left = 1;
				final int col1_right = col_width1 + col_gap;

				placeFrame("f_tree" + suffix, treePalette, col1_left, 1, col_width1, treeWindowHeight);

				final int baseFrameHeight = totalHeight - row_error - treeWindowHeight;
				placeFrame("f_base" + suffix, basePalette, col1_left, treeWindowHeight + inset, col_width1, baseFrameHeight);

				placeFrame("f_error" + suffix, errorPalette, col1_left, treeWindowHeight + baseFrameHeight + inset + inset2, col_width1, row_error);

				final int editHeight = 230;
				placeFrame("f_edit" + suffix, editPalette, col1_right, 1, col_width2, editHeight);

				placeFrame("f_bound" + suffix, boundPalette, col1_right, editHeight + inset, col_width2, totalHeight - editHeight);

				final int col3_left = col_width1 + col_width2 + col_gap;
				placeFrame("frame1dst" + suffix, modelFrame, col3_left, 0,
						(1280 - col3_left - 18), 868 + (forMac?(30):0));
			}

			// The main window is handled under its own key with 1280x960 passed as its size.
			SettingsStore.centerOnScreen("jp.lanlanex.model3Dp.app.ModelEditorFrame", "mainFrame1" + suffix, this, 1280, 960);
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		// Runs 500L later through ThreadUtil: resizing is re-enabled, and if the model frame
		// already holds a component, the first one is cast to CanvasView and told it is shown;
		// only index 0 is checked, and the cast relies on addModelView having put a CanvasView
		// there.
		ThreadUtil.runAfterDelay(500L, (new Runnable(){
			public void run() {
				try {
					UtGui.setResizeEnabled(desktop, true);

					if (modelFrame.getContentPane().getComponentCount() > 0){
						CanvasView canvas = (CanvasView) modelFrame.getContentPane().getComponent(0);
						canvas.onShown();
					}
				}
				catch(Throwable e){
					e.printStackTrace();
				}
			}
		}));

		validate();
	}

	/**
	 * Though declared after layoutWindows, this initialiser runs with the other field initialisers
	 * before the constructor body, so the frame exists when initComponents calls layoutWindows.
	 */
	JInternalFrame modelFrame = new JInternalFrame();

	/**
	 * Loads once and caches; on any failure a 32x32 sample image is returned and nothing is
	 * cached, so the next call tries the load again.
	 */
	public static Image loadIcon(){
		try {
			if(iconIcon != null){
				return iconImage;
			}
			iconImage = ImageUtil.loadImageFromUrl(MainFrame.getIconUrl());
			iconIcon = new ImageIcon(iconImage);
			return iconImage;

		} catch(Throwable e){
			e.printStackTrace();
			return ImageUtil.createSampleImage(32, 32);
		}
	}

	/**
	 * Each stage sits in its own try that prints and continues, so one failing stage leaves the
	 * rest of the window built; menus are built last and validate closes the sequence.
	 */
	private void initComponents() {
		try {
			UtGui.setMainFrame(this);

			desktop.setBackground(backgroundColor);

			Dimension allowDim = new Dimension(800,600);
			setMinimumSize(allowDim);
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		SwingUtil.makeUnfocusableButton(sharedFlagBox);

		try {
			palettes.add(treePalette);
			palettes.add(basePalette);
			palettes.add(errorPalette);
			palettes.add(boundPalette);
			palettes.add(editPalette);

			for(Iterator i = palettes.iterator();i.hasNext();){
				FramePanel palette = (FramePanel)i.next();
				configurePalette(palette);
			}

			Image icon = UtGui.getWindowImage2();
			setIconImage(icon);
			{
				int height = fitButton.getPreferredSize().height;
				if (height < 18) height = 26;
			}
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		try {
			// The stable layout runs here, before the palettes are added to the desktop further
			// down; each palette then gets a resize listener with PALETTE_RIGHT.
			layoutWindows(false);

			UtGui.attachResizeListener(this, desktop, treePalette, DockPlacement.PALETTE_RIGHT);
			UtGui.attachResizeListener(this, desktop, basePalette, DockPlacement.PALETTE_RIGHT);
			UtGui.attachResizeListener(this, desktop, errorPalette, DockPlacement.PALETTE_RIGHT);
			UtGui.attachResizeListener(this, desktop, boundPalette, DockPlacement.PALETTE_RIGHT);
			UtGui.attachResizeListener(this, desktop, editPalette, DockPlacement.PALETTE_RIGHT);
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		try {
			// A null edition sets the title without touching any action's enabled state.
			updateTitle(null);
		}
		catch(Throwable e){e.printStackTrace();}

		try {

			FileDropTargetListener dropListener = new FileDropTargetListener(){
				public void onFiles(File[] files) {
					// Only a drop of exactly one file opens it; a drop of several files is
					// ignored.
					if(files.length != 1) return;
					CubismApp.document.openFile(files[0]);
				}
				public void onText(String text){
					ModelLoader.loadFromText(text);
				}
			};

			// Constructing the DropTarget with this frame registers it on the frame, so the local
			// variable is not needed afterwards.
			DropTarget dt = new DropTarget(this, dropListener);
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		try {
			// Six toggles join the group; selecting selectToggle gives the group its starting
			// choice.
			toolGroup.add(selectToggle);
			toolGroup.add(meshToggle);
			toolGroup.add(warpToggle);
			toolGroup.add(brushToggle);
			toolGroup.add(gridToggle);
			toolGroup.add(moveToggle);

			selectToggle.setSelected(true);

			SettingsStore.bindSelected("jp.lanlanex.model3Dp.app.ModelEditorFrame", "showgrid", gridCheck, false);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			// With DO_NOTHING_ON_CLOSE the window closes only through the listener: if the
			// document refuses to close, the window stays shown, otherwise it is disposed.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					try {
						if (!CubismApp.document.canClose()){
							setVisible(true);
						} else {
							dispose();
						}
					}
					catch(Throwable ee){ee.printStackTrace();}
				}
			});
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		// Both tree listeners catch Throwable, so a failure while turning a selection into
		// selector contents is printed instead of escaping into the tree's event dispatch.
		drawDataTree.addTreeListener(new TreeEventListener(){
			public void handleEvent(PartsTreeEvent event) {
				try {
					onDrawDataSelected(event);
				}
				catch(Throwable e){
					e.printStackTrace();
				}
			}
		});

		baseDataTree.addSelectionListener(new BaseDataSelectionListener(){
			public void selectionChanged(BaseDataSelectionEvent selection) {
				try {
					onBaseDataSelected(selection);
				} catch(Throwable e){
					e.printStackTrace();
				}
			}
		});

		gridCheck.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Boolean b = new Boolean(gridCheck.isSelected());
				// The preference gets the checkbox state as a Boolean, with false passed as the
				// third argument, and the whole app is repainted so the grid change shows.
				CubismApp.workspace.putPreference("PID_SHOW_BASE_GRID", b, false);
				CubismApp.app.repaint();
			}
		});

		exportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With no current context the click does nothing; the button is only placed on the
				// toolbar in developer mode.
				ModelContext ctx = CubismApp.workspace.currentContext();
				if(ctx == null) return;
				ModelUtil.exportModel(ctx.getModel());
			}
		});

		CubismApp.document.viewState.addStateListener(new ViewStateListener(){
			public void onModeChanged(ViewStateEvent event) {
				try {
					// Maps a view mode to its toolbar toggle, for example mode 9 selects
					// warpToggle; any mode not listed falls back to selectToggle, and the group
					// clears the previous choice.
					switch(event.getMode()){
						case 4:
							moveToggle.setSelected(true);
							break;
						case 8:
							meshToggle.setSelected(true);
							break;
						case 9:
							warpToggle.setSelected(true);
							break;
						case 10:
							brushToggle.setSelected(true);
							break;
						case 14:
							gridToggle.setSelected(true);
							break;
						default:
							selectToggle.setSelected(true);
							break;
					}
				} catch(Throwable e){e.printStackTrace();}
			}
		});

		// Starts at 800x600, the same size set as the window minimum above.
		desktop.setBounds(0,0,800,600);

		try {
			treePalette.getContentPane().add(drawDataTree);
			// Palettes go on PALETTE_LAYER, which JLayeredPane keeps above the default layer where
			// addModelView puts the model frame.
			desktop.add(treePalette, JLayeredPane.PALETTE_LAYER);
			treePalette.setVisible(true);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			basePalette.getContentPane().add(baseDataTree);
			desktop.add(basePalette, JLayeredPane.PALETTE_LAYER);
			basePalette.setVisible(true);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			boundPalette.getContentPane().add(rangeViewer.getPanel());
			desktop.add(boundPalette, JLayeredPane.PALETTE_LAYER);
			boundPalette.setVisible(true);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			// initialize colors
			{
				// Each color comes from the stored object if present, else from the alias default;
				// the same pair is set on the color panel and published as the fore and stroke
				// preferences. A stored object of another type fails the cast and is caught below.
				UndoableColor ld_color = (UndoableColor) SettingsStore.getObject("jp.lanlanex.model3Dp.app.ModelEditorFrame", "selected_color_ld");
				if(ld_color == null){
					ld_color = UndoableColor.LD_RED_ALIAS;
				}
				colorPanel.setForeColor(new ColorXs(ld_color));

				UndoableColor st_color = (UndoableColor) SettingsStore.getObject("jp.lanlanex.model3Dp.app.ModelEditorFrame", "stroke_color_ld");
				if(st_color == null){
					st_color = UndoableColor.LD_BLACK_ALIAS;
				}
				colorPanel.setStrokeColor(new ColorXs(st_color));

				CubismApp.workspace.putPreference("PID_FORE_COLOR", new ColorXs(ld_color), false);
				CubismApp.workspace.putPreference("PID_STROKE_COLOR", new ColorXs(st_color), false);
			}

		}
		catch(Throwable e){e.printStackTrace();}

		try {
			editPalette.getContentPane().add(paletteEditor);

			// The minimum matches the 235x230 that layoutWindows gives this palette.
			Dimension d = new Dimension(235,230);
			editPalette.setMinimumSize(d);

			desktop.add(editPalette, JLayeredPane.PALETTE_LAYER);
			editPalette.setVisible(true);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			// The error list must be added first so the status console lands at index 1, which
			// ErrorBlinkListener addresses.
			tabs.addTab(CubismText.getText("CUBI-0519"), errorPanel);
			JTextPane statusPanel = new JTextPane();
			JScrollPane statusArea = new JScrollPane(statusPanel);
			ComponentUtil.setupTextPane(statusPanel, null);

			int tabIndex  = 1;
			String altTabTitle = CubismText.getText("CUBI-0520");
			String tabTitle = CubismText.getText("CUBI-0521");

			// The status pane is handed to TextPaneStream with a blink listener that switches tab
			// 1 to altTabTitle in red and later back to tabTitle.
			TextPaneStream.attachWithListeners(statusPanel, null,
					new ErrorBlinkListener(this, altTabTitle, tabTitle));

			statusPanel.setEditable(true);
			tabs.addTab(tabTitle, statusArea);

			Container c = errorPalette.getContentPane();
			c.setLayout(new BorderLayout());
			c.add(tabs, BorderLayout.CENTER);

			desktop.add(errorPalette, JLayeredPane.PALETTE_LAYER);
			errorPalette.setVisible(true);
		}
		catch(Throwable e){e.printStackTrace();}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		JPanel toolPanel = new JPanel(new BorderLayout());

		try {
			{
				{
					// Select and move get twice the 24-pixel width that createToggle gives every
					// toggle.
					selectToggle.setPreferredSize(new Dimension(48,24));
					moveToggle.setPreferredSize(new Dimension(48,24));

					buttonPanel.add(newButton);

					buttonPanel.add(fitButton);

					buttonPanel.add(Box.createHorizontalStrut(20));
					buttonPanel.add(selectToggle);
					buttonPanel.add(moveToggle);

					buttonPanel.add(Box.createHorizontalStrut(10));
					buttonPanel.add(warpToggle);
					buttonPanel.add(brushToggle);

					buttonPanel.add(Box.createHorizontalStrut(4));
					buttonPanel.add(gridToggle);

					// Developer mode adds the preview and export buttons between struts; otherwise
					// a single 100-pixel strut takes their place.
					if(DebugUtil.getDeveloperMode()){
						buttonPanel.add(Box.createHorizontalStrut(10));

						buttonPanel.add(previewButton);
						buttonPanel.add(exportButton);
						buttonPanel.add(Box.createHorizontalStrut(10));
					} else {
						buttonPanel.add(Box.createHorizontalStrut(100));
					}
				}

				JPanel flagPanel = new JPanel(new FlowLayout());
				flagPanel.add(sharedFlagBox);

				// The checkbox starts from the static flag; a click stores the new state,
				// refreshes and repaints the views, and shows a warning dialog only when the flag
				// has just been turned on.
				sharedFlagBox.setSelected(sharedFlag);
				sharedFlagBox.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						sharedFlag = sharedFlagBox.isSelected();
						EditorViewController.refreshView();
						EditorViewController.repaintApp();

						if(isSharedFlag()){
							String message = CubismText.getText("CUBI-0523") + CubismText.getText("CUBI-0524");
							JOptionPane.showMessageDialog(UtGui.getLastWindow(), message,
									CubismText.getText("CUBI-0525"), JOptionPane.WARNING_MESSAGE);
						}
					}
				});

				toolPanel.add(buttonPanel, BorderLayout.CENTER);
				toolPanel.add(flagPanel, BorderLayout.WEST);
			}

		}
		catch(Throwable e){e.printStackTrace();}

		try {
			Container top = getContentPane();

			top.add(toolPanel, BorderLayout.NORTH);
			// Added with no constraint, the desktop fills the center of the content pane's
			// BorderLayout below the toolbar.
			top.add(desktop);

			// If buildMenus throws, setJMenuBar is skipped, so the window has no menu bar.
			buildMenus();

			setJMenuBar(menuBar);
		}
		catch(Throwable e){e.printStackTrace();}

		try {
			validate();
		}
		catch(Throwable e){e.printStackTrace();}
	}

	public static URL getIconUrl(){
		return UrlUtil.getResourceUrl (MainFrame.class, "picts/icon_model_32.png");
	}

	public void onIdSelected(IdSelector selector) {
		// Returns early when the canvas view has no resolver; the values shown come from the
		// current workspace context's model, not from curModel.
		if(canvasView.getResolver() == null) return;

		ID[] ids = selector.getIds();
		HashMap values = ModelUtil.collectIdMap(CubismApp.workspace.currentContext().getModel(), ids);
		rangeViewer.setValues(values);
	}

	public void resetViews(){
		rangeViewer.reset();
		colorPanel.reset();
	}

	void onSelectionCleared(IdSelector sel){

	}

	void applySelection(IdSelector selector, MorphSelector morphSelector){
		// Nothing is applied while the canvas view has no resolver.
		DrawDataResolver resolver  = canvasView.getResolver();
		if(resolver == null) return;

		EditActions.applySelection(resolver, selector, morphSelector);
	}

	void configurePalette(FramePanel palette){
		// Removes the palette's icon and gives it the shared desktop background color.
		palette.setIcon(null);
		palette.setBackground(backgroundColor);
	}

	public void addModelView(final ModelContext c)
	{
		// Every call reuses the single modelFrame: another view is added to it and another set of
		// listeners is registered, while canvasViews keeps all views.
		modelFrame.setFrameIcon(null);

		modelFrame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		modelFrame.setMinimumSize(new Dimension(300,300));


		final CanvasView view = new CanvasView(c);
		canvasViews.add(view);


		modelFrame.addInternalFrameListener(new InternalFrameAdapter(){
			public void internalFrameActivated(InternalFrameEvent e)
			{
				// Listeners from earlier calls still fire, but only the one whose view is the
				// newest in canvasViews switches the active canvas.
				if(canvasViews.get(canvasViews.size() - 1) == view){
					setCanvasView(view);
				}
			}
			public void internalFrameClosing(InternalFrameEvent e){
				// The frame is only hidden, never closed, and only when the document allows the
				// view to be hidden.
				if(CubismApp.document.canHideView()){
					modelFrame.setVisible(false);
				}
			}
			public void internalFrameClosed(InternalFrameEvent e){
			}
		});

		final LogicalUnitPanel logicalPanel = view.getPanel();

		logicalPanel.addMouseListener(new MouseAdapter(){
			// A press on the view selects the model frame and asks focus for the panel; a veto of
			// the selection is printed and focus is not requested.
			public void mousePressed(MouseEvent e) {
				try {
					modelFrame.setSelected(true);
					logicalPanel.requestFocus(true);
				}
				catch(PropertyVetoException ee){
					ee.printStackTrace();
				}
			}
		});

		UtGui.applyInternalFrameFlags(modelFrame, false, true, false, true);

		modelFrame.add(view);
		desktop.add(modelFrame);

		modelFrame.setVisible(true);

		// STRETCH_WH is the placement the model frame uses, unlike the PALETTE_RIGHT used for the
		// palettes.
		UtGui.attachResizeListener(this, desktop, modelFrame, DockPlacement.STRETCH_WH);

		// The newly added view becomes the active canvas at once, without waiting for frame
		// activation.
		setCanvasView(view);
	}

	public void setCanvasView(CanvasView view){
		canvasView = view;
	}

	private void buildMenus()
	{
		// File Menu
		JMenu fileMenu = MenuFactory.createMenu(CubismAppConfig.fileMenuTitle);
		fileMenu.setMnemonic('F');

		fileMenu.add(createMenuItem(CubismApp.document.newAction));
		fileMenu.add(createMenuItem(CubismApp.document.openAction));
		fileMenu.add(createMenuItem(CubismApp.document.saveAction));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItem(CubismApp.document.saveAsAction));
		fileMenu.add(createMenuItem(CubismApp.document.closeAction));
		fileMenu.add(createMenuItem(CubismApp.document.reloadAction));

		fileMenu.addSeparator();
		revertItem = createMenuItem(CubismApp.document.revertAction);
		fileMenu.add(revertItem);

		fileMenu.addSeparator();

		fileMenu.add(createMenuItem(CubismApp.document.importAction));
		fileMenu.add(createMenuItem(CubismApp.document.exportAction));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItem(CubismApp.document.printAction));
		fileMenu.add(createMenuItem(CubismApp.document.printPreviewAction));
		fileMenu.add(createMenuItem(CubismApp.document.pageSetupAction));

		fileMenu.add(createMenuItem(CubismApp.document.propertiesAction));

		fileMenu.addSeparator();
		fileMenu.add(createMenuItem(CubismApp.document.exitAction));

		menuBar.add(fileMenu);

		// Edit Menu
		JMenu editMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0514);
		editMenu.setMnemonic('E');

		editMenu.add(createMenuItem(CubismApp.document.undoAction));

		if(Platform.isWindows()){
			// On Windows only, UtGui.addModifiedHotkey binds VK_Z with the given flag set to the
			// redo action; the ActionEvent source is this Runnable.
			UtGui.addModifiedHotkey(KeyEvent.VK_Z, true, false, true, new Runnable(){
				public void run(){
					try {
						CubismApp.document.redoAction.actionPerformed(new ActionEvent(this, 0, ""));
					}
					catch(Throwable e){
						e.printStackTrace();
					}
				}
			});
		}

		editMenu.add(createMenuItem(CubismApp.document.redoAction));


		editMenu.addSeparator();

		editMenu.add(createMenuItem(CubismApp.document.cutAction));
		editMenu.addSeparator();

		editMenu.add(createMenuItem(CubismApp.document.copyAction));
		editMenu.add(createMenuItem(CubismApp.document.pasteAction));
		editMenu.add(createMenuItem(CubismApp.document.deleteAction));

		editMenu.add(createMenuItem(CubismApp.document.selectAllAction));
		editMenu.addSeparator();

		editMenu.add(createMenuItem(CubismApp.document.duplicateAction));
		editMenu.add(createMenuItem(CubismApp.document.invertAction));
		editMenu.add(createMenuItem(CubismApp.document.mirrorAction));

		// The debug item appears only in developer mode.
		if(DebugUtil.getDeveloperMode()){
			editMenu.addSeparator();
			editMenu.add(createMenuItem(CubismApp.document.debugAction));
		}
		editMenu.addSeparator();
		editMenu.add(createMenuItem(CubismApp.document.clearAction));


		menuBar.add(editMenu);

		// View Menu
		JMenu sysMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0548);
		sysMenu.setMnemonic('S');
		canvasGridItem  = createCheckMenuItem(CubismApp.document.canvasGridAction);
		{
			Boolean b = (Boolean)CubismApp.workspace.getPreference("PID_SHOW_CANVAS_GRID");
			// The preference is cast to Boolean and unboxed; a null preference throws a
			// NullPointerException that leaves buildMenus, and the catch in initComponents then
			// skips setJMenuBar.
			canvasGridItem.setSelected(b);
		}
		sysMenu.add(canvasGridItem);

		hideSelectionItem = createCheckMenuItem(CubismApp.document.hideSelectionAction);
		{
			Boolean b = (Boolean)CubismApp.workspace.getPreference("PID_HIDE_SELECTION");
			hideSelectionItem.setSelected(b);
		}
		sysMenu.add(hideSelectionItem);

		deformPathItem = createCheckMenuItem(CubismApp.document.deformPathAction);
		{
			Boolean b = (Boolean)CubismApp.workspace.getPreference("PID_SHOW_DEFORM_PATH");
			deformPathItem.setSelected(b);
		}
		sysMenu.add(deformPathItem);

		sysMenu.addSeparator();

		{
			ButtonGroup g = new ButtonGroup();
			JCheckBoxMenuItem item_11 = createCheckMenuItem(CubismApp.document.viewModeAction1);
			JCheckBoxMenuItem item_12 = createCheckMenuItem(CubismApp.document.viewModeAction2);
			JCheckBoxMenuItem item_13 = createCheckMenuItem(CubismApp.document.viewModeAction3);
			JCheckBoxMenuItem item_14 = createCheckMenuItem(CubismApp.document.viewModeAction4);

			g.add(item_11);
			g.add(item_12);
			g.add(item_13);
			g.add(item_14);

			// Check items in one ButtonGroup act as a single choice; PID_SHOW_MODE 1 to 4 selects
			// the matching item, and any other value throws, which aborts the rest of the menu
			// build.
			int current = ((Integer)CubismApp.workspace.getPreference("PID_SHOW_MODE")).intValue();
			switch(current){
			case 1:
				item_11.setSelected(true);
				break;
			case 2:
				item_12.setSelected(true);
				break;
			case 3:
				item_13.setSelected(true);
				break;
			case 4:
				item_14.setSelected(true);
				break;
			default:
				throw new RuntimeException("Not supported _: " + current);
			}

			sysMenu.add(item_11);
			sysMenu.add(item_12);
			sysMenu.add(item_13);
			sysMenu.add(item_14);
		}

		sysMenu.addSeparator();

		colorCompositionItem = createCheckMenuItem(CubismApp.document.colorCompositionAction);
		{
			Boolean b = (Boolean)CubismApp.workspace.getPreference("PID_COLOR_COMPOSITION");
			colorCompositionItem.setSelected(b);
		}
		sysMenu.add(colorCompositionItem);

		menuBar.add(sysMenu);


		// Object Menu
		JMenu coreMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0547);
		coreMenu.setMnemonic('O');

		coreMenu.add(createMenuItem(CubismApp.document.createObjectAction));

		coreMenu.add(createMenuItem(CubismApp.document.createDrawAction));
		coreMenu.add(createMenuItem(CubismApp.document.createBaseAction));
		coreMenu.addSeparator();

		coreMenu.add(createMenuItem(CubismApp.document.moveUpAction));
		coreMenu.add(createMenuItem(CubismApp.document.moveDownAction));
		coreMenu.add(createMenuItem(CubismApp.document.groupAction));

		coreMenu.addSeparator();
		coreMenu.add(createMenuItem(CubismApp.document.ungroupAction));

		if(false){
			JMenu m = MenuFactory.createMenu(CubismText.getText("CUBI-0328"));
			m.add(createMenuItem(CubismApp.document.maskAction1));
			m.add(createMenuItem(CubismApp.document.maskAction2));
			coreMenu.add(m);
		}

		JMenu m2 = MenuFactory.createMenu(CubismText.getText("CUBI-0526"));
		m2.add(createMenuItem(CubismApp.document.filterAction1));
		m2.add(createMenuItem(CubismApp.document.filterAction2));
		m2.add(createMenuItem(CubismApp.document.filterAction3));
		m2.add(createMenuItem(CubismApp.document.filterAction4));
		coreMenu.add(m2);

		coreMenu.addSeparator();

		coreMenu.add(createMenuItem(CubismApp.document.lockAction));
		deformEnabledItem = createCheckMenuItem(CubismApp.document.deformEnabledAction );
		{
			Boolean b = (Boolean)CubismApp.workspace.getPreference("PID_DEFORM_PATH_ENABLED");
			deformEnabledItem.setSelected(b);
		}

		coreMenu.add(deformEnabledItem);


		menuBar.add(coreMenu);

		// Guide Menu
		JMenu guideMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0318);
		guideMenu.setMnemonic('G');

		guideMenu.add(createMenuItem(CubismApp.document.fitAction));
		guideMenu.addSeparator();
		guideMenu.add(createMenuItem(CubismApp.document.actualSizeAction));
		guideMenu.addSeparator();
		guideMenu.add(createMenuItem(CubismApp.document.zoomInAction));
		guideMenu.add(createMenuItem(CubismApp.document.zoomOutAction));
		menuBar.add(guideMenu);


		// Mesh Menu
		JMenu meshMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0453);
		meshMenu.setMnemonic('M');

		meshMenu.add(createMenuItem(CubismApp.document.meshAction));

		menuBar.add(meshMenu);

		// Tool Menu
		JMenu toolsMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0322);
		toolsMenu.setMnemonic('T');
		toolsMenu.add(createMenuItem(CubismApp.document.newDrawAction));
		toolsMenu.add(createMenuItem(CubismApp.document.duplicateDrawAction));
		toolsMenu.addSeparator();

		toolsMenu.add(createMenuItem(CubismApp.document.prefsAction));

		toolsMenu.add(createMenuItem(CubismApp.document.colorAction));

		toolsMenu.add(createMenuItem(CubismApp.document.optionsAction));

		menuBar.add(toolsMenu);


		// Palette Menu
		JMenu paletteMenu = MenuFactory.createMenu(CubismAppConfig.paletteMenuTitle);
		paletteMenu.setMnemonic('P');
		paletteMenu.add(createMenuItem(CubismApp.document.dockPaletteAction));
		paletteMenu.add(createMenuItem(CubismApp.document.resetLayoutAction));
		paletteMenu.addSeparator();
		paletteMenu.add(createMenuItem(CubismApp.document.saveLayoutAction));
		paletteMenu.addSeparator();
		paletteMenu.add(createMenuItem(CubismApp.document.loadLayoutAction));


		menuBar.add(paletteMenu);


		boundsMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0550);
		boundsMenu.setMnemonic('D');

		rebuildBoundsMenu();

		menuBar.add(boundsMenu);


		// Help Menu
		JMenu helpMenu = MenuFactory.createMenu(CubismAppConfig.localizedText0551);
		// The help and home items appear only when their URLs are set; the mnemonic is set only
		// with the help URL.
		if(CubismAppConfig.helpUrl != null){
			helpMenu.setMnemonic('H');
			helpMenu.add(createMenuItem(CubismApp.document.helpAction));
		}
		if(CubismAppConfig.homeUrl != null){
			helpMenu.add(createMenuItem(CubismApp.document.homeAction));
		}
		helpMenu.add(createMenuItem(CubismApp.document.aboutAction));
		helpMenu.addSeparator();

		helpMenu.add(createMenuItem(CubismApp.document.licenseAction));
		helpMenu.add(createMenuItem(CubismApp.document.updateAction));
		helpMenu.add(createMenuItem(CubismApp.document.websiteAction));
		helpMenu.addSeparator();
		helpMenu.add(createMenuItem(CubismApp.document.supportAction));

		helpMenu.add(createMenuItem(CubismApp.document.checkUpdateAction));
		helpMenu.add(createMenuItem(CubismApp.document.downloadAction));
		helpMenu.add(createMenuItem(CubismApp.document.trialAction));

		menuBar.add(helpMenu);


		ActionGroup rootGroup = CubismApp.document.shortcutGroup;

		// Each top-level menu's text becomes a simple command in the shared shortcut group,
		// followed by the shortcut commands found in its items.
		for(int i = 0, len = menuBar.getMenuCount();i < len;i++){
			JMenu m = (JMenu) menuBar.getMenu(i);
			rootGroup.addSimpleCommand(m.getText());
			registerShortcuts(rootGroup, m);
		}

	}

	/**
	 * Rebuilds from scratch each call: two fixed items and a separator, then one item per file
	 * ending in ".bounds" in the "bounds" data folder, named by its base name and sorted; for
	 * example "b.bounds", "a.bounds" and "x.txt" give items "a" then "b". Without the folder only
	 * the fixed items remain.
	 */
	public void rebuildBoundsMenu(){
		boundsMenu.removeAll();

		boundsMenu.add(createMenuItem(CubismApp.document.addBoundsAction));

		boundsMenu.add(createMenuItem(CubismApp.document.resetBoundsAction));

		boundsMenu.addSeparator();

		// add available bounds configs to menu
		File config_dir = new File(Platform.getDataDir(), "bounds");
		if(config_dir.exists()){
			File[] files = config_dir.listFiles();

			ArrayList names = new ArrayList();
			for(int i = 0; i < files.length; i++){
				File f = files[i];
				if(! FileUtil.hasSuffix(f, ".bounds")) continue;
				String name = FileUtil.getBaseName(f);
				names.add(name);
			}

			// The raw list holds Strings, so sorting uses their natural case-sensitive order, with
			// uppercase before lowercase.
			Collections.sort(names);

			int index = 1;
			for(Iterator i = names.iterator();i.hasNext();){
				// name is final so each item's listener passes its own base name to
				// openRecentFile.
				final String name = (String) i.next();

				JMenuItem item;

				if(index < 10){
					item = MenuFactory.createLabelMenuItem(name, 0, 0);
				} else {
					item = MenuFactory.createLabelMenuItem(name, 0, 0);
				}
				item.addActionListener(
						new ActionListener(){
							public void actionPerformed(ActionEvent e){
								CubismApp.document.openRecentFile(name);
							}
						}
				);
				boundsMenu.add(item);
				index++;
			}
		}

	}


	/**
	 * Walks a menu's items depth first, flattening nested menus into the same group; any component
	 * carrying a ShortcutCommand client property contributes it, a submenu included, since a JMenu
	 * is also a JComponent.
	 */
	private void registerShortcuts(ActionGroup parentGroup, JMenu menu){
		Component[] list = menu.getMenuComponents();

		for(int i = 0;i < list.length;i++){
			Component comp = list[i];
			if(comp instanceof JComponent){
				JComponent jcomp = (JComponent) comp;
				ShortcutCommand command = (ShortcutCommand) jcomp.getClientProperty(ShortcutCommand.CLIENT_PROPERTY_KEY);
				if(command != null){
					parentGroup.addCommand(command);
				}
			}

			if(comp instanceof JMenu){
				JMenu sub_group = (JMenu) comp;
				registerShortcuts(parentGroup, sub_group);
			}
		}
	}



	static JMenuItem createMenuItem(Action action)
	{
		// Thin wrapper so every item is built through MenuFactory.
		JMenuItem item  = MenuFactory.createMenuItem(action);
		return item;
	}



	static JCheckBoxMenuItem createCheckMenuItem(Action action)
	{
		JCheckBoxMenuItem item = MenuFactory.createCheckBoxMenuItem(action);
		return item;
	}

// event handlers

	private void onDrawDataSelected(PartsTreeEvent treeEvent)
	{
		// Replaces the current context's selection with the tree's items: both selectors are
		// cleared, each item is added according to the draw or base selection mode, then morph and
		// id selectors are finished in that order and the palettes and app are refreshed. The
		// first matching branch wins, so an item that is both IDrawData and PartsData takes the
		// IDrawData path. For a PartsData with two bases and three draw data in both modes, five
		// entries are added. Only RuntimeException is caught, including the one from a missing
		// current context.
		try {
		IdSelector sel = (IdSelector) CubismApp.workspace.currentContext().getSelectors().getSelector(IdSelector.KEY);
 		MorphSelector morphSelector = (MorphSelector) CubismApp.workspace.currentContext().getSelectors().getSelector(MorphSelector.KEY);

 		sel.clear();
 		morphSelector.clear();
 		boolean drawData  = CubismApp.document.viewState.isDrawDataSelectionMode();
 		boolean baseData  = CubismApp.document.viewState.isBaseDataSelectionMode();

				Object[] values = treeEvent.getValues();
				for(int i = 0; i < values.length; i++){
					Object item = values[i];
					// An item whose type matches but whose mode is off falls through to the later
					// checks and is skipped unless it is also a PartsData.
					if(item instanceof IDrawData && drawData){
						IDrawData idat = (IDrawData) item;
						sel.add(idat.getDrawData());
					} else if (item instanceof DrawDataCreator && drawData){
						DrawDataCreator creator = (DrawDataCreator) item;
						sel.add(creator.getDrawData());
						// Texture reporting happens only in this handler, for single creators and
						// whole parts, always against curModel.
						TextureUsageReporter.reportTexture(curModel, creator);
					} else if (item instanceof IBaseDataCreator && baseData){
						IBaseDataCreator creator = (IBaseDataCreator) item;
						sel.add(creator.getCreateBase());
					} else if (item instanceof PartsData){
						PartsData partsData = (PartsData) item;
						// Parts are always turned into a parts-id selection, even when neither
						// mode adds their children.
						if(baseData){
							IBaseDataCreator[] bases = partsData.getBaseDataCopy();
							for(int j = 0; j < bases.length; j++){
								sel.add(bases[j].getCreateBase());
							}
						}
						if(drawData){
							DrawDataCreator[] drawDatas = partsData.getDrawDataCopy();
							for(int j = 0; j < drawDatas.length; j++){
								sel.add(drawDatas[j].getDrawData());
							}
						}
						EditActions.selectPartsId(partsData.getPartsId());
						TextureUsageReporter.reportTextures(curModel, partsData);
					}
				}

			morphSelector.finish(0);
			sel.finish(0);

			EditorViewController.schedulePaletteUpdate(false);
			EditorViewController.repaintApp();

			repaint();
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	private void onBaseDataSelected(BaseDataSelectionEvent event)
	{
		// Same selection rebuild as the draw-tree handler, fed by the base tree's selected
		// objects, except that no texture usage is reported.
		try {
			IdSelector sel = (IdSelector) CubismApp.workspace.currentContext().getSelectors().getSelector(IdSelector.KEY);
	 		MorphSelector morphSelector = (MorphSelector) CubismApp.workspace.currentContext().getSelectors().getSelector(MorphSelector.KEY);

	 		sel.clear();
	 		morphSelector.clear();
	 		boolean drawData  = CubismApp.document.viewState.isDrawDataSelectionMode();
	 		boolean baseData  = CubismApp.document.viewState.isBaseDataSelectionMode();

				Object[] values = event.getSelectedObjects();
				for(int i = 0; i < values.length; i++){
					Object item = values[i];

					if(item instanceof IDrawData && drawData){
						IDrawData idat = (IDrawData) item;
						sel.add(idat.getDrawData());

					} else if(item instanceof DrawDataCreator && drawData){
						DrawDataCreator creator = (DrawDataCreator) item;
						sel.add(creator.getDrawData());

					} else if (item instanceof IBaseDataCreator && baseData){
						IBaseDataCreator creator = (IBaseDataCreator) item;
						sel.add(creator.getCreateBase());

					} else if(item instanceof PartsData){
						PartsData partsData = (PartsData) item;
						if(baseData){
							IBaseDataCreator[] bases = partsData.getBaseDataCopy();
							for(int j = 0; j < bases.length; j++){
								sel.add(bases[j].getCreateBase());
							}
						}
						if(drawData){
							DrawDataCreator[] drawDatas = partsData.getDrawDataCopy();
							for(int j = 0; j < drawDatas.length; j++){
								sel.add(drawDatas[j].getDrawData());
							}
						}

						EditActions.selectPartsId(partsData.getPartsId());
					}
				}

			morphSelector.finish(0);
			sel.finish(0);

			EditorViewController.schedulePaletteUpdate(false);
			EditorViewController.repaintApp();
			repaint();
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
	}

	// Accessor

	public void setModel(Model model, boolean newCanvas)
	{
		// Shows the frame if hidden, stores the model, gives it to the controller, hands its
		// canvas to the canvas view, records the canvas size as the ImageCanvas default, and
		// finally pushes the model into every view. curModel must be set before refreshModel,
		// which returns early while it is null.
		if(! modelFrame.isVisible()){
			modelFrame.setVisible(true);
		}

		curModel = model;

		applyModel(model);

		ImageCanvas	canvas = model.getCanvas();

		canvasView.setCanvas(canvas, newCanvas);

		ImageCanvas.setDefaultSize(canvas.getWidth(), canvas.getHeight());
		refreshModel();
	}
	public void setFileTitle(File file)
	{
		// A null file gives the localized text shown instead of a file name; otherwise only the
		// file's name, without its folder, becomes the model frame's title.
		String fileTitle = (file == null ? CubismText.getText("CUBI-0031") : file.getName());
		String title = fileTitle;

			modelFrame.setTitle(title);
	}

	public void applyModel(Model model){
		modelController.setModel(model);
	}

	public void refreshModel(){
		// Without a model the call only prints a message and changes no view.
		if(curModel == null){
			System.out.println("curModel is null");
			return;
		}

		drawDataTree.setModel(curModel);
		baseDataTree.setModel(curModel);

		rangeViewer.setModel(curModel);


		if(canvasView != null){
			canvasView.setModel(curModel);
		}

		curModel.getParamDefSet();

		colorPanel.setModel(curModel);
    }

	public void repaintCanvas(){
		// Lays out the canvas again before repainting it; does nothing while no canvas view
		// exists.
		if(canvasView != null){
			canvasView.refreshLayout();
			canvasView.repaint();
		}
	}

	public void updateDrawData(Model model, IDa.DrawData[] drawDatas)
	{
		// Forwarded only when a canvas view exists; otherwise the draw data are dropped.
		if(canvasView != null){
			canvasView.updateDrawData(model, drawDatas);
		}
	}

	public CanvasView getCanvasView(){
		return canvasView;
	}

	public DrawDataTree getDrawDataTree(){
		return drawDataTree;
	}

	public BaseDataTreePanel getBaseDataTree(){
		return baseDataTree;
	}

	/**
	 * Builds the title from the fixed text, a marker when the license check is active, a developer
	 * tag in developer mode, and the edition's description or an empty string. With a non-null
	 * edition, the license action is on only for non-standard editions, the update action only for
	 * standard ones, and each other listed action is disabled for an unlicensed edition. The same
	 * title string is returned.
	 */
	public String updateTitle(AppEdition app_edition) {
		String suffix = "";
		if( LicenseCheck.isActive() ){
			suffix += " ## ";
		}
		if(DebugUtil.getDeveloperMode()){
			suffix += " [Develeop] ";
		}
		String description = app_edition == null ? "" : app_edition.getDescription();
		String title = "Live2D Modeler / Cubism 1.1.03" + suffix + "  " + description;
 		setTitle(title);

 		if(app_edition != null){
			CubismApp.document.licenseAction.setEnabled(!app_edition.isStandardLicense());
			CubismApp.document.updateAction.setEnabled(app_edition.isStandardLicense());

			CubismApp.document.reloadAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.importAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.propertiesAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.duplicateAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.invertAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.mirrorAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.colorCompositionAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.ungroupAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.maskAction1.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.maskAction2.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.zoomInAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.zoomOutAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.duplicateDrawAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.prefsAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.colorAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.optionsAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.resetLayoutAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.supportAction.setEnabled(!app_edition.isUnlicensed());
			CubismApp.document.trialAction.setEnabled(!app_edition.isUnlicensed());

			CubismApp.document.restrictedAction.setEnabled(!app_edition.isUnlicensed());
		}

		return title;
	}

	/**
	 * Static accessor, so it reads the value shared by every MainFrame.
	 */
	public static boolean isSharedFlag(){
		return sharedFlag;
	}
}
