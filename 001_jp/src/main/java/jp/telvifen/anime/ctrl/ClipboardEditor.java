/*
 * Routes copy, cut, delete, paste and select-all commands either to keyframe editing on the
 * timeline or to the active mode's TrackHandler panel. isTrackFocused makes the choice: with a
 * timeline row focused, copy, cut and delete act on the caret selection's ranges through
 * TrackEditMenu; otherwise they go to the panel from the mode switcher, if it is a TrackHandler.
 * Paste tries, in order, timeline keyframes, the panel, a clipboard image saved and imported as a
 * PNG, and clipboard text added as a text track, stopping at the first that succeeds.
 */
package jp.telvifen.anime.ctrl;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.app.AppView;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.movie.ui.edit.TrackHandler;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.movie.ui.track.edit.EditOperation;
import jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

public class ClipboardEditor {
    AnimeAppModel app;
    L2DAnimeAppCtrl loader;
    public ClipboardEditor(AnimeAppModel app, L2DAnimeAppCtrl loader){
        this.app = app;
        this.loader = loader;
    }
    /**
     * When no timeline row is focused, asks the active panel to select all; with a row focused, or
     * with no TrackHandler panel, nothing happens.
     */
    public void dispatchUndo(){
        if(!isTrackFocused()){
            TrackHandler panel = activePanel();
            if(panel!=null){
                panel.selectAll();
            }
        }
    }
    /**
     * Returns the mode switcher's current controller only when it implements TrackHandler, else
     * null, so every caller checks for null.
     */
    private TrackHandler activePanel(){
        AppView panel = app.getModeSwitcher().getController();
        if(panel instanceof TrackHandler){
            return (TrackHandler)panel;
        }
        return null;
    }
    public void dispatchCopy(){
        if(isTrackFocused()){
            copySelection();
        } else {
            TrackHandler panel = activePanel();
            if(panel!=null){
                panel.copy();
            }
        }
    }
    public void dispatchCut(){
        if(isTrackFocused()){
            cutSelection();
        } else {
            TrackHandler panel = activePanel();
            if(panel!=null){
                panel.cut();
            }
        }
    }
    /**
     * Returns true once any step handles the paste; each later step runs only while pasted is
     * still false.
     */
    public boolean pasteFromClipboard(){
        boolean pasted = tryPasteKeyFrames();
        if(!pasted){
            TrackHandler trackHandler = activePanel();
            if(trackHandler!=null){
                pasted = trackHandler.paste();
            }
        }
        
        // A failure while reading, saving or importing the image is printed and leaves pasted
        // false, so the text step is still tried.
        if(!pasted){
            try {
                Clipboard clipboard = app.getClipboard();
                if(clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)){
                    java.awt.Image img = (java.awt.Image)clipboard.getData(DataFlavor.imageFlavor);
                    BufferedImage bImg = ImageUtil.toBufferedImage(img);
                    
                    //  クリップボードのイメージを
                    File projectDir = app.getProject().getDataDir();
                    FileUtil.ensureDirectory(projectDir);
                    // The image is written into the project's data directory, created if missing,
                    // under a name derived from clipboard_image.png.
                    File imgFile = FileUtil.toUniqueFile(new File(projectDir, "clipboard_image.png"));
                    UtImage.saveImage(bImg, imgFile, 1.0f, true, null);
                    loader.fileCtrl.importFile(imgFile, false);
                    pasted = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if(!pasted){
            try {
                Clipboard clipboard = app.getClipboard();
                // Reached only when no keyframes, panel paste or image succeeded; any string, even
                // an empty one, becomes a text track.
                if(clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)){
                    String text = (String)clipboard.getData(DataFlavor.stringFlavor);
                    loader.fileCtrl.addTextTrack(text, false);
                    pasted = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return pasted;
    }
    /**
     * Same routing as copy and cut: a focused timeline row deletes selected keys, otherwise the
     * active panel deletes.
     */
    public void dispatchDelete(){
        if(isTrackFocused()){
            deleteSelection();
        } else {
            TrackHandler panel = activePanel();
            if(panel!=null){
                panel.delete();
            }
        }
    }
    /**
     * True when a scene is open, so there is something to edit and play.
     */
    public boolean isEditable(){
        return app.getCurrentDoc()!=null;
    }
    /**
     * True only when the pending focus owner is a timeline row (TrackRowMarker).
     */
    public boolean isTrackFocused(){
        // Checked with instanceof, so subclasses of TrackRowMarker also count and a null focus
        // owner gives false.
        Component cmp = GuiUtils.getPendingFocusOwner();
        boolean trackFocused = false;
        if( cmp instanceof TrackRowMarker ){
            trackFocused = true;
        }
        return trackFocused;
    }

    //==============================================================================
    //  編集メソッドの呼び出し
    //==============================================================================
    void deleteSelection(){
        try{
            applyEdit( EditOperation.DELETE );
        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    void copySelection(){
        try{
           applyEdit( EditOperation.COPY );
        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    /**
     * 選択範囲の編集処理
     * 
     * @param op
     */
    private void applyEdit( EditOperation op ){
        // Reads the current document's caret selection ranges and the timeline model from the dock
        // holder, then hands both to TrackEditMenu. Any other operation throws only in developer
        // mode, and this method's own catch prints that exception, so callers never see it.
        try{
            LDRect[] selection = app.getCurrentDoc2().getCaretSelection().getRanges();
            TimeLineModel ct = app.getDocController().getDockHolder().getModel();
            switch( op ) {
            case CUT:
                TrackEditMenu.cutKeyValues(ct, selection);
                break;
            case COPY:
                TrackEditMenu.captureAndCopy(ct, selection );
                break;
            case DELETE:
                TrackEditMenu.deleteKeyValues(ct, selection );
                break;
            default :
                if( DebugUtil.isDeveloperMode() ){
                    throw new RuntimeException("Not supported :_"+op);
                }
            }
        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    /**
     * Reads the KeyValuesDataSet from the document's clipboard under its local flavor, not from
     * app.getClipboard(), and pastes it into the timeline model; a missing flavor prints one line.
     */
    private void pasteKeyFrames(){
        try{
            TimeLineModel ct = app.getDocController().getDockHolder().getModel();
            KeyValuesDataSet values = (KeyValuesDataSet)ct.getDoc().getClipboard().getData(KeyValuesDataSet.localFlavor);
            TrackEditMenu.pasteKeyValues(ct, values);
        } catch( UnsupportedFlavorException ex ){
            System.err.printf("UnsupportedFlavorException\t\t\t\t\t@@CubismAnimeAppCtrl_edit@pasteKeyFrame_new() \n");
        } catch( Exception ex ){
            ex.printStackTrace();
        }
    }
    
    void cutSelection(){
        // Needs no try block of its own, because applyEdit catches everything.
        applyEdit( EditOperation.CUT );
    }
    
    /**
     * True means only that the document clipboard offered the local flavor; pasteKeyFrames
     * swallows its own failures, so a failed paste still returns true. An exception during the
     * check returns false.
     */
    boolean tryPasteKeyFrames(){
        try {
            app.getClipboard();
            TimeLineModel ct = app.getDocController().getDockHolder().getModel();
            if(ct.getDoc().getClipboard().isDataFlavorAvailable(KeyValuesDataSet.localFlavor)){
                pasteKeyFrames();
                return true;
            }
            return false;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 選択しているキーを伸縮する
     * 
     * @param rate
     * @param makeCopy
     */
    public void stretchSelection(double rate, boolean makeCopy){
        // Scales keys on the current timeline model by rate through TrackEditMenu.scaleKeys.
        TimeLineModel ct = app.getDocController().getDockHolder().getModel();
        TrackEditMenu.scaleKeys(ct, rate);
    }
}
