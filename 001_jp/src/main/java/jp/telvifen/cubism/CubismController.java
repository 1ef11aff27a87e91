package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.backup.BackupManager;
import jp.telvifen.cubism.backup.CubismCtrlUtil;
import jp.telvifen.cubism.backup.CubismCtrl_texture;
import jp.telvifen.cubism.backup.GridCreator;
import jp.telvifen.cubism.backup.MirrorCommand;
import jp.telvifen.cubism.backup.PartsFlipper;
import jp.telvifen.cubism.backup.PsdImporter;
import jp.telvifen.cubism.export.CubismExporter;
import jp.telvifen.cubism.format.ModelExporter;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.net.app.upload.UploadDialog;
import jp.telvifen.cubism.options.OptionsDialogLauncher;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.dialog.NoticeDialogs;
import jp.telvifen.cubism.ui.export.ExportDialog;
import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.telvifen.cubism.ui.partstree.ExportOptions;
import jp.telvifen.cubism.ui.paramsetting.ParamEntry;
import jp.telvifen.cubism.ui.paramsetting.ParamSettingManager;
import jp.telvifen.cubism.ui.range.ParamRangeEditor;
import jp.telvifen.cubism.undo.EditDelegate;
import jp.telvifen.cubism.undo.InterpolateEdit;
import jp.telvifen.cubism.undo.ParamDefSetEdit;
import jp.telvifen.cubism.undo.RangeEdit;
import jp.telvifen.cubism.undo.RangeFlipEdit;
import jp.telvifen.cubism.ui.paramadjust.ParamAdjuster;
import jp.telvifen.cubism.view.ModelCanvas;
import jp.telvifen.cubism.view.ViewModeManager;
import jp.lanlanex.app.shortcut.ActionGroup;
import jp.lanlanex.app.shortcut.ShortcutEditor;
import jp.lanlanex.app.shortcut.ShortcutSettings;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.event.BridgeAction;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.framework.range.RangeUtils;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.keyhint.KeyHintOverlay;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.Duplicable;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.UtURL;
import jp.lanlanex.xml.serialize.XmlSerializer;
import resources.CubismProtoRes;

/**
 * The modeler's controller: one instance, created first in CubismApp.initialize and held in
 * CubismApp.mainFrame (before EditorState and MainFrame, whose field initializers read its
 * actions). It owns the editor's commands and the static helpers the views and tasks call. Its
 * listener and task classes (ActionCommandListener, ApplyListener, RefreshRunnable,
 * ModelLoadRunnable, SaveModelTask, ConvertModelTask ...) live beside it in this package.
 *
 * Every command is a ListenerAction whose command string ("CMD_...", the name the shortcut file
 * stores without its "cmd_" prefix) comes back through ActionCommandListener to trimQuotes, which
 * runs it. The undo and redo items are BridgeActions that the current document binds to its own
 * undo and redo actions (ModelDocument.attachUndoActions).
 */
public class CubismController {

	/**
	 * Field initializers run in declaration order: this must stay above the actions, which all
	 * hand it to their ListenerAction.
	 */
	ActionListener actionListener = new ActionCommandListener(this);

	/** The view modes: the current tool's handler on the model view (modes as ViewModeListener maps them to the tool buttons). */
	public ViewModeManager undoState = new ViewModeManager();
	public ViewModeManager toolSettings = undoState;

	/** The shortcut group every menu command is registered in (MainFrame.buildMenus), saved as shortcut.xml. */
	public ActionGroup actionGroup = new ActionGroup("modeler", "Modeler", true);
	public ActionGroup shortcuts = actionGroup;
	public ActionGroup accelerators = actionGroup;

	// ---- tools (toolbar toggles; drawMode is the view mode the tool selects)
	public ToolAction selectToolAction = new ToolAction(actionListener, "Select", "CMD_TOOL_SELECT", 3);
	public ToolAction moveToolAction = new ToolAction(actionListener, "Move", "CMD_TOOL_MOVE", 4);
	public ToolAction rotateToolAction = new ToolAction(actionListener, "Rotate", "CMD_TOOL_ROTATE", 11);
	public ToolAction scaleToolAction = new ToolAction(actionListener, "Scale", "CMD_TOOL_SCALE", 12);
	public ToolAction gridToolAction = new ToolAction(actionListener, "Grid", "CMD_TOOL_GRID", 8);
	public ToolAction zoomInAction = new ToolAction(actionListener, "Zoom in", "CMD_TOOL_ZOOM_IN", 9);
	public ToolAction zoomOutAction = new ToolAction(actionListener, "Zoom out", "CMD_TOOL_ZOOM_OUT", 10);
	public ToolAction handToolAction = new ToolAction(actionListener, "Hand", "CMD_TOOL_HAND", 14);
	public ToolAction zoomToolAction = zoomInAction;
	/** The mode the editor starts in (CubismApp.setupViews). */
	public ToolAction modeEditCommand = selectToolAction;

	// ---- undo / redo: bound to the current document's actions
	public BridgeAction undoCommand = new BridgeAction("Undo", "CMD_UNDO", KeyEvent.VK_U, KeyEvent.VK_Z, GuiUtils.shortcutMask);
	public BridgeAction redoCommand = new BridgeAction("Redo", "CMD_REDO", KeyEvent.VK_R, KeyEvent.VK_Y, GuiUtils.shortcutMask);
	public BridgeAction undoEditAction = undoCommand;
	public BridgeAction redoEditAction = redoCommand;
	/** The toolbar's undo and redo buttons (MainFrame.undoButton, redoButton) and the 'T' menu's first items. */
	public BridgeAction transformAction = undoCommand;
	public BridgeAction rotateAction = redoCommand;
	/** The extra Ctrl+Shift+Z key's redo (MenuFireTask). */
	public BridgeAction scaleTool = redoCommand;

	// ---- file
	public ListenerAction newFileAction = createItem("New", "CMD_NEW", KeyEvent.VK_N);
	public ListenerAction openFileAction = createItem("Open...", "CMD_OPEN", KeyEvent.VK_O);
	public ListenerAction revertAction = createItem("Revert", "CMD_REVERT", 0);
	public ListenerAction saveFileAction = createItem("Save", "CMD_SAVE", KeyEvent.VK_S);
	public ListenerAction saveAsAction = createItem("Save as...", "CMD_SAVE_AS", KeyEvent.VK_A);
	public ListenerAction closeFileAction = createItem("Close", "CMD_CLOSE", KeyEvent.VK_C);
	public ListenerAction exportFileAction = createItem("Export...", "CMD_EXPORT", KeyEvent.VK_E);
	public ListenerAction closeAllAction = createItem("Close all", "CMD_CLOSE_ALL", 0);
	public ListenerAction quitAction = createItem("Quit", "CMD_EXIT", KeyEvent.VK_X);
	public ListenerAction reloadAction = createItem("Reload", "CMD_RELOAD", 0);
	public ListenerAction recentAction = createItem("Open last file", "CMD_OPEN_RECENT", 0);
	public ListenerAction exportSettingsAction = createItem("Export shortcuts...", "CMD_EXPORT_SHORTCUT", 0);
	public ListenerAction importSettingsAction = createItem("Import shortcuts...", "CMD_IMPORT_SHORTCUT", 0);
	public ListenerAction resetSettingsAction = createItem("Reset shortcuts", "CMD_RESET_SHORTCUT", 0);
	public ListenerAction prefsAction = createItem("Shortcuts...", "CMD_SHORTCUT", 0);
	public ListenerAction optionsAction = createItem("Options...", "CMD_OPTIONS", 0);
	public ListenerAction openAction = openFileAction;
	public ListenerAction saveAction = saveFileAction;

