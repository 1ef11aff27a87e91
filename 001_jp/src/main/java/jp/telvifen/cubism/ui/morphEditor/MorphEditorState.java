package jp.telvifen.cubism.ui.morphEditor;

import java.util.ArrayList;
import java.util.Iterator;

import jp.telvifen.cubism.selection.PointSelection;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.undo.MergingUndoManager;

/**
 * Editing state shared by all registered canvases. Only the first canvas added receives the
 * selected morph, so add a canvas before setting morphs.
 */
public class MorphEditorState
{
    /** current point editing mode */
    EditMode mode = EditMode.POINT;
    /** point grid editor canvases */
    ArrayList canvases = new ArrayList( );

    /** flag indicating grid visibility */
    boolean gridVisible = true;
    /** flag indicating line visibility */
    boolean lineVisible = false;
    boolean fillEnabled = true;

    /** flag indicating state has been modified */
    boolean modified = false;

    /** flag indicating that points can be selected */
    boolean selectable = true;

    /** morphs referenced by this editor */
    DDMorph[] morphs;
    /** currently selected morph */
    DDMorph selectedMorph;

    /** model containing editing morph */
    PointSelection model;

    /** morph data editing undo history */
    MergingUndoManager history = new MergingUndoManager( );

    /** 編集のロック (ロック中は点を動かさない) */
    boolean locked = false;

    public boolean isLocked( )
    {
        return locked;
    }

    public PointSelection getModel( )
    {
        return model;
    }

    public void setModel( PointSelection m )
    {
        model = m;
    }

    public EditMode getMode( )
    {
        return mode;
    }

    public boolean isModified( )
    {
        return modified;
    }

    public void setModified( boolean m )
    {
        modified = m;
    }

    public boolean isSelectable( )
    {
        return selectable;
    }

    /** set selectable or not
     */
    public void setSelectable( boolean s )
    {
        selectable = s;
    }

    public boolean isEditable( )
    {
        // TODO できるようにする
        return true;
    }

    /** set the current point editing mode and repaint all canvases
     */
    public void setMode( EditMode m )
    {
        mode = m;

        // Each element must be a MorphEditPanel, or the cast fails. A mode change only repaints;
        // it does not change which morph a canvas shows.
        for( Iterator it = canvases.iterator( ); it.hasNext( ); )
        {
            MorphEditPanel canvas = (MorphEditPanel) it.next( );
            canvas.repaint( );
        }
    }

    public void addCanvas( MorphEditPanel c )
    {
        canvases.add( c );
    }

    public DDMorph getSelectedMorph( )
    {
        return selectedMorph;
    }

    /** Set morph list to be edited by this editor
     *
     * @param morphs target morph list
     */
    public void setMorphs( DDMorph[] morphs )
    {
        this.morphs = morphs;
        // The array must be non-null and hold at least one element. An empty array throws here
        // after the morphs field has already been replaced.
        setSelectedMorph( morphs[0] );
    }

    public DDMorph[] getMorphs( )
    {
        return morphs;
    }

    public void syncSelectedMorph( )
    {
        // Pushes the current selection to the first canvas again. This throws if no canvas has
        // been added.
        MorphEditPanel c = (MorphEditPanel) canvases.get( 0 );
        c.setMorph( selectedMorph );
    }

    /** current selected morph
     */
    public void setSelectedMorph( DDMorph m )
    {
        // 先頭キャンバスに選択morphを反映
        selectedMorph = m;
        // The field is assigned before this lookup, so the selection still changes when no canvas
        // exists and get(0) throws.
        MorphEditPanel c = (MorphEditPanel) canvases.get( 0 );
        c.setMorph( selectedMorph );
    }

    /** morph data editing undo history
     */
    public MergingUndoManager getHistory( )
    {
        return history;
    }


    /** whether grid is visible
     */
    public boolean isGridVisible( )
    {
        return gridVisible;
    }

    public void setGridVisible( boolean v )
    {
        gridVisible = v;
    }

    /** whether line is visible
     */
    public boolean isLineVisible( )
    {
        return lineVisible;
    }


    public void setLineVisible( boolean b )
    {
        lineVisible = b;
    }


    /** whether grid filling is enabled
     */
    public boolean isFillEnabled( )
    {
        return fillEnabled;
    }

    public void setFillEnabled( boolean fillEnabled )
    {
        this.fillEnabled = fillEnabled;
    }
}
