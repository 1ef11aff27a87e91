/*
 * Drives the animation editor's menu commands, playback, project files and timeline edits. Each
 * ListenerAction field is bound to one shared listener that passes its command string to
 * handleCommand. handleCommand stops playback, except for the play toggle, and then dispatches
 * either to methods here or to the five sub-controllers built in the constructor. Playback starts
 * in playThread with a PlaybackController whose PlayListener writes frames into the document's
 * selection, and it ends through finishPlayback; the players list, the player field and a global
 * mouse listener carry that state between calls. Saving and opening go through XmlSerializer,
 * usually inside progress dialogs, and hand the resulting project back to the shared
 * AnimeAppModel.
 */
package jp.telvifen.anime;

import i18n.CubismText;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.telvifen.anime.ctrl.BackupManager;
import jp.telvifen.anime.ctrl.ClipboardController;
import jp.telvifen.anime.ctrl.EffectController;
import jp.telvifen.anime.ctrl.LipSyncBatchController;
import jp.telvifen.anime.ctrl.MediaTrackController;
import jp.telvifen.anime.ctrl.QuickTimeController;
import jp.telvifen.anime.ctrl.quicktime.QuickTimeOutput;
import jp.telvifen.anime.ui.setting.AnimationSettingsDialog;
import jp.telvifen.anime.ui.start.RecentFiles;
import jp.telvifen.anime.ui.start.StartDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismAppConfig;
import jp.telvifen.cubism.EditorUtils;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.ui.activation.ActivationFacade;
import jp.telvifen.cubism.ui.activation.ActivationPrompt;
import jp.telvifen.cubism.ui.free.ModelLimitChecker;
import jp.telvifen.cubism.ui.libraryOnline.LibID2;
import jp.telvifen.cubism.ui.libraryOnline.LibraryInfo2;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.demo.KeyInputOverlay;
import jp.lanlanex.design.jogl.LDGLManager;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.framework.CacheManager;
import jp.lanlanex.framework.event.BridgeAction;
import jp.lanlanex.framework.event.ListenerAction;
import jp.lanlanex.framework.progress.ProgressAbortedException;
import jp.lanlanex.framework.progress.ProgressReporter;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.framework.progress.ProgressTask;
import jp.lanlanex.framework.selection.SelectionInfo;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.io.UtFileChooser;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.layer.ModelLayer;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.ToolHandler;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.media.quicktime.QuickTimeMovie;
import jp.lanlanex.movie.play.PlaybackController;
import jp.lanlanex.movie.play.PlaybackState;
import jp.lanlanex.movie.quicktime.QuickTimeSupport;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Library_Model2;
import jp.lanlanex.movie.track.resource.ResourceContext;
import jp.lanlanex.movie.ui.player.PlayerEvent;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.undo.AttrChangeEdit;
import jp.lanlanex.movie.ui.view.MvViewPanel;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.util.ConsoleRedirect;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.LogFile;
import jp.lanlanex.util.Platform;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UtBrowser;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.lanlanex.thread.ThreadUtil;

/**
 * The ToolHandler overrides in this class (init, isEnabled, reset, refresh, setView) forward to
 * trackController and modelController operations such as delete, paste, cut, copy and add group,
 * rather than doing setup work.
 */
public class AnimeAppController extends ToolHandler {


    /**
     * Most recently started playback controller. handleSelectionChange seeks it and the
     * double-click listener stops it. stopAllPlayers stops it through the list but leaves this
     * field pointing at it.
     */
    PlaybackController player;
    /**
     * Shared application model. Every command reads the current project, document, frame, play
     * state and preferences from it.
     */
    AnimeAppModel appContext;


    /**
     * Sub-controllers built in the constructor from the model and this controller. handleCommand
     * and several methods below route work to them by these field names.
     */
    public ClipboardController trackController;
    public EffectController playController;
    public QuickTimeController quickTimeController;
    public MediaTrackController modelController;
    public LipSyncBatchController movieController;


