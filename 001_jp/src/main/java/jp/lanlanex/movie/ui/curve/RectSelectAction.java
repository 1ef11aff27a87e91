/*
 * Rubber-band selection of curve keys. Press records the start point in world coordinates, keeps
 * the current selection when Shift is held, and notes whether the press was outside the visible
 * value range. Drag only repaints. Release rebuilds the point selection from the kept points plus
 * every key of each selected float attribute whose frame and value lie inside the rectangle, then
 * rebuilds the box. paintOverlay draws the rectangle in view pixels.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.Color;
import java.awt.Graphics2D;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.selection.MvCurvePt;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class RectSelectAction extends Tool {

    /**
     * World-space corners; endPoint is only assigned in onReleased, and paintOverlay draws nothing
     * while either is null.
     */
    Point2 startPoint;
    Point2 endPoint;
    /**
     * Points kept from before the press when Shift was held; null otherwise.
     */
    MvCurvePt[] selection;
    /**
     * True when the press started above or below the visible value range.
     */
    boolean dragging = false;

    final CurveToolSelector owner;

    public RectSelectAction( CurveToolSelector owner) {
        super( CursorFactory.getCursor(1100) );
        this.owner = owner;
    }

    @Override
    public boolean isSameType( Tool other ) {
        if( !this.getClass().equals( other.getClass() ) ) {
            return false;
        }
        return true;
    }

    @Override
    public void onReleased( DragController drag ) {

        this.startPoint = new Point2( drag.pressPointer.getWorld() );
        this.endPoint = new Point2( drag.currentPointer.getWorld() );

        double top = this.owner.context.viewport.minValue;
        double bottm = this.owner.context.viewport.maxValue;
        // Half the visible value span, used to pad the rectangle vertically.
        double range = (bottm - top) * 0.5;

        // 値の範囲外から始めた時は縦方向全体を選択する
        if( this.dragging ) {
            // Example: a visible range of 0 to 10 gives range 5, so the rectangle spans -5 to 15
            // and takes in every key in its frame span.
            this.startPoint.y = top - range;
            this.endPoint.y = bottm + range;
        }

        Bounds rect = CircleSolver.boundsOf(
                this.startPoint,
                this.endPoint
        );


        MvAttrSelection attrSel = (MvAttrSelection) this.owner.host.getScene().getDoc().getModel().getState( MvAttrSelection.selector );
        IMvAttr[] attrs = attrSel.getAttrs();

        MvCurvePtSelection sel = this.owner.getPointSelection();
        // Cleared and then refilled, so without Shift the result is only what the rectangle
        // contains.
        sel.clear();
        if( this.selection != null ) {
            sel.addPoints( this.selection );
        }

        for( int i=0; i < attrs.length; i++ ) {
            IMvAttr obj = attrs[ i ];
            if( !(obj instanceof MvAttrF) ) {
                continue;
            }
            MvAttrF floatAttr = (MvAttrF)obj;
            int[] frames = floatAttr.getKeyFrames();
            IMvTrack track = floatAttr.getTrack();
            for( int j=0; j < frames.length; j++ ) {
                int frame = frames[ j ];
                // Containment is tested in world coordinates, using the track frame and curve
                // value at each key.
                if( rect.contains( track.getTimeAt( frame ).getFrame(), floatAttr.getValue( frame ) ) ) {
                    sel.addPoint( new MvCurvePt( floatAttr, frame ) );
                }
            }
        }
        this.owner.rebuildRect();
        // The current frame moves only when the drag moved horizontally.
        if( drag.getDeltaX() != 0 ) {
            this.owner.toTime( drag );
        }
    }

    @Override
    public void onPressed( DragController drag ) {
        super.onPressed( drag );
        if( drag.currentPointer.isShiftDown() ) {
            this.selection = this.owner.getPointSelection().getPoints();
        }
        this.startPoint = new Point2( drag.pressPointer.getWorld() );

        double top = this.owner.context.viewport.minValue;
        double bottm = this.owner.context.viewport.maxValue;
        double range = (bottm - top) * 0.5;

        // Example: with a visible range of 0 to 10, a press at 12 or at -1 sets this true.
        this.dragging = (this.startPoint.y < top  || this.startPoint.y > bottm);


        this.owner.rebuildRect();
        this.owner.toTime( drag );
    }

    @Override
    public void onDragged( DragController drag ) {
        super.onDragged( drag );
        this.owner.context.getPanel().repaint();
    }

    @Override
    public void paintOverlay( Graphics2D graphics ) {
        if( this.startPoint == null || this.endPoint == null ) {
            return;
        }
        AffineMatrix transform = this.owner.context.viewport.getTransform();
        // Corners are transformed to pixels before the bounds are built, so the fill lines up with
        // the drawn curves.
        Bounds rect = CircleSolver.boundsOf(
                transform.transformPoint( this.startPoint, null ),
                transform.transformPoint( this.endPoint, null )
        );
        graphics.setColor( new Color( 0x10FF0000, true ) );
        graphics.fillRect( (int)rect.x, (int)rect.y, (int)rect.width, (int)rect.height);
    }
}
