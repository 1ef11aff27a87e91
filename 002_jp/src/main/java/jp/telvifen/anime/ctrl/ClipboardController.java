/*
 * Routes edit menu commands either to timeline keys or to the active movie view. Copy, cut, delete
 * and select all each check isTrackFocused. For a track row, keys go through runAction to
 * TrackEditMenu with the document's selected rectangles; otherwise the view handles the command.
 * Paste tries four sources in order and stops at the first that succeeds: timeline key values, the
 * view's own paste, a clipboard image saved into the project, and clipboard text.
 */
package jp.telvifen.anime.ctrl;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.telvifen.anime.AnimeAppController;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.app.AppComponent;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.view.MovieView;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UtGui;

/**
 * Menu commands related to the clipboard
 */
public class ClipboardController{
    
    AnimeAppController owner;
    AnimeAppModel app;
    
    public ClipboardController(AnimeAppModel app, AnimeAppController owner){
        this.app = app;
        this.owner = owner;
    }
    
    
    /**
     * 複数選択
     */
    public void selectAll() {
        if (isTrackFocused()) {
            // 未実装No Implementation
        }
        else {
            MovieView view = getActiveView();
            if (view != null) {
                view.selectAll();
            }
        }
    }

    /**
     * Returns the component the property controller holds only when it is a MovieView. Any other
     * component, or null, gives null, and callers then do nothing.
     */
    private MovieView getActiveView() {
        AppComponent comp = app.getPropertyController().getComponent();
        if (comp instanceof MovieView) {
            return (MovieView)comp;
        }
        return null;
    }

    public void copySelection() {
        if (isTrackFocused()) {
            copyInTrack();
        }
        else {
            MovieView view = getActiveView();
            if (view != null) {
                view.copy();
            }
        }
    }
    
    public void cutSelection() {
        if (isTrackFocused()) {
            cutInTrack();
        }
        else {
            MovieView view = getActiveView();
            if (view != null) {
                view.cut();
            }
        }
    }
    
    public boolean pasteFromClipboard() {
        
        boolean hasClip = false;
        
        // True when key values were pasted, so the view paste and the later steps are skipped.
        hasClip = tryPasteKeyValues();

        if (!hasClip) {
            MovieView view = getActiveView();
            if (view != null) {
                // The view's paste result decides whether the clipboard image and text stages
                // still run.
                hasClip = view.paste();
            }
        }
        
        // ペースト画像を自動登録
        if (!hasClip) {
            // A stage that throws is printed and counts as not pasted, so a failed image read
            // still lets the text stage run.
            try {
                Clipboard clip = app.getClipboard();
                if (clip.isDataFlavorAvailable(DataFlavor.imageFlavor)) {
                    Image img = (Image)clip.getData(DataFlavor.imageFlavor);
                    
                    //現在のプロジェクトにファイルとして保存・読み込みする
                    BufferedImage imgBuf = ImageUtils.toBufferedImage(img);
                    // The image is written as PNG into the project's data folder, which is created
                    // if needed. The clipboard_image.png name goes through FileUtil.toUniqueFile
                    // before writing, and the file is then added to the document.
                    File dataDir = app.getProject().getDataDir(); 
                    FileUtil.ensureDirectory(dataDir);
                    String fileName = "clipboard_image" + ".png";
                    File file = new File(dataDir, fileName);
                    final File targetFile = FileUtil.toUniqueFile(file);
                    ImageUtil.writeImage(imgBuf, targetFile, 1.f,true,null);
                    
                    // ドキュメントに追加
                    owner.modelController.addFile(targetFile, false);
                    
                    // Setting hasClip here skips the text stage even when the clipboard also holds
                    // a string.
                    hasClip = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // ペースト文字列を自動登録
        if (!hasClip) {
            try {
                Clipboard clip = app.getClipboard();
                if (clip.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                    // The whole clipboard string becomes one text item in the document.
                    String s = (String)clip.getData(DataFlavor.stringFlavor);
                    
                    // ドキュメントに追加
                    owner.modelController.addText(s, false);
                    
                    hasClip = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return hasClip;
    }
    
    public void deleteSelection() {
        if (isTrackFocused()) {
            deleteInTrack();
        }
        else {
            MovieView view = getActiveView();
            if (view != null) {
                view.delete();
            }
        }
    }
    
    /**
     * Decided by the last pressed component being a TrackRowMarker, not by keyboard focus.
     */
    public boolean isTrackFocused() {
        boolean isTrackFocused = false;
        Component c = UtGui.getPressedComponent();
        
        if (c instanceof TrackRowMarker) {
            isTrackFocused = true;
        } 
        
        return isTrackFocused;
    }
    
    /**
     * Delete
     */
    void deleteInTrack() {
        try {
            runAction(ClipAction.DELETE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copy
     */
    void copyInTrack() {
        try {
            runAction(ClipAction.COPY);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Cut
     */
    void cutInTrack() {
        // runAction already catches and prints its own exceptions.
        runAction(ClipAction.CUT);
    }
    /**
     * クリップボードからキー値を貼り付ける。貼り付けた場合はtrueを返す。
     * @return 
     */
    boolean tryPasteKeyValues() {
        // The test reads the timeline document's selection data for the local KeyValuesDataSet
        // flavor, not the system clipboard. Any exception is printed and counts as nothing pasted.
        try {
            Clipboard clip = app.getClipboard();
            
            // キー値がある場合のみ読み取る
            TimeLineModel timeline = app.getView().getEditor().getTimeline();
            if (timeline.getDoc().getSelection().getData(
                    KeyValuesDataSet.localFlavor) instanceof KeyValuesDataSet) {
                readKeyValueClipboard();
                return true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 全てのアクションを実行するメソッド
     *
     */
    private void runAction(ClipAction action) {
        try {
            // 選択範囲を取得
            L2DAnimeDoc doc = app.getDocController();
            // Selected rectangles come from the document selector and are applied to the current
            // timeline.
            LDRect[] ss = doc.getSelector().getRects();
            TimeLineModel timeline = app.getView().getEditor().getTimeline();
            
            switch (action) {
            case CUT:
                TrackEditMenu.cutKeys(timeline, ss);
                break;
            case COPY:
                TrackEditMenu.copyKeys(timeline, ss);
                break;
            case DELETE:
                TrackEditMenu.deleteKeys(timeline, ss);
                break;
            // STRETCH has no case here. In developer mode the thrown exception is caught and
            // printed just below; otherwise the action is silently ignored.
            default:
                if (DebugUtil.getDeveloperMode()) {
                    throw new RuntimeException("Not supported :_" + action);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 実際にクリップボードからAnimeAppに望む形で読み取ります
     *
     */
    private void readKeyValueClipboard() {
        try {
            // clipboardから全部読み出して貼り付ける
            TimeLineModel timeline = app.getView().getEditor().getTimeline(); 
            // The cast matches the instanceof check in tryPasteKeyValues, its only caller shown.
            KeyValuesDataSet s = (KeyValuesDataSet)timeline.getDoc().getSelection().getData(
                    KeyValuesDataSet.localFlavor);
            
            TrackEditMenu.pasteKeyValues(timeline, s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Passes the factor straight to TrackEditMenu.stretchKeys on the current timeline; unlike
     * runAction, it does not read the selected rectangles.
     */
    public void setScale(double f, boolean b){
    	TimeLineModel timeline = app.getView().getEditor().getTimeline();
    	TrackEditMenu.stretchKeys(timeline, f);
    }
}
