/*
 * Draws an effect attribute's keyframes along the timeline and turns mouse gestures on that strip
 * into edit tools. A nested panel paints the row background, the track's time span, selection
 * overlays and one marker per key, and it forwards mouse events to mouseHandler. On each move or
 * press, createTool picks a tool from the pointer frame, modifier keys and whether a key sits at
 * that frame. A press starts the tool and drags feed it. On release, its UndoableEdit goes to the
 * timeline's undo manager and the press-time recorder, and an edit notification is sent. Popup
 * triggers open the context menu instead.
 */
package jp.lanlanex.movie.ui.track.effectRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.undo.UndoableEdit;

import jp.telvifen.anime.EditRecorder;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.MouseDispatcher;
import jp.lanlanex.framework.event.MouseEventAdapter;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ui.AbstractAttrUI;
import jp.lanlanex.movie.effect.attr.ui.AttrRowSpec;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.movie.ui.timeline.TimelineModel;
import jp.lanlanex.movie.ui.track.TrackAttrProvider;
import jp.lanlanex.movie.ui.track.TrackRowMarker;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.movie.ui.track.edit.AttrArrayEditTool;
import jp.lanlanex.movie.ui.track.edit.TrackEditBase;
import jp.lanlanex.movie.ui.track.edit.TrackEditMenu;
import jp.lanlanex.movie.ui.track.edit.TrackRowEdit;
import jp.lanlanex.movie.ui.track.edit.TimeDragEdit;
import jp.lanlanex.movie.ui.track.edit.ViewportDragEdit;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.ComponentUtil2;
import jp.lanlanex.util.UtGui;