    /**
     * The single listener behind every action made by createAction. It hands the action command
     * string to handleCommand unchanged.
     */
    ActionListener commandListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            handleCommand(e.getActionCommand());
        }
    };

    /**
     * Builds a menu action bound to commandListener. key is a KeyEvent code, or 0 for actions that
     * set none.
     */
    ListenerAction createAction(String menuTitle, String method,
            int key) {
        return new ListenerAction(commandListener, menuTitle, method, key);
    }

    /**
     * Each title comes from CubismText. Each command string is the value handleCommand compares
     * against to pick a branch.
     */
    public ListenerAction exitCommand = createAction(CubismText
            .getText("CUBI-0103"), "CMD_EXIT", KeyEvent.VK_X);
    public ListenerAction newProjectCommand = createAction(
            CubismText.getText("CUBI-0104"), "CMD_NEW_PROJECT",
            KeyEvent.VK_P);

    public ListenerAction openCommand = createAction(CubismText
            .getText("CUBI-0105"), "CMD_OPEN", KeyEvent.VK_O);
    public ListenerAction saveCommand = createAction(CubismText
            .getText("CUBI-0106"), "CMD_SAVE", KeyEvent.VK_S);
    public ListenerAction saveAsCommand = createAction(CubismText
            .getText("CUBI-0107"), "CMD_SAVE_AS", KeyEvent.VK_A);
    public ListenerAction importProjectCommand = createAction(CubismText
            .getText("CUBI-0108"), "CMD_IMPORT_PROJECT", 0);

    public ListenerAction saveTemplateCommand = createAction(CubismText
            .getText("CUBI-0109"), "CMD_SAVE_TEMPLATE", KeyEvent.VK_T);

    public ListenerAction settingCommand = createAction(CubismText
            .getText("CUBI-0111"), "CMD_SETTING", 0);
    public ListenerAction cacheSettingCommand = createAction(CubismText
            .getText("CUBI-0112"), "CMD_CACHE_SETTING", 0);



    public ListenerAction outputGifCommand = createAction(CubismText
            .getText("CUBI-0113"), "CMD_OUTPUT_GIF_ANIME", 0);
    public ListenerAction outputMovieCommand = createAction(CubismText
            .getText("CUBI-0114"), "CMD_OUTPUT_MOVIE", 0);
    public ListenerAction outputImageCommand = createAction(CubismText
            .getText("CUBI-0115"), "CMD_OUTPUT_IMAGE", 0);
    public ListenerAction outputMotionDataCommand = createAction(CubismText
            .getText("CUBI-0116"), "CMD_OUTPUT_MOTION_DATA", 0);

    public ListenerAction newSceneCommand = createAction(CubismText
            .getText("CUBI-0117"), "CMD_NEW_SCENE", KeyEvent.VK_N);
    public ListenerAction newSceneAutoCommand = createAction(CubismText
            .getText("CUBI-0118"), "CMD_NEW_SCENE_AUTO", 0);

    public ListenerAction acRegCommand = createAction(CubismText
            .getTextById(0), "CMD_AC_REG", 0);
    public ListenerAction acRegOffCommand = createAction(CubismText
            .getTextById(1), "CMD_AC_REG_OFF", 0);
    public ListenerAction licenseHpCommand = createAction(CubismText
            .getText("CUBI-0120"), "CMD_LICENSE_HP", 0);
    public ListenerAction logCommand = createAction(CubismText
            .getText("CUBI-0121"), "CMD_LOG", 0);
    public ListenerAction dumpCommand = createAction(CubismText
            .getText("CUBI-0122"), "CMD_DUMP", 0);

    public ListenerAction openHpCommand = createAction(CubismText
            .getText("CUBI-0123"), "CMD_OPEN_HP", 0);
    public ListenerAction helpCommand = createAction(CubismText
            .getText("CUBI-0124"), "CMD_HELP", 0);
    public ListenerAction downloadCommand = createAction(CubismText
            .getText("CUBI-0125"), "CMD_DOWNLOAD", 0);
    public ListenerAction openBackupDirCommand = createAction(CubismText
            .getText("CUBI-0126"), "CMD_OPEN_BACKUP_DIR", 0);
    public ListenerAction showKeyActionCommand = createAction(CubismText
            .getText("CUBI-1439"), "CMD_SHOW_KEY_ACTION", 0);

    public ListenerAction resetLayoutCommand = createAction(CubismText
            .getText("CUBI-0128"), "CMD_RESET_LAYOUT", 0);


    /**
     * Undo and redo are BridgeAction objects that use the platform shortcut modifier mask. They
     * are not built on commandListener and have no branch in handleCommand.
     */
    public BridgeAction undoAction = new BridgeAction(
            CubismText.getText("CUBI-0129"), "CMD_UNDO", 117,
            KeyEvent.VK_Z, UtGui.shortcutModifierMask);
    public BridgeAction redoAction = new BridgeAction(
            CubismText.getText("CUBI-0130"), "CMD_REDO", 114,
            KeyEvent.VK_Y, UtGui.shortcutModifierMask);


    public ListenerAction selectAllCommand = createAction(
            CubismText.getText("CUBI-0131"), "CMD_SELECT_ALL",
            KeyEvent.VK_A);
    public ListenerAction cutCommand = createAction(CubismText
            .getText("CUBI-0132"), "CMD_CUT", KeyEvent.VK_T);
    public ListenerAction copyCommand = createAction(CubismText
            .getText("CUBI-0133"), "CMD_COPY", KeyEvent.VK_C);
    public ListenerAction pasteCommand = createAction(CubismText
            .getText("CUBI-0134"), "CMD_PASTE", KeyEvent.VK_P);

    public ListenerAction deleteCommand = createAction(CubismText
            .getText("CUBI-0135"), "CMD_DELETE", 0);


	public ListenerAction tlInsertFrameCommand = createAction(CubismText .getText("CUBI-0136"),
			"CMD_TL_INSERT_FRAME", 0);
	public ListenerAction tlDeleteFrameCommand = createAction(CubismText.getText("CUBI-0137"),
			"CMD_TL_DELETE_FRAME", 0);
	/**
	 * These key-frame actions append the platform shortcut text to the translated label, so the
	 * menu shows the key beside the title.
	 */
	public ListenerAction insertKeyFrameCommand = new ListenerAction(commandListener,
            CubismText.getText("CUBI-0138") +
            Platform.getShortcutText(true, false, false, CubismText.getText("CUBI-0139")),
            "CMD_INSERT_NEW_KEY_FRAME", 0);
	public ListenerAction tlDeleteKeyCommand = new ListenerAction(commandListener,
            CubismText.getText("CUBI-0140") +
            Platform.getDeleteKeyLabel(), "CMD_TL_DELETE_KEY", 0);
    public ListenerAction tlCopyKeyCommand = new ListenerAction(commandListener,
            CubismText.getText("CUBI-0141") +
            Platform.getShortcutText(true, false, false, "C"), "CMD_TL_COPY_KEY", 0);
	public ListenerAction tlPasteKeyCommand = new ListenerAction(commandListener,
            CubismText.getText("CUBI-0142") +
            Platform.getShortcutText(true, false, false, "V"), "CMD_TL_PASTE_KEY", 0);
	public ListenerAction tlEaseInOutCommand = createAction(CubismText.getText("CUBI-0143"),
			"CMD_TL_EASE_IN_OUT", 0);
    public ListenerAction tlTimeStretchCommand = createAction(CubismText.getText("CUBI-0144"),
            "CMD_TL_TIME_STRETCH", 0);
    public ListenerAction tlMemoCommand = createAction(CubismText.getText("CUBI-0145"),
            "CMD_TL_MEMO", 0);


    public ListenerAction animationPlayCommand = createAction(CubismText
            .getText("CUBI-0146"), "CMD_ANIMATION_PLAY", KeyEvent.VK_P);
    public ListenerAction animationToHeadCommand = createAction(CubismText
            .getText("CUBI-0147"), "CMD_ANIMATION_TO_HEAD", 0);
    public ListenerAction animationToTailCommand = createAction(CubismText
            .getText("CUBI-0148"), "CMD_ANIMATION_TO_TAIL", 0);

    public ListenerAction animationToPrevPosCommand = createAction(CubismText
            .getText("CUBI-0149"), "CMD_ANIMATION_TO_PREV_POS", 0);
    public ListenerAction animationToNextPosCommand = createAction(CubismText
            .getText("CUBI-0150"), "CMD_ANIMATION_TO_NEXT_POS", 0);

    public ListenerAction animationTrackToPrevPosCommand = createAction(
            CubismText.getText("CUBI-0151"), "CMD_ANIMATION_TRACK_TO_PREV_POS", 0);
    public ListenerAction animationTrackToNextPosCommand = createAction(
            CubismText.getText("CUBI-0152"), "CMD_ANIMATION_TRACK_TO_NEXT_POS", 0);

    public ListenerAction animationKeysToPrevPosCommand = createAction(
            CubismText.getText("CUBI-0153"), "CMD_ANIMATION_KEYS_TO_PREV_POS", 0);
    public ListenerAction animationKeysToNextPosCommand = createAction(
            CubismText.getText("CUBI-0154"), "CMD_ANIMATION_KEYS_TO_NEXT_POS", 0);




    public ListenerAction insertTimeLayerCommand = createAction(CubismText
            .getText("CUBI-0155"), "CMD_INSERT_TIME_LAYER", 0);
    public ListenerAction insertTimeFolderCommand = createAction(CubismText
            .getText("CUBI-0156"), "CMD_INSERT_TIME_FOLDER", 0);
    public ListenerAction deleteTimeLayerCommand = createAction(CubismText
            .getText("CUBI-0157"), "CMD_DELETE_TIME_LAYER", 0);







    public ListenerAction reloadObjectCommand = createAction(CubismText
            .getText("CUBI-0158"), "CMD_RELOAD_OBJECT", 0);
    public ListenerAction replaceObjectCommand = createAction(CubismText
            .getText("CUBI-0159"), "CMD_REPLACE_OBJECT", 0);
    public ListenerAction testTextLayerCommand = createAction(CubismText
            .getText("CUBI-0160"), "CMD_TEST_TEXT_LAYER", 0);
    public ListenerAction mouthMotionMakerCommand = createAction(CubismText
            .getText("CUBI-0161"), "CMD_MOUTH_MOTION_MAKER", 0);
    public ListenerAction lipSyncCommand = createAction(CubismText
            .getText("CUBI-0162"), "CMD_LIP_SYNC", 0);
    public ListenerAction eyeBlinkCommand = createAction(CubismText
            .getText("CUBI-0163"), "CMD_EYE_BLINK", 0);


    public ListenerAction mtnbConverterCommand = createAction(CubismText
            .getText("CUBI-0165"), "CMD_MTNB_CONVETER", 0);
    public ListenerAction templateParamCommand = createAction(CubismText
            .getText("CUBI-0166"), "CMD_TEMPLATE_PARAM", 0);

    public ListenerAction fullscreenPlayCommand = createAction(CubismText
            .getText("CUBI-0167"), "CMD_FULLSCREEN_PLAY", 0);
    public ListenerAction fullwindowPlayCommand = createAction(CubismText
            .getText("CUBI-0168"), "CMD_FULLWINDOW_PLAY", 0);
    public ListenerAction saveWindowBoundsCommand = createAction(CubismText
            .getText("CUBI-0169"), "CMD_SAVE_WINDOW_BOUNDS", 0);


    public ListenerAction modeMoveCommand = createAction(CubismText .getText("CUBI-0170"),
            "CMD_MODE_MOVE", 0);
    public ListenerAction modeLoupeCommand = createAction(CubismText .getText("CUBI-0171"),
            "CMD_MODE_LOUPE", 0);
    public ListenerAction modeSelectCommand = createAction(CubismText.getText("CUBI-0172"),
            "CMD_MODE_SELECT", 0);
    public ListenerAction modePenCommand = createAction(CubismText.getText("CUBI-0173"),
            "CMD_MODE_PEN", 0);
    public ListenerAction modeEraseCommand = createAction(CubismText.getText("CUBI-0174"),
            "CMD_MODE_ERASE", 0);
    public ListenerAction modeSpuitCommand = createAction(CubismText.getText("CUBI-0175"),
            "CMD_MODE_SPUIT", 0);


    public ListenerAction showModeStdCommand = createAction(CubismText.getText("CUBI-0176"),
            "CMD_SHOW_MODE_STD", 0);
    public ListenerAction showModeSpeedCommand = createAction(CubismText.getText("CUBI-0177"),
            "CMD_SHOW_MODE_SPEED", 0);

    public ListenerAction useRuntimeModelCommand = createAction(CubismText.getText("CUBI-0178"),
            "CMD_USE_RUNTIME_MODEL", 0);



    public ListenerAction hideSelectionCommand = createAction(CubismText
            .getText("CUBI-0179"), "CMD_HIDE_SELECTION", 0);
    public ListenerAction showGuideCommand = createAction(CubismText .getText("CUBI-0180"),
            "CMD_SHOW_GUIDE", 0);





    public ListenerAction test1Command = createAction(CubismText.getText("CUBI-0181"),
            "CMD_TEST1", 0);
    public ListenerAction cleanupGlCommand = createAction(CubismText
            .getText("CUBI-0182"), "CMD_CLEANUP_GL", 0);


    /**
     * Creates the five sub-controllers. Each receives the model and this controller, so each can
     * call back into the dispatcher.
     */
    public AnimeAppController(AnimeAppModel app) {
        this.appContext = app;

        trackController = new ClipboardController(app, this);
        playController = new EffectController(app, this);
        quickTimeController = new QuickTimeController(app, this);
        modelController = new MediaTrackController(app, this);
        movieController = new LipSyncBatchController(app, this);
    }


    /**
     * Routes a command string to its handler. Strings are compared with ==, so only the exact
     * String instance held by an action's command field matches; an equal but separate string
     * reaches the final throw.
     */
    @Override
    public void handleCommand(String command) {

        // A null command is ignored before playback is touched.
        if (command == null) {
            return;
        }


        // Play toggling is the one command that skips the stopPlay call below, so it can start or
        // stop playback itself.
        if (command == this.animationPlayCommand.command) {
            togglePlay();
        } else {

            // Every other command first runs stopPlay, which halts controllers and resets the
            // playback UI when a document is open.
            stopPlay();

            if (command == saveCommand.command) {
                // Save writes in place when the project already has a file. Otherwise it goes
                // through openProject, which asks for a target. Save As always asks.
                File f = appContext.getProject().getProjectFile();
                if (f != null) {
                    saveProject(f);
                } else {
                    openProject();
                }
            } else if (command == saveAsCommand.command) {
                openProject();
            } else if (command == saveTemplateCommand.command) {
                saveTemplate();
            } else if (command == importProjectCommand.command) {
                // Importing a project adds content through modelController's own file chooser.
                modelController.addFromChooser();
            } else if (command == cacheSettingCommand.command) {
                setCacheFolder();




            } else if (command == outputGifCommand.command) {
                // The image, GIF and motion outputs go to quickTimeController. Movie output passes
                // both the model and that controller to QuickTimeOutput.
                quickTimeController.outputGifAnime();
            } else if (command == outputMovieCommand.command) {
                QuickTimeOutput.outputMovie(appContext, quickTimeController);
            } else if (command == outputImageCommand.command) {
                quickTimeController.outputImage();
            } else if (command == outputMotionDataCommand.command) {
                quickTimeController.outputMotionData();
            }

            else if (command == newProjectCommand.command) {
                newProject();
            } else if (command == newSceneCommand.command) {
                // New scene duplicates the current document through movieController. The auto
                // variant adds lip sync to the models instead.
                movieController.duplicateDocument();
            } else if (command == newSceneAutoCommand.command) {
                movieController.addLipSyncToModels();
            } else if (command == openCommand.command) {
                openFile();
            }




            else if (command == exitCommand.command) {
                // Exit runs the full shutdown path, including the save prompt, settings and layout
                // writes.
                saveLayoutAndExit();
            } else if (command == helpCommand.command) {
               openHelpPage();
            } else if (command == downloadCommand.command) {
                openDownloadPage();
            } else if (command == openBackupDirCommand.command) {
                // Opens the backup folder through showHelpBrowser.
                showHelpBrowser();
            } else if (command == settingCommand.command) {
                openSettingDialog();
            } else if (command == openHpCommand.command) {
                openSitePage();
            } else if (command == this.acRegCommand.command) {
                // The two activation commands either pick an edition, or deactivate and exit the
                // application.
                selectAnimatorType();
            } else if (command == this.acRegOffCommand.command) {
                exitApplication();
            } else if (command == this.licenseHpCommand.command) {
                openControlPanelPage();
            } else if (command == this.logCommand.command) {
                LogFile.showLogDialog();
            } else if (command == this.dumpCommand.command) {
                dumpDiagnostics();
            } else if (command == this.showKeyActionCommand.command) {
                toggleDemoWindow();
            } else if (command == cleanupGlCommand.command) {
                // Disposes every GL resource, then refreshes all views so they can draw again.
                LDGLManager.disposeAll();
                appContext.getToolController().refreshAll();
            } else if (command == selectAllCommand.command) {
                trackController.selectAll();
            } else if (command == cutCommand.command) {
                // Cut, copy, paste and delete call the ToolHandler overrides below, which forward
                // to trackController.
                reset();
            } else if (command == copyCommand.command) {
                refresh();
            } else if (command == pasteCommand.command) {
                isEnabled();
            } else if (command == deleteCommand.command) {
                init();




            } else if (command == this.modeMoveCommand.command) {
                // Move mode passes mode 1 together with the main view panel to the property
                // controller.
                MvViewPanel vp = appContext.getFrame().getViewPanel();
                appContext.getPropertyController().setMode(1, vp);
            } else if (command == this.modeLoupeCommand.command) {
            } else if (command == this.modeSelectCommand.command) {
            } else if (command == this.modePenCommand.command) {
            } else if (command == this.modeEraseCommand.command) {
            } else if (command == this.modeSpuitCommand.command) {
            }




            else if (command == this.test1Command.command) {
                // The test command runs the repeated project load on a background thread.
                runLoadStressTest();
            } else if (command == this.mouthMotionMakerCommand.command) {
                playController.typeTextAsMouth();
            } else if (command == this.lipSyncCommand.command) {
                playController.applyLipSync();
            } else if (command == this.eyeBlinkCommand.command) {
                playController.applyEyeBlink();
            } else if (command == this.mtnbConverterCommand.command) {
                quickTimeController.convertMtnb();
            }


            else if (command == this.animationToHeadCommand.command) {
                // Head and tail ignore the offset. moveTimeCursor picks their targets from the
                // workspace and scene bounds.
                moveTimeCursor(command, 0);
            } else if (command == this.animationToTailCommand.command) {
                moveTimeCursor(command, 0);
            } else if (command == this.animationToPrevPosCommand.command) {
                moveTimeCursor(command, -1);
            } else if (command == this.animationToNextPosCommand.command) {
                moveTimeCursor(command, 1);
            } else if (command == this.animationTrackToPrevPosCommand.command) {
                // Track shift moves whole tracks with snapshot undo. Key shift moves the selected
                // keys with attribute undo.
                shiftTracksByUndo(command, -1);
            } else if (command == this.animationTrackToNextPosCommand.command) {
                shiftTracksByUndo(command, 1);
            } else if (command == this.animationKeysToPrevPosCommand.command) {
                shiftTracksInTime(command, -1);
            } else if (command == this.animationKeysToNextPosCommand.command) {
                shiftTracksInTime(command, 1);
            } else if (command == this.tlTimeStretchCommand.command) {
                // Time stretch routes to cutTrack on the frame. The memo command edits the marker
                // at the cursor through renameTrack.
                cutTrack();
            } else if (command == this.tlMemoCommand.command) {
                renameTrack();
            }

            else if (command == this.reloadObjectCommand.command) {
                // Reload adds a file with false and replace adds one with true. The test text
                // layer adds text with a null initial string.
                modelController.addFile(false);
            } else if (command == this.replaceObjectCommand.command) {
                modelController.addFile(true);
            } else if (command == this.testTextLayerCommand.command) {
                modelController.addText((String) null, true);
            }










            else if (command == this.resetLayoutCommand.command) {
                // Applies the workspace layout with true, then the frame rebuilds its palettes.
                appContext.getFrame().applyWorkspaceLayout(true);
            }

            else if (command == this.showModeStdCommand.command) {
                // The two show modes store 2 or 3 under PID_SHOW_MODE, then refresh playback so
                // the new mode is used.
                appContext.setPreference("PID_SHOW_MODE",
                        Integer.valueOf(2), false);
                appContext.getToolController().refreshPlayback();
            } else if (command == this.showModeSpeedCommand.command) {
                appContext.setPreference("PID_SHOW_MODE",
                        Integer.valueOf(3), false);
                appContext.getToolController().refreshPlayback();
            }

            else if (command == this.showGuideCommand.command) {
                // The guide and runtime-model toggles copy their menu item's checked state into a
                // preference, then refresh playback.
                boolean flag = appContext.getFrame().showGuideItem.isSelected();
               appContext.setPreference(
                        "PID_SHOW_GUIDE", new Boolean(flag), false);
                appContext.getToolController().refreshPlayback();
            }


            else if (command == this.useRuntimeModelCommand.command) {
                boolean flag = appContext.getFrame().useRuntimeModelItem
                        .isSelected();
               appContext
                        .setPreference("PID_USE_RUNTIME_MODEL_4",
                                new Boolean(flag), false);
                appContext.getToolController().refreshPlayback();
            }
            else {

                // Any command without a branch above throws. This includes actions that are
                // declared above but have no matching branch.
                throw new RuntimeException("Not supported event : " + command);
            }

        }

    }



    /**
     * Opens the backup directory in the system file browser. Errors are only printed.
     */
    private void showHelpBrowser() {
        try {
            Platform.openInExplorer(BackupManager.getBackupDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to deleteSelection. handleCommand uses it for the delete command.
     */
    @Override
    public void init() {
        trackController.deleteSelection();
    }

    /**
     * Returns the result of pasting from the clipboard, so calling this performs a paste.
     */
    @Override
    public boolean isEnabled() {
        return trackController.pasteFromClipboard();
    }

    /**
     * Forwards to cutSelection, which handleCommand uses for the cut command.
     */
    @Override
    public void reset() {
        trackController.cutSelection();
    }

    /**
     * Forwards to copySelection, which handleCommand uses for the copy command.
     */
    @Override
    public void refresh() {
        trackController.copySelection();
    }

    /**
     * Asks to save a dirty project, remembers the last file, then writes settings, palette layout
     * and text settings, and clears temp cache files. A caller gets a value back only after a
     * cancel, and that value is false.
     */
    public boolean saveLayoutAndExit() {
        // the application exits in the finally block unless the user cancels
        boolean returnValue = true;
        try {
            // In developer mode, prints draw timing and layer culling counters before shutting
            // down.
            if (DebugUtil.getDeveloperMode()) {
                long t = ModelLayer.getAverageDrawTime();
                System.out.printf("<Debug>ModelLayer average draw time : %dmsec \n", t);
                System.out.println("\tskip count " + ContainerLayer.culledCount);
                System.out.println("\tnot skip count " + ContainerLayer.intersectCount);
            }

            L2DAnimeProject project = appContext.getProject();
            if (!confirmSaveProject(project)) {
                returnValue = false;
                return false;
            }
            // The project file is stored under key lastFile in the AnimatorApp settings, and only
            // when one exists.
            if (project != null && project.getProjectFile() != null) {
                SettingsStore.putObject("jp.lanlanex.animator.AnimatorApp",
                        "lastFile", project.getProjectFile());
            }
            appContext.saveSettings();

            File layoutFile = AnimeConstants.getPaletteLayoutFile();
            try {
                // A failed layout save is logged and does not stop the exit.
                appContext.getFrame().getLayoutWorkspace().saveLayout(layoutFile);
                System.out.println("succeeded to save layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
            } catch (Exception e) {

                System.out.println("failed to save layout file\t\t\t\t\t\t@@L2DAnimeAppFrame");
            }
            if (appContext.settings != null) {
                try {
                    // Selects "A" on the text settings before they are written as XML. A write
                    // failure is printed and the exit continues.
                    appContext.settings.select("A");
                    XmlSerializer.saveFile(AnimeConstants.getTextSettingFile(),
                            appContext.settings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            CacheManager cacheManager = appContext.getCacheManager();
            // Temporary cache files are cleared as the last step before the version line.
            cacheManager.clearTmp();

            System.out.println("--- Successfully finished [ "
                    + ColorFormat.getVersionString() + " ] ---");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (returnValue)
                System.exit(0);
        }
        return true;
    }

    /**
     * Returns true when it is fine to go on: there is no project, nothing is dirty, the save
     * succeeded, or the user chose No. Cancel, a declined Save As, or any Throwable returns false.
     */
    private boolean confirmSaveProject(L2DAnimeProject project) {
        if (project == null) {
            return true;
        }
        try {
            if (!project.isAnyDirty()) {
                return true;
            }

            int result = JOptionPane.showConfirmDialog(appContext.getFrame(), CubismText
                    .getText("CUBI-0183"), CubismText.getText("CUBI-0003"),
                    JOptionPane.YES_NO_CANCEL_OPTION);

            if (result == JOptionPane.YES_OPTION) {
                File projectFile = project.getProjectFile();
                // A project file that has been deleted from disk is treated like an unsaved
                // project and goes through Save As.
                if (projectFile != null && projectFile.exists()) {
                    appContext.getProjectStore().saveProject(projectFile);
                } else {
                    if (!appContext.getProjectStore().saveAs()) {
                        return false;
                    }
                }
                return true;
            } else if (result == JOptionPane.NO_OPTION) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps a PlayerEvent to a playback action. The three value events cast event.getSource() to
     * Double, Integer and Boolean, so a source of another type throws ClassCastException.
     */
    public void handlePlayerEvent(PlayerEvent event) {
        PlayerEventType type = event.getAnime();
        switch (type) {
        case PLAY_EVENT:
            playThread();
            break;
        case STOP_EVENT:
            stopPlay();
            break;
        case STEP_FORE_EVENT:
            stepFrame(true);
            break;
        case STEP_BACK_EVENT:
            stepFrame(false);
            break;
        case FORE_EVENT:
            stepKey(true);
            break;
        case BACK_EVENT:
            stepKey(false);
            break;
        // The rate is narrowed to float. The quality event sets the frame and the repeat event
        // sets the running flag on the play state.
        case PLAY_RATE_EVENT:
            Double rate = (Double) event.getSource();
            appContext.getPlayState().setRate(rate.floatValue());
            break;
        case PLAY_QUALITY_EVENT:
            int frame = ((Integer) event.getSource()).intValue();
            appContext.getPlayState().setFrame(frame);
            break;
        case PLAY_REPEAT_EVENT:
            boolean repeat = ((Boolean) event.getSource()).booleanValue();
            appContext.getPlayState().setRunning(repeat);
            break;
        // Unknown kinds throw only in developer mode and are ignored otherwise.
        default:
            if (DebugUtil.getDeveloperMode()) {
                throw new RuntimeException("Not supported " + "_" + type);
            }
            break;
        }
    }


    /**
     * Stops playback and moves the cursor one frame. Forward stops at duration - 1: with a
     * duration of 100 and the cursor on 99, nothing changes. Backward stops at 0. Flags 0 clears
     * bit 8, so handleSelectionChange seeks a live player.
     */
    public void stepFrame(boolean isForward) {
        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        SelectionManager sm = doc.getSelector();
        stopPlay();
        if (isForward) {
            int n = sm.getIndex();
            if (n + 1 < doc.getMovieInfo().getDuration()) {
                sm.setIndex(n + 1);
                sm.setFlags(0);
            }
        } else {
            int n = sm.getIndex();
            if (n - 1 >= 0) {
                sm.setIndex(n - 1);
                sm.setFlags(0);
            }
        }
    }


    /**
     * Jumps straight to the workspace end (forward) or start (backward) and refreshes the
     * timeline. Unlike stepFrame, it does not call stopPlay.
     */
    public void stepKey(boolean isForward) {
        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        SelectionManager sm = doc.getSelector();
        int t;
        if (isForward) {
            t = doc.getMovieInfo().getWorkspaceEnd(true);
        } else {
            t = doc.getMovieInfo().getWorkspaceStart();
        }
        sm.setIndex(t);
        sm.setFlags(0);
        appContext.getToolController().refreshTimeline();
    }

    /**
     * Seeks the player to frame unless the selection carries bit 8. PlayListener sets that bit on
     * frames it applies itself, so playback updates do not seek back into the player. In developer
     * mode failures throw; otherwise they are printed.
     */
    public void handleSelectionChange(SelectionInfo selection, int frame) {
        try {
            if (player != null) {
                if ((selection.getFlags() & 8) == 0) {
        player.seek(frame);
                }
            }
        } catch (Exception e) {
            if (DebugUtil.getDeveloperMode()) {
                throw new RuntimeException("Error ");
            }
            e.printStackTrace();
        }
    }

    /**
     * Time of the last togglePlay call, in milliseconds.
     */
    long lastClickTime = 0;

    /**
     * togglePlay ignores calls that come sooner than this many milliseconds after the previous
     * one.
     */
    long doubleClickInterval = 100;

    /**
     * Example: calls at 1000 and 1060 ms; the second is within 100 ms, so it returns without
     * toggling but moves lastClickTime to 1060, and a third at 1150 is ignored too. The looping
     * flag chooses between stop and start.
     */
    public void togglePlay() {
        long now = System.currentTimeMillis();
        if (now < lastClickTime + doubleClickInterval) {
            lastClickTime = now;
            return;
        }
        lastClickTime = now;
        if (appContext.getPlayState().isLooping()) {
            stopPlay();
        } else {
            playThread();
        }
    }

	/**
	 * Raw list of started PlaybackControllers. stopAllPlayers stops and empties it before each new
	 * start.
	 */
	ArrayList players = new ArrayList();


    /**
     * Synchronized on this controller, so concurrent playThread calls run one at a time. Does
     * nothing without a current document.
     */
    public synchronized void playThread() {

        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        SelectionManager sm = doc.getSelector();
        PlaybackState playState = appContext.getPlayState();

        MvMovieInfo movieInfo = doc.getMovieInfo();

        PlayMode playMode = playState.getInterpolation();
        playState.isRunning();



		System.gc();

        // The UI and play state switch to playing, and the selector is locked, before any
        // controller exists. finishPlayback reverses the UI and looping flag.
        appContext.getFrame().setPlaybackEnabled(true);

        playState.setLooping(true);
        sm.setLocked(true);

        double rate = playState.getRate();
        // When the cursor sits at the end in the direction of play, it wraps to the other end
        // first. Example: workspace 0 to 59, cursor 59, rate 1 gives 0; rate -1 with cursor 0
        // gives 59. A rate of 0 changes nothing.
        if (rate > 0 && movieInfo.getWorkspaceEnd(true) == sm.getIndex()) {
            sm.setIndex(movieInfo.getWorkspaceStart());
            sm.setFlags(0);
        } else if (rate < 0 && movieInfo.getWorkspaceStart() == sm.getIndex()) {
            sm.setIndex(movieInfo.getWorkspaceEnd(true));
            sm.setFlags(0);
        }





        // CACHED_MOVIE starts no controller here. CUSTOM throws only in developer mode and
        // otherwise plays the same way as DYNAMIC.
        if (playMode != PlayMode.CACHED_MOVIE) {
            if (playMode != PlayMode.DYNAMIC) {
                if (DebugUtil.getDeveloperMode()) {
                    throw new RuntimeException("Not supported " + "_"
                            + playMode);
                }
            }
            PlayListener listener = new PlayListener(this, playState, doc);
			// Earlier controllers are stopped and dropped before the new one is added, so after a
			// clean stop the list holds only the new one.
			stopAllPlayers();
			PlaybackController p = new PlaybackController(movieInfo, listener, sm, playState);
			players.add(p);
            p.start();
			player = p;
            // Registers the global double-click listener. finishPlayback removes it again.
            Toolkit.getDefaultToolkit().addAWTEventListener(mouseClickListener,
                    AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    /**
     * Stops and removes each controller through the iterator. An exception ends the loop, so
     * controllers after the failing one stay in the list.
     */
    private void stopAllPlayers() {
        try {
            for (Iterator it = players.iterator(); it.hasNext();) {
        PlaybackController player = (PlaybackController) it.next();
						player.stop();
                it.remove();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no current document. Otherwise it stops every controller and
     * resets the UI and the play state.
     */
    public void stopPlay() {
        if (appContext.getCurrentDoc() == null) {
            return;
        }
		stopAllPlayers();
        finishPlayback(appContext.getPlayState());
    }

    /**
     * Sees mouse events from the whole application through the AWT toolkit. Any double click
     * anywhere stops the latest player.
     */
    AWTEventListener mouseClickListener = new AWTEventListener() {
      @Override
      public void eventDispatched(AWTEvent event){
        try {
          if (event.getID() == MouseEvent.MOUSE_CLICKED) {
              MouseEvent mouseEvent = (MouseEvent) event;
              if (mouseEvent.getClickCount() == 2) {
                  if (player != null) {
                      player.stop();
                  }
              }
          }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    };

    /**
     * Package-private so PlayListener.onEnd can call it. Disables the playback UI, clears looping,
     * removes the global mouse listener and refreshes the scene.
     */
    void finishPlayback(PlaybackState playState) {
        appContext.getFrame().setPlaybackEnabled(false);
        playState.setLooping(false);
        Toolkit.getDefaultToolkit().removeAWTEventListener(mouseClickListener);
        appContext.getToolController().refreshScene();
    }

    /**
     * Asks for a .canx save target and saves there. The chooser starts on the last saved name, or
     * on a default name ending in .canx. Returns false when the model limit check fails or the
     * chooser is cancelled.
     */
    public boolean openProject() {
        if (!AnimeAppModel.canProceed(appContext, ModelLimitChecker.limitWarningTertiary)) {
            return false;
        }
        JFileChooser chooser = UtFileChooser.getDefaultChooser();

		String lastName = SettingsStore.getString(
                "jp.telvifen.anime.L2DAnimeAppCtrl",
                "lastProjectName",
                CubismText.getText("CUBI-0058") + ".canx");
		UtFileChooser.applyFilters(chooser, AnimeConstants.canxProjectFilters,
                lastName);
        File target = UtFileChooser.chooseSaveFile(appContext.getFrame(), chooser);
        if (target != null) {
			// The name is stored before saving, so it is remembered even if the save then fails.
			SettingsStore.putString("jp.telvifen.anime.L2DAnimeAppCtrl",
                    "lastProjectName", target.getName());
			saveProject(target);
			return true;
        }
        return false;
    }

    public void saveProject(final File target) {
		saveProjectWithImage(target, null);
    }





    /**
     * Runs saveProjectWithProgress inside a progress dialog. image may be null; when it is set, it
     * is written as a JPEG beside the target.
     */
    public void saveProjectWithImage(final File target,
            final BufferedImage image) {
        ProgressRunner.runWithDialog(appContext.getFrame(),
                new ProgressTask() {
                  @Override
                  public void execute(ProgressReporter progress) {
                    saveProjectWithProgress(target, image, progress);
                  }
                });
    }




    /**
     * Builds a diagnostic folder named with a year_monthday_hourminute__ prefix next to the
     * project file. It holds a note, a copy of the project, every thread's stack and the log file.
     * Each stage has its own catch, so a failure in one does not stop the next.
     */
    public void saveTemplate() {

        L2DAnimeProject project = appContext.getProject();
        File saveFile = project.getProjectFile();

        File dir;
        if (saveFile == null) {
            dir = null;
        } else {
            dir = saveFile.getParentFile();
        }
        // Falls back to the working directory when there is no project file or its folder no
        // longer exists.
        if (dir == null || !dir.exists()) {
            dir = new File(".");
        }

        String prefix = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MMdd_HHmm__");
            Date date = new Date();
            prefix = format.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File dumpDir = new File(dir, prefix + CubismText.getText("CUBI-0185"));
        try {
            FileUtil.ensureDir(dumpDir);
            // The folder is opened in the file browser right after it is created, before it is
            // filled.
            Platform.openInExplorer(dumpDir);
            File noteFile = new File(dumpDir, CubismText.getText("CUBI-0186"));
            FileUtil.writeText(noteFile, CubismText.getText("CUBI-0187"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Without a project file, saveFile.getName() throws here, and both the copy and its
            // note are skipped.
            File templateFile = FileUtil.createChildFile(dumpDir, "__" + saveFile.getName());
            saveProjectWithProgress(templateFile, null, null);
            // Saving the copy points the project at the template file. This puts the original file
            // back.
            project.setProjectFile(saveFile);



            File noteFile = new File(dumpDir, CubismText.getText("CUBI-0188"));
            FileUtil.writeText(noteFile, templateFile.getAbsolutePath() + CubismText.getText("CUBI-0189"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            String text = "";
            // Every live thread is listed with its stack frames, each block followed by two blank
            // lines.
            Map<Thread, StackTraceElement[]> traceMap = Thread.getAllStackTraces();
            Set<Thread> threads = traceMap.keySet();
            for (Iterator<Thread> it = threads.iterator(); it.hasNext(); ) {
                Thread t = it.next();
                StackTraceElement[] traces = traceMap.get(t);
                text += t.toString() + "\n";
                for (int i = 0; i < traces.length; i++) {
                    text += "  " + traces[i].toString() + "\n";
                }
                text += "\n" + "\n";
            }
            File logFile = LogFile.getLogFile();
            File copyLogFile = new File(dumpDir, CubismText.getText("CUBI-0190"));

            File noteFile = new File(dumpDir, CubismText.getText("CUBI-0191"));
            FileUtil.writeText(noteFile, text);
            FileUtil.copyFile(logFile, copyLogFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves on the caller's thread, using the given reporter or a default one when it is null.
     * Each failure type shows its own message dialog instead of propagating, and markFinished runs
     * in finally.
     */
    public void saveProjectWithProgress(File target, BufferedImage image,
            ProgressReporter progress) {
        try {
            progress = ProgressRunner.orDefault(progress);
            // A failed model limit check returns before any progress starts.
            if (!AnimeAppModel.canProceed(appContext, ModelLimitChecker.limitWarningTertiary)) {
                return;
            }

            int SAVE_PROJECT_STEP = image == null ? 22 : 22 + 5;
            progress.start(22,
                    CubismText.getText("CUBI-0023"), false);

            progress.setStep(1);
            System.gc();
            progress.setStep(1);
            progress.setStart(8);
            // .canx is saved. .can and .anp only show a message formatted with ".canx". Any other
            // extension throws, and the Throwable catch turns that into the generic error dialog.
            if (FileUtil.hasExtension(target, ".canx")) {
                saveProjectFile(target, progress);
            } else if (FileUtil.hasExtension(target, ".can")
                    || FileUtil.hasExtension(target, ".anp")
                    || FileUtil.hasExtension(target, ".anp")) {
                JOptionPane.showMessageDialog(UtGui.getLastFrame(),
                        String.format(CubismText.getText("CUBI-0192"),
                                ".canx"));
            } else {
                throw new RuntimeException("Not supported : " + target);
            }
            progress.finishSubTask();

            if (image != null) {
                progress.setStart(5);
                // Example: a target of /work/a.canx writes /work/a.jpg at quality 0.9.
                File imageFile = new File(target.getParentFile(), FileUtil
                        .getBaseName(target)
                        + ".jpg");
                ImageUtil.writeImage(image, imageFile, 0.9f, true,
                        progress);
                progress.finishSubTask();
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            JOptionPane.showMessageDialog(appContext.getFrame(),
                    CubismText.getText("CUBI-0036"));
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            JOptionPane.showMessageDialog(appContext.getFrame(),
                    CubismText.getText("CUBI-0029"));
        } catch (Throwable e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(appContext.getFrame(),
                    CubismText.getText("CUBI-0030"));
        } finally {
            progress.markFinished();
        }
    }

    /**
     * Writes the project to file. On success, it points the project at the file, clears its dirty
     * state and hands it back to the app model through ThreadUtil.runOnEdt.
     */
    private void saveProjectFile(File file, ProgressReporter progress)
            throws IOException, ProgressAbortedException, XmlSerializeException {
        final L2DAnimeProject project = appContext.getProject();

        try {
            // On a non-standard edition the project is tagged with profile value b=f, which
            // loadProjectFile reads back on a standard edition. A failure here is printed and the
            // save continues.
            if (!appContext.getEdition().isStandardLicense()) {
                project.setProfileValue("b", "f");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (FileUtil.hasExtension(file, ".canx")) {
            // .canx is written as an archive with saveFileArchive. .can is written as a single
            // file with saveFile.
            XmlSerializer.saveFileArchive(file, project, true);
            project.setProjectFile(file);
            project.clearDirty(false);
            ThreadUtil.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    appContext.setProject(project);
                }
            });
        } else if (FileUtil.hasExtension(file, ".can")) {
            XmlSerializer.saveFile(file, project);

            project.setProjectFile(file);
            project.clearDirty(false);

            ThreadUtil.runOnEdt(new Runnable() {
                @Override
                public void run() {
                    appContext.setProject(project);
                }
            });
        } else {
            throw new RuntimeException(CubismText.getText("CUBI-0193"));
        }
    }

    /**
     * Shows the start dialog, seeded with the app's recent project list.
     */
    public void newProject() {
        RecentFiles recent = new RecentFiles(appContext.getRecentProjects());
        StartDialog dlg = new StartDialog(appContext, recent);
        dlg.showDialog(appContext.getFrame(), true);
    }


    /**
     * Creates a project with one document after a settings dialog and a save chooser, then saves
     * it at once without a progress dialog. Returns false on cancel or on any exception.
     */
    public boolean newScene() {
	try {
	    L2DAnimeDoc doc = appContext.getCurrentDoc();
                ImageCanvas canvas = ImageCanvas.createDefault();

	    // Defaults to a new canvas at 30 fps. With an open document, its size, background and fps
	    // are copied instead; if that copy fails, the defaults stay.
	    double fps = 30.0;
	    if (doc != null) {
		try {
		    MvMovieInfo movieInfo = doc.getScene().getMovieInfo();

		    canvas.setWidth(movieInfo.getWidth());
		    canvas.setHeight(movieInfo.getHeight());
		    canvas.setBackground(movieInfo.getBackground());

		    fps = movieInfo.getFps();
		} catch (Exception ex) {
		    ex.printStackTrace();
		}
	    }

	    AnimationSettingsDialog dlg = new AnimationSettingsDialog(canvas, fps,
	    false);
	    if (!dlg.showDialog(appContext.getFrame())) {
		return false;
	    }

	    JFileChooser chooser = UtFileChooser.getDefaultChooser();

	    UtFileChooser.applyFilters(chooser, AnimeConstants.canxProjectFilters,
	    CubismText.getText("CUBI-0058") + ".canx");
	    File target = UtFileChooser.chooseSaveFile(appContext.getFrame(), chooser);
            if (target == null) {
		return false;
            }

	    final boolean isNew = true;


	    // The data folder is a sibling folder named after the file: /work/a.canx gives /work/a.
	    File dir = new File(target.getParentFile(), FileUtil.getBaseName(target));
	    if (isNew) {
                final L2DAnimeProject project = new L2DAnimeProject();
                project.setProjectFile(target);
	        project.setDataDir(dir);

		L2DAnimeDoc newDoc = L2DAnimeDoc.createDocument(appContext);


	        newDoc.getScene().getMovieInfo().setWidth(dlg.getWidth());
	        newDoc.getScene().getMovieInfo().setHeight(dlg.getHeight());
	        newDoc.getScene().getMovieInfo().setBackground(dlg.getColor());
	        newDoc.getScene().getMovieInfo().setFps(dlg.getFps());

		project.addDoc(newDoc);
                project.setCurrentDoc(newDoc);
                appContext.setProject(project);


		// A null reporter makes saveProjectWithProgress use its default one.
		saveProjectWithProgress(target, null, null);
	    }
	    return true;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return false;
    }

    /**
     * Adds a group through modelController for the given view component.
     */
    @Override
    public void setView(Component view) {
        modelController.addGroup(view);
    }

    /**
     * Opens any supported document through the chooser. The selected file's parent is passed as
     * the base directory and its name as the display name.
     */
    public void openFile() {
        try {
            JFileChooser chooser = UtFileChooser.getDefaultChooser();
            UtFileChooser.applyFilters(chooser, AnimeConstants.documentFilters, null);
            int res = UtFileChooser.openDialog(appContext.getFrame(), chooser);
            if (res == JFileChooser.APPROVE_OPTION) {
                File baseDirectory = chooser.getSelectedFile();
                File f = baseDirectory;
                File parent = f.getParentFile();
                final boolean resDir = false;
                openProjectFile(baseDirectory, parent, resDir, f.getName());
            }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
    }

    /**
     * Brings the frame to the front, remembers the base directory for the next chooser and opens
     * the canonical path inside a progress dialog. The one-element array carries openDocument's
     * result out of the task, and it is read after runWithDialog returns.
     */
    public boolean openProjectFile(File f, File baseDirectory, boolean resDir,
            String name) {
        appContext.getFrame().toFront();

        if (baseDirectory != null) {
            UtFileChooser.rememberDirectory(baseDirectory);
        }
	final File canonical = FileUtil.toCanonical(f);
        System.out.println("------------------------------------------");
        System.out.println("OPEN : [ " + canonical.getAbsolutePath() + " ]");

        final boolean[] res = new boolean[1];
        final boolean resDir_f = resDir;
        final String name_f = name;
        ProgressRunner.runWithDialog(appContext.getFrame(),
                new ProgressTask() {
                  @Override
                  public void execute(ProgressReporter progress) {
	            res[0] = openDocument(canonical, name_f, resDir_f, progress);
                  }
                });
        return res[0];
    }

    /**
     * For .canx (zip) and .can, the user is first offered a save of the current project. A cancel
     * returns silently and skips the refresh. Otherwise the old project and all GL resources are
     * released once the file parses to a project. .anp replaces the project without that prompt or release. A file
     * that does not deserialize to a project is ignored. Any other extension throws.
     */
    private void loadProjectFile(File f, ProgressReporter progress)
            throws IOException, ProgressAbortedException, XmlSerializeException,
            Exception {
        if (FileUtil.hasExtension(f, ".canx")
                || FileUtil.hasExtension(f, ".can")) {
            // The extension decides whether loadArchiveUrl reads the file as a zip.
            final boolean isZip = FileUtil.hasExtension(f, ".canx");

            L2DAnimeProject oldPj = appContext.getProject();
            if (oldPj != null) {
                // A cancelled save prompt leaves the current project loaded.
                if (!confirmSaveProject(oldPj)) {
                    return;
                }
            }

            Object loaded = XmlSerializer.loadArchiveUrl(f.toURI()
                    .toURL(), null, null, isZip);
            if (loaded instanceof L2DAnimeProject) {
                // The old project, GL resources and editor resources are released only after the
                // new file has parsed. A parse exception therefore leaves the old project in
                // place.
                if (oldPj != null) {
                    oldPj.dispose();

                    LDGLManager.disposeAll();

                    System.gc();
                    EditorUtils.releaseResources();
                }
                final L2DAnimeProject pj = (L2DAnimeProject) loaded;
                pj.setProjectFile(f);
                pj.setApp(appContext);
                // The project swap, the active document and the remembered project name are
                // applied together through runOnEdt.
                ThreadUtil.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        appContext.setProject(pj);
                        appContext.setActiveDoc(pj.getCurrentDoc());
                        SettingsStore.putString("jp.telvifen.anime.L2DAnimeAppCtrl",
                                "lastProjectName", f.getName());
                    }
                });

                try {
                    // On a standard edition, a project tagged b=f by saveProjectFile reinitializes
                    // ModelLimitChecker. The primary limit check then runs on each loaded .canx or
                    // .can, and its errors are only printed.
                    if (appContext.getEdition().isStandardLicense()) {
                        String modelLimit = (String)pj.getProfileValue("b");
                        if (modelLimit != null && "f".equals(modelLimit)) {
                            ModelLimitChecker.initialize();
                        }
                    }
                    AnimeAppModel.canProceed(appContext, ModelLimitChecker.limitWarningPrimary);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } else if (FileUtil.hasExtension(f, ".anp")) {
            // .anp is read with loadFile, without a save prompt and without releasing the old
            // project.
            Object loaded = XmlSerializer.loadFile(f);
            if (loaded instanceof L2DAnimeProject) {
                final L2DAnimeProject pj = (L2DAnimeProject) loaded;
                pj.setProjectFile(f);
                pj.setApp(appContext);
                ThreadUtil.runOnEdt(new Runnable() {
                    @Override
                    public void run() {
                        appContext.setProject(pj);
                        appContext.setActiveDoc(pj.getCurrentDoc());
                        SettingsStore.putString(
                                "jp.telvifen.anime.L2DAnimeAppCtrl",
                                "lastProjectName", f.getName());
                    }
                });

            }
        } else {
            throw new RuntimeException(CubismText.getText("CUBI-0193"));
        }






        // Runs after every branch that does not throw, including when the file held no project. A
        // cancelled save prompt returns before it.
        ThreadUtil.runOnEdt(new Runnable() {
            @Override
            public void run() {
                appContext.getToolController().refreshAll();
            }
        });



    }

    /**
     * Returns false on cancel, a missing file, an extension outside projectExtensions, or any
     * exception. Otherwise it returns the result of openProjectFile.
     */
    public boolean openDialogForFiles() {
        try {
            JFileChooser chooser = UtFileChooser.getDefaultChooser();
            UtFileChooser.applyFilters(chooser, AnimeConstants.animationFileFilters,
            CubismText.getText("CUBI-0058") + ".canx");

            File f = null;
            {
                int res = UtFileChooser.openDialog(appContext.getFrame(), chooser);
                if (res == JFileChooser.APPROVE_OPTION) {
                    f = chooser.getSelectedFile();
                }
            }

            if (f == null || !fileExists(f)) {
                return false;
            }

            if (!FileUtil.matchesExtensions(f, AnimeConstants.projectExtensions)) {
                return false;
            }

            boolean resDir = false;


            return openProjectFile(f, f.getParentFile(), resDir, f
                    .getName());
        } catch (Exception ex) {
          ex.printStackTrace();
          return false;
        }
    }

    /**
     * Opens on the caller's thread with the caller's reporter. A missing file returns false
     * without touching the reporter.
     */
    public boolean openFileWithProgress(final File f,
            ProgressReporter progress) {
        if (!fileExists(f)) {
	    return false;
        }

        final boolean[] res = new boolean[1];
        res[0] = openDocument(f, null, false, progress);
        return res[0];
    }

    private boolean fileExists(final File f) {
        if (!f.exists()) {
            return false;
        }
        return true;
    }


    /**
     * Opens a file by its extension and reports success. Project files replace the project; model,
     * image and motion files are added through the sub-controllers. An unsupported extension is
     * only printed and still returns true.
     */
    public boolean openDocument(File file, String name, boolean resDir,
            ProgressReporter progress) {

        progress = ProgressRunner.orDefault(progress);

        int OPEN_FILE_STEP = 4;

        Profiler.start("open doc @CubismAnimeAppCtrl");

        try {
            progress.start(OPEN_FILE_STEP,
                    CubismText.getText("CUBI-0194"), false);
            System.gc();
            progress.setStep(1);
            progress.setIndeterminate(true);
            // Order matters: project extensions are tested first, then the modelExtensions set,
            // then the four listed model extensions, then images and motion files.
            if (FileUtil.hasExtension(file, ".canx")
                    || FileUtil.hasExtension(file, ".can")
                    || FileUtil.hasExtension(file, ".anp")) {
                loadProjectFile(file, null);
            } else if (FileUtil.matchesExtensions(file, AnimeConstants.modelExtensions)) {
                modelController.loadModel(file, resDir);

            } else if (FileUtil.hasExtension(file, ".model")
                    || FileUtil.hasExtension(file, ".cmox")
                    || FileUtil.hasExtension(file, ".cmo")
                    || FileUtil.hasExtension(file, ".mo")) {
                modelController.addModel(file, name, resDir, null);
            } else if (FileUtil.matchesExtensions(file, CubismAppConfig.imageExtensions)) {
                modelController.addImage(file, resDir);
            } else if (FileUtil.hasExtension(file, ".mtn")) {
                quickTimeController.loadMtn(file);
            } else if (FileUtil.hasExtension(file, ".mtnb")) {
                quickTimeController.loadMtnb(file);
            }

            else {
                System.out.printf(
                        "Not supported : %s\t\t\t\t\t@@L2DAnimeAppCtrl\n",
                        file.getName());
            }
            progress.setIndeterminate(false);
            progress.setStep(2);
            progress.setMessage(CubismText.getText("CUBI-0195"));
            progress.setStep(1);
            appContext.getFrame().refreshTitle();
        } catch (ProgressAbortedException ex) {
            System.out.printf("canceled\t\t\t\t\t@@CubismAnimeAppCtrl\n");
            return false;
        } catch (XmlSerializeException e) {
            // An XML error caused by the progress reporter counts as a cancel and shows no dialog.
            if (e.isCausedByProgress()) {
                System.out.printf("canceled\t\t\t\t\t@@CubismAnimeAppCtrl\n");
                return false;
            }
            JOptionPane.showMessageDialog(appContext.getFrame(), CubismText
                    .getText("CUBI-0053")
                    + file.getAbsolutePath()
                    + "\n\n"
                    + CubismText.getText("CUBI-0196")
                    + e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        } catch (OutOfMemoryError e) {
            JOptionPane.showMessageDialog(appContext.getFrame(),
                    AnimeConstants.outOfMemoryMessage);
            return false;
        } catch (Throwable e) {


            // QuickTimeSupport.showError is tried first. The generic dialog with the file path
            // appears only when it returns false.
            if(!QuickTimeSupport.showError(e,
                    CubismText.getText("CUBI-0197")))
                    {
            JOptionPane.showMessageDialog(appContext.getFrame(), CubismText
                    .getText("CUBI-0053")
                    + file.getAbsolutePath()
                    + "\n\n"
                    + CubismText.getText("CUBI-0196")
                    + e.getLocalizedMessage());
            e.printStackTrace();
            }
            return false;
        } finally {
            // Marks the reporter finished and records the profiler lap on every exit path,
            // including the returns inside the catch blocks.
            progress.markFinished();
            Profiler.lap("open doc @CubismAnimeAppCtrl");
        }
        return true;
    }

    /**
     * Loads a resource reference into a new ResourceContext and adds a track matching the loaded
     * object's type. A reference that is still not linked after load is reported as an error. A
     * null model shows a message and adds nothing.
     */
    public void loadResource(IResourceRef ref) {
        try {
            ResourceContext context = ResourceContext.create();
            ref.load(context);
            if (!ref.isLinked()) {
                throw new Exception(CubismText.getText("CUBI-0198") + ref.getName());
            }

            Object res = ref.getModel();

            if (res == null) {
                JOptionPane.showMessageDialog(UtGui.getLastFrame(),
                        CubismText.getText("CUBI-0199"));
            } else {
                if (res instanceof Model) {
                    Model model = (Model) res;
                    modelController.createLive2DModelTrack(ref.getName(), ref);
                } else if (res.getClass().getName().equals("quicktime.std.movies.Movie")) {
                    modelController.createQuickTimeTrack(ref.getName(), ref);
                } else if (res instanceof QuickTimeMovie) {
                    modelController.createQuickTimeTrack(ref.getName(), ref);
                } else if (res instanceof BufferedImage) {
                    modelController.addImageFromRef(ref.getName(), ref);
                } else if (res instanceof MvScene) {
                    modelController.addSceneFromRef(ref.getName(), ref);
                } else {
                    // In developer mode an unknown type throws, and the catch below reports it.
                    // Otherwise the type is ignored.
                    if (DebugUtil.getDeveloperMode()) {
                        throw new RuntimeException(CubismText.getText("CUBI-0200") + res);
                    }
                }
            }
        } catch (Exception ex) {
            if(!QuickTimeSupport.showError(ex,
                    CubismText.getText("CUBI-0201")))
                    {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(UtGui.getLastFrame(),
                    CubismText.getText("CUBI-0202") + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Tries three sources in turn, and an exception in one tier is printed before control falls to
     * the next. First it reuses a registered project resource, then an installed cache, then the
     * result item itself.
     */
    public void loadLibraryModel(final ResultItem item) {
        try {
            final LibID2 id = item.getLibId();


            IResourceRef resultRef = appContext.getProject().getResourceManager().findLibraryRef(id);
            try {
                // Tier one: a library model already registered in the project is reused for a new
                // track without loading it again.
                if (resultRef != null && resultRef instanceof Res_Library_Model2) {

                    System.out.printf("resuse : %s\t\t\t\t\t@L2DAnimeAppCtrl\n", id);
                    modelController.createLive2DModelTrack(resultRef.getName(),
                            (Res_Library_Model2) resultRef);
                    this.appContext.getFrame().refreshTimelinePanel();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Tier two: when the install folder's info loads, that cached entry is installed
                // and tracked inside a progress dialog.
                File installDir = appContext.getCacheManager().getLibraryFolder();
                File installedDir = LibraryInfo2.getInstallDir(installDir, id);
                final LibraryInfo2 cached = LibraryInfo2.load(installedDir);
                if (cached != null) {
                    System.out.printf("load cache %s\t\t\t\t\t@@L2DAnimeAppCtrl\n", id);

                    ProgressRunner.runWithDialog(appContext.getFrame(), new ProgressTask() {
                        @Override
                        public void execute(ProgressReporter progress) {
                            loadLibraryItem(cached, progress);
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                System.out.printf("download %s\t\t\t\t\t@@L2DAnimeAppCtrl\n", id);
                // Tier three: a new LibraryInfo2 built from the result item is installed inside a
                // progress dialog; the log line labels this step as a download.
                ProgressRunner.runWithDialog(appContext.getFrame(), new ProgressTask() {
                    @Override
                    public void execute(ProgressReporter progress) {
                        LibraryInfo2 info = new LibraryInfo2(item);
                        loadLibraryItem(info, progress);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reports progress over 10 units, 7 of them for the install, then steps of 1 and 2. Only MODEL
     * items create a track and are registered as a resource. Other types add nothing and throw
     * only in developer mode.
     */
    private void loadLibraryItem(LibraryInfo2 info, ProgressReporter parent) {
        try {
            parent = ProgressRunner.orDefault(parent);
            parent.start(10, "Load Library", false);

            info.getLibId();
            File modelDir = appContext.getCacheManager().getLibraryFolder();
            parent.setStart(7);
            info.install(modelDir, parent);
            parent.finishSubTask();
            parent.setStep(1);

            Res_Library_Model2 res = null;
            ResourceKind type = info.getType();
            switch (type) {
            case MODEL:
                res = new Res_Library_Model2(info);
                modelController.createLive2DModelTrack(info.getName(), res);
                break;
            default:
                if (DebugUtil.getDeveloperMode()) {
                    throw new RuntimeException("Not supported _");
                }
                break;
            }
            parent.setStep(2);
            if (res != null) {
                appContext.getProject().getResourceManager().registerResource(res);
                appContext.getToolController().refreshAssets();
            }
            appContext.getFrame().refreshTimelinePanel();
        } catch (Exception ex) {
            if(!QuickTimeSupport.showError(ex,
                    CubismText.getText("CUBI-0201")))
                    {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(appContext.getFrame(),
                    CubismText.getText("CUBI-0204") + ex.getLocalizedMessage());
            }
        } finally {
            parent.markFinished();
        }
    }

    /**
     * Edits the canvas size, background and fps of the current document, or of every project
     * document when the dialog's first option is chosen. The dialog receives isMulti, which is
     * true when more than one document is open.
     */
    private void openSettingDialog() {
        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        ImageCanvas canvasInfo = doc.getCanvas();
        double fps = doc.getMovieInfo().getFps();
        boolean isMulti = appContext.getOpenDocs().length > 1;
        AnimationSettingsDialog dlg = new AnimationSettingsDialog(
                canvasInfo, fps, isMulti);
        if (dlg.showDialog(appContext.getFrame())) {
            boolean isApplyAll = dlg.isOptionOneSelected();

            L2DAnimeDoc[] docs = appContext.getProject().getDocs();
            for (int i = 0; i < docs.length; i++) {
                L2DAnimeDoc d = docs[i];
                if (isApplyAll || d == doc) {
                    ImageCanvas canvas = docs[i].getCanvas();
                    canvas.setWidth(dlg.getWidth());
                    canvas.setHeight(dlg.getHeight());
                    canvas.setBackground(dlg.getColor());
                    // Movie info is set from the updated canvas first, then the fps is applied.
                    d.getMovieInfo().setFromCanvas(canvas);
                    d.getMovieInfo().setFps(dlg.getFps());
                }
            }
            // Sets the same project again, then refreshes every view.
            appContext.setProject(appContext.getProject());
            appContext.getToolController().refreshAll();
        }
    }


    /**
     * Stores the chosen folder's path under cacheFolder4, then applies it to the cache manager.
     */
    public void setCacheFolder() {
        CacheManager cacheManager = appContext.getCacheManager();
        File root = cacheManager.getCacheRoot();

        File newRoot = cacheManager.chooseCacheFolder(
                appContext.getFrame(), root, AnimeAppModel.cacheFolderHint);

        SettingsStore.putObject("jp.lanlanex.animator.AnimatorApp",
                "cacheFolder4", newRoot.getAbsolutePath());
        cacheManager.setCacheRoot(newRoot);
    }

    /**
     * Opens the help page in the system browser; failures are only printed. The download, site and
     * control panel methods follow the same pattern.
     */
    public void openHelpPage() {
        try {
            UtBrowser.openUrl("http://link.animator.example/help");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void openDownloadPage() {
        try {
            UtBrowser.openUrl("http://link.animator.example/dl");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void openSitePage() {
        try {
            UtBrowser.openUrl("http://www.animator.example/");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs edition activation for animator mode and switches the edition only when one is
     * returned.
     */
    void selectAnimatorType() {
        try {
            AppEdition selected = ActivationFacade.activateEdition(
                    AppMode.ANIMATOR, CubismApp.app);
            System.out.printf(
                    "type : %s\t\t\t\t\t@L2DAnimeAppCtrl\n", selected);
            if (selected != null) {
                appContext.setEdition(selected);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deactivates the animator edition and exits. It stops without change if the save prompt is
     * cancelled, the confirm dialog is declined, or deactivation fails.
     */
    void exitApplication() {
        try {
            L2DAnimeProject project = appContext.getProject();
            if (!confirmSaveProject(project)) {
                return;
            }

            ActivationPrompt dlg = new ActivationPrompt(true);
            if (!dlg.showDialog(UtGui.getLastFrame())) {
                return;
            }

            boolean unreg = ActivationFacade.deactivate(AppMode.ANIMATOR,
                    CubismApp.app);
            if (!unreg) {
                return;
            }

            // saveLayoutAndExit returns only after a cancel, so this loop repeats the save prompt
            // until the user lets the exit go ahead.
            for (boolean isExit = false; !isExit; isExit = saveLayoutAndExit()) ;
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void openControlPanelPage() {
        try {
            UtBrowser.openUrl("http://link.animator.example/cp");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Moves the cursor by direction frames, clamped to the scene. With the root track starting at
     * 0 and the cursor on 0, a direction of -1 stays at 0.
     */
    public void moveToNextPos(int direction) {
        moveTimeCursor(animationToNextPosCommand.command, direction);
    }

    /**
     * Moves the selected keys by shift frames within each selected rectangle, and records the
     * earlier attribute values as one undoable group. The selection moves with the keys. Nothing
     * happens when the selector has no rectangles or there is no document.
     */
    void shiftTracksInTime(String edit, final int shift) {
        try {
            L2DAnimeDoc doc = appContext.getCurrentDoc();
            if (doc == null) {
                return;
            }
            SelectionManager sm = doc.getSelector();
            LDRect[] rects = sm.getRects();

            if (rects != null) {
                // The rectangles are copied so the key shift works on copies. The selector gets
                // its new rectangles only from setSelection below.
                LDRect[] clone = new LDRect[rects.length];
                for (int j = 0; j < clone.length; j++) {
                    clone[j] = new LDRect(rects[j]);
                }

                IMvAttr[][] attrs = appContext.getFrame().getTrackPanel()
                        .getAttrController().getSelectedAttrs();
                // Each attribute is duplicated before shifting. AttrChangeEdit pairs the live
                // attribute with this earlier copy for undo.
                IMvAttr[][] oldList = new IMvAttr[attrs.length][];
                for (int j = 0; j < attrs.length; j++) {
                    IMvAttr[] rowList = attrs[j];
                    oldList[j] = new IMvAttr[rowList.length];
                    for (int i = 0; i < rowList.length; i++) {

                        oldList[j][i] = (IMvAttr) rowList[i].duplicate();
                    }
                }

                IMvTrack[] tmp = doc.getEditor().getSelectedTracks();
                ArrayList set = new ArrayList();
                for (int j = 0; j < attrs.length; j++) {
                    for (int k = 0; k < attrs[j].length; k++) {
                        IMvTrack track = attrs[j][k].getTrack();
                        if (!set.contains(track)) {
                            set.add(track);
                        }
                    }
                }
                final IMvTrack[] tracks = tmp;

                LDRect[] newRects = new LDRect[clone.length];

                if (shift != 0) {

                    if (clone != null) {
                        for (int i = 0; i < clone.length; i++) {
                            LDRect rect = clone[i];

                            // Example: a rectangle at x=10 with width 5 and shift -1 moves its
                            // keys and gives a new rectangle at x=9 with the same width and
                            // height.
                            TrackEditMenu.shiftKeys(new LDRect[] { rect }, attrs, shift, rect.width);

                            newRects[i] = new LDRect(rect.x + shift, rect.y,
                                    rect.width, rect.height);
                        }
                    }
                }

                GroupUndoableEdit edits = new GroupUndoableEdit(CubismText.getText("CUBI-0205"));
                for (int j = 0; j < attrs.length; j++) {
                    for (int k = 0; k < attrs[j].length; k++) {
                        edits.addEdit(new AttrChangeEdit(attrs[j][k], oldList[j][k]));
                    }
                }
                // Whenever undo or redo changes state, the scene re-runs moveSelection for the
                // same tracks.
                edits.addListener(new UndoEditListener() {
                    @Override
                    public void onStateChanged(UndoStateEvent er) {
                        appContext.getCurrentDoc().getScene().moveSelection(
                                this, tracks, 1, false);
                    }
                });
                appContext.getCurrentDoc().getScene().moveSelection(this,
                        tracks, 1, false);
                // The group is added, then set as the undo edit. The selection index and
                // rectangles move by shift before the same group is set as the redo edit.
                doc.getUndoManager().addEdit(edits);
                doc.getUndoManager().setUndoEdit(edits);
                sm.setSelection(sm.getIndex() + shift, sm.getLength(), newRects);
                sm.setFlags(0);
                doc.getUndoManager().setRedoEdit(edits);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Moves each selected track's start by shift frames, with a snapshot of each for undo, then
     * moves the cursor by the same amount and refreshes the timeline.
     */
    void shiftTracksByUndo(String edit, final int shift) {
        try {
            L2DAnimeDoc doc = appContext.getCurrentDoc();
            if (doc == null) {
                return;
            }
            SelectionManager sm = doc.getSelector();
            int currentIndex = sm.getIndex();

            final IMvTrack[] tracks = doc.getEditor().getSelectedTracks();

            GroupUndoableEdit edits = new GroupUndoableEdit(CubismText .getText("CUBI-0206"));
            for (int j = 0; j < tracks.length; j++) {
                IMvTrack track = tracks[j];

                // Tracks with a selected ancestor are skipped because the ancestor's recursive
                // shift already moves them. Example: group at 10 with child at 12, both selected,
                // shift 1 gives 11 and 13; without the check the child would reach 14.
                if (!isAncestorInList(tracks, track)) {

                    edits.addEdit(SnapshotUndoEdit.create(
                            CubismText.getText("CUBI-0207"), track));
                    shiftTrackTime(track, shift);
                }
            }
            edits.addListener(new UndoEditListener() {
                @Override
                public void onStateChanged(UndoStateEvent er) {
                    appContext.getCurrentDoc().getScene().moveSelection(
                            AnimeAppController.this, tracks, 1, false);
                }
            });
            appContext.getCurrentDoc().getScene().moveSelection(this, tracks,
                    1, false);
            doc.getUndoManager().addEdit(edits);
            doc.getUndoManager().setUndoEdit(edits);
            doc.getUndoManager().setRedoEdit(edits);

            sm.setIndex(currentIndex + shift);
            sm.setFlags(0);
            appContext.getToolController().refreshTimeline();
        } catch (UndoStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shifts a track and, for groups, every descendant by the same amount, so children keep their
     * offset to the group.
     */
    private void shiftTrackTime(IMvTrack track, int shift)
            throws UndoStateException {
        track.setStart(track.getStart() + shift);
        if (track instanceof MvTrack_Group) {
            MvTrack_Group gtrack = (MvTrack_Group) track;
            IMvTrack[] list = gtrack.getChildren();

                for (int i = 0; i < list.length; i++) {
                    shiftTrackTime(list[i], shift);
                }

        }
    }

    /**
     * Returns true when any ancestor of the given track, but not the track itself, is in the
     * array. It compares by identity and walks up until getParentTrack returns null.
     */
    private boolean isAncestorInList(IMvTrack[] tracks, IMvTrack parent) {
        boolean isFound = false;
        while (true) {
            IMvTrack track = parent.getParentTrack();
            if (track == null) {
                break;
            }
            parent = track;
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] == track) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        return isFound;
    }

    /**
     * Sets the cursor for the head, tail and one-step commands, then refreshes the timeline. head
     * is the root track start and tail is duration - 1.
     */
    void moveTimeCursor(String command, int offset) {
        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        SelectionManager sm = doc.getSelector();
        int n = sm.getIndex();
        int head = doc.getScene().getRootTrack().getStart();
        int tail = doc.getScene().getMovieInfo().getDuration() - 1;

        int s = doc.getScene().getMovieInfo().getWorkspaceStart();
        int e = doc.getScene().getMovieInfo().getWorkspaceEnd(true);

        int next;
        // Example: workspace 10 to 50. The cursor on 30 goes to 10, and the cursor already on 10
        // goes to the root track start.
        if (command == animationToHeadCommand.command) {
            if (n == s) {
                next = head;
            } else {
                next = s;
            }
        } else if (command == animationToTailCommand.command) {
            // Tail works the same way at the other end: first to the workspace end, then to
            // duration - 1.
            if (n == e) {
                next = tail;
            } else {
                next = e;
            }
        } else if (command == animationToPrevPosCommand.command) {
            // A one-step move is n + offset clamped to head and tail. With duration 100 and the
            // cursor on 99, a step of 1 stays on 99.
            next = n + offset;

            if (next < head) {
                next = head;
            } else if (next > tail) {
                next = tail;
            }
        } else if (command == animationToNextPosCommand.command) {
            next = n + offset;

            if (next > tail) {
                next = tail;
            } else if (next < head) {
                next = head;
            }
        } else {
            // Any other command string throws.
            throw new RuntimeException("Illegal state :" + "_");
        }

        sm.setIndex(next);
        sm.setFlags(0);
        appContext.getToolController().refreshTimeline();
    }

    /**
     * Moves the cursor to the previous or next key of the first selected track. It does nothing
     * without a document, a selected track or key times.
     */
    void moveToNextKey(int direction) {
        L2DAnimeDoc doc = appContext.getCurrentDoc();
        if (doc == null) {
            return;
        }
        IMvTrack[] selectedTracks = doc.getEditor().getSelectedTracks();
        if (selectedTracks == null || selectedTracks.length == 0) {
            return;
        }
        IMvTrack track = selectedTracks[0];
        int[] times = track.getKeyTimes();
        if (times == null || times.length == 0) {
            return;
        }
        SelectionManager sm = doc.getSelector();
        int n = sm.getIndex();
        int head = doc.getScene().getMovieInfo().getWorkspaceStart();
        int tail = doc.getScene().getMovieInfo().getWorkspaceEnd(true);

        int tHead = track.getStart();
        int tTail = track.getEnd();

        // The search range is the overlap of the workspace and the track's span. A workspace of 0
        // to 100 and a track of 20 to 80 give 20 to 80.
        if (tHead > head) {
            head = tHead;
        }
        if (tTail < tail) {
            tail = tTail;
        }

        int next;
        boolean isFound;
        if (direction < 0) {
            next = head;
            int tKey = n - 1;
            isFound = false;
            // Backward search starts at the last key and stops at the first one at or before n -
            // 1. The early break picks the nearest key only when getKeyTimes returns ascending
            // times. Example: keys at movie frames 5, 20, 40 and cursor 20 give 5; with no key
            // found the result is head.
            for (int i = times.length - 1; i >= 0; i--) {
                int time = times[i];

                int key = track.toMovieFrame(time).getFrame();
                if (key <= tKey) {
                    tKey = key;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                if (next < tKey) {
                    next = tKey;
                }
            }
        } else {
            next = tail;
            int tKey = n + 1;
            isFound = false;
            // Forward search takes the first key at or after n + 1, capped at tail. With no key
            // found, the result is tail.
            for (int i = 0; i < times.length; i++) {
                int time = times[i];

                int key = track.toMovieFrame(time).getFrame();
                if (tKey <= key) {
                    tKey = key;
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                if (next > tKey) {
                    next = tKey;
                }
            }
        }
        sm.setIndex(next);
        sm.setFlags(0);
        appContext.getToolController().refreshTimeline();
    }

    /**
     * Forwards to the frame's cutTrack.
     */
    public void cutTrack() {
        appContext.getFrame().cutTrack();
    }

    /**
     * Forwards the rate and propagate flag to trackController.setScale.
     */
    public void setPlayRate(double rate, boolean propagate) {
        trackController.setScale(rate, propagate);
    }

    public ClipboardController getTrackController() {
        return trackController;
    }

    /**
     * Edits the marker of the single selected track at the cursor. It does nothing unless exactly
     * one track is selected.
     */
    public void renameTrack() {
        IMvTrack[] tracks = appContext.getCurrentDoc().getEditor()
                .getSelectedTracks();
        if (tracks == null || tracks.length != 1) {
            return;
        }
        int n = appContext.getCurrentDoc().getSelector().getIndex();

        IMvTrack track = tracks[0];
        // The marker is read and written at the cursor converted to the track's local frame.
        String old = track.getMarkerLabel(track.toLocalFrame(
                new VersionNumber(n)));
        String mkr = JOptionPane.showInputDialog(UtGui.getLastFrame(),
                CubismText.getText("CUBI-0145"),
                old == null ? "" : old);
        // A cancelled input dialog returns null and leaves the marker unchanged. The scene
        // refreshes either way.
        if (mkr != null) {
            track.setMarker(track.toLocalFrame(new VersionNumber(n)), mkr);
        }
        appContext.getToolController().refreshScene();
    }

    /**
     * Installs the console redirect, then prints memory, environment and system properties,
     * followed by each open document's name and track tree.
     */
    public void dumpDiagnostics() {
        ConsoleRedirect.install();
        System.out.printf("----------- memory -----------\t\t\t\t\t@@CubismAnimeAppCtrl\n");
        Platform.printMemoryUsage();
        System.out.printf("----------- sys env -----------\t\t\t\t\t@@CubismAnimeAppCtrl\n");
        Platform.printEnvironment();
        System.out.printf("----------- sys property -----------\t\t\t\t\t@@CubismAnimeAppCtrl\n");
        Platform.printSystemProperties();

        System.out.printf("----------- docs -----------\t\t\t\t\t@@CubismAnimeAppCtrl\n");
        L2DAnimeDoc[] docs = appContext.getOpenDocs();
        for (int i = 0; i < docs.length; i++) {
            System.out.printf(CubismText.getText("CUBI-0208"), docs[i].getName());
            // Each write(4) is paired with a write(-4), so the net change per document is zero.
            ConsoleRedirect.write(4);
            dumpTrackTree(docs[i].getScene().getRootTrack());
            ConsoleRedirect.write(-4);
        }
    }

    /**
     * Recurses through groups and prints info only for leaf tracks. Group tracks contribute only
     * the paired write calls around their children.
     */
    private void dumpTrackTree(IMvTrack track) {
        if (track instanceof MvTrack_Group) {
            MvTrack_Group g = (MvTrack_Group) track;
            IMvTrack[] children = g.getChildren();
            ConsoleRedirect.write(4);
            for (int i = 0; i < children.length; i++) {
                dumpTrackTree(children[i]);
            }
            ConsoleRedirect.write(-4);
        } else {
            track.printInfo();
        }
    }

    /**
     * The current overlay, or null when it is off. toggleDemoWindow switches between these two
     * states.
     */
    KeyInputOverlay demoWindow = null;

    /**
     * Needs the main frame; without one, it prints an error and changes nothing.
     */
    void toggleDemoWindow() {
        try {


            JFrame frame = Platform.getMainFrame();
            if (frame == null) {
                System.err.printf(CubismText.getText("CORE-0076"));
                return;
            } else {
                if (demoWindow == null) {
                    demoWindow = new KeyInputOverlay(frame);
                    demoWindow.start();
                } else {
                    demoWindow.stop();
                    demoWindow = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Loads the current project file 20 times on a new thread, running gc and printing a status
     * line after each load. A failure in one iteration is printed and the loop continues.
     */
    private void runLoadStressTest() {
        final File projectFile = this.appContext.getProject()
                .getProjectFile();
        new Thread() {
            @Override
            public void run() {
		for (int i = 0; i < 20; i++) {
		    System.out.printf("load i : %s\t\t\t\t\t@CubismAnimeAppCtrl\n", i);
		    try {
		        loadProjectFile(projectFile, null);
		        System.gc();


		        System.out.println(ColorFormat.getStatusLine());
		    } catch (Throwable ex) {
			ex.printStackTrace();
		    }
                }
            }
        }.start();


    }

}
