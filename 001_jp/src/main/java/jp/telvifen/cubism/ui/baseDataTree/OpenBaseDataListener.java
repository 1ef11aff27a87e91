/*
 * Popup-menu action for a base-creator node. On each action it reads the BaseData that the node's
 * creator produces and hands it, wrapped in a one-element array, to the main frame's
 * updateDataFlags.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.model3Dp.IDa.BaseData;

class OpenBaseDataListener implements ActionListener
{
   final BaseDataTreePanel owner;
   
   private final BaseDataCreatorTreeNode node;
   
   OpenBaseDataListener(BaseDataTreePanel owner, BaseDataCreatorTreeNode node)
   {
      this.owner = owner;
      this.node = node;
   }
   
   public void actionPerformed(ActionEvent e)
   {
      BaseData id = node.getBaseDataCreator().getCreateBaseData();
      CubismApp.mainFrame.updateDataFlags(new BaseData[]{id});
   }
}