	// ---- edit
	public ListenerAction cutAction = createItem("Cut", "CMD_CUT", KeyEvent.VK_T);
	public ListenerAction copyAction = createItem("Copy", "CMD_COPY", KeyEvent.VK_C);
	public ListenerAction pasteAction = createItem("Paste", "CMD_PASTE", KeyEvent.VK_P);
	public ListenerAction selectAllAction = createItem("Select all", "CMD_SELECT_ALL", KeyEvent.VK_A);
	public ListenerAction deselectAction = createItem("Deselect", "CMD_DESELECT", 0);
	public ListenerAction duplicateAction = createItem("Duplicate", "CMD_DUPLICATE", 0);
	public ListenerAction mirrorAction = createItem("Mirror copy", "CMD_MIRROR", 0);
	public ListenerAction deleteAction = createItem("Delete", "CMD_DELETE", KeyEvent.VK_D);
	public ListenerAction debugAction = createItem("Dump", "CMD_DUMP", 0);
	public ListenerAction preferencesAction = createItem("Options...", "CMD_PREFERENCES", 0);

	// ---- view
	public ListenerAction canvasGridAction = createItem("Canvas grid", "CMD_SHOW_CANVAS_GRID", 0);
	public ListenerAction hideSelectionAction = createItem("Hide selection", "CMD_HIDE_SELECTION", 0);
	public ListenerAction smoothAction = createItem("Deform path", "CMD_SHOW_DEFORM_PATH", 0);
	public ListenerAction modeOneAction = createItem("Display 1", "CMD_SHOW_MODE_1", 0);
	public ListenerAction modeTwoAction = createItem("Display 2", "CMD_SHOW_MODE_2", 0);
	public ListenerAction modeThreeAction = createItem("Display 3", "CMD_SHOW_MODE_3", 0);
	public ListenerAction modeFourAction = createItem("Display 4", "CMD_SHOW_MODE_4", 0);
	public ListenerAction developerAction = createItem("Runtime model", "CMD_SHOW_RUNTIME_MODEL", 0);
	public ListenerAction drawEditorAction = createItem("Draw 2.1", "CMD_DRAW_2_1", 0);
	public ListenerAction drawUnityAction = createItem("Draw 2.0 editor", "CMD_DRAW_2_0_EDITOR", 0);
	public ListenerAction drawV21Action = createItem("Draw 2.0 Unity", "CMD_DRAW_2_0_UNITY", 0);
	public ListenerAction zoomAction = createItem("100%", "CMD_ZOOM_100", 0);
	public ListenerAction fitAction = createItem("Fit", "CMD_FIT", 0);

	// ---- the 'O' menu: model output
	public ListenerAction newModelAction = newFileAction;
	public ListenerAction openModelAction = openFileAction;
	public ListenerAction saveModelAction = saveFileAction;
	public ListenerAction exportModelAction = exportFileAction;
	public ListenerAction convertModelAction = createItem("Preview", "CMD_PREVIEW", 0);
	public ListenerAction importModelAction = createItem("Import PSD...", "CMD_IMPORT_PSD", 0);
	public ListenerAction verboseAction = createItem("Launch viewer", "CMD_LAUNCH_VIEWER", 0);
	public ListenerAction exportPsdAction = createItem("Save image...", "CMD_SAVE_IMAGE", 0);
	public ListenerAction exportPngAction = createItem("Texture editor", "CMD_TEXTURE_EDITOR", 0);
	public ListenerAction exportMocAction = exportFileAction;
	public ListenerAction exportTextureAction = createItem("Texture usage", "CMD_TEXTURE_USAGE", 0);
	public ListenerAction sequenceAction = createItem("Change texture", "CMD_CHANGE_TEXTURE", 0);
	public ListenerAction movieAction = createItem("Relocate textures A", "CMD_RELOCATE_TEXTURE_A", 0);
	public ListenerAction mediaAction = createItem("Relocate textures B", "CMD_RELOCATE_TEXTURE_B", 0);
	public ListenerAction cropAction = createItem("Relocate textures C", "CMD_RELOCATE_TEXTURE_C", 0);
	public ListenerAction trimAction = createItem("Normalize meshes", "CMD_NORMALIZE_MORPHS", 0);
	public ListenerAction showUnderlineAction = createItem("Deform path enabled", "CMD_DEFORM_PATH_ENABLED", 0);

	// ---- the 'G' and 'M' menus
	public ListenerAction gridSizeAction = createItem("Create deformer...", "CMD_CREATE_GRID", 0);
	public ListenerAction alignAction = createItem("Attach morphs", "CMD_ATTACH_MORPHS", 0);
	public ListenerAction alignTopAction = createItem("Detach morphs", "CMD_DETACH_MORPHS", 0);
	public ListenerAction distributeAction = createItem("Point curve", "CMD_POINT_CURVE", 0);
	public ListenerAction meshAction = createItem("Parts settings...", "CMD_PARTS_MENU", 0);

	// ---- the 'T' menu
	public ListenerAction scaleAction = createItem("Scale...", "CMD_SCALE_SELECTION", 0);
	public ListenerAction flipAction = createItem("Flip", "CMD_FLIP", 0);
	public ListenerAction flipHorizontalAction = createItem("Flip horizontally", "CMD_FLIP_H", 0);
	public ListenerAction flipVerticalAction = createItem("Flip vertically", "CMD_FLIP_V", 0);
	public ListenerAction resetTransformAction = createItem("Default point curve", "CMD_DEFAULT_POINT_CURVE", 0);

	// ---- the 'P' and second 'T' menus
	public ListenerAction pluginAction = createItem("Auto blend...", "CMD_AUTO_BLEND", 0);
	public ListenerAction pluginAction2 = createItem("Full blend", "CMD_FULL_BLEND", 0);
	public ListenerAction pluginAction3 = createItem("Blend weight...", "CMD_BLEND_WEIGHT", 0);
	public ListenerAction pluginAction4 = createItem("Copy selection", "CMD_COPY_SELECTION", 0);
	public ListenerAction textAction = createItem("Open backup folder", "CMD_OPEN_BACKUP_DIR", 0);
	public ListenerAction textAction2 = createItem("Back up now", "CMD_BACKUP_NOW", 0);
	public ListenerAction textAction3 = createItem("Show key actions", "CMD_SHOW_KEY_ACTION", 0);
	/** The overlay textAction3 turns on and off, as the animator's L2DAnimeAppCtrl.toggleDebugWindow does its own. */
	KeyHintOverlay keyHint;
	public ListenerAction devToolAction = createItem("Reset layout", "CMD_RESET_LAYOUT", 0);

