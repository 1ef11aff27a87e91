/*
 * JPanel that PartsTreeRowRenderer creates to lay out one tree row; it keeps a reference to that
 * renderer and paints as a plain panel.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Graphics;

import javax.swing.JPanel;

class RowPanel extends JPanel
{
    final PartsTreeRowRenderer owner;

    //======================================================
    // コンストラクタ

    RowPanel(PartsTreeRowRenderer r)
    {
        super();
        owner = r;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
    }
}
