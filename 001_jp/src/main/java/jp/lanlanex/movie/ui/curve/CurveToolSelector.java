/*
 * Picks the drag tool the curve editor runs for a press, and holds the state those tools share:
 * the hit-test quad around the selected curve points and a list of touched attributes. pickAction
 * tests, in order: the space key for panning, the selection quad for a multi-point transform, the
 * keys of each selected float attribute for a drag or delete, and the grid-snapped position for an
 * insert. If none of these apply, it falls back to a rectangle selection. getPointSelection reads
 * the document's point selection and attaches an EditorListener whenever a new selection instance
 * appears, so rebuildRect reruns on frame changes. toPoint, toGrid and toTime convert between
 * pointer pixels and frame/value through the viewport and host.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.selection.MvCurvePt;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.util.GuiUtils;

public class CurveToolSelector {


    TimeLineModel host;
    CurveEditor context;
    /**
     * Attributes pressed by PointDragAction are appended here; nothing in these files removes
     * them.
     */
    ArrayList attrs = new ArrayList();
    /**
     * Quad around the selected points in value space, null when fewer than two points are
     * selected; replaced by rebuildRect.
     */
    Quad hitTester = null;
    /**
     * The selection instance that last received a listener, so the same instance is not given a
     * second one.
     */
    MvCurvePtSelection pointSelection = null;


    public CurveToolSelector(CurveEditor context) {
        this.context = context;
        this.host = context.parent;
    }

    final MvCurvePtSelection getPointSelection() {
        try {
            MvCurvePtSelection sel = (MvCurvePtSelection) this.host.getDoc().getModel().getState( MvCurvePtSelection.selector );

            // Reference comparison: a listener is added only when the model hands back a different
            // selection object.
            if( sel != this.pointSelection ) {
                this.pointSelection = sel;
                sel.addListener( new EditorListener( this ) );
            }
            return sel;
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            // On failure a new, empty selection is returned so callers can still read points; it
            // is neither stored nor listened to.
            return new MvCurvePtSelection();
        }
    }

    // パネルをドラッグした時に実行するTOOLを決定する。
    Tool pickAction( DragController drag ){
        try{
            Region region = drag.currentPointer.location;
            int pointerFrame = (int)this.host.xToFrame( region.x );
            FrameTime time = new FrameTime( pointerFrame );


            // スペースキー押下中はパネルのスクロール
            if( GuiUtils.isKeyPressed( KeyEvent.VK_SPACE ) ) {
                // Panning takes priority over every hit test below.
                return new PanelAction( this );
            }

            IMvTrack track = null;

            if( this.hitTester != null ) {
                // The quad is kept in value space and is transformed to view pixels here so it can
                // be tested against the pointer.
                Quad hit = this.hitTester.transformedCopy( this.context.viewport.getTransform() );
                Point2 point = new Point2();
                int code = hit.hitTest( drag.currentPointer.getLocation(), point, true, true, false );
                // Only the center or an edge of the box starts a multi-point transform; any other
                // code falls through to the key tests.
                if( Quad.isCenterCode( code ) || Quad.isEdgeCode( code ) ) {
                    return new MultiPointAction( this, this.hitTester, code );
                }
            }

            boolean hasSelection = getPointSelection().getPoints().length > 0;

            // キーの上にカーソルがかぶった時
            IMvAttr[] mainSelection = ( (MvAttrSelection) this.host.getScene().getDoc().getModel().getState( MvAttrSelection.selector ) ).getAttrs();

            for( int i = 0; i< mainSelection.length; i++ ) {
                if( !(mainSelection[ i ] instanceof MvAttrF) ) {
                    continue;
                }
                MvAttrF attr = (MvAttrF)mainSelection[ i ];
                track = attr.getTrack();
                int[] frames = attr.getKeyFrames();
                for( int j = 0; j < frames.length; j++ ) {
                    int frame = frames[ j ];
                    double value = attr.getValue( frame );
                    // A key is hit when the pointer lies within 20 pixels of its on-screen
                    // position; the first hit in selection order wins, and Ctrl turns it into a
                    // delete instead of a drag.
                    if( CircleSolver.distance( region, toPoint(this.context.getKeyTime( track, frame ), value ) ) < 20 ) {
                        if( drag.currentPointer.isCtrlDown() ) {
                            return new KeyDeleteAction( this, attr, frame );
                        }
                        return new PointDragAction( this, attr, j, frame );
                    }
                }

                // Away from a key, the pointer is snapped to the grid. Only the toggle modifier
                // turns this into a KeyInsertAction. Without it the loop moves on to the next
                // attribute.
                Point2 grid = toGrid( region.x, region.y );
                int keyIndex = this.context.findKeyIndex( track, (int)grid.x );
                double value = attr.getValue( keyIndex );
                if( CircleSolver.distance( region, toPoint( (int)grid.x,  value ) ) < 20 ) {
                    if( drag.currentPointer.isCtrlDown() ) {
                        return new KeyInsertAction( this, attr, keyIndex, value );
                    }
                }
            }

            // Reached when nothing above was hit, including when no float attribute is selected.
            return new RectSelectAction(this );
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
        // Only reached after an exception, so the caller receives no tool.
        return  null;
    }

    private Region toPoint( int frame, double value ) {
        int yPx = this.context.viewport.valueToY( value );
        int xPx = this.context.viewport.frameToX( frame );
        return  new Region( xPx, yPx );
    }

    /**
     * Snaps a pixel position to the grid: x becomes a whole frame and y the matching value, both
     * through the viewport.
     */
    Point2 toGrid( int xPx, int yPx ) {
        double gy = this.context.viewport.yToValue( yPx );
        int gx = this.context.viewport.xToFrame( xPx );
        return new Point2( gx, gy );
    }

    // 選択中のキーを囲む矩形を作り直す
    void rebuildRect() {
        MvCurvePt[] pts = getPointSelection().getPoints();
        // With zero or one selected point there is no box to transform, so the quad is cleared and
        // pickAction skips the multi-point test.
        if( pts.length < 2 ) {
            this.hitTester = null;
            return;
        }

        Bounds bounds = null;
        for( int i=0; i < pts.length; i++ ) {
            MvCurvePt pt = pts[ i ];
            // Bounds starts as null and grows to include each selected point's two coordinates.
            bounds = Bounds.include( bounds, pt.getValue(),  pt.getCurveValue() );
        }


        // The box is padded by the given margins before it becomes the hit quad, so the outermost
        // points lie inside it rather than on its border.
        Bounds expanded = CircleSolver.expand(
                bounds,
                1.5,
                0
        );

        this.hitTester = new Quad( expanded );
    }

    /**
     * Moves the host's current frame to the frame under the pointer, truncating x to an int frame,
     * then repaints and returns what setCurrentFrame returns.
     */
    protected double toTime(DragController drag) {
        Point p = drag.currentPointer.location;
        double frame = this.host.xToFrame( p.x );
        double result = this.host.setCurrentFrame( (int)frame );
        this.host.getView().repaintPanel();
        return result;
    }
}
