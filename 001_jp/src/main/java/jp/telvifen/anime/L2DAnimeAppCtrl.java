/*
 * Turns menu and player commands into actions on the application model. show() matches a command
 * string to one of the menu items declared here and calls a handler on this class or on one of the
 * five controllers built in the constructor. Playback of the current document runs through
 * MoviePlayer objects kept in players. The frame's edit state, the time controls and a mouse
 * listener are switched on by startPlayback and back off by finishPlayback. Saving, opening and
 * importing run under Progress dialogs and choose the format from the file extension, while caret,
 * key and track moves change the current document's caret and register compound undo edits. Many
 * handlers return early when the frame has no current document, and many end by asking the frame's
 * cleaner to clean history, undo, cache or everything.
 */
package jp.telvifen.anime;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.anime.ctrl.AnimeBackupManager;
import jp.telvifen.anime.ctrl.ClipboardEditor;
import jp.telvifen.anime.ctrl.AnimeController;
import jp.telvifen.anime.ctrl.AnimeOutputCtrl;
import jp.telvifen.anime.ctrl.EffectController;
import jp.telvifen.anime.ctrl.DocumentActions;
import jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput;
import jp.telvifen.anime.settings.MovieSettings;
import jp.telvifen.anime.start.RecentFileList;
import jp.telvifen.anime.start.StartWindow;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.DrawVersion;
import jp.telvifen.cubism.ModelFileLoader;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.anime.AppEdition;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.anime.AppMode;
import jp.telvifen.cubism.ui.activation.TrialNotice;
import jp.telvifen.cubism.ui.dialog.NoticeDialogs;
import jp.telvifen.cubism.ui.library.LibID;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.telvifen.cubism.ui.libraryOnline.LibraryKind;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.design.jogl.GLManager;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.event.BridgeAction;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.keyhint.KeyHintOverlay;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.layer.ModelLayer;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.MvUiHandler;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.base.quicktime.QuickTimeMovie;
import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.movie.playback.MoviePlayer;
import jp.telvifen.anime.PlayMode;
import jp.lanlanex.movie.quicktime.QuickTimeCheck;
import jp.lanlanex.movie.res.FileResolver;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Library_Model2;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.edit.MvViewPanel;
import jp.lanlanex.movie.ui.player.PlayerEvent;
import jp.lanlanex.movie.ui.player.PlayerEventType;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.ConsoleHook;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileLog;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.util.PerfTimer;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.xml.serialize.XmlSerializeException;

/**
 * Extends MvUiHandler. Its refresh, canClose, reset, detach and attachTo overrides forward to the
 * clipboard editor and the file controller, and show() uses the first four for the delete, paste,
 * cut and copy commands.
 */
public class L2DAnimeAppCtrl extends MvUiHandler
{
	/**
	 * Player created by the most recent startPlayback; dispatchInputEvent seeks it. stopPlayback
	 * stops it through the players list but leaves this reference set.
	 */
	MoviePlayer player;

	/**
	 * Application model shared with every controller. It supplies the project, the current
	 * document, the edit state, the document controller used as dialog parent, and the cleaner.
	 */
	AnimeAppModel frame;
	/**
	 * The controllers are created once in the constructor, each given the frame and this
	 * controller, and show() forwards many commands to them.
	 */
	public ClipboardEditor editCtrl;
	public EffectController motionCtrl;
	public AnimeOutputCtrl modelCtrl;
	public AnimeController fileCtrl;
	public DocumentActions sceneCtrl;
	

	/**
	 * Listener shared by the ListenerAction fields below. Field initializers run in textual order,
	 * so it has to stay above the first createItem call, which reads it; moved below them, the
	 * items would be built with null.
	 */
	ActionListener actionListener = new ActionForwarder(this);

	/**
	 * Each item pairs a translated label with the command string that show() compares against and
	 * a KeyEvent key code; 0 is passed where an item gets no key.
	 */
	public ListenerAction exitItem = this.createItem(Translator.tr2("CUBI-0103"), "CMD_EXIT", KeyEvent.VK_X);
	public ListenerAction newProjectItem = this.createItem(Translator.tr2("CUBI-0104"), "CMD_NEW_PROJECT", KeyEvent.VK_P);
	public ListenerAction openItem = this.createItem(Translator.tr2("CUBI-0105"), "CMD_OPEN", KeyEvent.VK_O);
	public ListenerAction saveItem = this.createItem(Translator.tr2("CUBI-0106"), "CMD_SAVE", KeyEvent.VK_S);
	public ListenerAction saveAsItem = this.createItem(Translator.tr2("CUBI-0107"), "CMD_SAVE_AS", KeyEvent.VK_A);
	public ListenerAction importProjectItem = this.createItem(Translator.tr2("CUBI-0108"), "CMD_IMPORT_PROJECT", 0);
	
	public ListenerAction settingItem = this.createItem(Translator.tr2("CUBI-0111"), "CMD_SETTING", 0);
	public ListenerAction cacheSettingItem = this.createItem(Translator.tr2("CUBI-0112"), "CMD_CACHE_SETTING", 0);
	public ListenerAction outputGifItem = this.createItem(Translator.tr2("CUBI-0113"), "CMD_OUTPUT_GIF_ANIME", 0);
	public ListenerAction outputMovieItem = this.createItem(Translator.tr2("CUBI-0114"), "CMD_OUTPUT_MOVIE", 0);
	public ListenerAction outputImageItem = this.createItem(Translator.tr2("CUBI-0115"), "CMD_OUTPUT_IMAGE", 0);
	public ListenerAction outputMotionDataItem = this.createItem(Translator.tr2("CUBI-0116"), "CMD_OUTPUT_MOTION_DATA", 0);

	public ListenerAction newSceneItem = this.createItem(Translator.tr2("CUBI-0117"), "CMD_NEW_SCENE", KeyEvent.VK_N);
	public ListenerAction newSceneAutoItem = this.createItem(Translator.tr2("CUBI-0118"), "CMD_NEW_SCENE_AUTO", 0);

	public ListenerAction acRegItem = this.createItem(Translator.trx2(0), "CMD_AC_REG", 0);
	public ListenerAction acRegOffItem = this.createItem(Translator.trx2(1), "CMD_AC_REG_OFF", 0);
	public ListenerAction licenseHpItem = this.createItem(Translator.tr2("CUBI-0120"), "CMD_LICENSE_HP", 0);
	public ListenerAction logItem = this.createItem(Translator.tr2("CUBI-0121"), "CMD_LOG", 0);
	public ListenerAction dumpItem = this.createItem(Translator.tr2("CUBI-0122"), "CMD_DUMP", 0);

	public ListenerAction openHpItem = this.createItem(Translator.tr2("CUBI-0414"), "CMD_OPEN_HP", 0);
	public ListenerAction helpItem = this.createItem(Translator.tr2("CUBI-0415"), "CMD_HELP", 0);
	public ListenerAction downloadItem = this.createItem(Translator.tr2("CUBI-0125"), "CMD_DOWNLOAD", 0);
	public ListenerAction sampleModelItem = this.createItem(Translator.tr2("CUBI-0800"), "CMD_SAMPLE_MODEL", 0);
	public ListenerAction contactItem = this.createItem(Translator.tr2("CUBI-1681"), "CMD_CONTACT", 0);
	public ListenerAction versionLogItem = this.createItem(Translator.tr2("CUBI-1682"), "CMD_VERSION_LOG", 0);
	public ListenerAction openBackupDirItem = this.createItem(Translator.tr2("CUBI-0126"), "CMD_OPEN_BACKUP_DIR", 0);
	public ListenerAction showKeyActionItem = this.createItem(Translator.tr2("CUBI-1439"), "CMD_SHOW_KEY_ACTION", 0);
	public ListenerAction resetLayoutItem = this.createItem(Translator.tr2("CUBI-0128"), "CMD_RESET_LAYOUT", 0);

	/**
	 * Undo and redo are BridgeAction objects with two key codes and the platform shortcut mask.
	 * They are not wired to actionListener, and show() has no branch for their commands.
	 */
	public BridgeAction undoItem = new BridgeAction(Translator.tr2("CUBI-0129"), "CMD_UNDO", KeyEvent.VK_F6, KeyEvent.VK_Z, GuiUtils.shortcutMask);
	public BridgeAction redoItem = new BridgeAction(Translator.tr2("CUBI-0130"), "CMD_REDO", KeyEvent.VK_F3, KeyEvent.VK_Y, GuiUtils.shortcutMask);
	public ListenerAction selectAllItem = this.createItem(Translator.tr2("CUBI-0131"), "CMD_SELECT_ALL", KeyEvent.VK_A);
	public ListenerAction cutItem = this.createItem(Translator.tr2("CUBI-0132"), "CMD_CUT", KeyEvent.VK_T);
	public ListenerAction copyItem = this.createItem(Translator.tr2("CUBI-0133"), "CMD_COPY", KeyEvent.VK_C);
	public ListenerAction pasteItem = this.createItem(Translator.tr2("CUBI-0134"), "CMD_PASTE", KeyEvent.VK_P);
	public ListenerAction deleteItem = this.createItem(Translator.tr2("CUBI-0135"), "CMD_DELETE", 0);
	public ListenerAction tlInsertFrameItem = this.createItem(Translator.tr2("CUBI-0136"), "CMD_TL_INSERT_FRAME", 0);
	public ListenerAction tlDeleteFrameItem = this.createItem(Translator.tr2("CUBI-0137"), "CMD_TL_DELETE_FRAME", 0);

	/**
	 * These four are built directly rather than through createItem so that their labels can end
	 * with the shortcut text produced by AppPaths; they still use the shared listener.
	 */
	public ListenerAction insertKeyFrameItem = new ListenerAction(actionListener, Translator.tr2("CUBI-0138") + AppPaths.getShortcutText(true, false, false, Translator.tr2("CUBI-0139")), "CMD_INSERT_NEW_KEY_FRAME", 0);
	public ListenerAction tlDeleteKeyItem = new ListenerAction(actionListener, Translator.tr2("CUBI-0140") + AppPaths.getDeleteKeyLabel(), "CMD_TL_DELETE_KEY", 0);
	public ListenerAction tlCopyKeyItem = new ListenerAction(actionListener, Translator.tr2("CUBI-0141") + AppPaths.getShortcutText(true, false, false, "C"), "CMD_TL_COPY_KEY", 0);
	public ListenerAction tlPasteKeyItem = new ListenerAction(actionListener, Translator.tr2("CUBI-0142") + AppPaths.getShortcutText(true, false, false, "V"), "CMD_TL_PASTE_KEY", 0);

