/*
 * Keeps the pointer state of one press–drag–release cycle for a component and gives handlers
 * deltas in both physical and world coordinates. MouseDispatcher calls onPress, onDrag, onRelease
 * and onMove before it notifies its handlers, so handlers read state that is already updated.
 * pressPointer, lastPointer and currentPointer hold the press point, the previous event and the
 * latest event. Deltas are current minus last, and totals are current minus press. World
 * coordinates use the view's inverse transform, or the identity when there is no view.
 */
package jp.lanlanex.framework.input;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.util.DebugUtil;
import a.CoreStrings;

/**
 * 
 * マウスドラッグ操作を管理するクラス
 * 
 * mousePressed/Dragged/Released 各メソッドを
 * MouseListener を持つオーナーから呼んでドラッグ状態を管理する
 * 
 */
public class DragController {
    /** クリックとみなすドラッグ回数の上限 */
    private static int clickLimit = 3;
    /** クリックとみなす時間（ミリ秒） */
    private static int clickIntervalMillis = 500;

    /** ビューがないときに使う変換 */
    final static AffineMatrix identityTransform = new AffineMatrix();

    /**
     * May be null; resolveTransform then falls back to identityTransform.
     */
    GraphicsView view;
    // これらはここ以外で更新してはいけない
    public PointerState pressPointer = new PointerState(this);
    public PointerState lastPointer = new PointerState(this);
    public PointerState currentPointer = new PointerState(this);
    public PointerState movePointer = new PointerState(this);

    int pendingCount = 0;

    private boolean dragging = false;

    long pressTime;
    long releaseTime;
    int clickCount = 0;

    /**
     * Running sum of what takeIncrement has already handed out since the last press.
     */
    double accumulatedX = 0;
    double accumulatedY = 0;

    public DragController() {
        this(null);
    }

    public DragController(GraphicsView view) {
        this.view = view;
    }

    public void updateModifiers(KeyEvent e) {
        // 修飾キーの状態をKeyEventから更新する
        this.currentPointer.setCtrlDown(e.isControlDown());
        this.currentPointer.setAltDown(e.isAltDown());
        this.currentPointer.setShiftDown(e.isShiftDown());

        // Mid-drag, making the current point the new anchor sets the next per-event delta to zero,
        // so a modifier change does not add a jump.
        if (this.isDragging() && this.hasClicked()) {
            syncAnchor();
        }
    }

    // -------------------------------
    // 増分を提供
    /** ドラッグで前回からどれくらい移動したか 論理座標系の場合、小数点は発生しない*/
    public int getDeltaX() {
        return this.currentPointer.location.x - this.lastPointer.location.x;
    }

    /** @see getDeltaX() */
    public int getDeltaY() {
        return this.currentPointer.location.y - this.lastPointer.location.y;
    }

    /** ドラッグで押したところから合計移動量 論理座標系の場合、物理座標系に存在する小数点は無視される */
    public int getTotalDx() {
        return this.currentPointer.location.x - this.pressPointer.location.x;
    }

    /** ドラッグで押したところから合計移動量 論理座標系の場合、物理座標系に存在する小数点は無視される  */
    public int getTotalDy() {
        return this.currentPointer.location.y - this.pressPointer.location.y;
    }

    /** ドラッグで前回からどれくらい移動したか  */
    public double getScaledDeltaX() {
        return this.currentPointer.getWorld().x
                - this.lastPointer.getWorld().x;
    }

    public double getScaledDeltaY() {
        return this.currentPointer.getWorld().y
                - this.lastPointer.getWorld().y;
    }

    public double getScaledTotalX() {
        return this.currentPointer.getWorld().x
                - this.pressPointer.getWorld().x;
    }

    public double getScaledTotalY() {
        return this.currentPointer.getWorld().y
                - this.pressPointer.getWorld().y;
    }

