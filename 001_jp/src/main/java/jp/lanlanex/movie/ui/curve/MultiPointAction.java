/*
 * Moves or scales several selected curve keys at once through the box quad that CurveToolSelector
 * hit. On press it records, for each attribute's parameter ID, an untouched copy, a copy with the
 * selected keys removed, and the live attribute, plus the state of every selected point. Each
 * transform step restores the live attribute from the key-less copy, then re-inserts each recorded
 * point at its position mapped through the inverse matrix and clamped to the attribute's value
 * range. The drag callback also refills the point selection and registers a compound undo edit
 * that swaps each live attribute with its untouched copy.
 */
package jp.lanlanex.movie.ui.curve;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.undo.UndoableEdit;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.CurvePtState;
import jp.lanlanex.movie.selection.MvCurvePt;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

class MultiPointAction extends AbstractRectBoxAction {

    /**
     * Parameter ID to a copy of the attribute made before any change; only the first copy per ID
     * is stored.
     */
    HashMap originals = new HashMap();
    /**
     * Parameter ID to a copy with all of that attribute's selected keys deleted, the baseline each
     * step restarts from.
     */
    HashMap edited = new HashMap();
    /**
     * Parameter ID to the live attribute that every step writes into.
     */
    HashMap bases = new HashMap();
    /**
     * Press-time state of each selected point, in the same order as selected.
     */
    CurvePtState[] entries;
    MvCurvePt[] selected;

    CompoundEdit compound;

    final CurveToolSelector owner;

    public MultiPointAction( CurveToolSelector owner, Quad quad, int code )
    {
        super( quad, code );
        this.owner = owner;
    }


    @Override
    public boolean isSameType( Tool other ) {
        if( !this.getClass().equals( other.getClass() ) ){
            return false;
        }
        // Any two MultiPointAction instances count as the same tool, whatever their box or hit
        // code.
        return true;
    }

