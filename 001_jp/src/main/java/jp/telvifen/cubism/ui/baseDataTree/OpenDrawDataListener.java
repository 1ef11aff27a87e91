/*
 * Popup-menu action for a draw-creator node. On each action it takes the DrawData from the node's
 * creator and hands it, wrapped in a one-element array, to the main frame's updateDrawDataFlags.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.model3Dp.IDa.DrawData;

class OpenDrawDataListener implements ActionListener
{
   final BaseDataTreePanel owner;
   
   private final DrawDataTreeNode node;
   
   OpenDrawDataListener(
         BaseDataTreePanel owner, 
         DrawDataTreeNode node)
   {
      this.owner = owner;
      this.node = node;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      DrawData id = node.getDrawDataCreator().getDrawData();
      CubismApp.mainFrame.updateDrawDataFlags(new DrawData[]{id});
   }
}
