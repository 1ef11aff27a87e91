/*
 * Opens the tag editor for a scene row's document when its tag label is double-clicked, through
 * the row's ScenePanel.
 */
package jp.lanlanex.movie.ui.scene;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ItemDoubleClickHandler extends MouseAdapter
{
   ItemDoubleClickHandler(SceneItemPanel item)
   {
      this.item = item;
   }

   @Override
   public void mouseClicked(MouseEvent ev)
   {
      if (ev.getClickCount() == 2) {
         item.scenePanel.editTags(item.doc);
      }
   }

   final SceneItemPanel item;
}
