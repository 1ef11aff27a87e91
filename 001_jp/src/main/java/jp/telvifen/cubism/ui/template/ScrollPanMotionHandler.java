/*
 * Handles mouse motion over the editor's canvas panels. Moving the pointer shows its logical
 * coordinates in the ZoomPanel label. Dragging scrolls the viewport of the panel under the pointer
 * and gives the other panel's viewport the same position, so the draw and texture views pan
 * together. ZoomPanel.dragStart holds the drag anchor, which is read and rewritten on each drag
 * event; active is true while the views move.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.imageViewer.LogicalUnitPanel;
import jp.lanlanex.util.PathTemplate;

class ScrollPanMotionHandler extends MouseMotionAdapter {

    final ZoomPanel editor;

    ScrollPanMotionHandler(ZoomPanel instance) {
        editor = instance;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        LogicalUnitPanel p = ((LogicalUnitPanel) e.getComponent());
        Point2D.Double lp = p.toLogical(e.getPoint());

        Point pos = p.getLocationOnScreen();

        // The coordinates are shown twice, truncated to int and through formatNumber with 2 as its
        // argument, each padded to a fixed width so the label text does not jump.
        String ss1 = " " + ((int) lp.x) + " , " + ((int) lp.y);
        String ss1_sup = PathTemplate.pad(ss1, 14);
        String ss2 = " ( " + PathTemplate.formatNumber(lp.x, 2) + " , "
        + PathTemplate.formatNumber(lp.y, 2) + " )";
        String ss2_sup = PathTemplate.pad(ss2, 24);

        String sm = ss1_sup + ss2_sup;

        editor.label.setText(sm);
    }

    /**
     * The texture view maps to its wrapper's scroll pane; any other source maps to the draw
     * view's.
     */
    private JScrollPane scrollPaneFor(CanvasPanel source) {
        return (source == editor.editor.textureView) ? editor.editor.textureViewWrapper
                .getScrollPane() : editor.editor.drawViewWrapper
                .getScrollPane();
    }

    /**
     * Gives the reverse mapping, to find the pane that must follow.
     */
    private JScrollPane otherScrollPaneFor(CanvasPanel source) {
        return (source != editor.editor.textureView) ? editor.editor.textureViewWrapper
                .getScrollPane() : editor.editor.drawViewWrapper
                .getScrollPane();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // 処理中は変更を受け付けない
        editor.active = true;

        CanvasPanel source = (CanvasPanel) e.getSource();
        JScrollPane p = scrollPaneFor(source);
        JScrollPane op = otherScrollPaneFor(source);

        // view pane の位置と大きさを取得
        JViewport view = p.getViewport();
        Dimension viewsize = view.getSize();
        Point viewpos = view.getViewPosition();

        Point newpoint = e.getPoint();

        // 現在位置と、起動位置から座標の差を取得
        int dx = newpoint.x - editor.dragStart.x;
        int dy = newpoint.y - editor.dragStart.y;
        // The view moves against the pointer, so the content follows it: with viewpos.x at 100,
        // dragging 30 pixels right gives 70.
        int xloc = viewpos.x - dx;
        int yloc = viewpos.y - dy;

        // Clamps to 0 through the draw view size minus the viewport size; the draw view's size
        // bounds both panes.
        if (xloc < 0) {
            xloc = 0;
        } else if (xloc + viewsize.width > editor.editor.drawView
                .getWidth()) {
            xloc = (editor.editor.drawView
                    .getWidth() - viewsize.width);
        }
        if (yloc < 0) {
            yloc = 0;
        } else if (yloc + viewsize.height > editor.editor.drawView
                .getHeight()) {
            yloc = (editor.editor.drawView
                    .getHeight() - viewsize.height);
        }

        // viewの位置を移動
        view.setViewPosition(new Region(xloc, yloc));
        op.getViewport().setViewPosition(new Region(xloc, yloc));

        // 座標計算をキャッシュ
        editor.dragStart = new Region(newpoint.x - (viewpos.x - xloc),
                newpoint.y - (viewpos.y - yloc));

        // ドラック操作を受け付けるモードに切替
        editor.active = false;

        // 画面を更新
        editor.editor.updateFrame();
    }
}
