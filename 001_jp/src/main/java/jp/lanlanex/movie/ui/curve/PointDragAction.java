/*
 * Drags a single keyframe of one float attribute. On press the Shift, Ctrl or no-modifier rules
 * update the point selection, then the box is rebuilt and the current frame moves to the pointer.
 * On release the pointer is snapped to the grid, the value clamped, and the key moved there. Undo
 * comes from AttrEditAction.
 */
package jp.lanlanex.movie.ui.curve;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvCurvePt;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

// キーフレームをドラッグ中
public class PointDragAction extends AttrEditAction {

    /**
     * Holds the same attribute as the inherited attr field.
     */
    MvAttrF attr2;
    int index;
    /**
     * Key index of the dragged key; after a move it holds the new index, so a later release
     * deletes the key at its current place.
     */
    int lastValue;
    final CurveToolSelector editor;


    public PointDragAction( CurveToolSelector edit, MvAttrF attr, int index, int lastValue) {
        super( edit, CursorFactory.getMoveCursor(), attr );
        this.editor = edit;
        this.attr2 = attr;
        this.index = index;
        this.lastValue = lastValue;
    }

    @Override
    public void onReleased( DragController drag ) {
        // The current frame follows the pointer only when it moved horizontally.
        if( drag.getDeltaX() != 0 ) {
            this.editor.toTime( drag );
        }

        Region region = drag.currentPointer.getLocation();
        Point2 grid = this.editor.toGrid( region.x, region.y );

        // Insert point
        int keyIndex = this.editor.context.findKeyIndex( this.attr2.getTrack(), (int)grid.x );

        double y = grid.y;
        // The snapped value is clamped into the attribute's range.
        if( y < this.attr2.getRangeMin() ) {
            y = this.attr2.getRangeMin();
        }
        if( y > this.attr2.getRangeMax() ) {
            y = this.attr2.getRangeMax();
        }
        // NaN passes both range checks above, so this check is what keeps it out; nothing changes
        // unless a real value exists.
        if( !Double.isNaN( y ) ) {
            // The old key is deleted before the new one is set, so the key is moved rather than
            // copied.
            this.attr2.deleteKey( this.lastValue );
            this.attr2.setValue( keyIndex, y );
            this.editor.context.getPanel().repaint();
            this.lastValue = keyIndex;
        }
    }

    @Override
    public void onPressed( DragController drag ) {
        super.onPressed( drag );
        this.editor.attrs.add( this.attr2 );

        MvCurvePtSelection sel = this.editor.getPointSelection();

        if (drag.currentPointer.isShiftDown()) {
            sel.addPoint( new MvCurvePt( this.attr2, this.lastValue ) );
        } else if( drag.currentPointer.isCtrlDown() ) {
            if( sel.containsPoint( this.attr2, this.lastValue ) ) {
                sel.removePoint( new MvCurvePt( this.attr2, this.lastValue ) );
            }
            else {
                sel.addPoint( new MvCurvePt( this.attr2, this.lastValue ) );
            }
        }
        else {
            sel.clear();
            sel.addPoint( new MvCurvePt( this.attr2, this.lastValue ) );
        }
        this.editor.rebuildRect();
        this.editor.toTime( drag );
    }

    @Override
    public void onDragged( DragController drag ) {
        super.onDragged( drag );
    }
}
