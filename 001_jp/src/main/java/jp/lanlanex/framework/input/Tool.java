/*
 * Base class for drag tools. It holds a cursor, compares tool types by runtime class, and offers
 * empty press, drag, release, move and paint hooks for subclasses to override.
 */
package jp.lanlanex.framework.input;

import java.awt.Cursor;
import java.awt.Graphics2D;

/**
 * ドラッグ操作を提供するクラス
 */
public abstract class Tool {
    /** 現在保持しているカーソル */
    Cursor cursor;
    /**
     * Leaves the cursor null until setCursor is called.
     */
    public Tool() {
    }

    /** 継承クラスはこれを呼ぶ */
    public Tool(Cursor cursor) {
        this.cursor = cursor;
    }

    /** もうひとつツールが選択された。同じタイプか？  */
    public boolean isSameType(Tool anotherTool) {
        if (anotherTool == null)
            return false;
        // Only the exact runtime class counts: a subclass and its parent are different types here.
        if (this.getClass().equals(anotherTool.getClass()))
            return true;
        return false;

    }
    /** カーソル変更 */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /** ドラッグ操作開始 */
    public void onPressed(DragController context) {
    }
    /** ドラッグ操作中  */
    public void onDragged(DragController context) {
    }
    /** ドラッグ操作終了  */
    public void onReleased(DragController context) {
    }
    /** マウス移動  */
    public void onMoved(DragController context) {
    }
    /** 現在保持しているカーソル　 */
    public Cursor getCursor() {
        return this.cursor;
    }
    
    public String toString() {
    	// The simple class name, so every instance of one tool class gives the same text.
    	return this.getClass().getSimpleName();
    }
    
    /** 重ね描き用。初期状態では何もしない */
    public void paintOverlay(Graphics2D g) {
    }
    
    /** 描画用。初期状態では何もしない */
    public void paint(Graphics2D g2) {
    }
}
