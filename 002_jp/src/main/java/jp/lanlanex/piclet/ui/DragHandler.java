/*
 * Lets the user move one component by dragging another one. Mouse press, motion and release events
 * on the source are passed to one shared ClickTarget tracker. On each drag event, the tracker's dx
 * and dy are added to the target's location, and the tracker is then offset by the negative of
 * that delta, so the next event reports only new movement. Repaints of the target go through
 * ThreadUtil.scheduleKeyed with the source as key: a delay of 100 while dragging and 0 on release.
 */
package jp.lanlanex.piclet.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.thread.ThreadUtil;

/**
 * コンポーネントのドラッグでウィンドウを移動させる
 */
public class DragHandler
{
    // 有効／無効フラグ
    static boolean enabled = true;


    /**
     * ドラッグハンドラをコンポーネントにインストールする
     *
     * @param source  ドラッグ起点となるコンポーネント
     * @param target  ドラッグ対象のコンポーネント
     */
    public static void installDrag(Component source, Component target)
    {
        // ドラッグ追跡用クリックターゲット
        final ClickTarget dragTarget = new ClickTarget();

        // ターゲットコンポーネントを再描画する処理
        final Runnable     redraw = new Runnable() {public void run() {target.repaint();}};

        // ウィンドウのドラッグ用イベントリスナ
        // ドラッグの原点となるタイトルバー上のイベントを取得

        source.addMouseListener(new MouseAdapter()
        {
            // マウスが離された時
            public void mouseReleased(MouseEvent evt)
            {
                // ターゲットを解放
                dragTarget.release(evt);
                // 再描画
                ThreadUtil.scheduleKeyed(0, source, redraw);
            }
            // マウスが押下された時
            public void mousePressed(MouseEvent evt)
            {
                // ターゲットを追跡開始
                dragTarget.press(evt);
            }
        });

        // ドラッグ時の移動を実行
        source.addMouseMotionListener(new MouseMotionAdapter()
        {
            // マウスが移動された時
            public void mouseMoved(MouseEvent evt)
            {
                // ターゲットにホバーを連絡
                dragTarget.hover(evt);
            }
            // マウスドラッグ時の移動を実行
            public void mouseDragged(MouseEvent evt)
            {
                // ドラッグを連絡
                dragTarget.drag(evt);

                // ＜ウィンドウ位置の移動を実行＞

                // ターゲット追跡で得られた移動量を現在位置に加える
                int x = target.getX() + dragTarget.getDx();
                // The delta is added to the target's current position. For example, a target at
                // (200,50) with dx=5 and dy=-3 moves to (205,47), and the offset call below then
                // cancels that 5 and -3 in the tracker.
                int y = target.getY() + dragTarget.getDy();
                // ターゲットの現在位置を移動
                target.setLocation(x, y);
                // ターゲットの追跡位置をシフトさせる
                dragTarget.offset(-dragTarget.getDx(), -dragTarget.getDy());
                // 描画要求をThreadUtilにリクエストする
                ThreadUtil.scheduleKeyed(
                    100, source, redraw);
            }
        });
    }
}
