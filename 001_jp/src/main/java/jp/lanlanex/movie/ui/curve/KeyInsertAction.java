/*
 * On press, a curve-panel action writes the stored value at the snapped index. On release, it
 * moves that key to the pointer's snapped frame, with the value clamped to the attribute's range.
 */
package jp.lanlanex.movie.ui.curve;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

// キーフレームを移動中
public class KeyInsertAction extends AttrEditAction {

    int index;
    double value;
    IMvTrack track;

    final CurveToolSelector editor;

    /**
     * Registers the attribute with the editor. The value passed in is the curve value at the
     * snapped key index.
     */
    public KeyInsertAction( CurveToolSelector owner, MvAttrF attr, int index, double value ) {
        super( owner, CursorFactory.getCursor( 1001 ), attr );
        this.editor = owner;
        owner.attrs.add( attr );
        this.track = attr.getTrack();
        // attr is not declared here, so it is the field inherited from AttrEditAction.
        this.attr = attr;
        this.index = index;
        this.value = value;
    }

    @Override
    public void onReleased( DragController drag ) {
        // The current frame follows the pointer only when it moved horizontally.
        if( drag.getDeltaX() != 0 ) {
            this.editor.toTime( drag );
        }

        Region region = drag.currentPointer.getLocation();
        Point2 grid = this.editor.toGrid( region.x, region.y );

        int keyIndex = this.editor.context.findKeyIndex( this.attr.getTrack(), (int)grid.x );

        // y is clamped to the range. For example, with range 0..1 and grid.y 1.3, y becomes 1.0.
        // NaN fails both comparisons and stays NaN.
        double y = grid.y;
        if( y < this.attr.getRangeMin() ) {
            y = this.attr.getRangeMin();
        }
        if( y > this.attr.getRangeMax() ) {
            y = this.attr.getRangeMax();
        }

        // A NaN value leaves the key as it was. Otherwise the old key is removed first, and index
        // follows the new position for the next release.
        if( !Double.isNaN( y ) ) {
            this.attr.deleteKey( this.index );
            this.attr.setValue( keyIndex, y );
            this.editor.context.getPanel().repaint();
            this.index = keyIndex;
        }
    }

    @Override
    public void onPressed( DragController drag ) {
        // Any exception is printed, and the steps after it are skipped.
        try{
            this.editor.toTime( drag );
            // Deleting before setting replaces any key at index with the curve value read when the
            // action was picked.
            this.attr.deleteKey( this.index );
            this.attr.setValue( this.index, this.value  );
            super.onPressed(drag);
            // With the selection cleared, rebuildRect finds fewer than two points and drops the
            // hit box.
            this.editor.getPointSelection().clear();
            this.editor.rebuildRect();
        }
    catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDragged( DragController drag ) {
        super.onDragged( drag );
    }
}