    /** 累積移動量の増分をだす。
     * trueの場合に、主な移動方向を取得する。*/
    public Point2 takeIncrement(boolean yensi) {
        double dx, dy;
        if (yensi) {
            // Example: total (10, 3) with accumulated (4, 1) gives tan 0.3, so the horizontal
            // branch returns (6, -1) and the accumulated sum becomes (10, 0). A pure vertical drag
            // gives an infinite tan, and 0/0 gives NaN, and both take the vertical branch.
            double tan = getScaledTotalY() / getScaledTotalX();

            if (Math.abs(tan) < 1) {
                // 横ベクトルが大きい 縦を0にする
                dx = getScaledTotalX() - accumulatedX;
                // Returning minus the accumulated y takes back any vertical movement already
                // handed out, so the locked axis sums to zero.
                dy = -accumulatedY;

            } else {
                dx = -accumulatedX;
                dy = getScaledTotalY() - accumulatedY;
            }
        } else {
            dx = getScaledTotalX() - accumulatedX;
            dy = getScaledTotalY() - accumulatedY;
        }
        // The returned increments always add up to what has been handed out so far, which keeps
        // the next call relative to this one.
        accumulatedX = accumulatedX + dx;
        accumulatedY = accumulatedY + dy;
        return new Point2(dx, dy);
    }

    /** 現在のworld座標X  */
    public double getCurrentX() {
        return this.currentPointer.getWorld().x;
    }

    /** 現在のworld座標Y */
    public double getCurrentY() {
        return this.currentPointer.getWorld().y;
    }
    public Point2 getCurrentPoint() {
        return this.currentPointer.getWorld();
    }

    
    /** クリック回数を返す */
    public int getClickCount() {
        return this.clickCount;
    }

    /**
     * 現在の座標をドラッグ状態の基準点とする
     *  */
    public void syncAnchor() {
        // After this, getDeltaX and getDeltaY return 0 until the pointer moves again.
        this.lastPointer.copyFrom(this.currentPointer);
    }

    public void onPress(MouseEvent e) {
        // Increments from takeIncrement restart at zero with each press.
        accumulatedX = 0;
        accumulatedY = 0;

        AffineMatrix toWorld = resolveTransform();

        // All three pointers start at the press point, so every delta and total is zero right
        // after a press.
        lastPointer.updateFrom(e, toWorld);
        pressPointer.updateFrom(e, toWorld);
        currentPointer.updateFrom(e, toWorld);
        pressTime = System.currentTimeMillis();
        dragging = true;
        // clickCount counts drag events since the press, not mouse clicks; it stays 0 until the
        // first drag.
        clickCount = 0;

    }

    private AffineMatrix resolveTransform() {
        return this.view == null ? identityTransform : this.view.getInverseTransform();
    }
    public void onDrag(MouseEvent e) {
        try {
            if (!dragging) {
                // A drag that arrives without a press first (for example when the press went to
                // another component) is treated as a press at the drag point.
                onPress(e);
                if (DebugUtil.isDeveloperMode()) {
                	System.out.printf(CoreStrings.lookup("CORE-0091"));
				}
                
            }
            // Last takes the old current before current is updated, so deltas measure movement
            // since the previous drag event.
            lastPointer.copyFrom(currentPointer);
            currentPointer.updateFrom(e, resolveTransform());
            // releaseTime is stamped by every drag event, and clickSeriesExpired compares it with
            // pressTime.
            releaseTime = System.currentTimeMillis();
            clickCount++;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void onRelease(MouseEvent e) {
        // Copying current into last makes per-event deltas zero once the button is released.
        lastPointer.copyFrom(currentPointer);
        dragging = false;
    }

    public void onMove(MouseEvent e) {
        AffineMatrix toWorld = resolveTransform();

        movePointer.updateFrom(e, toWorld);
        // lastPointer is left alone, so while moving, deltas show movement since the last press,
        // drag or release.
        currentPointer.updateFrom(e, toWorld);
    }
    public boolean isDragging() {
        return dragging;
    }

    public boolean hasClicked() {
        if (clickCount > 0)
            return true;
        return false;
    }

    public boolean clickSeriesExpired() {
        // Returns false only while fewer than clickLimit (3) drag events have arrived and at most
        // clickIntervalMillis (500 ms) lies between the press and the latest drag stamp; otherwise
        // it returns true.
        if (clickCount < clickLimit
                && (this.releaseTime - this.pressTime) <= clickIntervalMillis) {
        } else {
            return true;
        }
        return false;
    }

    public void moveBy(int dx, int dy) {
        Region loc = currentPointer.getLocation();
        // Changes only the physical location; setLocation marks the world point dirty, so it is
        // recomputed on the next read.
        currentPointer.setLocation(loc.x + dx, loc.y + dy);
    }
}
