/*
 * Holds one snapshot of the mouse pointer: physical location, modifier bits, button, the source
 * event and the physical-to-world transform in use. updateFrom fills it from a MouseEvent, and
 * copyFrom copies another snapshot except for the event. The world point is computed lazily and
 * cached behind a dirty flag. Every change to location or transform sets the flag, so the next
 * getWorld recomputes.
 */
package jp.lanlanex.framework.input;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.GuiUtils;

/**
 * 現在のMousePointerの状態
 *　　物理座標　と　世界座標両方を提供する　（AffineMatrixを使う）
 */
public class PointerState {
    // 物理座標→世界座標の変換
    private AffineMatrix transform;
    // 物理座標を保持
    public Region location;

    /**
     * worldPosition is created once and updated in place, so getWorld always returns the same
     * object.
     */
    private Point2 worldPosition = null,
            worldCache = null;
    /**
     * True when location or transform changed after the last world computation.
     */
    private boolean dirty = true;

    private int modifiers = 0;
    private int modifiersEx = 0;
    private int button;
    private MouseEvent event;

    final DragController owner;

    public PointerState(DragController owner) {
        this.owner = owner;

        transform = new AffineMatrix();
        location = new Region();
        worldPosition = null;
        worldCache = null;
        dirty = true;

        modifiers = 0;
        modifiersEx = 0;
    }

    /** いずれかの修飾キーが押されているか */
    public boolean isAnyModifierDown() {
        // Ctrl and Alt are checked through GuiUtils masks, not fixed InputEvent bits.
        if ((modifiers & MouseEvent.SHIFT_MASK) != 0
                || (modifiers & GuiUtils.shortcutMask) != 0
                || (modifiers & GuiUtils.altMask) != 0) {
            return true;
        }
        return false;
    }

    public void updateFrom(MouseEvent e, AffineMatrix transform) {
        // 物理座標が変わっているかもしれないので、常に更新

        this.location.setLocation(e.getPoint());
        this.modifiers = e.getModifiers();
        this.modifiersEx = e.getModifiersEx();
        this.dirty = true;
        this.button = e.getButton();
        // Kept for getEvent, isRightButton and getScreenLocation; copyFrom does not copy it.
        this.event = e;
        
        try {
            // The matrix values are copied into this state's own transform. A CloneException is
            // printed, and the old matrix stays in place while dirty is still set.
            this.transform.setMatrix(transform);
        } catch (CloneException ex) {
            ex.printStackTrace();
        }
    }
    public void copyFrom(PointerState singleDot) {
        this.location.setLocation(singleDot.location);
        this.modifiers = singleDot.modifiers;
        this.modifiersEx = singleDot.modifiersEx;
        this.dirty = true;
        this.button = singleDot.button;
        
        try {
            this.transform.setMatrix(singleDot.transform);
        } catch (CloneException ex) {
            ex.printStackTrace();
        }
    }

    public void setLocation(int x, int y) {
        this.location.setLocation(x, y);
        this.dirty = true;
    }

    public int getButton() {
        return this.button;
    }

    public void setShiftDown(boolean on) {
        // Changes only the modifier bits stored here, not the event.
        setModifier(InputEvent.SHIFT_MASK, on);
    }
    public void setAltDown(boolean on) {
        setModifier(InputEvent.ALT_MASK, on);
    }
    public void setCtrlDown(boolean on) {
        setModifier(InputEvent.CTRL_MASK, on);
    }

    public boolean isShiftDown() {
        if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
            return true;
        }
        return false;
    }
    public boolean isCtrlDown() {
        if ((modifiers & GuiUtils.shortcutMask) != 0) {
            return true;
        }
        return false;
    }
    public boolean isAltDown() {
        if ((modifiers & GuiUtils.altMask) != 0) {
            return true;
        }
        return false;
    }

    public boolean isRightButton() {
        // event is set only by updateFrom, so this needs at least one updateFrom first.
        if (event.getButton()==MouseEvent.BUTTON3 ) {
            return true;
        }
        return false;
    }
    private void setModifier(int flag, boolean on) {
        if (on) {
            // Example with flag 1: modifiers 2 become 3 when on is true; modifiers 3 become 2 when
            // on is false.
            modifiers = modifiers | flag;
        } else {
            modifiers = modifiers & (~flag);
        }
    }
    public int getModifiersEx() {
        return modifiersEx;
    }

    public Point2 getWorld() {
        // Recomputes at most once per change; repeated reads between changes reuse the cached
        // point.
        if (dirty) {
            // 物理座標→世界座標
            if ( worldPosition == null) {
            	worldPosition = new Point2();
            }
            this.transform.transform ( location  , worldPosition ) ;
            dirty = false;
        }
        // Callers that keep the result past the next update must copy it, because the same object
        // is changed later.
        return worldPosition;
    }
    public Region getLocation() { // 物理座標を提供
        return location;
    }

    // スクリーン座標を提供
    public Region getScreenLocation() {
        Component source = event.getComponent();
        if (source != null) {
            Point px = source.getLocationOnScreen();
            // Example: location (10, 20) on a component at screen point (100, 200) gives (110,
            // 220).
            return new Region(location.x + px.x, location.y + px.y);
        }
        // With no source component the physical location is returned as a new Region.
        return new Region(location);
    }

    public MouseEvent getEvent() {
        return event;
    }

}