	public ListenerAction tlEaseInOutItem = this.createItem(Translator.tr2("CUBI-0143"), "CMD_TL_EASE_IN_OUT", 0);
	public ListenerAction tlTimeStretchItem = this.createItem(Translator.tr2("CUBI-0144"), "CMD_TL_TIME_STRETCH", 0);
	public ListenerAction tlMemoItem = this.createItem(Translator.tr2("CUBI-0145"), "CMD_TL_MEMO", 0);
	public ListenerAction tlFadeInOutItem = this.createItem(Translator.tr2("CUBI-1547"), "CMD_TL_FADE_IN_OUT", 0);

	public ListenerAction animationPlayItem = this.createItem(Translator.tr2("CUBI-0146"), "CMD_ANIMATION_PLAY", KeyEvent.VK_P);
	public ListenerAction animationToHeadItem = this.createItem(Translator.tr2("CUBI-0147"), "CMD_ANIMATION_TO_HEAD", 0);
	public ListenerAction animationToTailItem = this.createItem(Translator.tr2("CUBI-0148"), "CMD_ANIMATION_TO_TAIL", 0);
	public ListenerAction animationToPrevPosItem = this.createItem(Translator.tr2("CUBI-0149"), "CMD_ANIMATION_TO_PREV_POS", 0);
	public ListenerAction animationToNextPosItem = this.createItem(Translator.tr2("CUBI-0150"), "CMD_ANIMATION_TO_NEXT_POS", 0);
	public ListenerAction animationTrackToPrevPosItem = this.createItem(Translator.tr2("CUBI-0151"), "CMD_ANIMATION_TRACK_TO_PREV_POS", 0);
	public ListenerAction animationTrackToNextPosItem = this.createItem(Translator.tr2("CUBI-0152"), "CMD_ANIMATION_TRACK_TO_NEXT_POS", 0);
	public ListenerAction animationKeysToPrevPosItem = this.createItem(Translator.tr2("CUBI-0153"), "CMD_ANIMATION_KEYS_TO_PREV_POS", 0);
	public ListenerAction animationKeysToNextPosItem = this.createItem(Translator.tr2("CUBI-0154"), "CMD_ANIMATION_KEYS_TO_NEXT_POS", 0);

	public ListenerAction insertTimeLayerItem = this.createItem(Translator.tr2("CUBI-0155"), "CMD_INSERT_TIME_LAYER", 0);
	public ListenerAction insertTimeFolderItem = this.createItem(Translator.tr2("CUBI-0156"), "CMD_INSERT_TIME_FOLDER", 0);
	public ListenerAction deleteTimeLayerItem = this.createItem(Translator.tr2("CUBI-0157"), "CMD_DELETE_TIME_LAYER", 0);
	public ListenerAction reloadObjectItem = this.createItem(Translator.tr2("CUBI-0158"), "CMD_RELOAD_OBJECT", 0);
	public ListenerAction replaceObjectItem = this.createItem(Translator.tr2("CUBI-0159"), "CMD_REPLACE_OBJECT", 0);

	public ListenerAction testTextLayerItem = this.createItem(Translator.tr2("CUBI-0160"), "CMD_TEST_TEXT_LAYER", 0);
	public ListenerAction mouthMotionMakerItem = this.createItem(Translator.tr2("CUBI-0161"), "CMD_MOUTH_MOTION_MAKER", 0);
	public ListenerAction lipSyncItem = this.createItem(Translator.tr2("CUBI-0162"), "CMD_LIP_SYNC", 0);
	public ListenerAction eyeBlinkItem = this.createItem(Translator.tr2("CUBI-0163"), "CMD_EYE_BLINK", 0);
	public ListenerAction mtnbConverterItem = this.createItem(Translator.tr2("CUBI-0165"), "CMD_MTNB_CONVETER", 0);
	public ListenerAction templateParamItem = this.createItem(Translator.tr2("CUBI-0166"), "CMD_TEMPLATE_PARAM", 0);

	public ListenerAction fullscreenPlayItem = this.createItem(Translator.tr2("CUBI-0167"), "CMD_FULLSCREEN_PLAY", 0);
	public ListenerAction fullwindowPlayItem = this.createItem(Translator.tr2("CUBI-0168"), "CMD_FULLWINDOW_PLAY", 0);
	public ListenerAction saveWindowBoundsItem = this.createItem(Translator.tr2("CUBI-0169"), "CMD_SAVE_WINDOW_BOUNDS", 0);

	public ListenerAction modeMoveItem = this.createItem(Translator.tr2("CUBI-0170"), "CMD_MODE_MOVE", 0);
	public ListenerAction modeLoupeItem = this.createItem(Translator.tr2("CUBI-0171"), "CMD_MODE_LOUPE", 0);
	public ListenerAction modeSelectItem = this.createItem(Translator.tr2("CUBI-0172"), "CMD_MODE_SELECT", 0);
	public ListenerAction modePenItem = this.createItem(Translator.tr2("CUBI-0173"), "CMD_MODE_PEN", 0);
	public ListenerAction modeEraseItem = this.createItem(Translator.tr2("CUBI-0174"), "CMD_MODE_ERASE", 0);
	public ListenerAction modeSpuitItem = this.createItem(Translator.tr2("CUBI-0175"), "CMD_MODE_SPUIT", 0);

	public ListenerAction showModeStdItem = this.createItem(Translator.tr2("CUBI-0176"), "CMD_SHOW_MODE_STD", 0);
	public ListenerAction showModeSpeedItem = this.createItem(Translator.tr2("CUBI-0177"), "CMD_SHOW_MODE_SPEED", 0);
	public ListenerAction useRuntimeModelItem = this.createItem(Translator.tr2("CUBI-0178"), "CMD_USE_RUNTIME_MODEL", 0);
	

	public ListenerAction draw21Item = this.createItem(Translator.tr2("CUBI-1731"), "CMD_DRAW_2_1", 0);
	public ListenerAction draw20EditorItem = this.createItem(Translator.tr2("CUBI-1732"), "CMD_DRAW_2_0_EDITOR", 0);
	public ListenerAction draw20UnityItem = this.createItem(Translator.tr2("CUBI-1733"), "CMD_DRAW_2_0_UNITY", 0);
	

	public ListenerAction hideSelectionItem = this.createItem(Translator.tr2("CUBI-0179"), "CMD_HIDE_SELECTION", 0);
	public ListenerAction showGuideItem = this.createItem(Translator.tr2("CUBI-0180"), "CMD_SHOW_GUIDE", 0);
	public ListenerAction test1Item = this.createItem(Translator.tr2("CUBI-0181"), "CMD_TEST1", 0);
	public ListenerAction showFadeItem = this.createItem(Translator.tr2("CUBI-1562"), "CMD_SHOW_FADE", 0);
	public ListenerAction cleanupGlItem = this.createItem(Translator.tr2("CUBI-0182"), "CMD_CLEANUP_GL", 0);
	public ListenerAction showFocusItem = this.createItem("Show Focus", "CMD_SHOW_FOCUS", 0);

	/**
	 * Builds a menu action bound to the shared listener; most of the field initializers above go
	 * through it.
	 */
	ListenerAction createItem(String text, String command, int virtualKey)
	{
		return new ListenerAction(actionListener, text, command, virtualKey);
	}

	/**
	 * Creates the five controllers. They receive this controller after all field initializers have
	 * run, so every menu item already exists when they are built.
	 */
	public L2DAnimeAppCtrl(AnimeAppModel frame)
	{
		this.frame = frame;

		this.editCtrl = new ClipboardEditor(frame, this);
		this.motionCtrl = new EffectController(frame, this);
		this.modelCtrl = new AnimeOutputCtrl(frame, this);
		this.fileCtrl = new AnimeController(frame, this);
		this.sceneCtrl = new DocumentActions(frame, this);
	}

	/**
	 * Time in milliseconds of the last play toggle seen by togglePlay, including toggles it
	 * ignored.
	 */
	long lastEventTime = 0;
	/**
	 * Minimum gap in milliseconds between two play toggles for the second one to take effect.
	 */
	long EVENT_INTERVAL = 100;