	// ---- help
	public ListenerAction helpAction = createItem("Help", "CMD_HELP", 0);
	public ListenerAction aboutAction = createItem("Home page", "CMD_OPEN_HP", 0);
	public ListenerAction updateAction = createItem("Download", "CMD_DOWNLOAD", 0);
	public ListenerAction licenseAction = createItem("Samples", "CMD_SAMPLE_MODEL", 0);
	public ListenerAction supportAction = createItem("Forum", "CMD_FORUM", 0);
	public ListenerAction logAction = createItem("Log", "CMD_LOG", 0);
	public ListenerAction logClearAction = createItem("Trial", "CMD_TRIAL", 0);
	public ListenerAction logSaveAction = createItem("Community", "CMD_COMMUNITY", 0);
	public ListenerAction sampleAction = createItem("SDK", "CMD_SDK", 0);
	public ListenerAction tutorialAction = createItem("Template help", "CMD_TEMPLATE_HELP", 0);
	public ListenerAction templateAction = createItem("Templates", "CMD_TEMPLATE", 0);
	public ListenerAction faqAction = createItem("FAQ", "CMD_FAQ", 0);
	public ListenerAction debugAction2 = createItem("Dump model", "CMD_DUMP_MODEL", 0);
	public ListenerAction versionAction = createItem("Release notes", "CMD_VERSION_LOG", 0);
	public ListenerAction restrictedAction = createItem("Upload...", "CMD_UPLOAD", 0);

	// ---- palette commands
	public Command partsEditCommand = new Command(actionListener, "Parts settings", "CMD_PARTS_SETTING");
	public Command paramSettingCommand = new Command(actionListener, "Parameter settings", "CMD_PARAM_SETTING");
	public Command autoBlendCommand = new Command(actionListener, "Auto blend", "CMD_AUTO_BLEND");
	public Command PARAM_BROW_R_ANGLE = autoBlendCommand;
	public ListenerAction storeParamCommand = createItem("Store onion skin", "CMD_STORE_PARAMS", 0);
	/** ParamPalettePanel (the template dialog's) renders ParamEditPanel: its buttons in these two places (same tooltips) run these. */
	public ListenerAction applyAction = storeParamCommand;
	public Command resetAction = paramSettingCommand;
	/** The last command run; edits take their name from it. */
	public ListenerAction currentAction = newFileAction;

	// ---- menu items whose action the current view handler sets (DrawHandler, ModelGridHandler)
	public JMenuItem stepBackMenuItem = new JMenuItem();
	public JMenuItem deleteMenuItem = new JMenuItem();
	public JMenuItem resetMenuItem = new JMenuItem();
	public JMenuItem zoomInMenuItem = new JMenuItem();
	public JMenuItem zoomOutMenuItem = new JMenuItem();
	public JMenuItem commandAMenuItem = new JMenuItem();
	public JMenuItem commandBMenuItem = new JMenuItem();
	public JMenuItem commandCMenuItem = new JMenuItem();
	public JMenuItem commandDMenuItem = new JMenuItem();
	public JMenuItem stepForwardMenuItem = new JMenuItem();
	public JMenuItem stepBackwardMenuItem = new JMenuItem();
	public JMenuItem pageBackMenuItem = new JMenuItem();
	public JMenuItem pageForwardMenuItem = new JMenuItem();
	public JMenuItem pageJumpMenuItem = new JMenuItem();
	public JMenuItem copyMenuItem = new JMenuItem(copyAction);
	public JMenuItem cutMenuItem = new JMenuItem(cutAction);
	public JMenuItem deleteMenuItem2 = new JMenuItem(deleteAction);
	public JMenuItem groupMenuItem = new JMenuItem(duplicateAction);
	public JMenuItem newModelItem = new JMenuItem(newFileAction);
	public JMenuItem flipVerticalItem = new JMenuItem(flipVerticalAction);
	public JMenuItem rotateItem = new JMenuItem(flipHorizontalAction);
	public JMenuItem partsItem = new JMenuItem(partsEditCommand);
	public JMenuItem paletteItem = new JMenuItem(devToolAction);
	public JMenuItem redoItem = new JMenuItem(redoCommand);
	public JMenuItem autoSaveItem = new JMenuItem(textAction2);
	public JMenuItem childPartsMenuItem = new JMenuItem(meshAction);
	public JMenuItem selectModeItem = new JMenuItem(selectToolAction);
	public JMenuItem moveModeItem = new JMenuItem(moveToolAction);
	public JMenuItem rotateModeItem = new JMenuItem(rotateToolAction);
	public JMenuItem scaleModeItem = new JMenuItem(scaleToolAction);
	public JMenuItem deformModeItem = new JMenuItem(gridToolAction);
	public JMenuItem undoItem = new JMenuItem();
	public JMenuItem zoomInItem = new JMenuItem();
	public JMenuItem zoomOutItem = new JMenuItem();
	public JMenuItem deleteItem = new JMenuItem();
	public JMenuItem editItem = new JMenuItem();
	public JMenuItem editSelectionItem = new JMenuItem();
	public JMenuItem viewSelectionItem = new JMenuItem();
	public JMenuItem propertiesItem = new JMenuItem(partsEditCommand);
	public JMenuItem editInverseItem = new JMenuItem();
	public JMenuItem editClearItem = new JMenuItem();
	public JMenuItem viewInverseItem = new JMenuItem();
	public JMenuItem viewClearItem = new JMenuItem();
	public JMenuItem gridSettingsItem = new JMenuItem(gridSizeAction);
	public JMenuItem prevItem = new JMenuItem();
	public JMenuItem nextItem = new JMenuItem();
	public JMenuItem settingsItem = new JMenuItem(optionsAction);

	/** Loaded by loadShortcuts, edited by the shortcut dialog. */
	ShortcutSettings shortcutSettings;

	ListenerAction createItem(String text, String command, int virtualKey) {
		return new ListenerAction(actionListener, text, command, virtualKey);
	}

	public CubismController() {
	}

	/**
	 * A tool: selecting it switches the model view to its mode.
	 */
	public static class ToolAction extends ListenerAction {
		public final int drawMode;

		ToolAction(ActionListener listener, String name, String command, int drawMode) {
			super(listener, name, command, 0);
			this.drawMode = drawMode;
		}
	}

	/**
	 * A palette button's command; the palette shows its name as the tooltip.
	 */
	public static class Command extends ListenerAction {
		Command(ActionListener listener, String name, String command) {
			super(listener, name, command, 0);
		}

		public String getTooltip() {
			return getLabel();
		}

		public String getTooltipText() {
			return getLabel();
		}

		public String getTitle() {
			return getLabel();
		}
	}

