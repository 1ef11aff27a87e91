/*
 * Tool for dragging the selection's quad editor, chosen when a press hits one of its handles. The
 * hit code decides the behaviour. A centre hit translates the selection by the drag controller's
 * scaled deltas. An edge hit inserts a point on press and then moves it. Any other code rotates
 * the selection around the quad's centre. Every branch captures an undo edit on press, and every
 * drag step fires a layer event with the live flag set.
 */
package jp.lanlanex.design.layer.edit;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.math.AngleUtil;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.graphics.CircleSolver;

class TransformMode extends Tool {
    /**
     * Hit code from Quad.hitTest that decides the branch in both handlers.
     */
    int mode;
    Quad handleType;

    boolean snap = false;
    final LayerTool owner;

    public TransformMode(
            LayerTool owner,
            Quad handles,
            int mode
    ) {
        // super must come first, so the quad's cursor for this code is looked up before the EMPTY
        // check runs.
        super( handles.getCursor( mode ) ) ;
        this.owner = owner;
        this.mode = mode;
        this.handleType = handles;

        if (handles == Quad.EMPTY) {
            throw new RuntimeException( "Illegal State : " ) ;
        }
    }

    @Override
    public boolean isSameType(Tool mode) {
        if (!getClass().equals(mode.getClass())) {
            return false;
        }
        return true;
    }

    @Override
    public void onPressed(DragController state) {
        // Clears the angle left over from the previous gesture.
        owner.rotationAngle = 0;

        if( Quad.isCenterCode( mode ) ) {
            owner.captureEdit() ;
        }
        else if( Quad.isEdgeCode( mode ) ) {
            // The edge code maps to a point index, and insertPoint adds a point there before the
            // edit is captured.
            int index = Quad.toPointIndex( mode ) ;

            owner.layerModel.insertPoint( state, owner.canvas, index ) ;
            owner.captureEdit() ;
        }
        else {
            // The press-time rotation uses the angle between the last and current pointer around
            // the centre; atan2 receives x before y here, so angles are measured from the y axis.
            Point2 center = 
              owner.layerModel.getHandles().getCenter(true);
            Point2 last = state.lastPointer.getWorld();
            Point2 current = state.currentPointer.getWorld();
            double angle = 
              AngleUtil.signedAngleDiff(
                Math.atan2( 
                  last.x - center.x, 
                  last.y - center.y ), 
                Math.atan2( 
                  current.x - center.x, 
                  current.y - center.y ) );
            
            owner.layerModel.rotate( center, angle ) ;
            owner.captureEdit() ;
        }
        owner.repaintAndFire( false, false ) ;
    }

    @Override
    public void onReleased(DragController state) {
        if( Quad.isCenterCode( mode ) ) {
          owner.layerModel.translate(
            state.getScaledDeltaX(),
            state.getScaledDeltaY() ) ;
        }
        else if( Quad.isEdgeCode( mode ) ) {
            owner.layerModel.movePoint( state, owner.canvas ) ;
        }
        else {
            // The angle runs from the press point to the current point, so it is the total for the
            // gesture, and only its difference from rotationAngle is applied. Example: a total of
            // 0.5 rad after 0.3 rad already applied rotates by 0.2 rad and stores 0.5.
            Point2 center = 
              owner.layerModel.getHandles().getCenter(true);
            
            Point2 current = state.pressPointer.getWorld();
            Point2 last = state.currentPointer.getWorld();
            double angle = 
              AngleUtil.signedAngleDiff(
                Math.atan2( 
                  current.x - center.x, 
                  current.y - center.y ), 
                Math.atan2( 
                  last.x - center.x, 
                  last.y - center.y ) );
            
            // Snapping is applied to the total before the difference is taken, so with Shift held
            // the selection jumps between multiples of π/4.
            if( state.currentPointer.isShiftDown() ) {
              double piQuat = Math.PI / 4.0 ;
              // Rounds a positive angle to the nearest multiple of π/4: 0.5 gives
              // (0.5+0.393)/0.785 ≈ 1.14, rounded down to 1, so π/4 ≈ 0.785.
              angle = Math.floor((angle+piQuat*0.5)/piQuat)*piQuat ;
            }
            double diff = angle - owner.rotationAngle ;
            
            owner.layerModel.rotate( center, diff ) ;
            owner.rotationAngle = angle ;
        }
        // changed and sync are both true, so listeners get a live-modification layer event on
        // every drag step.
        owner.repaintAndFire( true, true ) ;
    }

    /**
     * Reached on mouse release; it fires one last layer event without the live flag.
     */
    @Override
    public void onDragged(DragController state) {
        super.onDragged( state ) ;
        owner.repaintAndFire( true, false ) ;
    }
}
