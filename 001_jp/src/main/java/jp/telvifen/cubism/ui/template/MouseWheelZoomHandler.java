/*
 * Zooms the editor's draw view and texture view together, one preset step per wheel event, about
 * the pointer position. The ZoomPanel's active flag is set to true while the scale changes and
 * back to false afterwards. The frame is then redrawn.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class MouseWheelZoomHandler implements MouseWheelListener {

    final ZoomPanel editor;

    MouseWheelZoomHandler(ZoomPanel instance) {
        editor = instance;
    }

    /**
     * マウスのホイールが回転したときの処理を行う。
     * 拡大、縮小処理を行う。
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // イベント処理中は変更を受け付けない
        editor.active = true;

        // 回転量を取得
        int dy = e.getWheelRotation();
        // Clamps the rotation to -1..1, so a fast spin of 3 notches still moves only one preset
        // step.
        if (dy < -1) {
            dy = -1;
        } else if (dy > 1) {
            dy = 1;
        }

        // 拡大・縮小中座標
        Point pos = e.getPoint();

        // 現在の拡大・縮小率を取得
        double zoom = editor.editor.drawView.getScale();

        // 拡大率・縮小率を取得
        int zoomStep = editor.findZoomStep(dy, zoom);
        // Keeps the step inside the presets array, whatever findZoomStep returns; with 8 presets,
        // a step of 9 becomes 7.
        if (zoomStep < 0) {
            zoomStep = 0;
        } else if (zoomStep >= editor.presets.length) {
            zoomStep = editor.presets.length - 1;
        }
        zoom = editor.presets[zoomStep];

        // プレビューパネル、テクスチャパネルの設定を行う
        editor.editor.drawView.zoomAt(
                pos, zoom);
        // Both views get the same point and scale, so they stay at the same zoom.
        editor.editor.textureView.zoomAt(pos,
                zoom);
        zoom = editor.editor.drawView.getScale();

        // ドラッグを受け付ける状態に切替
        editor.active = false;

        // 画面を更新
        editor.editor.updateFrame();
    }
}