	/**
	 * Runs a command: every action of this controller ends here with its command string.
	 */
	public void trimQuotes(String command) {
		if (command == null) {
			return;
		}
		try {
			runCommand(command);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void runCommand(String command) throws Exception {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		// tools
		ToolAction[] tools = { selectToolAction, moveToolAction, rotateToolAction, scaleToolAction, gridToolAction, zoomInAction, zoomOutAction, handToolAction };
		for (int i = 0; i < tools.length; i++) {
			if (command == tools[i].command) {
				setDrawMode(tools[i].drawMode);
				return;
			}
		}
		if (command == newFileAction.command) {
			if (askSaveChanges()) {
				finishOpenModel(ModelFactory.createDefaultModel(), null, true);
			}
		} else if (command == openFileAction.command) {
			File file = FileChooserUtil.openFile(ReleaseNotes.modelFilter, null);
			if (file != null && askSaveChanges()) {
				openFile(file);
			}
		} else if (command == revertAction.command || command == reloadAction.command) {
			if (doc != null && doc.getFile() != null && askSaveChanges()) {
				openFile(doc.getFile());
			}
		} else if (command == recentAction.command) {
			String path = (String) ComponentSetup.getValue("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file");
			if (path != null && new File(path).exists() && askSaveChanges()) {
				openFile(new File(path));
			}
		} else if (command == saveFileAction.command) {
			exportModel();
		} else if (command == saveAsAction.command) {
			saveModelAs();
		} else if (command == closeFileAction.command || command == closeAllAction.command) {
			if (askSaveChanges()) {
				finishOpenModel(ModelFactory.createDefaultModel(), null, true);
			}
		} else if (command == quitAction.command) {
			confirmClose();
		} else if (command == exportFileAction.command) {
			exportMoc();
		} else if (command == prefsAction.command) {
			if (new ShortcutEditor(getShortcutSettings()).showDialog(CubismApp.frame)) {
				saveShortcuts();
			}
		} else if (command == exportSettingsAction.command) {
			File file = FileChooserUtil.saveFileWithExtensions("shortcut.xml", new String[] { ".xml" });
			if (file != null) {
				try {
					getShortcutSettings().saveToFile(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (command == importSettingsAction.command) {
			File file = FileChooserUtil.openFileWithExtensions("shortcut.xml", new String[] { ".xml" });
			if (file != null) {
				getShortcutSettings().loadFromFile(file);
				saveShortcuts();
			}
		} else if (command == resetSettingsAction.command) {
			getShortcutSettings().resetAll();
			saveShortcuts();
		} else if (command == optionsAction.command || command == preferencesAction.command) {
			if (new OptionsDialogLauncher(CubismApp.documents.getOptions()).showDialog(CubismApp.frame)) {
				CubismApp.documents.getOptions().save();
				// stopped first, as the texture commands do: a running timer keeps its interval
				BackupManager.stop();
				BackupManager.restartTimer();
			}
		} else if (command == copyAction.command) {
			// the current view's own copy: DrawHandler and ModelGridHandler each put theirs in
			// one of these items, and take it out again when they are left
			fire(deleteMenuItem);
			fire(undoItem);
		} else if (command == pluginAction4.command) {
			CubismCtrlUtil.copySelectionToClipboard();
		} else if (command == cutAction.command) {
			fire(zoomInMenuItem);
			fire(zoomInItem);
		} else if (command == deleteAction.command) {
			fire(zoomOutMenuItem);
			fire(zoomOutItem);
		} else if (command == pasteAction.command) {
			fire(resetMenuItem);
		} else if (command == duplicateAction.command) {
			fire(deleteMenuItem);
			fire(resetMenuItem);
		} else if (command == mirrorAction.command) {
			new MirrorCommand(this).mirror();
		} else if (command == selectAllAction.command) {
			selectAll(doc, true);
		} else if (command == deselectAction.command) {
			selectAll(doc, false);
		} else if (command == partsEditCommand.command || command == meshAction.command) {
			CubismCtrlUtil.createDrawPartEdit();
		} else if (command == flipAction.command || command == flipHorizontalAction.command || command == flipVerticalAction.command) {
			PartsFlipper.flipSelected();
		} else if (command == canvasGridAction.command) {
			togglePreference("PID_SHOW_CANVAS_GRID");
		} else if (command == hideSelectionAction.command) {
			togglePreference("PID_HIDE_SELECTION");
		} else if (command == smoothAction.command) {
			CubismApp.documents.setDeformPathShown(!CubismApp.documents.isDeformPathShown());
			CubismUpdater.repaintView();
		} else if (command == developerAction.command) {
			CubismApp.documents.setRuntimeModelShown(!CubismApp.documents.isRuntimeModelShown());
			CubismUpdater.repaintView();
		} else if (command == showUnderlineAction.command) {
			CubismApp.documents.setDeformPathEnabled(!CubismApp.documents.isDeformPathEnabled());
			CubismUpdater.repaintView();
		} else if (command == modeOneAction.command) {
			setShowMode(1);
		} else if (command == modeTwoAction.command) {
			setShowMode(2);
		} else if (command == modeThreeAction.command) {
			setShowMode(3);
		} else if (command == modeFourAction.command) {
			setShowMode(4);
		} else if (command == drawEditorAction.command) {
			setDrawVersion(DrawVersion.DRAW_2_1);
		} else if (command == drawUnityAction.command) {
			setDrawVersion(DrawVersion.DRAW_2_0_EDITOR);
		} else if (command == drawV21Action.command) {
			setDrawVersion(DrawVersion.DRAW_2_0_UNITY);
		} else if (command == fitAction.command) {
			CubismUpdater.resizeViewport();
		} else if (command == zoomAction.command) {
			ModelCanvas canvas = CubismApp.frame.getView().getCanvasView();
			canvas.zoomTo(canvas.getViewCenter(), 1.0);
		} else if (command == convertModelAction.command) {
			CubismCtrlUtil.previewModel();
		} else if (command == verboseAction.command) {
			CubismCtrlUtil.launchViewer();
		} else if (command == importModelAction.command) {
			new PsdImporter(this).importPsd();
		} else if (command == exportPsdAction.command) {
			CubismCtrlUtil.chooseAndSaveImage();
		} else if (command == exportPngAction.command) {
			CubismCtrlUtil.openTextureEditor();
		} else if (command == exportTextureAction.command) {
			CubismCtrl_texture.showTextureUsage();
		} else if (command == sequenceAction.command) {
			CubismCtrl_texture.changeMorphTexture();
		} else if (command == movieAction.command) {
			CubismCtrl_texture.relocateTextureA();
		} else if (command == mediaAction.command) {
			CubismCtrl_texture.relocateTextureB();
		} else if (command == cropAction.command) {
			CubismCtrl_texture.relocateTextureC();
		} else if (command == trimAction.command) {
			CubismCtrl_texture.normalizeMorphs(true);
		} else if (command == scaleAction.command) {
			CubismCtrl_texture.scaleSelection();
		} else if (command == gridSizeAction.command) {
			new GridCreator(this).createGrid();
		} else if (command == alignAction.command) {
			CubismCtrlUtil.attachMorphs(this);
		} else if (command == alignTopAction.command) {
			CubismCtrlUtil.detachMorphs(this);
		} else if (command == distributeAction.command) {
			CubismCtrlUtil.applyPointCurve(4);
		} else if (command == resetTransformAction.command) {
			CubismCtrlUtil.applyDefaultPointCurve();
		} else if (command == pluginAction.command || command == autoBlendCommand.command) {
			new CubismCtrlUtil().runAutoBlend();
		} else if (command == pluginAction2.command) {
			CubismCtrlUtil.applyFullBlend();
		} else if (command == pluginAction3.command) {
			CubismCtrlUtil.promptBlendWeight();
		} else if (command == textAction.command) {
			AppPaths.openInExplorer(BackupManager.getBackupDir());
		} else if (command == textAction2.command) {
			BackupManager.backupNow();
		} else if (command == textAction3.command) {
			if (keyHint == null)
				(keyHint = new KeyHintOverlay(CubismApp.frame)).start();
			else {
				keyHint.stop();
				keyHint = null;
			}
		} else if (command == devToolAction.command) {
			CubismApp.frame.resetWorkspace(true);
		} else if (command == helpAction.command) {
			UtBrowser.open(ReleaseNotes.helpUrl);
		} else if (command == aboutAction.command) {
			UtBrowser.open(ReleaseNotes.siteUrl);
		} else if (command == updateAction.command) {
			UtBrowser.open(ReleaseNotes.downloadUrl);
		} else if (command == licenseAction.command) {
			UtBrowser.open(ReleaseNotes.sampleUrl);
		} else if (command == supportAction.command) {
			UtBrowser.open(ReleaseNotes.forumUrl);
		} else if (command == logAction.command) {
			FileLog.showLog();
		} else if (command == logClearAction.command) {
			UtBrowser.open(ReleaseNotes.trialUrl);
		} else if (command == logSaveAction.command) {
			UtBrowser.open(ReleaseNotes.communityUrl);
		} else if (command == sampleAction.command) {
			UtBrowser.open(ReleaseNotes.sdkUrl);
		} else if (command == tutorialAction.command) {
			UtBrowser.open(ReleaseNotes.templateHelpUrl);
		} else if (command == templateAction.command) {
			UtBrowser.open(ReleaseNotes.templateUrl);
		} else if (command == faqAction.command) {
			UtBrowser.open(ReleaseNotes.faqUrl);
		} else if (command == versionAction.command) {
			NoticeDialogs.showNotice(CubismApp.frame, "2.1 public beta2 . ( 200950215 )", ReleaseNotes.activeChangeLog, ReleaseNotes.downloadUrl);
		} else if (command == paramSettingCommand.command) {
			editParamDefs(doc);
		} else if (command == storeParamCommand.command) {
			// the button beside the onion skin box: the pose now shown becomes the onion skin
			// (ModelCanvas overlays the view's snapshot, which only renderToImage draws)
			CubismApp.frame.getView().renderOnSwingThread();
			CubismUpdater.repaintView();
		} else if (command == restrictedAction.command) {
			uploadModel(doc);
		} else if (command == debugAction2.command) {
			if (doc != null) {
				UtModel.dumpModel(doc.getModel2());
			}
		} else if (command == debugAction.command) {
			if (doc != null) {
				System.out.println(doc.getModel2());
			}
		} else {
			System.out.printf("not supported command : %s\t\t\t\t\t@@CubismController\n", command);
			return;
		}
		currentAction = findAction(command);
	}

	private ListenerAction findAction(String command) {
		ListenerAction[] all = { newFileAction, openFileAction, saveFileAction, saveAsAction, cutAction, copyAction, pasteAction, deleteAction, duplicateAction, mirrorAction, flipAction, flipHorizontalAction, flipVerticalAction, scaleAction };
		for (int i = 0; i < all.length; i++) {
			if (all[i].command == command) {
				return all[i];
			}
		}
		return currentAction;
	}

	/** Runs the action the current view handler put in the menu item, if any. */
	private void fire(JMenuItem item) {
		if (item.getAction() != null && item.getAction().isEnabled()) {
			item.getAction().actionPerformed(new ActionEvent(this, 0, ""));
		}
	}

	/**
	 * Selects every object the current tool edits (deformers in the deformer mode, else draw
	 * data), or nothing.
	 */
	private void selectAll(ModelDocument doc, boolean all) {
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		PointSelection points = (PointSelection) doc.getModel().getState(PointSelection.pointSelector);
		sel.clear();
		points.clear();
		if (all) {
			ID[] ids = undoState.isMoveState() ? (ID[]) UtModel.getBaseDataIds(doc.getModel2()) : (ID[]) UtModel.getDrawDataIds(doc.getModel2());
			for (int i = 0; i < ids.length; i++) {
				sel.select(ids[i]);
			}
		}
		points.refresh(0);
		sel.refresh(0);
		CubismUpdater.updatePalette(false);
		CubismUpdater.repaintMain();
	}

	private void togglePreference(String key) {
		Boolean b = (Boolean) CubismApp.documents.getValue(key);
		CubismApp.documents.setValue(key, Boolean.valueOf(b == null || !b.booleanValue()), true);
		CubismUpdater.repaintView();
	}

	private void setShowMode(int mode) {
		CubismApp.documents.setValue("PID_SHOW_MODE", Integer.valueOf(mode), true);
		CubismUpdater.repaintView();
	}

	private void setDrawVersion(DrawVersion version) {
		ReleaseNotes.setDrawMethodVersion(version);
		CubismUpdater.repaintView();
	}

	/**
	 * Parameter settings (the parameter palette's button): the dialog edits the list of parameter
	 * definitions; on OK the model gets the edited list as one undoable edit.
	 */
	void editParamDefs(ModelDocument doc) {
		if (doc == null) {
			return;
		}
		Model model = doc.getModel2();
		ParamSettingManager manager = new ParamSettingManager(model, false);
		if (!manager.showDialog(CubismApp.frame)) {
			return;
		}
		ParamDefSet defs = new ParamDefSet();
		java.util.ArrayList entries = manager.getEntries();
		for (int i = 0; i < entries.size(); i++) {
			defs.addDef(((ParamEntry) entries.get(i)).getEffective());
		}
		// the dialog lists only number parameters: the others (colours) stay, after them as in ParamDefSet
		IParamDef[] oldDefs = model.getParamDefSet().getDefs();
		for (int i = 0; i < oldDefs.length; i++) {
			if (!(oldDefs[i] instanceof ParamDefDouble)) {
				defs.addDef(oldDefs[i]);
			}
		}
		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, defs));
		refreshFull();
	}

	/** The sharing site's login, kept for the session (ModelUploadTask drops the session id after an upload). */
	final CredentialStore credentials = new CredentialStore();

	/** Kept between uploads: it remembers the fields and the GIF thumbnail maker of the last one. */
	final UploadDialog uploadDialog = new UploadDialog();

	/**
	 * Upload to the sharing site: login, the upload dialog (title, description, category, tags, GIF
	 * and still thumbnails), then ModelUploadTask sends the model (written to a temporary .cmox) with them.
	 */
	void uploadModel(ModelDocument doc) throws Exception {
		if (doc == null || !new LoginController(credentials).login()) {
			return;
		}
		Model model = doc.getModel2();
		uploadDialog.setModel(model);
		uploadDialog.setCanvas(model.getCanvas());
		uploadDialog.setUserId(credentials.getSessionId());
		if (!uploadDialog.showDialog(CubismApp.frame, credentials)) {
			return;
		}
		String name = doc.getFile() == null ? "model.cmox" : FileUtil.getBaseName(doc.getFile()) + ".cmox";
		File modelFile = new File(AppPaths.getTempDir(), name);
		XmlSerializer.saveFileArchive(modelFile, model, true);
		Progress.run(new ModelUploadTask(this, credentials, uploadDialog.getTitle(), uploadDialog.getDescription(),
				uploadDialog.getCategory(), uploadDialog.getTags(), modelFile, uploadDialog.getThumbnail(),
				uploadDialog.getUploadImage(), uploadDialog.getFlashFile()));
	}

	/**
	 * For a changed document, asks whether to save it first (as closing does).
	 *
	 * @return false if the user canceled or the save did not happen
	 */
	boolean askSaveChanges() {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		if (doc == null || !doc.isDirty()) {
			return true;
		}
		int result = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0183"),
				Translator.tr2("CUBI-0003"), JOptionPane.YES_NO_CANCEL_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			return exportModel();
		}
		return result == JOptionPane.NO_OPTION;
	}

	/**
	 * Icons of the modeler's palettes, from the same picture folder as the frame icon and the
	 * splash. A missing picture gives null, so the button keeps its text.
	 */
	public static Icon loadIcon(String fileName) {
		URL url = UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_picts/" + fileName);
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Window close and quit: asks for each changed document, then exits.
	 *
	 * @return false if the user canceled
	 */
	public boolean confirmClose() {
		return CubismApp.confirmClose();
	}

	/**
	 * Opens a model file (.cmox, .cmo, .mo or .model; Model.load reads each by its extension, as
	 * SaveModelTask writes them) into the current document: from the open command, a dropped file,
	 * a path argument and a recovered backup.
	 */
	public void openFile(File file) {
		Model model = null;
		try {
			model = Model.load(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (model == null) {
			// No model read from the file: told as the template's open tells it.
			JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-1722"));
			return;
		}
		checkSdkVersion(model);
		finishOpenModel(model, file, true);
		// loadLastModel reads the last path back under this key.
		ComponentSetup.putValue("jp.lanlanex.model3Dp.app.ModelEditorApp", "model_file", file.getAbsolutePath());
	}

	/**
	 * Makes model the current document's model (file is null for a new model), clean, and shows
	 * it: the frame takes the model and the views are refreshed (ModelLoadRunnable).
	 */
	public void finishOpenModel(Model model, File file, boolean replace) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		doc.setModel(model);
		doc.setFile(file);
		doc.setDirty(false);
		doc.getUndoManager().clear();
		CubismApp.frame.setFile(file);
		new ModelLoadRunnable(this, model, replace).run();
	}

	/**
	 * Save: to the document's file, or through save-as when it has none. The close prompt's "Yes".
	 *
	 * @return false if no file was chosen
	 */
	public boolean exportModel() {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		if (doc.getFile() == null) {
			return saveModelAs();
		}
		Progress.run(new SaveModelTask(this, doc.getModel2(), doc.getFile(), doc));
		return true;
	}

	/**
	 * Save as: .cmox (compressed) or .cmo.
	 */
	public boolean saveModelAs() {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		String name = doc.getFile() == null ? "model.cmox" : doc.getFile().getName();
		File file = FileChooserUtil.saveFile(ReleaseNotes.cmoCmoxFilter, name);
		if (file == null) {
			return false;
		}
		Progress.run(new SaveModelTask(this, doc.getModel2(), file, doc));
		return true;
	}

	/**
	 * Export of the runtime model (.moc, textures, model.json) through the export dialog.
	 */
	void exportMoc() {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		Model model = doc.getModel2();
		ExportSettings settings = new ExportSettings();
		settings.setModel(model);
		settings.setExportTargets(model.getExportTargets());
		settings.setExportTarget(model.getExportTargets()[0]);
		ExportDialog dialog = new ExportDialog(settings);
		dialog.loadSettings();
		if (!dialog.showDialog(CubismApp.frame)) {
			return;
		}
		dialog.saveSettings();
		String name = doc.getFile() == null ? "model.moc" : FileUtil.getBaseName(doc.getFile()) + ".moc";
		File file = FileChooserUtil.saveFile(ReleaseNotes.mocFilter, name);
		if (file != null) {
			Progress.run(new ConvertModelTask(this, model, file, settings));
		}
	}

	public static void exportModel(Model model, File file, ExportSettings settings, ProgressHandler progress) {
		CubismExporter.exportToFile(file, model, settings, progress);
	}

	public static void convertModel(Model model, File file, ExportSettings settings, ProgressHandler progress) {
		exportModel(model, file, settings, progress);
	}

	/**
	 * Writes the document's model to file (compressed or not) under the progress handler, and marks
	 * it saved.
	 */
	public void saveViewSettings(ModelDocument document, File file, ProgressHandler progress, boolean compressed) {
		progress = Progress.nullToNullProgressHandler(progress);
		try {
			XmlSerializer.saveFileArchive(file, document.getModel2(), compressed);
			document.setFile(file);
			document.setDirty(false);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0036"));
		} finally {
			progress.reset();
		}
	}

	/**
	 * Saves parts of model to a .cmp/.mop file (PartsSaveTask), with a thumbnail beside it when one
	 * is given.
	 */
	public void exportPartsFile(Model model, IDa.PartsData[] parts, File file, java.awt.image.BufferedImage thumbnail) {
		Progress.run(new PartsSaveTask(this, thumbnail, file, parts, model));
	}

	/**
	 * Exports each of the given parts with its textures (parts tree "export", options from the
	 * PartsExportDialog) as <parts id>.bkparts in the folder chosen there. The parts tree passes
	 * null for thumbnail (no thumbnail is written for this format).
	 */
	public void exportPartsWithOptions(Model model, IDa.PartsData[] parts, java.awt.image.BufferedImage thumbnail, ParamLookup paramRange, ExportOptions options) {
		Progress.run(new ModelRefreshTask(this, model, parts, paramRange, options));
	}

	/** The work of ModelRefreshTask: one ModelExporter.writeModelWithTextures per part. */
	void refreshModel(Model model, IDa.PartsData[] parts, ParamLookup paramRange, ExportOptions options, ProgressHandler handler) {
		for (int i = 0; i < parts.length; i++) {
			PartsData partsRoot = model.findPartsData(parts[i]);
			if (partsRoot == null) {
				continue;
			}
			File file = new File(options.getDir(), parts[i].toString() + ".bkparts");
			try {
				new ModelExporter().writeModelWithTextures(new java.io.FileOutputStream(file), model, partsRoot, file, -1,
						paramRange, options, handler);
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(CubismApp.frame, Translator.tr2("CUBI-0036"));
				return;
			}
		}
	}

	/**
	 * Checks that the model's SDK version is one the current SDK target can handle; a newer model
	 * gives a message.
	 *
	 * @return false if the model needs a newer SDK than the target
	 */
	public static boolean checkSdkVersion(Model model) {
		SdkVersion version = UtModel.getSdkVersion(model);
		if (version == null || version.compareTo(ReleaseNotes.getSdkTarget()) <= 0) {
			return true;
		}
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), "SDK " + version + " > " + ReleaseNotes.getSdkTarget());
		return false;
	}

	/** Loads the shortcut keys saved by the shortcut dialog (shortcut.xml in the data folder). */
	public void loadShortcuts() {
		File file = getShortcutFile();
		if (file.exists()) {
			getShortcutSettings().loadFromFile(file);
		}
	}

	void saveShortcuts() {
		try {
			getShortcutSettings().saveToFile(getShortcutFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ShortcutSettings getShortcutSettings() {
		if (shortcutSettings == null) {
			shortcutSettings = new ShortcutSettings();
			shortcutSettings.addGroup(actionGroup);
		}
		return shortcutSettings;
	}

	static File getShortcutFile() {
		return new File(AppPaths.getDataDir(), "shortcut.xml");
	}

	/**
	 * Shows the document's model in the frame (CubismUpdater.applyCanvasSize): the view takes the
	 * model's canvas size; resetSelection as MainFrame.setModel's sync.
	 */
	public void setModel(Model model, File file, boolean resetSelection) {
		CubismApp.frame.setModel(model, resetSelection);
		CubismApp.frame.setFile(file);
	}

	/**
	 * Shows a change of the document's model (CubismUpdater.removeModel; 002 updateModel): the
	 * frame's panels take the model again and the view is redrawn.
	 */
	public void removeModel(Model model) {
		CubismApp.frame.propagateModel(model);
		CubismApp.frame.refreshModelPanels();
		CubismApp.frame.repaintView();
	}

	/** Switches the model view to a mode (tool); the tool buttons follow (ViewModeListener). */
	public void setDrawMode(int mode) {
		if (CubismApp.frame != null && CubismApp.frame.getView() != null) {
			undoState.setMode(mode, CubismApp.frame.getView());
		}
	}

	public void setMode(int mode) {
		setDrawMode(mode);
	}

	public void selectTool(int mode) {
		setDrawMode(mode);
	}

	public void setDisplayMode(int mode) {
		setDrawMode(mode);
	}

	/** Selects the given objects (deformers or draw data) and shows the selection. */
	public void setSelection(ID[] ids) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		sel.clear();
		((PointSelection) doc.getModel().getState(PointSelection.pointSelector)).clear();
		for (int i = 0; i < ids.length; i++) {
			sel.select(ids[i]);
		}
		sel.refresh(0);
		CubismUpdater.updatePalette(false);
		CubismUpdater.repaintMain();
	}

	/**
	 * Inside an edit's undo/redo selection bracket: selects the edited object (id) alone and shows
	 * it, so undo and redo restore that selection.
	 */
	public static void refreshEditState(ModelDocument doc, ID id, Object edit) {
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		sel.clear();
		sel.select(id);
		sel.refresh(0);
		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
	}

	/**
	 * After a new deformer (GridCreator with "fit to selection"): puts the selected objects under
	 * it; each move is an EditDelegate (draw data or deformer changing its parent) in edit.
	 */
	public void fitDrawDataToGrid(Model model, ID[] targets, IDa.BaseData baseData, HashMap paramBounds, ParamSelection params, CompoundEdit edit) throws Exception {
		for (int i = 0; i < targets.length; i++) {
			IPartsTarget creator = UtModel.getCreator(model, targets[i]);
			if (creator != null) {
				edit.addEdit(new EditDelegate(model, creator, baseData, paramBounds, params));
			}
		}
	}

	/**
	 * Parts tree drop on a deformer: moves the dropped objects under baseData as one undoable edit,
	 * and keeps them selected.
	 */
	public void moveUnderBaseData(Model model, ID[] ids, IDa.BaseData baseData) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		ParamSelection params = (ParamSelection) doc.getModel().getState(ParamSelection.paramSelector);
		CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0715"));
		try {
			fitDrawDataToGrid(model, ids, baseData, params.getBounds(), params, edit);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0715") + "\n" + e.getLocalizedMessage());
		}
		doc.getUndoManager().addEdit(edit);
		doc.getUndoManager().saveUndoSelection(edit);
		setSelection(ids);
		doc.getUndoManager().saveRedoSelection(edit);
		refreshFull();
	}

	/**
	 * Template fitting (TemplateUtil): a template parameter ('@' id) leaves the model, and every
	 * object keyed on it keeps the form it has at the value chosen in the template dialog
	 * (nameValues: param -> Bound; the parameter's first key when it has no value there).
	 */
	public static void convertTemplateParam(Model model, ID.Param param, HashMap nameValues, CompoundEdit edit) {
		Bound bound = (Bound) nameValues.get(param);
		java.util.ArrayList creators = UtModel.getCreatorsUsingParam(model, param);
		for (int i = 0; i < creators.size(); i++) {
			IPartsTarget target = (IPartsTarget) creators.get(i);
			try {
				edit.addEdit(SnapshotUndoEdit.create(edit.getPresentationName(), (Duplicable) target));
				IInterpolatable[] entries = target.getInterpolatables();
				collapseParam(entries, param, bound);
				if (target instanceof DrawDataCreator) {
					((DrawDataCreator) target).setEntries(entries);
				} else if (target instanceof IBaseDataCreator) {
					((IBaseDataCreator) target).setPivots(entries);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Replaces, in place, each Range over param by its form at the bound's value. */
	private static void collapseParam(IInterpolatable[] entries, ID.Param param, Bound bound) throws InterpolateException {
		for (int i = 0; i < entries.length; i++) {
			if (!(entries[i] instanceof Range)) {
				continue;
			}
			Range range = (Range) entries[i];
			if (param.equals(range.getTargetParam())) {
				entries[i] = formAt(range, bound == null ? range.getStart() : bound.getDoubleValue());
			} else {
				collapseParam(range.getPivots(), param, bound);
			}
		}
	}

	/** The form of range at value: its keys blended between the two around it (clamped at the ends). */
	private static IInterpolatable formAt(Range range, double value) throws InterpolateException {
		double[] bounds = range.copyBounds();
		IInterpolatable[] pivots = range.getPivots();
		if (bounds.length == 1 || value <= bounds[0]) {
			return pivots[0];
		}
		for (int k = 0; k + 1 < bounds.length; k++) {
			if (value <= bounds[k + 1]) {
				return blend(pivots[k], pivots[k + 1], (value - bounds[k]) / (bounds[k + 1] - bounds[k]));
			}
		}
		return pivots[pivots.length - 1];
	}

	/** Range.interpolate refuses ranges, so nested ranges are blended key by key. */
	private static IInterpolatable blend(IInterpolatable a, IInterpolatable b, double t) throws InterpolateException {
		if (!(a instanceof Range)) {
			return a.interpolate(b, t);
		}
		IInterpolatable[] pa = ((Range) a).getPivots();
		IInterpolatable[] pb = ((Range) b).getPivots();
		IInterpolatable[] result = new IInterpolatable[pa.length];
		for (int k = 0; k < pa.length; k++) {
			result[k] = blend(pa[k], pb[k], t);
		}
		return new Range(((Range) a).getTargetParam(), ((Range) a).copyBounds(), result);
	}

	/**
	 * Flip (PartsFlipper) with parameters chosen in its dialog: the keys of param are mirrored on
	 * the flipped objects that use it (RangeFlipEdit), so a form at one end of e.g. an angle
	 * parameter moves to the other end with the picture.
	 */
	public static void initParam(Model model, ID[] ids, ID.Param param, CompoundEdit edit) {
		for (int i = 0; i < ids.length; i++) {
			IPartsTarget target = UtModel.getCreator(model, ids[i]);
			if (target != null && UtModel.dependsOnParam(model, ids[i], param)) {
				edit.addEdit(new RangeFlipEdit(target, target.getInterpolatables(), param));
			}
		}
	}

	/**
	 * Mirror copy (ClipManager) with parameters chosen in its dialog: the same key mirroring on
	 * the new copies as a flip does (initParam).
	 */
	public static void bindParameter(Model model, ID[] ids, ID.Param param, CompoundEdit edit) {
		initParam(model, ids, param, edit);
	}

	public void updateDataFlags(IDa.BaseData[] ids) {
		setSelection(ids);
	}

	public void updateDrawDataFlags(IDa.DrawData[] ids) {
		setSelection(ids);
	}

	/** Sets a parameter's value in the current document and redraws; flush also refreshes the palettes. */
	public static void setParamValue(ID.Param id, double value, boolean flush) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		ParamSelection params = (ParamSelection) doc.getModel().getState(ParamSelection.paramSelector);
		params.setValue(id, value);
		params.applyToModel(doc.getModel2());
		CubismUpdater.repaintView();
		if (flush) {
			CubismUpdater.refreshAll();
		}
	}

	/**
	 * Takes the parameter values of model (a palette's model) into the current document and redraws.
	 */
	public void applyModel(Model model) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		ParamSelection params = (ParamSelection) doc.getModel().getState(ParamSelection.paramSelector);
		params.initFromModel(model);
		params.applyToModel(doc.getModel2());
		refreshFull();
	}

	public void applyParams(Model model) {
		applyModel(model);
	}

	/** After a palette edit: refreshes the palettes and repaints; resetTool also resets the tool palette. */
	public void applyChanges(boolean resetTool) {
		CubismUpdater.updatePalette(resetTool);
		refreshFull();
	}

	/** The parameter range editor may reload its lists while a document is open. */
	public boolean canReload() {
		return CubismApp.documents.getActiveDocument() != null;
	}

	/**
	 * A parameter's label in the parameter palette: opens the key (range) editor of the selected
	 * objects at that parameter. On OK every selected object gets the edited keys of each parameter
	 * (its forms rebuilt at them by RangeUtils.create, as UtModel.addBindingEdits does), one
	 * undoable RangeEdit each.
	 */
	public void editParamRange(ID.Param param, Object button) throws Exception {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		ParamRangeEditor editor = new ParamRangeEditor();
		ID[] ids = sel.getObjects();
		if (editor.show(CubismApp.frame, doc.getModel2(), ids, param)) {
			CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0409"));
			for (int i = 0; i < ids.length; i++) {
				IPartsTarget target = UtModel.getCreator(doc.getModel2(), ids[i]);
				IInterpolatable[] old = target.getInterpolatables();
				edit.addEdit(new RangeEdit(target, old, new IInterpolatable[] { RangeUtils.create(editor.getBoundsByParam(), old[0]) }));
			}
			doc.getUndoManager().addEdit(edit);
			doc.setDirty(true);
			refreshFull();
		}
	}

	public void handleParamPress(ID.Param param, Object button) throws Exception {
		editParamRange(param, button);
	}

	public void applyParamAction(ID.Param param, Object button) throws Exception {
		editParamRange(param, button);
	}

	/**
	 * A command of the parameter key editor (ADJUST, INVERT, CHANGE_PARAM, SELECT) on the selected
	 * objects: ADJUST edits the parameter's key values numerically (ParamAdjuster, InterpolateEdit),
	 * INVERT mirrors the keys of the parameter (RangeFlipEdit). Each is one undoable edit.
	 */
	public static void dispatchParamEdit(ID.Param param, String command) {
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		Model model = doc.getModel2();
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		ID[] ids = sel.getObjects();
		if (ids.length < 1) {
			return;
		}
		CompoundEdit edit = new CompoundEdit(command);
		if ("ADJUST".equals(command)) {
			double[] oldValues = UtModel.getBoundValues(model, ids, param);
			double[] newValues = new ParamAdjuster(oldValues).showDialog(CubismApp.frame);
			if (newValues == null) {
				return;
			}
			for (int i = 0; i < ids.length; i++) {
				IPartsTarget target = UtModel.getCreator(model, ids[i]);
				edit.addEdit(new InterpolateEdit(target, target.getInterpolatables(), param, oldValues, newValues));
			}
		} else if ("INVERT".equals(command)) {
			for (int i = 0; i < ids.length; i++) {
				IPartsTarget target = UtModel.getCreator(model, ids[i]);
				edit.addEdit(new RangeFlipEdit(target, target.getInterpolatables(), param));
			}
		} else {
			System.out.printf("not supported param command : %s\t\t\t\t\t@@CubismController\n", command);
			return;
		}
		doc.getUndoManager().addEdit(edit);
		CubismUpdater.refreshPanels();
		CubismUpdater.repaintView();
		CubismUpdater.refreshAll();
	}

	/**
	 * Onion skin turned on: drops the kept image, so the next drawing keeps the current one as the
	 * onion skin.
	 */
	public void resetOnionSkin() {
		CubismApp.frame.getView().clearCachedImage();
		CubismUpdater.repaintView();
	}

	/**
	 * Refreshes the panels and repaints every view (FullRefreshListener does the same on an edit).
	 */
	public void refreshFull() {
		new RefreshAllRunnable(this).run();
	}

	/**
	 * Repaints the model view only.
	 */
	public void refreshView() {
		CubismUpdater.repaintView();
	}
}
