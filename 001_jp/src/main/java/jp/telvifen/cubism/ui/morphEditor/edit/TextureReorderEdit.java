/*
 * Moves one texture to a new position in a TextureManager as an undoable edit. create stores the
 * target index and runs redo immediately. Redo records the image's current index before calling
 * moveTexture, and undo records where the image is now before moving it back, so each direction
 * refreshes the index the other one uses. The flags flip after each successful step, and a failure
 * kills the edit.
 */
package jp.telvifen.cubism.ui.morphEditor.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * テクスチャ位置変更Edit
 *
 */
public class TextureReorderEdit extends NamedEdit {
    /**
     * Redo sets this from indexOf just before the move, and undo moves the image back here.
     */
    int previousIndex;
    /**
     * Starts as the target passed to create; undo overwrites it with the image's position at that
     * moment, so a later redo returns the image to that position.
     */
    int newIndex;

    TextureManager	manager		;
    TextureImage	image		;

    private TextureReorderEdit(String label, TextureManager manager, TextureImage image){
        super(label);
        this.manager = manager;
        this.image = image;
    }


    public static TextureReorderEdit create(String label, TextureManager manager, TextureImage image, int newIndex){
        TextureReorderEdit edit = new TextureReorderEdit(label, manager , image);
        edit.newIndex = newIndex;
        // Redo throws unless canRedo is true, so this flag must be set before the immediate redo.
        edit.setRedoable(true);
        edit.redo();
        return edit;
    }

    public void die(){ super.die(); }

    public void redo() {
        if (!canRedo()) throw new CannotRedoException();
        try{
            // 前にあるインデックスを捕捉
            previousIndex = manager.indexOf(image);
            // 与えられたインデックスに移動
            manager.moveTexture(newIndex, image);

            // undo用の用意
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
            // 新しいインデックスをここで取得する
            newIndex = manager.indexOf(image);
            // 前のインデックスに移動
            manager.moveTexture(previousIndex, image);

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
