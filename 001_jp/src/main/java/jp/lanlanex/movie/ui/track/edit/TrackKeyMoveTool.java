/*
 * Drag tool that moves the key attributes inside the selected ranges along a track. onPressed
 * records the start frame, can stretch the selection ranges, and snapshots the selection
 * rectangles and a copy of every attribute. onDragged and onReleased each first restore the
 * attributes from those copies and then shift them, so every step starts from the pressed state
 * instead of adding up. onDragged also builds the undo edit, and onReleased moves the selection
 * and fires the final track change. onPressed must run first, and a failed copy leaves attributes
 * null so the other handlers do nothing.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.track.edit.undo.AttrSwapEdit;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import a.MovieStrings;

public abstract class TrackKeyMoveTool extends TrackEditTool {
    
    XOrDraw canvas;
    FrameTime core;
    /**
     * Frame index of the constructor's frame time on the track at press; drag distance is measured
     * from it.
     */
    int startPos;
    boolean extendToEnd = false;

    public TrackKeyMoveTool(TrackPanel v, FrameTime frameTime, boolean extendSelectToEnd) {
        super(v, CursorFactory.getCursor(1200));

        canvas = new XOrDraw(v.buildPanel());
        core = frameTime;

        extendToEnd = extendSelectToEnd;
    }

    @Override
    public void onPressed(DragController drag) {
        try {
            startPos = track.getFrameIndex(core);

            MvCaretSelection selection = timeline.getEditor().getTimeController();
            LDRect[] selectKeys = selection.getRanges();
            if (extendToEnd == true && selectKeys != null) {
                // With extendToEnd, each range is widened in place so its right edge sits at
                // 1080000 (x = 100 gets width 1079900), then written back and announced.
                int buffer = 1080000;

                for (int i = 0; i < selectKeys.length; i++) {
                    LDRect region = selectKeys[i];
                    region.width = buffer - region.x;
                }

                selection.setState(selection.getPos(), selection.getLayerNo(), selectKeys);
                selection.fireChanged(0);
            }

            if (selectKeys != null) {
                // Copies are taken after any widening; later shifts use these copies, not the live
                // selection.
                originalRects = new LDRect[selectKeys.length];
                for (int i = 0; i < originalRects.length; ++i) {
                    originalRects[i] = new LDRect(selectKeys[i]);
                }
            }

            attributes = getAttributes();

            // A copy failure throws CloneException, caught below, which sets attributes to null so
            // drag and release return at once.
            originalAttributes = new IMvAttr[attributes.length][];
            for (int i = 0; i < attributes.length; ++i) {
                originalAttributes[i] = new IMvAttr[attributes[i].length];
                for (int j = 0; j < originalAttributes[i].length; ++j) {
                    originalAttributes[i][j] = (IMvAttr)attributes[i][j].copy();
                }
            }
            
            timeline.selectTrack(track, drag.currentPointer.isShiftDown());
        }
        catch (CloneException e) {
            e.printStackTrace();
            attributes = null;
        }
    }

    /**
     * attributes are the live objects edited in place; originalAttributes holds same-shaped copies
     * from the press.
     */
    private IMvAttr[][] attributes, originalAttributes;
    private LDRect[] originalRects;

    
    /**
     * Reads the attributes inside the editor's current selection rectangles; subclasses may
     * override it.
     */
    public IMvAttr[][] getAttributes(){
         return timeline.getEditor().getAttrsInRects();
    }
    
    @Override
    public void onReleased(DragController drag) { try {
        if (attributes == null) return;

        int to = TrackEditMenu.frameIndexOf(timeline.getEditor(), this.track, drag);

        // restore the attributes captured on press
        for (int i = 0; i < attributes.length; ++i) {
            for (int j = 0; j < attributes[i].length; ++j) {
                attributes[i][j].copyFrom(originalAttributes[i][j]);
            }
        }

        MvCaretSelection selection = timeline.getEditor().getTimeController();

        // E.g. pressed at frame 10 and released at 14 gives dt 4: each range's keys shift by 4,
        // limited by that range's original width, and its rectangle moves from x to x + 4.
        int dt = to - startPos;
        if (dt != 0) {
            if (originalRects != null) {
                LDRect[] selectKeys = new LDRect[originalRects.length];
                for (int r = 0; r < originalRects.length; ++r) {
                    LDRect orig = originalRects[r];
                    int keysLimit = orig.width;
                    TrackEditMenu.shiftKeys(new LDRect[] { orig }, attributes, dt, keysLimit);

                    selectKeys[r] = new LDRect(orig.x + dt, orig.y, orig.width, orig.height);

                }
                // The caret goes to the frame at the drop index, and the selection goes onto this
                // panel's layer index.
                selection.setState(track.getTimeAt(to).getFrame(), trackView.getIndex(), selectKeys);
                selection.fireChanged(0);
            }
        }

        // Fired with true on release, while each drag step passes false.
        track.getScene().fireTrackChanged(trackView, track, 1, true);

    }
    catch (CloneException e) {
        e.printStackTrace();
    }
    }
    
    
    @Override
    public void onDragged(DragController drag) { try {
        if (attributes == null) return;

        int to = TrackEditMenu.frameIndexOf(timeline.getEditor(), this.track, drag);

        for (int i = 0; i < attributes.length; ++i) {
            for (int j = 0; j < attributes[i].length; ++j) {
                attributes[i][j].copyFrom(originalAttributes[i][j]);
            }
        }

        // A modifier held at press, while the click series is still live, removes the keys at the
        // start frame instead of moving them.
        if (drag.pressPointer.isAnyModifierDown() && !drag.clickSeriesExpired()) {
            TrackEditMenu.removeAttrKeys(attributes, startPos);
            System.out.printf("hello!!!\t\t\t\t\t@@IAct_MoveKey\n");
        } else {
            // Back at the start frame the method returns before building an edit, so edit keeps
            // its earlier value.
            if (to == startPos) return;
            timeline.getEditor().getTimeController();

            if (originalRects != null) {
                for (int r = 0; r < originalRects.length; ++r) {
                    int keysLimit = originalRects[r].width;
                    // Shifts start from originalRects because attributes were just reset to the
                    // pressed state.
                    TrackEditMenu.shiftKeys(new LDRect[] { originalRects[r] }, attributes, to - startPos, keysLimit);
                }
            }
        }

        // A new compound edit replaces the last one on each drag step, and each swap pairs a live
        // attribute with its pressed-state copy.
        CompoundEdit compound = new CompoundEdit( MovieStrings.lookup( "MOVI-0116" ));
        for (int i = 0; i < attributes.length; ++i) {
            for (int j = 0; j < attributes[i].length; ++j) {
                compound.addEdit(new AttrSwapEdit(attributes[i][j], originalAttributes[i][j]));
            }
        }
        compound.addListener(new UndoRefreshListener(this));
        edit = compound;

        track.getScene().fireTrackChanged(trackView, track, 1, false);
    }
    catch (CloneException e) {
        e.printStackTrace();
    }
    }

    
}