    @Override
    public void onPressed( DragController drag ) {
        super.onPressed( drag );

        try { // MovieStrings.MOVI-0175
            this.compound = new CompoundEdit( MovieStrings.lookup("MOVI-0175") );
            // The selection is saved on the compound before any edit is added, so undo can bring
            // it back.
            this.owner.host.getUndoManager().saveUndoSelection( this.compound );

            this.edited.clear();
            this.bases.clear();
            // Cleared so that nothing from an earlier press carries into this one.
            this.originals.clear();

            this.selected = this.owner.getPointSelection().getPoints();
            this.entries = new CurvePtState[ this.selected.length ];
            for( int i=0; i< this.selected.length; i++ ) {
                MvCurvePt pt = this.selected[ i ];
                this.entries[ i ] = new CurvePtState( pt );

                MvAttrF attr = pt.getAttr();
                // Points are grouped by this option value, so all points of one parameter share
                // one set of copies.
                ID.Param param = (ID.Param)attr.getOption( "KEY_PARAM_ID" );
                if( this.originals.get( param ) == null ) {
                    this.originals.put( param, (MvAttrF)attr.copy() );
                }
                // Reusing the already edited copy removes every selected key of one attribute from
                // a single copy; with two selected keys on one parameter, one copy is made and
                // both keys are deleted from it.
                MvAttrF dupli = (MvAttrF)this.edited.get( param );
                if( dupli == null ) {
                    dupli = (MvAttrF)attr.copy();
                }
                dupli.deleteKey( pt.getIndex() );

                this.edited.put( param, dupli );
                this.bases.put( param, attr );
            }
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDragged( DragController drag ) {
        try{
            super.onDragged( drag );

            MvCurvePtSelection pointSelection = this.owner.getPointSelection();
            // Emptied here and refilled below with the points at their new indices.
            pointSelection.clear();

            Iterator keys = this.edited.keySet().iterator();
            while( keys.hasNext() ) {
                ID.Param param = (ID.Param)keys.next();
                MvAttrF del = (MvAttrF)this.edited.get( param );
                MvAttrF base = (MvAttrF)this.bases.get( param);
                // Restoring from the key-less copy first means each step starts from the
                // press-time state, so moves do not pile up across steps.
                base.copyFrom( del );
            }

            for( int i=0; i< this.entries.length; i++ ) {
                CurvePtState entry = this.entries[ i ];
                ID.Param param = (ID.Param)entry.getAttr().getOption( "KEY_PARAM_ID" );
                MvAttrF base = (MvAttrF)this.bases.get( param);
                int index = entry.getIndex();
                // Frame of the point's original key, read from the track at the recorded index.
                int value = base.getTrack().getTimeAt( index ).getFrame();

                Point2 time = new Point2( value, entry.getValue() );

                // The inherited inverse matrix maps the original (frame, value) to its transformed
                // position.
                Point2 result = inverse.transformPoint( time, null );

                // Adding 0.5 before truncation rounds non-negative frames to the nearest one: 12.6
                // becomes 13 and 12.4 becomes 12.
                value = (int)(result.x + 0.5);

                int index2 = base.getTrack().getFrameIndex( new FrameTime( value ) );

                double val = result.y;
                // The value is clamped into the attribute's range, so a scale cannot push keys
                // outside it.
                if( val < base.getRangeMin() ) {
                    val = base.getRangeMin();
                }
                if( val > base.getRangeMax() ) {
                    val = base.getRangeMax();
                }
                base.setValue( index2, val );
                pointSelection.addPoint( new MvCurvePt( base, index2 ) );
            }

            keys = this.originals.keySet().iterator();
            while( keys.hasNext() ) {
                ID.Param param = (ID.Param)keys.next();
                MvAttrF orig = (MvAttrF)this.originals.get( param );
                MvAttrF base = (MvAttrF)this.bases.get( param);
                // One swap edit per parameter, pairing the live attribute with its pre-press copy.
                UndoableEdit edit = new AttrSwapEdit( base, orig );
                this.compound.addEdit( edit );
            }

            // The compound is registered and its redo selection saved only after the swap edits
            // are in it.
            this.owner.host.getUndoManager().addEdit( this.compound );
            // The listener rebuilds the box and repaints whenever the compound edit changes state.
            this.compound.addListener( new RectUndoListener( this ) );
            this.owner.host.getUndoManager().saveRedoSelection( this.compound );
            this.owner.rebuildRect();

            onBegin();
            onUpdate();
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onUpdate() {
        this.owner.context.getPanel().repaint();
    }

    @Override
    protected  void onBegin(){
    }

    /**
     * Performs the same restore-and-reinsert as onDragged without touching the selection or undo,
     * then transforms the box itself so the hit quad follows the drag.
     */
    @Override
    protected  void applyTransform(
            DragController drag,
            AffineMatrix transform,
            AffineMatrix inverse,
            boolean applyX,
            boolean applyY
    )
    {
        try {
            MvCurvePtSelection pointSelection = owner.getPointSelection();

            Iterator keys = this.edited.keySet().iterator();
            while ( keys.hasNext()) {
                ID.Param param = (ID.Param)keys.next();
                MvAttrF del = (MvAttrF)this.edited.get( param );
                MvAttrF base = (MvAttrF)this.bases.get( param);
                base.copyFrom( del );
            }

            for( int i=0; i< this.entries.length; i++ ) {
                CurvePtState entry = this.entries[ i ];
                ID.Param param = (ID.Param)entry.getAttr().getOption( "KEY_PARAM_ID" );
                MvAttrF base = (MvAttrF)this.bases.get( param);
                int index = entry.getIndex();

                int value = base.getTrack().getTimeAt( index ).getFrame();

                Point2 time = new Point2( value, entry.getValue() );
                // Here inverse is the matrix passed in as a parameter, not the inherited field.
                Point2 out = inverse.transformPoint( time, null );

                value = (int)(out.x + 0.5);
                int index2 = base.getTrack().getFrameIndex( new FrameTime( value ) );


                double val = out.y;
                if( val < base.getRangeMin() ) {
                    val = base.getRangeMin();
                }
                if( val > base.getRangeMax() ) {
                    val = base.getRangeMax();
                }
                base.setValue( index2, val );
            }
            box.applyTransform( transform);

            onBegin();
            onUpdate();
        }
        catch( Exception ex ) {
            // Each distinct message is reported once; repeats print only a dot.
            if( !DebugUtil.printErrOnce( ex.getMessage(), new Object[0] ) ) {
                System.err.print(".");
            }
        }
    }
}
