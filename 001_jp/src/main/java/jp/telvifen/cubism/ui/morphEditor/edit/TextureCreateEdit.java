package jp.telvifen.cubism.ui.morphEditor.edit;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import a.Translator;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * テクスチャの作成
 *
 */
public class TextureCreateEdit extends NamedEdit {

    TextureManager	manager		;
    TextureImage	image		;



    Model			model		;
    LDImage			sourceImage	;
    String			name2		;

    /**
     * The first redo passes -1. Each later redo passes the value returned by the previous insert,
     * so the texture goes back to the slot it took before.
     */
    int	textureId=-1;

    private TextureCreateEdit(String label){
        super(label);
    }


    public static TextureCreateEdit create(TextureManager manager, Model model, LDImage sourceImage, String label){
        // The label argument does not name the edit; it is stored in name2 and used as the
        // texture's name.
        TextureCreateEdit edit = new TextureCreateEdit(Translator.tr2("CUBI-1462"));

        edit.manager = manager;

        edit.model = model;
        edit.sourceImage = sourceImage;
        edit.name2 = label;
        edit.setRedoable(true);
        edit.redo();
        return edit;
    }

    /**
     * redo() 後に呼ぶね。
     */
    public TextureImage	getImage() { return image;}



    public void die(){ super.die(); }


    public void redo() {
        if (!canRedo()) throw new CannotRedoException();

    try{
        // The first redo builds the TextureImage from sourceImage; later redos insert the same
        // object again, so getImage returns the same object after each undo and redo.
        if (image == null) image = manager.createTexture(model, sourceImage, name2);
        textureId = manager.insertTexture(image,textureId);

        redoable=false;
        undoable=true;
        fireStateChanged(false);
    }catch(Exception e){e.printStackTrace();
        die();throw new CannotRedoException();}
    }

    public void undo() {
        if (!canUndo()) throw new CannotUndoException();
        try{
            // The image field is kept after removal and reused on the next redo.
            manager.removeTexture(image);
            redoable=true;
            undoable=false;
            fireStateChanged(true);
        }catch(Exception e){e.printStackTrace();
            die();throw new CannotRedoException();}

    }
}
