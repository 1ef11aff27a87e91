/*
 * While the mouse is dragged over the parts tree, applies the toggle value recorded by the last
 * button press to each PartsData row under the pointer. A key counts only while its override is
 * still set, and only inside that button's x range. A real change fires a tree event and refreshes
 * the editor view.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.model3Dp.parts.PartsData;

class TreeDragListener implements MouseMotionListener
{

    final DrawDataTree owner;

    TreeDragListener(DrawDataTree drawDataTree)
    {
        owner = drawDataTree;
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        // チェックボックス変更リスナー

        // 現在のイベントからノードを取得

        int x = e.getX();
        int y = e.getY();
        TreePath path = owner.tree.getPathForLocation(x, y);

        // A drag outside any row is ignored.
        if (path == null)
            return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                .getLastPathComponent();
        Object userObject = node.getUserObject();

        // チェック状態を保持しているオブジェクトから、状態を取得
        TreeCellFlags flags = TreeCellFlags.getInstance();
        boolean isVisible = flags.isOverridden("PartsTreeCell#visible");
        boolean isLocked = flags.isOverridden("PartsTreeCell#locked");

        if (userObject instanceof PartsData)
        {
            boolean isChanged = false;

            // With 5 pixels of padding, the visible button counts for x from 7 to 43 and the lock
            // button for x from 25 to 61. In the overlap the visible branch is tried first, so at
            // x = 40 the lock changes only when the visible override is not set.
            int boxPadding = 5;// 左右それぞれ５ピクセル

            // 表示ボタン、ロックボタンの X 範囲でのみ反映する
            if (isVisible
                    && 12 - boxPadding <= x
                    && x <= 38 + boxPadding)
            {
                boolean b = flags.getFlag("PartsTreeCell#visible");
                // The value is set only when it differs, so repeated drag events over the same row
                // do not fire events again.
                if (((PartsData) userObject).isVisible() != b)
                {
                    ((PartsData) userObject).setVisible(b);
                    isChanged = true;
                }

            } else if (isLocked
                    && 30 - boxPadding <= x
                    && x <= 56 + boxPadding)
            {
                boolean b = flags.getFlag("PartsTreeCell#locked");
                if (((PartsData) userObject).isLocked() != b)
                {
                    ((PartsData) userObject).setLocked(b);
                    isChanged = true;
                }
            }

            if (isChanged)
            {
                owner.fireEvent(new Object[]{}, path);
                EditorViewController.refreshView();
            }
        }

    }

}