public class EffectRowEditor
        extends BaseEffectRow implements TrackAttrProvider {

    /**
     * Set on each left-button press that yields a tool, after the tool's onPressed, and given the
     * tool's edit on release.
     */
    EditRecorder undoRecorder;

    /**
     * Shared by hover and press: mouseMoved replaces it to pick the cursor, a press replaces it
     * again before starting, and release or leaving the panel without a button held clears it.
     */
    TrackEditBase currentTool;

    TrackEditMenu contextMenu;

    MouseEventAdapter mouseHandler = new MouseEventAdapter() {
        
        // Only a left-button press on an editable track sets this, so drags and releases from
        // other buttons or on non-editable tracks are ignored.
        boolean dragging = false;

        @Override
        public void mousePressed(
                MouseEvent event, ClickTarget c) {
            // Focus moves to the view first, even for popup triggers and ignored presses.
            timeline.focusView();
            if (event.isPopupTrigger()) {
                contextMenu.showMenu(track, c);
                return;
            }
            if (!track.isEditable())
                return;
            if (event.getButton() != MouseEvent.BUTTON1)
                return;
            dragging = true;
            currentTool = createTool(c);
            if (currentTool != null) {
                currentTool.onPressed(c);
                undoRecorder = timeline.getUndoManager().createRecorder(null);
            }
        }

        @Override
        public void mouseDragged(
                MouseEvent event, ClickTarget c) {
            if (! dragging) return;
            if (currentTool != null)
                currentTool.onDragged(c);
        }

        @Override
        public void mouseReleased(
                MouseEvent event, ClickTarget c) {
            // Popup triggers are checked on release as well as on press and click because
            // platforms raise them on different events; in that case dragging stays set until the
            // next press.
            if (event.isPopupTrigger()) {
                contextMenu.showMenu(track, c);
                return;
            }
            if (! dragging) return;
            dragging = false;
            if (currentTool != null) {
                currentTool.onReleased(c);
                UndoableEdit edit = currentTool.getEdit();
                if (edit != null) {
                    timeline.getTimeline()
                            .getUndoManager().addEdit(edit);
                    if (undoRecorder != null) {
                        undoRecorder
                                .addEdit(edit);
                    }
                    timeline.getUndoManager().notifyEdit(edit);
                }
            }
            currentTool = null;
        }

        @Override
        public void mouseMoved(MouseEvent event, ClickTarget c) {
            // The tool built here is only used for its cursor; a null cursor falls back to the
            // default cursor.
            currentTool = createTool(c);
            Cursor cursor;
            if (currentTool == null
                    || (cursor = currentTool.getCursor()) == null)
                createPanel().setCursor(CursorManager.getDefaultCursor());
            else
                createPanel().setCursor(cursor);
        }

        @Override
        public void mouseEntered(
                MouseEvent event, ClickTarget c) {
            // While a button is held the tool in progress is kept, so a drag that leaves and
            // re-enters the panel continues.
            if (!c.isPressed()) {
                currentTool = null;
                timeline.getOwner().refresh();
            }
        }

        @Override
        public void mouseExited(
                MouseEvent event, ClickTarget c) {
            if (! c.isPressed()) {
                currentTool = null;
                timeline.getOwner().refresh();
            }
        }
        
        
        @Override
        public void mouseClicked(
                MouseEvent event, ClickTarget c) {
            if (event.isPopupTrigger()) {
                contextMenu.showMenu(track, c);
                return;
            }
        }
    };



    public EffectRowEditor(
            TimelineController timeline, IMvTrack in,
            AbstractAttrUI attrUI, AttrRowSpec editor) {
        super(timeline, in, attrUI, editor.getRowType());
        
        contextMenu = new TrackEditMenu(this);

        initView();
    }

    private void initView() {
        TimelinePanel timelinePanel = new TimelinePanel();
        timelinePanel.setBorder(ROW_BORDER);
        JPanel boxPanel = new JPanel(new BorderLayout());
        boxPanel.add(timelinePanel, BorderLayout.CENTER);
        addComponent(boxPanel);
    }
    
    /**
     * Chooses in this order. With space held, it returns a viewport drag. On a shown track with a
     * modifier down, it returns an attribute-array tool whose last flag is false when a key exists
     * at the frame and true otherwise. On a shown track without a modifier, it returns a row edit
     * when hitTestRects matches and a key exists at the frame. In every other case it returns a
     * time drag, so it never returns null.
     */
    TrackEditBase createTool(ClickTarget c) {
        TimelineModel model = timeline.getTimeline();
        int x = (int)model.xToFrame(c.state.point.x);
        int low = getDepth();
        VersionNumber time = new VersionNumber(x);
        
        boolean trackShown = isTrackShown();
        
        // holding space drags the viewport
        if (UtGui.isKeyPressed(KeyEvent.VK_SPACE)) {
            return new ViewportDragEdit(
                    this, timeline.getSubPanel());
        }
        if (trackShown) {
            boolean onFrame = containsVersion(time);
            if (c.state.isModifierDown()) {
                if (onFrame) {
                    return new AttrArrayEditTool(
                            this, time, attrUi.getAttrs(),
                            false);
                } else {
                    return new AttrArrayEditTool(
                        this, time, attrUi.getAttrs(),
                        true);
                }
            } else if (TrackRowBase.hitTestRects(model, x, low)) {
                if (onFrame) {
                    return new TrackRowEdit(this, time);
                }
            }
        }
        return new TimeDragEdit(this);
    }
    
    @Override
    public IMvAttr[] getAttrs() {
        return attrUi.getAttrs();
    }

    /* 指定された時刻に対してキーが存在するか */
    public boolean containsVersion(VersionNumber input) {
        // The timeline time is converted to the track's local frame before the linear scan,
        // because key indices are compared in local frames; with indices {0, 10, 24}, a time
        // mapping to local 10 returns true and one mapping to 11 returns false.
        int[] indices = attrUi.getIndices();
        int elapsed = track.toLocalFrame(input);
        boolean result = false;
        for (int i=0; i< indices.length; i++) {
            if (indices[i] == elapsed) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Paints the row strip and receives its mouse events through a MouseDispatcher wired to
     * mouseHandler; it uses the enclosing row's track, attrUi and rowIndex.
     */
    class TimelinePanel
            extends JPanel implements TrackRowMarker {

        public TimelinePanel() {
            super();
            setup();
        }

        private void setup() {
            ComponentUtil2.initPanel(this);
            new MouseDispatcher(
                    this, mouseHandler);

            setToolTipText(attrUi.getName());
        }

        @Override
        protected void paintComponent(Graphics g) {

            Graphics2D gx = (Graphics2D)g;
            gx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            Rectangle clip = gx.getClipBounds();
            int height  = getHeight();
            
            TimelineModel model = timeline.getTimeline();
            // The track outline below starts after this fixed 100-pixel left column, which is
            // washed over at the end of painting.
            int labelWidth = 100;
            double duration = model.getDuration();
            double scaleW = model.getPixelsPerFrame();
            int totalWidth = model.getTotalWidth();
            double fps = model.getFps();
            Rectangle view = model.getViewRect();
            int viewLeft = view.x - 20;
            int viewRight = view.x + view.width + 20;

            //レイヤに対して選択された範囲に薄い色をかける
            int trackStart = track.getStart();
            int trackDuration = track.getDuration();
            
            
            // Track span in pixels: start 30 and duration 45 at 2.0 pixels per frame give low =
            // 100 + 60 = 160 and a width of ceil(90) = 90.
            int low = (int)(labelWidth + trackStart * scaleW);
            int high = (int)Math.ceil(trackDuration * scaleW);
            
            gx.setPaint
                    ((rowIndex % 2 == 0) ?
                        HEADER_GRADIENT_GREEN : HEADER_GRADIENT_SHADOW);
            gx.fillRect(0, 0, getWidth(), getHeight());
            
            int edga = 0;
            Rectangle2D.Double rect2 = new Rectangle2D.Double(low - edga, 0, high + edga*2, getHeight());
            gx.setColor(new Color(0x20000000, true));
            gx.draw(rect2);         

            paintSelection(gx, model);
            
            
            IMvAttr[] attrs = attrUi.getAttrs();
            for (int i = 0; i < attrs.length; i++) {
                IMvAttr attr = attrs[i];
                int[]  indices = attr.getIndices();

                for (int j = 0; j < indices.length; j++) {
                    int localFrame = indices[j];
                    // Key indices are local to the track, so each is mapped to a movie frame and
                    // then to a pixel x.
                    int pos = track.toMovieFrame(localFrame).intValue();
                    int x = (int)model.frameToX(pos);
                    // Marker radius is half a frame's width, capped at 3 and at least 1: 10
                    // px/frame gives 3, 4 gives 2, and 1 gives 0.5, which truncates to 0 and is
                    // raised to 1. The marker height stays 6 pixels.
                    int r = (int)(scaleW/2>3.0 ? 3.0 : scaleW/2);
                    if (r<1) r = 1;
                    int half = 3;
                    
                    // Keys inside the track's start..end frames are filled red; keys outside are
                    // outlined in pink, one pixel smaller so the outline fits the same box.
                    if ((pos >= track.getStart()) && (pos <= track.getEnd())) {
                        /* レイヤ時間範囲内のキーは濃い色を使う */
                        g.setColor(Color.RED);
                        gx.fillOval((int)(x + scaleW/2 - r), (height/2) -half, r*2, half*2);
                    }
                    else {
                        /* レイヤ時間範囲外のキーは薄い色を使う */
                        g.setColor(Color.PINK);
                        gx.drawOval((int)(x + scaleW/2 - r), (height/2) -half, r*2-1, half*2-1);
                    }
                }
            }
            
            
            // Translucent white washes over the label column and everything right of labelWidth +
            // totalWidth, covering any key markers drawn there.
            gx.setColor(new Color(0x80ffffff, true));
            gx.fillRect(0, 0, labelWidth, getHeight());
            gx.fillRect(labelWidth + totalWidth, 0, getWidth(), getHeight());
            
            if(detailsVisible){
                g.setColor(new Color(0x40000000, true));
                g.setFont(monoFont);
                g.drawString(attrUi.getName(), viewLeft + 80, height-4);
            }
            gx.setColor(Color.BLACK);
            gx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            
       }
        
       private void paintSelection(Graphics2D gx, TimelineModel model) {        
            // Each selector rect holds a frame start in x, a frame length in width, a first depth
            // in y and a depth count in height; y = 2 with height = 3 shades the rows at depths 2,
            // 3 and 4.
            LDRect [] sel = timeline.getTimeline().getSelector().getRects();
            if (sel != null) {
                for (int i = 0; i < sel.length; i++) {
                    int start = (int)sel[i].x;
                    int duration = (int)sel[i].width;
                    int low = (int)sel[i].y;;
                    int high = (int)sel[i].height;
                    if (low <= depth && depth < low + high) {
                        int startPos = (int)model.frameToX(start);
                        int endPos = (int)model.frameToX(start + duration);
                        gx.setColor(OVERLAY_COLOR);
                        gx.fillRect(startPos, 0, endPos - startPos, getHeight());
                    }
                }
            }
       }

    }
    

}
