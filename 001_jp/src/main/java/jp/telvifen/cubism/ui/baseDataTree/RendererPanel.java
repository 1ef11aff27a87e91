/*
 * Row container built by BaseDataTreeRenderer; it keeps its renderer and paints as a plain JPanel
 * does.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.Graphics;

import javax.swing.JPanel;

class RendererPanel extends JPanel
{
   final BaseDataTreeRenderer renderer;
   
   RendererPanel(BaseDataTreeRenderer renderer)
   {
      this.renderer = renderer;
   }
   
   public void paint(Graphics g)
   {
      super.paint(g);
   }
}
