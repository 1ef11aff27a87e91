/*
 * Undoable edit that swaps a texture image's settings between two snapshots. create stores the
 * target settings and calls redo at once, so the image changes as soon as the edit exists. Each
 * redo first snapshots the current settings into oldImage, then copies newImage in; each undo
 * snapshots into newImage, then copies oldImage back. Repeated undo and redo therefore alternate
 * between the same two states. A failed copy calls die and rethrows as the matching Swing undo or
 * redo exception.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.ui.setting.SettingCopier;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class TextureSettingEdit extends BasicUndoableEdit {
    TextureImage    image;
    TextureImage    oldImage;
    TextureImage    newImage;

    //----------------------------------------------------------
    // コンストラクタ
    //----------------------------------------------------------
    private TextureSettingEdit( String label, TextureImage image ) throws Exception {
        super( label );
        this.image = image;
    }

    //----------------------------------------------------------
    // 生成ファクトリ
    //----------------------------------------------------------
    public static TextureSettingEdit create( String label, TextureImage image, TextureImage after ) throws Exception {
        TextureSettingEdit edit = new TextureSettingEdit( label, image );
        edit.newImage = after;
        // redo checks canRedo, so redoable must be set first, otherwise create would throw.
        edit.setRedoable( true );
        edit.redo();
        return edit;
    }

    @Override
    public void die(){
        super.die();
    }

    //----------------------------------------------------------
    // 操作をRedoする
    //----------------------------------------------------------
    @Override
    public void redo() throws CannotRedoException {
        if( ! canRedo() ){
            throw new CannotRedoException();
        }
        try {
            // Snapshotting before the copy is what lets undo restore the settings as they were
            // just before this redo.
            oldImage = image.createExport( SettingCopier.createSrcToWorkingCopy() );
            image.copyFrom( newImage, SettingCopier.createWorkingCopyToSrc() );
            // The flags flip so only undo is allowed next; fireStateChanged receives false here
            // and true after an undo.
            redoable = false;
            undoable = true;
            fireStateChanged(false);
        } catch( Exception e ) {
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }

    //----------------------------------------------------------
    // 操作をUndoする
    //----------------------------------------------------------
    @Override
    public void undo() throws CannotUndoException {
        if( ! canUndo() ){
            throw new CannotUndoException();
        }
        try {
            // Taking the current state as newImage lets a later redo reapply exactly what this
            // undo replaces.
            newImage = image.createExport( SettingCopier.createSrcToWorkingCopy() );
            image.copyFrom( oldImage, SettingCopier.createWorkingCopyToSrc() );
            redoable = true;
            undoable = false;
            fireStateChanged(true);
        } catch( Exception e ) {
            e.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }
}
