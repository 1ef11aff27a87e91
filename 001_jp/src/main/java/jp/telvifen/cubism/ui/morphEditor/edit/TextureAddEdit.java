/*
 * Removes one texture from a TextureManager as an undoable edit, even though the class is named
 * for adding. create runs redo at once, and redo records the image's current index before removing
 * it. undo inserts the same image back at that index. The redoable and undoable flags alternate so
 * that only one of redo or undo is allowed at a time. Any exception in either step kills the edit
 * and is rethrown as an undo-framework exception.
 */
package jp.telvifen.cubism.ui.morphEditor.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * テクスチャ削除Edit。undo で元の位置に戻す。
 */
public class TextureAddEdit extends NamedEdit {
    /**
     * Redo sets this on each run, not at construction, so it matches the list as it stands when
     * the removal is redone.
     */
    int index		;//削除前の位置

    TextureManager	manager		;
    TextureImage	image		;

    private TextureAddEdit(String label, TextureManager manager, TextureImage image){
        super(label);
        this.manager = manager;
        this.image = image;
    }


    public static TextureAddEdit create(String label, TextureManager manager, TextureImage image){
        TextureAddEdit edit = new TextureAddEdit(label, manager , image);
        // Redo throws unless canRedo is true, so setRedoable(true) must come first; the edit is
        // returned already applied.
        edit.setRedoable(true);
        edit.redo();
        return edit;
    }

    public void die(){ super.die(); }

    public void redo() {
        if (!canRedo()) throw new CannotRedoException();
        try{
            //いま、そこに「ある」インデックスを捕捉する
            index = manager.indexOf(image);
            manager.removeTexture(image);

            // 最後に状態フラグをいじる
            redoable=false;
            undoable=true;
            fireStateChanged(false);
        }catch(Exception e){
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }

    public void undo() {
        if (!canUndo()) throw new CannotUndoException();
        try{
            // Reinserting at the index captured by redo relies on the list having the same shape
            // as just after that removal.
            manager.insertTexture(image, index);
            redoable=true;
            undoable=false;
            fireStateChanged(true);
        }catch(Exception e){
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }
}
