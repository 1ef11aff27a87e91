/*
 * Sets the texture on the DDMorph objects found among a draw-data creator's interpolatables,
 * switching between a before and an after image. Neither direction stores the morphs: each call
 * gathers them again from the creator's interpolatables at that moment and sets the chosen texture
 * on every one found. The constructor applies afterTexture at once.
 */
package jp.telvifen.cubism.undo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.model3Dp.ModelUtil;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

public class MorphTextureUndo extends BasicUndoableEdit
{

    /**
     * The creator is kept instead of its morph list because both redo and undo re-read its
     * interpolatables.
     */
    DrawDataCreator creator ;

    TextureImage beforeTexture ;
    TextureImage afterTexture ;

    public MorphTextureUndo( String presentationName, DrawDataCreator creator,
        TextureImage previous, TextureImage after )
    {
        super( presentationName ) ;

        this.creator = creator ;
        this.beforeTexture = previous ;
        this.afterTexture = after ;
        setRedoable( true ) ;

        redo() ;
    }

    @Override
    public void die()
    {
        super.die() ;
        beforeTexture = null ;
        afterTexture = null ;

        creator = null ;
    }

    @Override
    public void redo() throws CannotRedoException
    {
        if( !canRedo() ) throw new CannotRedoException() ;

        try {
            // The empty DDMorph[0] array is passed to collectData, and the cast to DDMorph[]
            // depends on the result having that array type.
            DDMorph[] data = (DDMorph[]) ModelUtil.collectData(
                creator.getInterpolatables(), new DDMorph[0] ) ;
            // When no morph is found the loop does nothing and the edit still switches to
            // undoable.
            for( int i = 0 ; i < data.length ; ++i ) {
                data[i].setTexture( afterTexture ) ;
            }

            redoable = false ;
            undoable = true ;
            fireStateChanged( false ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die() ;
            throw new CannotRedoException() ;
        }
    }

    @Override
    public void undo() throws CannotUndoException
    {
        if( !canUndo() ) throw new CannotUndoException() ;

        try {
            DDMorph[] data = (DDMorph[]) ModelUtil.collectData(
                creator.getInterpolatables(), new DDMorph[0] ) ;
            for( int i = 0 ; i < data.length ; ++i ) {
                // Restores the texture given as previous to the constructor, using the same lookup
                // as redo.
                data[i].setTexture( beforeTexture ) ;
            }

            redoable = true ;
            undoable = false ;
            fireStateChanged( true ) ;
        } catch( Exception e ) {
            e.printStackTrace() ;
            die() ;
            throw new CannotRedoException() ;
        }
    }

}
