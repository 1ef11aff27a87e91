/*
 * Picks the drag state for a pointer position on the timeline header. hitTest checks the top
 * button row first, in the order start icon, end icon, then the bar between them. Next it checks a
 * grab zone right of the duration's x, then the group icon left of frame 0 when the root track has
 * children. SeekState is the fallback. Each state receives this controller and reaches the
 * timeline through its timeline field.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Point;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;

/**
 * タイムライン上でのドラッグ操作を扱う。
 */
public class DragController {

    TimelineView editor;
    /**
     * Taken from editor.host and shared by every drag state this controller creates.
     */
    TimeLineModel timeline;

    public DragController(TimelineView editor) {
        this.editor = editor;
        this.timeline = editor.host;
    }

    /** ポインタ位置からドラッグ状態を決める */
    DragState hitTest(jp.lanlanex.framework.input.DragController dragContainer) {
        int tracklabelWidth = editor.header.getHeight();

        Point pointingPos = dragContainer.currentPointer.location;

        int pointingFrame = (int) timeline.xToFrame(pointingPos.x);
        FrameTime pointingTime = new FrameTime(pointingFrame);

        int buttonHeight = editor.header.startImage.getIconHeight();
        // The button row spans y from 0 to the start icon's height.
        if (pointingPos.y >= 0 && pointingPos.y <= buttonHeight) {
            int xIn = timeline.getOffset();
            int xOut = timeline.getSelectedFrame(true);
            int iconwidth = editor.header.startImage.getIconWidth();
            double xin = timeline.frameToX((double) xIn);
            // The start icon sits just left of the x of the getOffset frame.
            if (xin - iconwidth <= pointingPos.x && pointingPos.x <= xin) {
                return new ClipDragState(this, DragMode.START);
            }
            // The end edge is the x of the frame after the selected end, so the end icon lies
            // right of the last selected frame.
            double xout = timeline.frameToX((double) (xOut + 1));
            if (xout <= pointingPos.x && pointingPos.x <= xout + iconwidth) {
                return new ClipDragState(this, DragMode.END);
            }
            // A slide is grabbed strictly between the two edges and only within barHeight+1 pixels
            // of the top.
            if (xin < pointingPos.x && pointingPos.x < xout && pointingPos.y <= TimelineView.barHeight + 1) {
                return new ClipDragState(this, DragMode.SLIDE);
            }
        }

        // If the duration maps to x 500, the grab zone runs from 500+minOffset to
        // 500+minOffset+maxOffset.
        int xWorkArea = editor.header.frameToX(timeline.getScene().getMovieInfo().getDuration());
        int xGroup = editor.header.frameToX(0) - TimelineView.iconGap - TimelineView.iconWidth;//グルーピングオブジェクトの横位置
        xWorkArea += TimelineView.minOffset;
        int xGroupEnd = xGroup + TimelineView.iconWidth;
        boolean isHasGroup = timeline.getScene().getRootTrack().getChildren().length > 0;

        if (xWorkArea <= pointingPos.x && pointingPos.x <= xWorkArea + TimelineView.maxOffset) {
            return new CursorDragState(this);
        } else if (isHasGroup && xGroup <= pointingPos.x && pointingPos.x <= xGroupEnd) {
            return new TrackGroupDragState(this);
        }
        return new SeekState(this);
    }
}
