/*
 * Lets the user drag the workspace start, the workspace end, or both together (slide) along the
 * timeline, as picked by the DragMode given at construction. onPressed must run first: it wraps a
 * snapshot of the scene state in a compound undo edit, records the movie info, the start or end
 * value, the span, the frame under the pointer and the duration, and shows a popup label above the
 * pointer. onReleased turns the pointer's frame movement into a clamped new value, writes it back,
 * normalizes start and end against it and fires a final scene change. onDragged only hides the
 * popup and may fire a non-final change.
 */
package jp.lanlanex.movie.ui.drag;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.framework.input.*;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.time.TimeFormatter;
import jp.lanlanex.movie.ui.sceneundo.SceneStateEdit;
import jp.lanlanex.ui.swing.DraggablePopup;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;
import a.MovieStrings;

public class ClipDragState extends DragState {

    final DragController owner;
    DragMode mode;

    public ClipDragState(DragController owner, DragMode argMode) {
        // SLIDE gets cursor 1200 and START and END get 1104.
        super(owner, CursorFactory.getCursor(
                argMode == DragMode.SLIDE ? 1200
                : //
                        1104));
        this.owner = owner;
        this.mode = argMode;
    }

    @Override
    public void onPressed(jp.lanlanex.framework.input.DragController dragContainer) {
        CompoundEdit editx = new CompoundEdit(MovieStrings.lookup("MOVI-0107"));
        editx.addEdit(new SceneStateEdit(owner.timeline.getScene()));
        editx.addListener(new ClipUndoListener(this));
        this.edit = editx;

        movie = owner.timeline.getScene().getMovieInfo();
        length = movie.getDuration();
        // For END the drag is measured from the workspace end, and for START and SLIDE from the
        // start.
        startValue = (mode != DragMode.END) ? movie.getWorkspaceStart() : movie.getWorkspaceEnd(true);

        span = movie.getWorkspaceEnd(true) - movie.getWorkspaceStart();
        // Frame under the press point, which later calls subtract from the current pointer frame
        // so that only relative movement counts.
        pressOffset = (int) owner.timeline.xToFrame(dragContainer.pressPointer.location.x);

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setOpaque(true);
        label = new JLabel();
        label.setFont(FontUtil.getDefaultFont(12));
        updateLabel(startValue);

        panel.add(label);

        tooltip = new DraggablePopup(owner.timeline.getContext().getFrame(), panel, true);
        Point p = GuiUtils.getMouseScreenPoint(dragContainer.currentPointer.getEvent());
        // Places the popup 110 pixels above the mouse's screen position.
        p.translate(0, -110);
        tooltip.show(p);
    }

    /**
     * Formats the frame with the movie's fps through TimeFormatter and fills a localized template
     * with a start-or-end word (START and SLIDE share one word) and that time.
     */
    private void updateLabel(int param) {
        String mi = TimeFormatter.format(movie.getFps(), param, true);
        label.setText(String.format(MovieStrings.lookup("MOVI-0108"),
                (mode != DragMode.END) /*START&SLIDE*/ ? MovieStrings.lookup("MOVI-0109") : MovieStrings.lookup("MOVI-0110"),
                mi));
    }
    /**
     * State captured in onPressed: startValue is the start or end at press, span is end minus
     * start, pressOffset is the pressed frame and length is the movie duration.
     */
    MvMovieInfo movie;
    int startValue;
    int span;
    int pressOffset;
    int length;
    JLabel label;
    DraggablePopup tooltip;

    @Override
    public void onReleased(jp.lanlanex.framework.input.DragController dragContainer) {
        // Frames the pointer moved since the press.
        int offs = (int) owner.timeline.xToFrame(dragContainer.currentPointer.location.x) - pressOffset;
        tooltip.hide();

        int toForce = startValue + offs;
        // SLIDE keeps the whole range inside 0..length-1. For example, with length 100, span 20,
        // startValue 70 and offs 15, toForce is 85; 85+20 passes 99, so it becomes 79. START and
        // END clamp only the single value.
        if (mode == DragMode.SLIDE) {
            if (toForce < 0) {
                toForce = 0;
            } else if (toForce + span > length - 1) {
                toForce = length - 1 - span;
            }
        } else if (toForce < 0) {
            toForce = 0;
        } else if (toForce > length - 1) {
            toForce = length - 1;
        }
        // If the dragged value still equals its value at press, the undo edit is dropped.
        if (toForce == startValue) {
            edit = null;
        }

        switch (mode) {
            case START:
                movie.setWorkspaceStart(toForce);
                break;
            case END:
                movie.setWorkspaceEnd(toForce);
                break;
            // Shifts the end by the same delta as the start, so the span stays the same.
            case SLIDE: {
                int before = movie.getWorkspaceStart();
                movie.setWorkspaceStart(toForce);
                movie.setWorkspaceEnd(movie.getWorkspaceEnd(true) + (toForce - before));
            }
            break;
        }

        updateLabel(toForce);

        // Raises a non-negative end to at least toForce and writes -1 once it reaches length-1.
        // The start is then lowered to at most toForce. For example, in START mode with toForce 50
        // and an end of 40, the end becomes 50.
        int beforeEnd = movie.getWorkspaceEnd(true);
        if (beforeEnd >= 0) {
            if (beforeEnd < toForce) {
                beforeEnd = toForce;
            }
            if (beforeEnd >= length - 1) {
                beforeEnd = -1;
            }

            movie.setWorkspaceEnd(beforeEnd);
        }
        int beforeStart = movie.getWorkspaceStart();
        if (beforeStart > toForce) {
            beforeStart = toForce;
        }

        movie.setWorkspaceStart(beforeStart);

        // Final scene change (true) with code 8.
        owner.timeline.getScene().fireSceneChanged(owner.timeline,
                owner.timeline.getScene(), 8, true);
    }

    /**
     * Hides the popup on each drag event and fires a non-final change with code 8 when the current
     * workspace start differs from startValue.
     */
    @Override
    public void onDragged(jp.lanlanex.framework.input.DragController dragContainer) {
        int offs = movie.getWorkspaceStart();
        tooltip.hide();
        // If the workspace start still equals its value at press, no change is fired.
        if (startValue != offs) {
            owner.timeline.getScene().fireSceneChanged(owner.timeline,
                    owner.timeline.getScene(), 8, false);
        }
    }
}
