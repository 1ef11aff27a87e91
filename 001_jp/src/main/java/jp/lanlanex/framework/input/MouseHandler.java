/*
 * Callbacks that MouseDispatcher sends on to, one for each AWT mouse event. Each call also gets
 * the dispatcher's shared DragController, which for press, release, drag and move has already been
 * updated for that event.
 */
package jp.lanlanex.framework.input;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * MouseDispatcher から受け流されるマウスイベントのハンドラー
 */
public interface MouseHandler extends EventListener {

    /** 
     * コンポーネントがMouseClicked イベントを受けたときに呼び出される
     *
     */
    public void onClicked(MouseEvent e, DragController context);

    /**
     * context already holds the press point as the anchor of the new drag.
     */
    public void onPressed(MouseEvent e, DragController context);

    public void onReleased(MouseEvent e, DragController context);

    /**
     *  コンポーネントのMouseDrag イベント
     */
    public void onDragged(MouseEvent e, DragController context);

    public void onMoved(MouseEvent e, DragController context);

    public void onEntered(MouseEvent e, DragController context);

    public void onExited(MouseEvent e, DragController context);
}