	/**
	 * Dispatches one command. Commands are matched with ==, that is by reference, so the caller
	 * must pass the very String held in an item's command field; string literals are interned, so
	 * a literal with the same text also matches. A null command does nothing, and a command
	 * matching no item throws a RuntimeException.
	 */
	@Override
	public void show(String command)
	{
		if (command == null)
		{
			return;
		}

		// every command except play/pause stops a running playback first
		if (command == animationPlayItem.command)
		{
		}
		else
		{
			// When a document is open, this means each handler below runs with its players stopped
			// and with finishPlayback having cleared the looping flag and the time controls.
			stopPlayback();

		}

		// Save writes to the project's current file, or falls back to the save-as dialog for a
		// project that has no file yet.
		if (command == saveItem.command)
		{
			File f = this.frame.getProject().getFile();
			if (f != null)
			{
				this.saveFile(f);
			}
			else
			{
				this.saveProjectAs();
			}
		}
		else if (command == saveAsItem.command)
		{
			this.saveProjectAs();
		}
		else if (command == this.importProjectItem.command)
		{
			fileCtrl.chooseAndImportFile();
		}
		else if (command == cacheSettingItem.command)
		{
			chooseCacheFolder();
		}
		else if (command == this.outputGifItem.command)
		{
			modelCtrl.outputGif();
		}
		else if (command == this.outputMovieItem.command)
		{
			// Movie output goes through QuickTimeOutput, which receives the frame and the output
			// controller instead of being a method on the controller.
			QuickTimeOutput.outputMovie(this.frame, modelCtrl);
		}
		else if (command == this.outputImageItem.command)
		{
			modelCtrl.outputImageSequence();
		}
		else if (command == this.outputMotionDataItem.command)
		{
			modelCtrl.outputMotion();
		}
		else if (command == newProjectItem.command)
		{
			createNewProject();
		}
		else if (command == newSceneItem.command)
		{
			this.sceneCtrl.duplicateDoc();
		}
		else if (command == newSceneAutoItem.command)
		{
			this.sceneCtrl.linkQuickTimeClones();
		}
		else if (command == openItem.command)
		{
			openProject();
		}
		else if (command == exitItem.command)
		{
			trySaveAndExit();
		}
		else if (command == helpItem.command)
		{
			openHelp();
		}
		else if (command == sampleModelItem.command)
		{
			openSampleModelPage();
		}
		else if (command == contactItem.command)
		{
			openContactPage();
		}
		else if (command == downloadItem.command)
		{
			openDownloadPage();
		}
		else if (command == this.openBackupDirItem.command)
		{
			this.openBackupDir();
		}
		else if (command == this.settingItem.command)
		{
			// The settings dialog gets its notify flag set when the project holds more than one
			// document: three documents give true, a single one gives false.
			L2DAnimeDoc[] docs = this.frame.getDocs2();
			boolean doAllFlag = docs.length > 1;

			L2DAnimeDoc doc = this.frame.getCurrentDoc2();

			this.editDocSettings(doc, doAllFlag);
		}
		else if (command == this.openHpItem.command)
		{
			openHomePage();
		}
		else if (command == this.versionLogItem.command)
		{
			showVersionLog();
		}
		else if (command == acRegItem.command)
		{
			registerLicense();
		}
		else if (command == acRegOffItem.command)
		{
			unregisterLicense();
		}
		else if (command == licenseHpItem.command)
		{
			openLicenseHomePage();
		}
		else if (command == logItem.command)
		{
			FileLog.showLog();
		}
		else if (command == dumpItem.command)
		{
			this.dumpDebugInfo();
		}
		else if (command == showKeyActionItem.command)
		{
			this.toggleDebugWindow();
		}
		else if (command == this.showFocusItem.command)
		{
			// Turns focus borders on for the document controller.
			GuiUtils.setFocusBorderEnabled(this.frame.getDocController(), true);
		}
		else if (command == this.cleanupGlItem.command)
		{
			// Releases all GL objects first, then has the cleaner clean everything.
			GLManager.disposeAll();
			this.frame.getCleaner().cleanAll();
		}
		else if (command == selectAllItem.command)
		{
			this.editCtrl.dispatchUndo();
		}
		else if (command == cutItem.command)
		{
			// Cut, copy, paste and delete go through the MvUiHandler overrides reset, detach,
			// canClose and refresh, which call the matching clipboard-editor methods; the paste
			// result returned by canClose is discarded here.
			this.reset();
		}
		else if (command == copyItem.command)
		{
			this.detach();
		}
		else if (command == pasteItem.command)
		{
			this.canClose();
		}
		else if (command == deleteItem.command)
		{
			this.refresh();
		}
		else if (command == modeMoveItem.command)
		{
			// Move mode passes mode value 1 together with the document view panel to the mode
			// switcher. The other mode commands are accepted in the next branch but do nothing,
			// which keeps them from reaching the exception at the end.
			MvViewPanel panel = this.frame.getDocController().getAnimeView();
			this.frame.getModeSwitcher().setMode(1, panel);
		}
		else if (command == modeLoupeItem.command || command == modeSelectItem.command || command == modePenItem.command || command == modeEraseItem.command
		|| command == modeSpuitItem.command)
		{

		}
		else if (command == this.test1Item.command)
		{
			runBackgroundTask();
		}
		else if (command == this.mouthMotionMakerItem.command)
		{
			this.motionCtrl.insertTextLipSync();
		}
		else if (command == this.lipSyncItem.command)
		{
			this.motionCtrl.insertLipSync();
		}
		else if (command == this.eyeBlinkItem.command)
		{
			this.motionCtrl.insertEyeBlink();
		}
		else if (command == this.mtnbConverterItem.command)
		{
			modelCtrl.showSettingsDialog();
		}
		else if (command == this.animationToHeadItem.command)
		{
			// Head and tail pass 0 because moveToKeyFrame picks their target from the command
			// alone; the step commands below pass -1 or +1 frame.
			this.moveToKeyFrame(command, 0);
		}
		else if (command == this.animationToTailItem.command)
		{
			this.moveToKeyFrame(command, 0);
		}
		else if (command == this.animationToPrevPosItem.command)
		{
			this.moveToKeyFrame(command, -1);
		}
		else if (command == this.animationToNextPosItem.command)
		{
			this.moveToKeyFrame(command, 1);
		}
		else if (command == animationTrackToPrevPosItem.command)
		{
			// Track and key moves shift the selection one frame earlier (-1) or later (+1), and
			// the caret moves by the same amount.
			this.shiftTracks(command, -1);
		}
		else if (command == animationTrackToNextPosItem.command)
		{
			this.shiftTracks(command, 1);
		}
		else if (command == this.animationKeysToPrevPosItem.command)
		{
			this.shiftKeyFrames(command, -1);
		}
		else if (command == this.animationKeysToNextPosItem.command)
		{
			this.shiftKeyFrames(command, 1);
		}
		else if (command == this.tlTimeStretchItem.command)
		{
			this.timeStretch();
		}
		else if (command == this.tlMemoItem.command)
		{
			this.editMemo();
		}
		else if (command == this.tlFadeInOutItem.command)
		{
			this.fileCtrl.applyFadeToTracks();
		}
		else if (command == reloadObjectItem.command)
		{
			fileCtrl.relinkModelTracks(false);
		}
		else if (command == replaceObjectItem.command)
		{
			fileCtrl.relinkModelTracks(true);
		}
		else if (command == this.testTextLayerItem.command)
		{
			this.fileCtrl.addTextTrack((String) null, true);
		}
		else if (command == this.resetLayoutItem.command)
		{
			this.frame.getDocController().resetLayout(true);
		}
		else if (command == showModeStdItem.command)
		{
			// The show-mode commands fire PID_SHOW_MODE with 2 for the standard item and 3 for the
			// speed item, then clean the undo state.
			this.frame.firePropertyChange("PID_SHOW_MODE", Integer.valueOf(2), false);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == showModeSpeedItem.command)
		{
			this.frame.firePropertyChange("PID_SHOW_MODE", Integer.valueOf(3), false);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == showGuideItem.command)
		{
			// Toggle items are read back from their menu checkbox, so the fired property value is
			// the state the checkbox has at this point.
			boolean v = this.frame.getDocController().guideItem.isSelected();
			this.frame.firePropertyChange("PID_SHOW_GUIDE", new Boolean(v), false);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == showFadeItem.command)
		{
			boolean v = this.frame.getDocController().fadeItem.isSelected();
			this.frame.firePropertyChange("PID_SHOW_FADE_IN_OUT", new Boolean(v), false);
			this.frame.getCleaner().cleanCache();
		}
		else if (command == useRuntimeModelItem.command)
		{
			boolean v = this.frame.getDocController().runtimeModelItem.isSelected();
			this.frame.firePropertyChange("PID_USE_RUNTIME_MODEL_4", new Boolean(v), false);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == this.draw21Item.command)
		{
			// The draw method version is set through ReleaseNotes rather than on a document; each
			// of the three choices then cleans undo.
			ReleaseNotes.setDrawMethodVersion(DrawVersion.DRAW_2_1);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == this.draw20EditorItem.command)
		{
			ReleaseNotes.setDrawMethodVersion(DrawVersion.DRAW_2_0_EDITOR);
			this.frame.getCleaner().cleanUndo();
		}
		else if (command == this.draw20UnityItem.command)
		{
			ReleaseNotes.setDrawMethodVersion(DrawVersion.DRAW_2_0_UNITY);
			this.frame.getCleaner().cleanUndo();
		}
		
		
		else if (command == this.animationPlayItem.command)
		{
			// Play is the one command that skipped the stop at the top, since togglePlay itself
			// decides whether to start or stop.
			togglePlay();
		}
		else
		{
			// Unknown commands, including the undo and redo commands, end here.
			throw new RuntimeException("Not supported event : " + command);
		}
	}

	/**
	 * Opens the backup folder in the system file browser; failures are only printed.
	 */
	private void openBackupDir()
	{
		try
		{
			AppPaths.openInExplorer(AnimeBackupManager.backupFolder());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Delete command: forwards to the clipboard editor's delete.
	 */
	@Override
	public void refresh()
	{
		this.editCtrl.dispatchDelete();
	}

	/**
	 * Paste command: returns the clipboard editor's paste result.
	 */
	@Override
	public boolean canClose()
	{
		return this.editCtrl.pasteFromClipboard();
	}

	/**
	 * Cut command: forwards to the clipboard editor's cut.
	 */
	@Override
	public void reset()
	{
		this.editCtrl.dispatchCut();
	}

	/**
	 * Copy command: forwards to the clipboard editor's copy.
	 */
	@Override
	public void detach()
	{
		this.editCtrl.dispatchCopy();
	}

	/**
	 * Prompts to save, stores settings, layout and text-layer settings, clears temporary cache
	 * files, then ends the process. exit stays true unless the save prompt is cancelled or fails,
	 * and the finally block calls System.exit(0) whenever it is true, also after a Throwable
	 * caught below. So false is returned only when the application stays open, and the final
	 * return true is not reached while System.exit runs, because System.exit does not return.
	 */
	public boolean trySaveAndExit()
	{
		boolean exit = true;

		try
		{
			// Developer mode prints rendering statistics before shutdown.
			if (DebugUtil.isDeveloperMode())
			{
				System.out.printf("<Debug>ModelLayer average draw time : %dmsec \n", ModelLayer.getAverageRenderTime());
				System.out.println("\tskip count " + ContainerLayer.culledCount);
				System.out.println("\tnot skip count " + ContainerLayer.intersectCount);
			}

			L2DAnimeProject project = this.frame.getProject();
			if (!this.confirmSaveProject(project))
			{
				// Clearing exit before returning keeps the finally block from ending the process,
				// so the application stays open.
				exit = false;
				return false;
			}

			if (project != null)
			{
				if (project.getFile() != null)
				{
					ComponentSetup.putValue("jp.lanlanex.animator.AnimatorApp", "lastFile", project.getFile());
				}
			}

			this.frame.saveSettings();

			// Layout save failures are only logged, so they cannot stop the exit.
			File layoutFile = jp.telvifen.anime.ReleaseNotes.paletteLayoutFile();
			try
			{
				this.frame.getDocController().getWorkspace().save(layoutFile);
				System.out.println("succeeded to save layout file" + "\t\t\t\t\t\t@@" + "L2DAnimeAppFrame");
			}
			catch (Exception e)
			{
				System.out.println("failed to save layout file" + "\t\t\t\t\t\t@@" + "L2DAnimeAppFrame");
			}

			 
			if (this.frame.textLayer != null)
			{
				try
				{
					// The text layer's text is set to the fixed "A" before its settings are
					// serialized, so the saved file carries that text and not the layer's current
					// text.
					this.frame.textLayer.setText("A");
					XmlSerializer.saveFile(jp.telvifen.anime.ReleaseNotes.textSettingFile(), this.frame.textLayer);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Temporary cache files are cleared after the settings, layout and text-layer files
			// have been written.
			this.frame.getCacheManager().clearTmp();

			System.out.println("--- Successfully finished [ " + ModelUtil.timestamp() + " ] ---");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (exit)
			{
				System.exit(0);
			}
		}
		return true;
	}

	/**
	 * Asks whether to save a dirty project and returns true when the caller may go on. A null or
	 * clean project gives true without a dialog. Yes saves, giving true unless save-as is
	 * cancelled; No discards and gives true; Cancel or closing the dialog gives false, as does any
	 * Throwable.
	 */
	private boolean confirmSaveProject(L2DAnimeProject project)
	{
		if (project == null)
		{
			return true;
		}

		try
		{
			if (!project.isDirty())
			{
				return true;
			}

			int r = JOptionPane.showConfirmDialog(this.frame.getDocController(), Translator.tr2("CUBI-0183"), Translator.tr2("CUBI-0003"),
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (r == JOptionPane.YES_OPTION)
			{
				File f = project.getFile();
				// A project with no file, or whose file no longer exists on disk, goes through
				// save-as instead of being written to the old path.
				if (f != null && f.exists())
				{
					this.frame.getFileController().saveFile(f);
					return true;
				}
				else
				{
					if (!this.frame.getFileController().saveProjectAs())
					{
						return false;
					}
					return true;
				}
			}
			else if (r == JOptionPane.NO_OPTION)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Maps player-panel events onto playback and caret actions. The rate, quality and repeat
	 * events carry a Double, an Integer and a Boolean payload that is unboxed into the edit state;
	 * a payload of another type throws ClassCastException. Unknown event types throw only in
	 * developer mode and are ignored otherwise.
	 */
	public void handlePlayerEvent(PlayerEvent e)
	{
		PlayerEventType type = e.getType();

		switch (type)
		{
		case PLAY_EVENT:
			{
				startPlayback();
				break;
			}

		case STOP_EVENT:
			{
				stopPlayback();
				break;
			}

		case STEP_FORE_EVENT:
			{
				stepFrame(true);
				break;
			}

		case STEP_BACK_EVENT:
			{
				stepFrame(false);
				break;
			}

		case FORE_EVENT:
			{
				this.jumpToEdge(true);
				break;
			}

		case BACK_EVENT:
			{
				this.jumpToEdge(false);
				break;
			}

		case PLAY_RATE_EVENT:
			{
				// The rate is narrowed to float. Its sign also sets the play direction that
				// startPlayback uses when deciding whether to rewind the caret.
				Double d = (Double) e.getData();
				EditorOptions info = this.frame.getEditState();
				info.setRate(d.floatValue());
				break;
			}

		case PLAY_QUALITY_EVENT:
			{
				Integer i = (Integer) e.getData();
				EditorOptions info = this.frame.getEditState();
				info.setQuality(i.intValue());
				break;
			}

		case PLAY_REPEAT_EVENT:
			{
				Boolean b = (Boolean) e.getData();
				EditorOptions info = this.frame.getEditState();
				info.setRunning(b.booleanValue());
				break;
			}

		default:
			if (DebugUtil.isDeveloperMode())
			{
				throw new RuntimeException("Not supported _" + type);
			}
		}
	}

	/**
	 * Stops playback and moves the caret one frame, keeping it inside 0 to duration-1. With a
	 * duration of 100, stepping forward from 99 or backward from 0 leaves the caret unchanged and
	 * fires no change event.
	 */
	public void stepFrame(boolean foreward)
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}

		MvCaretSelection caret = doc.getCaretSelection();

		this.stopPlayback();

		if (foreward)
		{
			int current = caret.getPos();
			if (current + 1 < doc.getMovieInfo().getDuration())
			{
				caret.setPos(current + 1);
				caret.fireChanged(0);
			}
		}
		else
		{
			int current = caret.getPos();
			if (current - 1 >= 0)
			{
				caret.setPos(current - 1);
				caret.fireChanged(0);
			}
		}
	}

	/**
	 * Puts the caret on the workspace end (last true) or start without stopping playback, then
	 * cleans the history.
	 */
	public void jumpToEdge(boolean last)
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}

		MvCaretSelection caret = doc.getCaretSelection();

		int value;
		if (last)
		{
			value = doc.getMovieInfo().getWorkspaceEnd(true);
		}
		else
		{
			value = doc.getMovieInfo().getWorkspaceStart();
		}

		caret.setPos(value);
		caret.fireChanged(0);

		this.frame.getCleaner().cleanHistory();
	}

	
	/**
	 * Seeks the current player to count when one exists and the event type has bit value 8 clear;
	 * before any player has started the call does nothing. A failure is rethrown as a plain
	 * RuntimeException in developer mode and printed otherwise.
	 */
	public void dispatchInputEvent(FrameEvent e, int count)
	{
		try
		{
			if (player != null && (e.getType() & 8) == 0)
			{
				player.seek(count);
			}
		}
		catch (Exception ex)
		{
			if (DebugUtil.isDeveloperMode())
			{
				throw new RuntimeException("Error ");
			}
			else
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Starts or stops playback depending on the looping flag, which startPlayback sets and
	 * finishPlayback clears.
	 */
	public void togglePlay()
	{
		// ignore toggles that arrive within the interval of the previous one
		long cm = System.currentTimeMillis();
		// An ignored call still moves lastEventTime, so a burst of toggles spaced under 100 ms
		// apart is ignored as a whole. With a toggle accepted at 1000 ms, toggles at 1050 and 1120
		// are both dropped, and the next one counts only from 1220 on.
		if (cm < lastEventTime + EVENT_INTERVAL)
		{
			lastEventTime = cm;
			return;
		}
		lastEventTime = cm;

		if (this.frame.getEditState().isLooping())
		{
			stopPlayback();
		}
		else
		{
			startPlayback();
		}
	}

	/**
	 * Starts playback of the current document from the caret. The method is synchronized, so only
	 * one thread at a time runs it on this controller. The looping flag read by togglePlay, the
	 * time controls and the active caret are all set before any player exists.
	 */
	public synchronized void startPlayback()
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}
		MvCaretSelection caret = doc.getCaretSelection();

		EditorOptions options = this.frame.getEditState();
		MvMovieInfo info = doc.getMovieInfo();

		PlayMode mode = options.getInterpolation();

		System.gc();

		this.frame.getDocController().setTimeControlState(true);
		options.setLooping(true);

		caret.setActive(true);

		// restart from the other end when the caret already sits at the end of the play direction
		double dir = options.getRate();
		// Example: with workspace 0 to 119, the caret at 119 and rate 1.0, the caret goes back to
		// 0; with a negative rate and the caret at 0, it goes to 119.
		if (dir > 0 && info.getWorkspaceEnd(true) == caret.getPos())
		{
			caret.setPos(info.getWorkspaceStart());
			caret.fireChanged(0);
		}
		else if (dir < 0 && info.getWorkspaceStart() == caret.getPos())
		{
			caret.setPos(info.getWorkspaceEnd(true));
			caret.fireChanged(0);
		}

		// Only the non-cached modes create a player here; in CACHED_MOVIE mode the flags above are
		// set but no MoviePlayer is started. Modes other than DYNAMIC throw in developer mode and
		// otherwise take the dynamic path.
		if (mode != PlayMode.CACHED_MOVIE)
		{
			if (mode != PlayMode.DYNAMIC && DebugUtil.isDeveloperMode())
			{
				throw new RuntimeException("Not supported _" + mode);
			}

			PlaybackListener listener = new PlaybackListener(this, options, doc);
			// Earlier players are stopped and dropped before the new one is made, so after a clean
			// dispose the list holds just the new player.
			this.disposePlayers();
			
			MoviePlayer player = new MoviePlayer(info, listener, caret, options);
			this.players.add(player);

			player.start();
			this.player = player;

			// The mouse listener is armed and registered for mouse events only; finishPlayback
			// removes it again.
			this.awtListener.setArmed(true);
			Toolkit.getDefaultToolkit().addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK);
		}
	}

	/**
	 * Stops every player and removes it from the list. An exception from one player is printed and
	 * ends the loop, so that player and any after it stay in the list.
	 */
	private void disposePlayers()
	{
		try
		{
			Iterator it = this.players.iterator();
			while (it.hasNext())
			{
				MoviePlayer player = (MoviePlayer) it.next();
				player.stop();
				it.remove();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops and drops all players, then resets the playback state through finishPlayback. With no
	 * current document it returns before doing either.
	 */
	public void stopPlayback()
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}

		this.disposePlayers();

		this.finishPlayback(this.frame.getEditState());
	}

	/**
	 * Raw list of MoviePlayer objects; startPlayback adds to it and disposePlayers empties it.
	 */
	ArrayList players = new ArrayList();

	/**
	 * Reverses the state set by startPlayback: time controls off, looping flag cleared and the
	 * mouse listener removed. The cache is then cleaned.
	 */
	void finishPlayback(EditorOptions options)
	{
		this.frame.getDocController().setTimeControlState(false);
		options.setLooping(false);

		Toolkit.getDefaultToolkit().removeAWTEventListener(this.awtListener);

		this.frame.getCleaner().cleanCache();
	}


	/**
	 * Mouse listener built with this controller; it is registered with the AWT toolkit only
	 * between startPlayback and finishPlayback.
	 */
	DoubleClickListener awtListener = new DoubleClickListener(this);
	

	/**
	 * Asks for a target file and saves to it. Editing must be allowed under
	 * ModelLimitChecker.titleKeyC, or nothing happens and false is returned. The chooser starts
	 * with the last used file name, defaulting to a translated name plus ".canx". The result is
	 * true as soon as a file is chosen; it does not report whether the save itself succeeded.
	 */
	public boolean saveProjectAs()
	{
		if (!AnimeAppModel.canEdit(this.frame, ModelLimitChecker.titleKeyC))
		{
			return false;
		}

		JFileChooser chooser = FileChooserUtil.getSharedChooser();

		String defName = Translator.tr2("CUBI-0058") + ".canx";
		String lastName = ComponentSetup.getString(L2DAnimeAppCtrl.class.getName(), "lastProjectName", defName);
		FileChooserUtil.setupChooser(chooser, jp.telvifen.anime.ReleaseNotes.canxFileFilters, lastName);
		File file = FileChooserUtil.chooseSaveFile(this.frame.getDocController(), chooser);
		if (file != null)
		{
			// The chosen name is remembered under this class's name and is shown again by the next
			// save-as dialog.
			ComponentSetup.putValue(L2DAnimeAppCtrl.class.getName(), "lastProjectName", file.getName());
			this.saveFile(file);
			return true;
		}
		else
		{
			return false;
		}
	}

	public void saveFile(File file)
	{
		this.saveFileWithImage(file, (BufferedImage) null);
	}

	/**
	 * The save runs as an ImageSaveTask under Progress.run, with the document controller as the
	 * dialog parent.
	 */
	public void saveFileWithImage(File file, BufferedImage image)
	{
		ImageSaveTask task = new ImageSaveTask(this, file, image);
		Progress.run(this.frame.getDocController(), task);
	}

	/**
	 * Builds a bug-report folder next to the project, or in the working directory when the
	 * project's folder is missing. It fills the folder with a note, a copy of the project, a
	 * thread dump and the log file. Each part has its own try block, so a failure in one part is
	 * printed and the rest still run.
	 */
	public void createBugReport()
	{
		File proj = this.frame.getProject().getFile();
		File folder = null;
		if (proj != null)
		{
			folder = proj.getParentFile();
		}
		if (folder == null || !folder.exists())
		{
			folder = new File(".");
		}

		String dn = "";
		try
		{
			// The folder name begins with the current time in the pattern yyyy_MMdd_HHmm__; if
			// formatting fails the prefix stays empty.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_HHmm__");
			dn = format.format(new Date());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		String displayName = Translator.tr2("CUBI-0185");
		File dir = new File(folder, dn + displayName);

		try
		{
			FileUtil.ensureDirectory(dir);

			// The folder is opened in the file browser before its files are written.
			AppPaths.openInExplorer(dir);

			File memo = new File(dir, Translator.tr2("CUBI-0186"));
			String content = Translator.tr2("CUBI-0187");
			FileUtil.writeText(memo, content);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Writing the copy makes writeProjectFile set the project's file to the copy, so the
			// original file is put back next; otherwise the next Save would write into the report
			// folder.
			File copyFile = FileUtil.toUniqueFile(dir, "__" + proj.getName());
			this.saveFileWithProgress(copyFile, null, null);
			this.frame.getProject().setFile(proj);

			File file = new File(dir, Translator.tr2("CUBI-0188"));
			String content = copyFile.getAbsolutePath() + Translator.tr2("CUBI-0189");
			FileUtil.writeText(file, content);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			String traceList = "";
			// Each thread is written as its toString line followed by its stack frames indented by
			// two spaces, with two blank lines between threads.
			Map traceTable = Thread.getAllStackTraces();
			Iterator i = traceTable.keySet().iterator();
			while (i.hasNext())
			{
				Thread t = (Thread) i.next();
				StackTraceElement[] elms = (StackTraceElement[]) traceTable.get(t);

				traceList += t.toString() + "\n";
				for (int j = 0; j < elms.length; j++)
				{
					traceList += "  " + elms[j].toString() + "\n";
				}
				traceList += "\n" + "\n";
			}

			File log = FileLog.getLogFile();
			File logCopy = new File(dir, Translator.tr2("CUBI-0190"));

			FileUtil.writeText(new File(dir, Translator.tr2("CUBI-0191")), traceList);
			FileUtil.copyFile(log, logCopy);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Saves the project with progress: 22 steps in all, 1 before and 1 after a garbage collection,
	 * a subtask of 8 for the project file and, when an image is given, a subtask of 5 for the
	 * preview. Only .canx is written; .can and .anp show a message naming .canx instead. Other
	 * extensions throw, and the Throwable handler turns that into an error dialog. Failures are
	 * reported by dialog rather than thrown, and the handler is reset on every exit, including the
	 * early return when editing is not allowed.
	 */
	public void saveFileWithProgress(File file, BufferedImage image, ProgressHandler handler)
	{
		try
		{
			// Callers such as createBugReport and createProjectFromMovie pass null here; the
			// replacement lets the progress calls below run unchanged.
			handler = Progress.nullToNullProgressHandler(handler);

			if (!AnimeAppModel.canEdit(this.frame, ModelLimitChecker.titleKeyC))
			{
				return;
			}

			handler.setStep(22, Translator.tr2("CUBI-0023"), false);


			handler.advance(1);
			System.gc();

			handler.advance(1);

			handler.beginSubtask(8);
			if (FileUtil.hasExtension(file, ".canx"))
			{
				this.writeProjectFile(file, handler);
			}
			else if (FileUtil.hasExtension(file, ".can") ||
			FileUtil.hasExtension(file, ".anp") ||
			FileUtil.hasExtension(file, ".anp")
			)
			{
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), String.format(Translator.tr2("CUBI-0192"), ".canx"));
			}
			else
			{
				throw new RuntimeException("Not supported : " + file);
			}
			handler.endSubtask();

			if (image != null)
			{
				handler.beginSubtask(5);
				// The preview is written next to the project as the base name plus ".jpg", at
				// quality 0.9: saving /p/Scene.canx writes /p/Scene.jpg.
				UtImage.saveImage(image, new File(file.getParentFile(), FileUtil.getBaseName(file) + ".jpg"), 0.9f, true, handler);
				handler.endSubtask();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0036"));
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0029"));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0030"));
		}
		finally
		{
			handler.reset();
		}
	}

	/**
	 * Writes the project, then updates it through a runnable on the Swing thread. The file and the
	 * clean state are set only after the write returns, so a failed write throws with the project
	 * still dirty and still pointing at its old file.
	 */
	private void writeProjectFile(File file, ProgressHandler handler) throws IOException, XmlSerializeException
	{
		L2DAnimeProject project = this.frame.getProject();
		try
		{
			// A project saved from a non-standard edition is marked with profile value b set to f;
			// loadProjectFile reads this marker when the project is opened with a standard
			// license. Failures here are printed and the save continues.
			if (!this.frame.getEditionType().isStandardLicense())
			{
				project.setProfileValue("b", "f");
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		if (FileUtil.hasExtension(file, ".canx"))
		{
			XmlSerializer.saveFileArchive(file, project, true);

			project.setFile(file);
			project.clearDirty(false);

			Runnable r = new ProjectOpenRunnable(this, project);
			UtThread.invokeOnSwingThreadAndWait(r);
		}
		else if (FileUtil.hasExtension(file, ".can"))
		{
			XmlSerializer.saveFile(file, project);

			project.setFile(file);
			project.clearDirty(false);

			Runnable r = new ProjectLoadRunnable(this, project);
			UtThread.invokeOnSwingThreadAndWait(r);
		}
		else
		{
			throw new RuntimeException(Translator.tr2("CUBI-0193"));
		}
	}

	/**
	 * Shows the start window with the recent project paths instead of creating a project directly.
	 */
	public void createNewProject()
	{
		RecentFileList list = new RecentFileList(this.frame.getRecentProjectPaths());
		StartWindow sw = new StartWindow(this.frame, list);
		sw.show(this.frame.getDocController(), true);
	}

	/**
	 * Creates and saves a new one-scene project from the settings dialog. Size, background and
	 * frame rate start from the current document when there is one, otherwise from a default
	 * canvas and 30 fps. Returns false when either dialog is cancelled or an exception escapes,
	 * and true otherwise, even when the final save reported an error.
	 */
	public boolean createProjectFromMovie()
	{
		try
		{
			L2DAnimeDoc doc = this.frame.getCurrentDoc2();

			ImageCanvas c = ImageCanvas.createDefault();
			double rate = 30;
			if (doc != null)
			{
				try
				{
					MvMovieInfo info = doc.getScene().getMovieInfo();

					c.setWidth(info.getWidth());
					c.setHeight(info.getHeight());
					c.setBackground(info.getBackground());
					rate = info.getFps();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// 1000 is passed as both of the last two MovieSettings arguments, the slots that
			// editDocSettings fills with the fade-in and fade-out milliseconds.
			int frameNum = 1000;
			// With no project there is no document list for the dialog, so null is passed.
			L2DAnimeDoc[] docs = this.frame.getProject() == null ? null : this.frame.getDocs2();
			MovieSettings settings = new MovieSettings(docs, c, null, rate, false, frameNum, frameNum);
			boolean ok = settings.showDialog(this.frame.getDocController());
			if (!ok)
			{
				return false;
			}

			JFileChooser chooser = FileChooserUtil.getSharedChooser();

			String defName = Translator.tr2("CUBI-0058") + ".canx";
			FileChooserUtil.setupChooser(chooser, jp.telvifen.anime.ReleaseNotes.canxFileFilters, defName);
			File projectFile = FileChooserUtil.chooseSaveFile(this.frame.getDocController(), chooser);
			if (projectFile == null)
			{
				return false;
			}

			boolean createProject = true;
			// The data folder sits beside the project file and takes its base name: /p/Foo.canx
			// gives /p/Foo.
			File dataDir = new File(projectFile.getParentFile(), FileUtil.getBaseName(projectFile));

			if (createProject)
			{
				L2DAnimeProject project = new L2DAnimeProject();
				project.setFile(projectFile);
				project.setDataDir(dataDir);

				L2DAnimeDoc lastDoc = L2DAnimeDoc.createEmpty(this.frame);

				// If the dialog returns no name, the scene is named "Scene".
				lastDoc.setName(settings.getName() == null ? "Scene" : settings.getName());
				lastDoc.getScene().getMovieInfo().setWidth(settings.getWidth());
				lastDoc.getScene().getMovieInfo().setHeight(settings.getHeight());
				lastDoc.getScene().getMovieInfo().setBackground(settings.getColor());

				lastDoc.getScene().getMovieInfo().setFps(settings.getRate());
				lastDoc.getScene().getMovieInfo().setFadeInMSec(settings.getStartTime());
				lastDoc.getScene().getMovieInfo().setFadeOutMSec(settings.getEndTime());

				project.addDoc(lastDoc);
				project.setCurrentDoc(lastDoc);

				// The new project replaces the frame's project before the save, because
				// saveFileWithProgress writes whatever project the frame holds.
				this.frame.setProject(project);
				this.saveFileWithProgress(projectFile, null, null);
			}


			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Forwards the component to the file controller's addGroupTrack.
	 */
	@Override
	public void attachTo(Component comp)
	{
		this.fileCtrl.addGroupTrack(comp);
	}

	/**
	 * Opens a project or media file picked with the open-file filters; a result of 0 from showOpen
	 * is treated as a confirmed choice. The file's folder and name are passed on as the directory
	 * and the document name.
	 */
	public void openProject()
	{
		try
		{
			JFileChooser chooser = FileChooserUtil.getSharedChooser();
			FileChooserUtil.setupChooser(chooser, jp.telvifen.anime.ReleaseNotes.openFileFilters, null);
			int result = FileChooserUtil.showOpen(this.frame.getDocController(), chooser);

			if (result == 0)
			{
				File file = chooser.getSelectedFile();
				this.openProjectFile(file, file.getParentFile(), false, file.getName());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens a file under a progress dialog. When dir is given it becomes the chooser's last
	 * directory, and the file is normalized before use. The one-element array lets the
	 * FileImportTask store its outcome where this method reads it once Progress.run returns.
	 */
	public boolean openProjectFile(File file, File dir, boolean rename, String docName)
	{
		this.frame.getDocController().toFront();

		if (dir != null)
		{
			FileChooserUtil.setLastDirectory(dir);
		}

		boolean result = false;

		file = FileUtil.normalize(file);
		System.out.println("------------------------------------------");
		System.out.println("OPEN : [ " + file.getAbsolutePath() + " ]");

		boolean[] success = new boolean[1];
		FileImportTask task = new FileImportTask(this, success, file, docName, rename);
		Progress.run(this.frame.getDocController(), task);
		result = success[0];

		return result;
	}

	/**
	 * Loads a .canx (binary archive) or .can project after offering to save the current one, or an
	 * .anp project without that offer, and installs the result on the Swing thread. Declining the
	 * save prompt returns before anything is loaded, which also skips the final refresh. Other
	 * extensions throw.
	 */
	void loadProjectFile(File file, ProgressHandler handler) throws IOException, XmlSerializeException
	{
		if (FileUtil.hasExtension(file, ".canx") || FileUtil.hasExtension(file, ".can"))
		{
			boolean isBinary = FileUtil.hasExtension(file, ".canx");

			L2DAnimeProject project = this.frame.getProject();
			if (project != null)
			{
				if (!this.confirmSaveProject(project))
				{
					return;
				}
			}

			// The resolver is rooted at the opened file and handed to the deserializer under the
			// key "MvProject#XS_KEY_FILE_RESOLVER".
			HashMap args = new HashMap();
			FileResolver resolver = new FileResolver();
			resolver.setNewRoot(file);
			args.put("MvProject#XS_KEY_FILE_RESOLVER", resolver);

			// The archive is read from the file's URL; isBinary selects the archive form for
			// .canx.
			Object o = XmlSerializer.loadArchiveUrl(file.toURI().toURL(), null, args, isBinary);
			// If the loaded object is not a project, nothing is replaced and the old project keeps
			// its resources, but the refresh at the end still runs.
			if (o instanceof L2DAnimeProject)
			{
				// GL objects and model resources of the old project are released once the new
				// file has been read as a project.
				if (project != null)
				{
					project.refresh();
					GLManager.disposeAll();
					System.gc();
					ModelFileLoader.releaseResources();
				}
				L2DAnimeProject project2 = (L2DAnimeProject) o;
				project2.setFile(file);
				project2.setApp(this.frame);

				Runnable r = new RecentProjectRunnable(this, project2, file);
				UtThread.invokeOnSwingThreadAndWait(r);

				try
				{
					// Under a standard license, a project carrying the b=f marker written by
					// writeProjectFile re-initializes ModelLimitChecker. canEdit is then called
					// for titleKeyA and its result is ignored. Errors here are printed, and the
					// opened project stays installed.
					if (this.frame.getEditionType().isStandardLicense())
					{
						String v = (String) project2.getProfileValue("b");
						if (v != null && "f".equals(v))
						{
							ModelLimitChecker.init();
						}
					}

					AnimeAppModel.canEdit(this.frame, ModelLimitChecker.titleKeyA);
				}
				catch (Throwable e)
				{
					e.printStackTrace();
				}
			}


		}
		else if (FileUtil.hasExtension(file, ".anp"))
		{
			// The .anp path uses plain loadFile, offers no save prompt and does not release the
			// old project's GL or model resources.
			Object o = XmlSerializer.loadFile(file);
			if (o instanceof L2DAnimeProject)
			{
				L2DAnimeProject project = (L2DAnimeProject) o;
				project.setFile(file);
				project.setApp(this.frame);

				Runnable r = new RecentProjectRunnable2(this, project, file);
				UtThread.invokeOnSwingThreadAndWait(r);
			}
		}
		else
		{
			throw new RuntimeException(Translator.tr2("CUBI-0193"));
		}

		// Each load that gets this far ends with a RefreshTask on the Swing thread.
		Runnable r2 = new RefreshTask(this);
		UtThread.invokeOnSwingThreadAndWait(r2);
	}

	/**
	 * Lets the user pick a project and opens it. Returns false when the dialog is cancelled, the
	 * file does not exist, its extension is not in projectExtensions, or an exception occurs.
	 */
	public boolean importProject()
	{
		try
		{
			JFileChooser chooser = FileChooserUtil.getSharedChooser();
			String defaultName = Translator.tr2("CUBI-0058") + ".canx";
			FileChooserUtil.setupChooser(chooser, jp.telvifen.anime.ReleaseNotes.projectFileFilters, defaultName);

			File file = null;
			int result = FileChooserUtil.showOpen(this.frame.getDocController(), chooser);
			if (result == 0)
			{
				file = chooser.getSelectedFile();
			}

			if (file == null || !this.isExistingFile(file))
			{
				return false;
			}

			if (!FileUtil.hasExtension(file, jp.telvifen.anime.ReleaseNotes.projectExtensions))
			{
				return false;
			}

			return this.openProjectFile(file, file.getParentFile(), false, file.getName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Opens an existing file by its extension, with no document name and no rename; a missing file
	 * gives false.
	 */
	public boolean openFileWithProgress(File file, ProgressHandler callback)
	{
		if (!this.isExistingFile(file))
		{
			return false;
		}

		return this.openDocument(file, null, false, callback);
	}

	private boolean isExistingFile(File file)
	{
		if (!file.exists())
		{
			return false;
		}
		return true;
	}

	/**
	 * Opens a file according to its extension and returns true when no exception escaped. That
	 * includes unsupported extensions, which are only printed, and project loads where the save
	 * prompt was declined. The handler gets 4 steps: 1 after garbage collection, 2 after the load,
	 * which runs with an indeterminate bar, and 1 with the finishing message.
	 */
	public boolean openDocument(File file, String name, boolean rename, ProgressHandler handler)
	{
		final String key = "open doc @CubismAnimeAppCtrl";
		ProgressHandler callback = Progress.nullToNullProgressHandler(handler);

		PerfTimer.start(key);
		try
		{
			callback.setStep(4, Translator.tr2("CUBI-0194"), false);

			System.gc();
			callback.advance(1);

			callback.setIndeterminate(true);

			if (FileUtil.hasExtension(file, ".canx") || FileUtil.hasExtension(file, ".can") || FileUtil.hasExtension(file, ".anp"))
			{
				// Project and model loads are given null rather than this method's handler.
				this.loadProjectFile(file, (ProgressHandler) null);
			}
			else if (FileUtil.hasExtension(file, ReleaseNotes.movieExtensions))
			{
				this.fileCtrl.importMovie(file, rename);
			}
			else if (FileUtil.hasExtension(file, ".model") || FileUtil.hasExtension(file, ".cmox") || FileUtil.hasExtension(file, ".cmo") || FileUtil.hasExtension(file, ".mo"))
			{
				this.fileCtrl.importModel(file, name, rename, (ProgressHandler) null);
			}
			else if (FileUtil.hasExtension(file, ReleaseNotes.imageExtensions))
			{
				this.fileCtrl.importFile(file, rename);
			}
			else if (FileUtil.hasExtension(file, ".mtn"))
			{
				this.modelCtrl.importMotionSettings(file);
			}
			else if (FileUtil.hasExtension(file, ".mtnb"))
			{
				this.modelCtrl.showNotSupported(file);
			}
			else
			{
				System.out.printf("Not supported : %s\t\t\t\t\t@@L2DAnimeAppCtrl\n", file.getName());
			}
			callback.setIndeterminate(false);

			callback.advance(2);

			callback.setMessage(Translator.tr2("CUBI-0195"));
			callback.advance(1);
			this.frame.getDocController().updateTitle();
		}
		catch (CancelException e)
		{
			// Cancellation is not treated as an error: it prints and returns false without a
			// dialog.
			System.out.printf("canceled" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
			return false;
		}
		catch (XmlSerializeException e)
		{
			// A serializer error caused by the progress dialog is treated as a cancel; other
			// serializer errors show the file path and the error message.
			if (e.isCausedByProgress())
			{
				System.out.printf("canceled" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
				return false;
			}

			JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0053") + file.getAbsolutePath() + "\n" + "\n"
					+ Translator.tr2("CUBI-0196") + e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}
		catch (OutOfMemoryError e)
		{
			JOptionPane.showMessageDialog(this.frame.getDocController(), jp.telvifen.anime.ReleaseNotes.outOfMemoryMessage);
			return false;
		}
		catch (Throwable e)
		{
			// QuickTime-related errors get their own dialog; the generic dialog is shown only when
			// showQuickTimeError returns false.
			boolean qt = QuickTimeCheck.showQuickTimeError(e, Translator.tr2("CUBI-0197"));
			if (!qt)
			{
				JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0053") + file.getAbsolutePath() + "\n" + "\n"
						+ Translator.tr2("CUBI-0196") + e.getLocalizedMessage());
				e.printStackTrace();
			}
			return false;
		}
		finally
		{
			callback.reset();
			PerfTimer.printElapsed(key);
		}

		return true;
	}

	/**
	 * Loads a resource and adds a track for it according to the content type: Model, QuickTime
	 * movie, BufferedImage or MvScene. A resource that stays unloaded raises an exception, which
	 * is reported with the other errors below, and null content shows a message. Unknown content
	 * types throw only in developer mode, where the catch below turns that into a dialog too.
	 */
	public void loadResource(IResourceRef ref)
	{
		try
		{
			ref.load(ResourceContext.create());

			if (!ref.isLoaded())
			{
				throw new Exception(Translator.tr2("CUBI-0198") + ref.getName());
			}

			Object v = ref.getContent();
			if (v == null)
			{
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0199"));
			}
			else if (v instanceof Model)
			{
				this.fileCtrl.addLive2DModelTrack(ref.getName(), ref);
			}
			else if (v.getClass().getName().equals("quicktime.std.movies.Movie"))
			{
				this.fileCtrl.addQuickTimeTrack(ref.getName(), ref);
			}
			else if (v instanceof QuickTimeMovie)
			{
				this.fileCtrl.addQuickTimeTrack(ref.getName(), ref);
			}
			else if (v instanceof BufferedImage)
			{
				this.fileCtrl.addImageTrack(ref.getName(), ref);
			}
			else if (v instanceof MvScene)
			{
				this.fileCtrl.addSceneRefTrack(ref.getName(), ref);
			}
			else
			{
				if (DebugUtil.isDeveloperMode())
				{
					throw new RuntimeException(Translator.tr2("CUBI-0200") + v);
				}
			}
		}
		catch (Exception e)
		{
			boolean qt = QuickTimeCheck.showQuickTimeError(e, Translator.tr2("CUBI-0201"));
			if (!qt)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0202") + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Adds a library model track in three tiers. It first reuses a Res_Library_Model2 already in
	 * the project's resources with the same LibID, then tries cached info in the library folder,
	 * then downloads through LibraryCreateTask. Each tier has its own try block, so an exception
	 * falls through to the next tier, and each tier returns once it has acted.
	 */
	public void loadLibraryItem(ResultItem item)
	{
		try
		{
			LibID libId = item.getLibId();

			IResourceRef existing = this.frame.getProject().getResources().findByLibId(libId);
			try
			{
				// reuse a library model that is already part of the project
				if (existing != null && existing instanceof Res_Library_Model2)
				{
					System.out.printf("resuse : %s\t\t\t\t\t@L2DAnimeAppCtrl\n", "" + libId);
					this.fileCtrl.addLive2DModelTrack(existing.getName(), (Res_Library_Model2) existing);
					this.frame.getDocController().refreshPanels();
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				File libRoot = this.frame.getCacheManager().getLibraryFolder();
				File dir = LibraryInfo2.libraryDir(libRoot, libId);
				LibraryInfo2 info = LibraryInfo2.load(dir);
				// A null info means there is no cached copy, so the download tier runs next.
				if (info != null)
				{
					System.out.printf("load cache %s\t\t\t\t\t@@L2DAnimeAppCtrl\n", libId);
					LibraryInfoTask task = new LibraryInfoTask(this, info);
					Progress.run(this.frame.getDocController(), task);
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				System.out.printf("download %s\t\t\t\t\t@@L2DAnimeAppCtrl\n", libId);
				LibraryCreateTask task = new LibraryCreateTask(this, item);
				Progress.run(this.frame.getDocController(), task);
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Downloads the library item into the library folder and adds a model track for it. Progress
	 * totals 10: a subtask of 7 for the download, then 1 and 2. Only the MODEL state creates a
	 * resource; other states throw in developer mode and otherwise add nothing.
	 */
	void loadLibraryInfo(LibraryInfo2 info, ProgressHandler handler)
	{
		try
		{
			handler = Progress.nullToNullProgressHandler(handler);
			handler.setStep(10, "Load Library", false);

			File libRoot = this.frame.getCacheManager().getLibraryFolder();
			handler.beginSubtask(7);
			info.download(libRoot, handler);
			handler.endSubtask();
			handler.advance(1);

			Res_Library_Model2 ref = null;
			switch (info.getState())
			{
			case MODEL:
				{
					ref = new Res_Library_Model2(info);
					this.fileCtrl.addLive2DModelTrack(info.getName(), ref);
					break;
				}

				default:
				if (DebugUtil.isDeveloperMode())
				{
					throw new RuntimeException("Not supported _");
				}
				break;
			}
			handler.advance(2);

			if (ref != null)
			{
				// Registering the resource in the project is what lets a later loadLibraryItem
				// reuse it in its first tier.
				this.frame.getProject().getResources().addResource(ref);
				this.frame.getCleaner().cleanLibrary();
			}

			this.frame.getDocController().refreshPanels();
		}
		catch (Exception e)
		{
			boolean qt = QuickTimeCheck.showQuickTimeError(e, Translator.tr2("CUBI-0201"));
			if (!qt)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.frame.getDocController(), Translator.tr2("CUBI-0204") + e.getLocalizedMessage());
			}
		}
		finally
		{
			handler.reset();
		}
	}

	/**
	 * Shows the movie settings dialog for doc, listing the other documents. The result goes either
	 * to every document in the project or to doc alone, which then also takes the new name.
	 * Returns false for a null doc or a cancelled dialog.
	 */
	public boolean editDocSettings(L2DAnimeDoc doc, boolean showNotify)
	{
		if (doc == null)
		{
			return false;
		}

		MvMovieInfo info = doc.getScene().getMovieInfo();

		ImageCanvas c = doc.getCanvas();
		double rate = doc.getMovieInfo().getFps();
		L2DAnimeDoc[] docs = (L2DAnimeDoc[]) ArrayUtil.removeElement(this.frame.getDocs2(), doc);
		MovieSettings settings = new MovieSettings(docs, c, doc.getName(), rate, showNotify, info.getFadeInMSec(), info.getFadeOutMSec());
		boolean ok = settings.showDialog(this.frame.getDocController());
		if (ok)
		{
			if (settings.isFirstOptionSelected())
			{
				L2DAnimeDoc[] allDocs = this.frame.getProject().getDocuments();
				for (int i = 0; i < allDocs.length; i++)
				{
					this.applySettingsToDoc(settings, allDocs[i]);
				}
			}
			else
			{
				this.applySettingsToDoc(settings, doc);
				doc.setName(settings.getName());
			}

			// After the changes, the same project is set on the frame again and the cleaner cleans
			// everything.
			this.frame.setProject(this.frame.getProject());
			this.frame.getCleaner().cleanAll();

			return true;
		}

		return false;
	}

	/**
	 * The canvas is updated first because copyFromCanvas reads it; copying earlier would give the
	 * movie info the old size and background.
	 */
	private void applySettingsToDoc(MovieSettings settings, L2DAnimeDoc doc)
	{
		ImageCanvas c = doc.getCanvas();

		c.setWidth(settings.getWidth());
		c.setHeight(settings.getHeight());
		c.setBackground(settings.getColor());

		MvMovieInfo info = doc.getMovieInfo();
		info.copyFromCanvas(c);
		info.setFps(settings.getRate());
		info.setFadeInMSec(settings.getStartTime());
		info.setFadeOutMSec(settings.getEndTime());
	}

	/**
	 * Lets the user pick the cache root, stores its absolute path under the key "cacheFolder4",
	 * then switches the cache manager to it.
	 */
	public void chooseCacheFolder()
	{
		CacheManager manager = this.frame.getCacheManager();

		File defaultDir = manager.getCacheRoot();

		File dir = manager.chooseCacheFolder(this.frame.getDocController(), defaultDir, AnimeAppModel.cacheKey);
		ComponentSetup.putValue("jp.lanlanex.animator.AnimatorApp", "cacheFolder4", dir.getAbsolutePath());

		manager.setCacheRoot(dir);
	}

	/**
	 * Each page opener below passes one URL constant from ReleaseNotes to UtBrowser.open and only
	 * prints a failure.
	 */
	public void openHelp()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.helpUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void openSampleModelPage()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.sampleUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void openContactPage()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.forumUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void openDownloadPage()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.downloadUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void openHomePage()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.siteUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows a notice with a fixed version label, the active change log and the download URL.
	 */
	public void showVersionLog()
	{
		try
		{
			String version = "2.1 public beta2 . ( 200950215 )";
			String url = ReleaseNotes.downloadUrl;
			NoticeDialogs.showNotice(this.frame.getDocController(), version, jp.telvifen.anime.ReleaseNotes.activeChangeLog, url);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs activation for the animator mode. A non-null edition replaces the frame's edition type;
	 * null leaves it as it was.
	 */
	void registerLicense()
	{
		try
		{
			AppEdition result = ActivationFacade.activateEdition(AppMode.ANIMATOR, CubismApp.frame);
			System.out.printf("type : %s\t\t\t\t\t@L2DAnimeAppCtrl\n", "" + result);

			if (result != null)
			{
				this.frame.setEditionType(result);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deactivates the license after the save prompt and a trial notice are both confirmed, then
	 * closes the application. Cancelling either dialog, or a failed deactivation, returns with the
	 * application still open.
	 */
	void unregisterLicense()
	{
		try
		{
			if (!this.confirmSaveProject(this.frame.getProject()))
			{
				return;
			}

			boolean confirm = new TrialNotice(true).showDialog(GuiUtils.getActiveWindow());
			if (!confirm)
			{
				return;
			}

			boolean clear = ActivationFacade.deactivate(AppMode.ANIMATOR, CubismApp.frame);
			if (!clear)
			{
				return;
			}

			// trySaveAndExit returns only when its save prompt is cancelled or fails, so the loop
			// shows the prompt again until the process ends.
			while (!this.trySaveAndExit())
			{
			}

			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	void openLicenseHomePage()
	{
		try
		{
			UtBrowser.open(ReleaseNotes.communityUrl);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Moves the caret by the given number of frames through the next-position branch, clamped to
	 * the root track start and duration-1: from 10, a value of -3 lands on 7.
	 */
	public void shiftPlayhead(int frame)
	{
		this.moveToKeyFrame(this.animationToNextPosItem.command, frame);
	}

	/**
	 * Moves the keys inside the caret's selected ranges by frames and registers one undoable edit.
	 * Copies of the ranges and of every attribute in them are made first, and each AttrSwapEdit
	 * pairs a live attribute with its copy from before the shift. With no ranges nothing happens.
	 */
	void shiftKeyFrames(String command, int frames)
	{
		try
		{
			L2DAnimeDoc doc = this.frame.getCurrentDoc2();
			if (doc == null)
			{
				return;
			}
			MvCaretSelection caret = doc.getCaretSelection();

			LDRect[] ranges = caret.getRanges();
			if (ranges != null)
			{
				LDRect[] oldRanges = new LDRect[ranges.length];
				for (int i = 0; i < oldRanges.length; i++)
				{
					oldRanges[i] = new LDRect(ranges[i]);
				}

				// keep copies of the attributes so the edit can be undone
				IMvAttr[][] attrs = this.frame.getDocController().getDockHolder().getModel().getAttrsInRects();
				IMvAttr[][] oldAttrs = new IMvAttr[attrs.length][];
				for (int i = 0; i < attrs.length; i++)
				{
					IMvAttr[] array = attrs[i];
					oldAttrs[i] = new IMvAttr[array.length];
					for (int j = 0; j < array.length; j++)
					{
						oldAttrs[i][j] = (IMvAttr) array[j].copy();
					}
				}

				IMvTrack[] oldTracks = doc.getUiSelection().getTracks();
				ArrayList tempTracks = new ArrayList();
				for (int i = 0; i < attrs.length; i++)
				{
					for (int j = 0; j < attrs[i].length; j++)
					{
						IMvTrack track = attrs[i][j].getTrack();
						if (!tempTracks.contains(track))
						{
							tempTracks.add(track);
						}
					}
				}

				LDRect[] newRanges = new LDRect[oldRanges.length];
				if (frames != 0)
				{
					if (oldRanges != null)
					{
						for (int i = 0; i < oldRanges.length; i++)
						{
							LDRect range = oldRanges[i];

							// Each range is shifted with all selected attributes and its own
							// width. A range at x 10 with width 5, moved by 1, becomes a range at
							// x 11.
							TrackEditMenu.shiftKeys(new LDRect[] { range }, attrs, frames, range.width);
							newRanges[i] = new LDRect(range.x + frames, range.y, range.width, range.height);
						}
					}
				}

				CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0205"));
				for (int i = 0; i < attrs.length; i++)
				{
					for (int j = 0; j < attrs[i].length; j++)
					{
						edit.addEdit(new AttrSwapEdit(attrs[i][j], oldAttrs[i][j]));
					}
				}
				// The edit gets a listener holding the tracks selected before the move, and the
				// scene is told that these tracks changed.
				edit.addListener(new TrackSelectionTask(this, oldTracks));
				this.frame.getCurrentDoc2().getScene().fireTracksChanged(this, oldTracks, 1, false);

				doc.getUndoManager().addEdit(edit);
				doc.getUndoManager().saveUndoSelection(edit);

				// The caret follows the keys: it moves by frames and takes the shifted ranges, and
				// saveUndoSelection runs on the edit both before and after this change.
				caret.setState(caret.getPos() + frames, caret.getLayerNo(), newRanges);
				caret.fireChanged(0);
				doc.getUndoManager().saveUndoSelection(edit);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Moves the start of every selected track, together with its children, by count frames. It
	 * records one compound edit with a snapshot of each moved track taken before the move. The
	 * caret moves by the same count and the history is cleaned.
	 */
	void shiftTracks(String command, int count)
	{
		try
		{
			L2DAnimeDoc doc = this.frame.getCurrentDoc2();
			if (doc == null)
			{
				return;
			}
			int value1 = doc.getCaretSelection().getPos();

			IMvTrack[] selectedTracks = doc.getUiSelection().getTracks();

			CompoundEdit edit = new CompoundEdit(Translator.tr2("CUBI-0206"));
			for (int i = 0; i < selectedTracks.length; i++)
			{
				IMvTrack t = selectedTracks[i];
				// children move together with a selected parent
				if (this.isDescendantOf(selectedTracks, t))
				{
					// Example: with a group G and its child C both selected, G moves by one frame
					// and C moves with it through the recursion in shiftTrack; C is skipped here
					// so that it does not move twice.
					continue;
				}

				IMvTrack track2 = t;
				edit.addEdit(SnapshotUndoEdit.create(Translator.tr2("CUBI-0207"), t));
				this.shiftTrack(track2, count);
			}
			edit.addListener(new TrackActionTask(this, selectedTracks));
			this.frame.getCurrentDoc2().getScene().fireTracksChanged(this, selectedTracks, 1, false);

			doc.getUndoManager().addEdit(edit);
			doc.getUndoManager().saveUndoSelection(edit);
			doc.getUndoManager().saveUndoSelection(edit);

			doc.getCaretSelection().setPos(value1 + count);
			doc.getCaretSelection().fireChanged(0);

			this.frame.getCleaner().cleanHistory();
		}
		catch (CloneException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Adds count to the start of t and, for a group, to the start of each child at every depth.
	 */
	private void shiftTrack(IMvTrack t, int count)
	{
		t.setStart(t.getStart() + count);

		if (t instanceof MvTrack_Group)
		{
			IMvTrack[] tracks = ((MvTrack_Group) t).getChildren();
			for (int i = 0; i < tracks.length; i++)
			{
				this.shiftTrack(tracks[i], count);
			}
		}
	}

	/**
	 * Returns true when some ancestor of t, not t itself, is in parents, walking up getParentTrack
	 * until the root. Example: for a chain C to B to A with parents holding A, the walk checks B,
	 * then finds A.
	 */
	private boolean isDescendantOf(IMvTrack[] parents, IMvTrack t)
	{
		boolean result = false;

		IMvTrack current = t;

		while (true)
		{
			IMvTrack parent = current.getParentTrack();
			if (parent == null)
			{
				break;
			}

			for (int j = 0; j < parents.length; j++)
			{
				if (parents[j] == parent)
				{
					result = true;
					break;
				}
			}
			if (result)
			{
				break;
			}

			current = parent;
		}

		return result;
	}

	/**
	 * Moves the caret for the head, tail, previous and next commands, bounded by the root track
	 * start and duration-1, then cleans the history. Any other command throws.
	 */
	void moveToKeyFrame(String command, int count)
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}
		MvCaretSelection caret = doc.getCaretSelection();

		int current = caret.getPos();

		int startRoot = doc.getScene().getRootTrack().getStart();
		int endRoot = doc.getScene().getMovieInfo().getDuration() - 1;

		int startWorkspace = doc.getScene().getMovieInfo().getWorkspaceStart();
		int endWorkspace = doc.getScene().getMovieInfo().getWorkspaceEnd(true);

		// head/tail jump to the workspace edge first, then to the whole range
		int value = current;
		// Example: with workspace 20 to 80, root 0 to 119 and the caret at 50, head goes to 20,
		// and head again from 20 goes to 0.
		if (command == this.animationToHeadItem.command)
		{
			if (current == startWorkspace)
			{
				value = startRoot;
			}
			else
			{
				value = startWorkspace;
			}
		}
		else if (command == this.animationToTailItem.command)
		{
			if (current == endWorkspace)
			{
				value = endRoot;
			}
			else
			{
				value = endWorkspace;
			}
		}
		else if (command == this.animationToPrevPosItem.command)
		{
			// Steps are clamped to the root range: with a duration of 120, the caret at 119 plus 1
			// stays at 119.
			value = current + count;

			if (value < startRoot)
			{
				value = startRoot;
			}
			else if (value > endRoot)
			{
				value = endRoot;
			}
		}
		else if (command == this.animationToNextPosItem.command)
		{
			value = current + count;

			if (value > endRoot)
			{
				value = endRoot;
			}
			else if (value < startRoot)
			{
				value = startRoot;
			}
		}
		else
		{
			throw new RuntimeException("Illegal state :_");
		}

		caret.setPos(value);
		caret.fireChanged(0);
		this.frame.getCleaner().cleanHistory();
	}

	/**
	 * Moves the caret to the previous (count < 0) or next key frame of the first selected track,
	 * searching only where the workspace and the track overlap. When no key lies in that
	 * direction, the caret goes to the edge of that overlap.
	 */
	void moveToNearestKey(int count)
	{
		L2DAnimeDoc doc = this.frame.getCurrentDoc2();
		if (doc == null)
		{
			return;
		}

		IMvTrack[] tracks = doc.getUiSelection().getTracks();
		if (tracks == null || tracks.length == 0)
		{
			return;
		}

		IMvTrack track = tracks[0];
		int[] keys = track.getKeyFrames();
		if (keys == null || keys.length == 0)
		{
			return;
		}

		MvCaretSelection caret = doc.getCaretSelection();

		int current = caret.getPos();

		int startRoot = doc.getScene().getMovieInfo().getWorkspaceStart();
		int endRoot = doc.getScene().getMovieInfo().getWorkspaceEnd(true);

		int startWorkspace = track.getStart();
		int endWorkspace = track.getEndFrame();

		// limit the search to the part of the workspace covered by the track
		if (startWorkspace > startRoot)
		{
			startRoot = startWorkspace;
		}
		if (endWorkspace < endRoot)
		{
			endRoot = endWorkspace;
		}

		int value = current;
		if (count < 0)
		{
			value = startRoot;

			int tmp = current - 1;
			boolean found = false;
			// The backward scan starts from the last key and the forward scan from the first, each
			// taking the first match, which is the nearest key when the keys are in ascending
			// frame order. Example: keys on frames 5, 12 and 30, the caret on 20 and bounds 0 to
			// 100 give 12 backward and 30 forward.
			for (int i = keys.length - 1; i >= 0; i--)
			{
				int f = track.getTimeAt(keys[i]).getFrame();
				if (f <= tmp)
				{
					tmp = f;
					found = true;
					break;
				}
			}
			if (found)
			{
				// A key that lies outside the overlap is replaced by the overlap edge.
				if (value < tmp)
				{
					value = tmp;
				}
			}
		}
		else
		{
			value = endRoot;

			int tmp = current + 1;
			boolean found = false;
			for (int i = 0; i < keys.length; i++)
			{
				int f = track.getTimeAt(keys[i]).getFrame();
				if (tmp <= f)
				{
					tmp = f;
					found = true;
					break;
				}
			}
			if (found)
			{
				if (value > tmp)
				{
					value = tmp;
				}
			}
		}

		caret.setPos(value);
		caret.fireChanged(0);
		this.frame.getCleaner().cleanHistory();
	}

	/**
	 * Opens the speed dialog. setFrameRate below forwards a rate and a duration flag to the
	 * clipboard editor's stretchSelection.
	 */
	public void timeStretch()
	{
		this.frame.getDocController().showSpeedDialog();
	}

	public void setFrameRate(double rate, boolean fixDuration)
	{
		this.editCtrl.stretchSelection(rate, fixDuration);
	}

	public ClipboardEditor getEditCtrl()
	{
		return this.editCtrl;
	}

	/**
	 * Edits the marker text at the caret on the single selected track; with no track or several
	 * tracks selected it returns. The prompt starts with the existing marker or an empty string.
	 * Cancelling gives null, which keeps the marker, and the cache is cleaned in both cases.
	 */
	public void editMemo()
	{
		IMvTrack[] tracks = this.frame.getCurrentDoc2().getUiSelection().getTracks();
		if (tracks == null || tracks.length != 1)
		{
			return;
		}

		int value = this.frame.getCurrentDoc2().getCaretSelection().getPos();
		IMvTrack track = tracks[0];
		int index = track.getFrameIndex(new FrameTime(value));

		String m = track.getMarker(index);
		String message = JOptionPane.showInputDialog(GuiUtils.getActiveWindow(), Translator.tr2("CUBI-0145"), (m == null) ? "" : m);
		if (message != null)
		{
			track.setMarker(track.getFrameIndex(new FrameTime(value)), message);
		}

		this.frame.getCleaner().cleanCache();
	}

	/**
	 * Installs the console hook, then prints memory, environment, system properties and each
	 * document's root track tree, with each tree bracketed by writeChar calls with 4 and -4.
	 */
	public void dumpDebugInfo()
	{
		ConsoleHook.install();

		System.out.printf("----------- memory -----------" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
		AppPaths.printMemoryUsage();

		System.out.printf("----------- sys env -----------" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
		AppPaths.printEnvironment();

		System.out.printf("----------- sys property -----------" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
		AppPaths.printSystemProperties();

		System.out.printf("----------- docs -----------" + "\t\t\t\t\t@@" + "CubismAnimeAppCtrl\n");
		L2DAnimeDoc[] docs = this.frame.getDocs2();
		for (int i = 0; i < docs.length; i++)
		{
			System.out.printf(Translator.tr2("CUBI-0208"), docs[i].getName());

			ConsoleHook.writeChar(4);
			docs[i].getScene().getRootTrack().printInfo();
			ConsoleHook.writeChar(-4);
		}
	}

	/**
	 * Key-hint overlay while it is shown, null while it is hidden; toggleDebugWindow flips between
	 * the two.
	 */
	KeyHintOverlay debugWindow = null;

	/**
	 * Needs a main frame; without one it prints a translated message and leaves the overlay as it
	 * was.
	 */
	void toggleDebugWindow()
	{
		try
		{
			JFrame parent = AppPaths.getMainFrame();

			if (parent == null)
			{
				System.err.printf(Translator.tr2("CORE-0076"));
				return;
			}

			if (this.debugWindow == null)
			{
				this.debugWindow = new KeyHintOverlay(parent);
				this.debugWindow.start();
			}
			else
			{
				this.debugWindow.stop();
				this.debugWindow = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts a LoadStressThread for the current project's file on its own thread, so the menu
	 * handler returns at once.
	 */
	private void runBackgroundTask()
	{
		File file = this.frame.getProject().getFile();
		new LoadStressThread(this, file).start();
	}
}
