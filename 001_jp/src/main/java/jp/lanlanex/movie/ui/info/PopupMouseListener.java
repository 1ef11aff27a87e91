/*
 * Handles mouse input on one row of SceneListPanel, bound to a single L2DAnimeDoc. The popup
 * trigger is checked on press, release and click, because Swing platforms differ in which event
 * carries it. Whichever event carries it opens the owner's context menu for this doc. A left press
 * also makes the owner refresh its selection to this doc.
 */
package jp.lanlanex.movie.ui.info;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.anime.L2DAnimeDoc;

/**
 * MouseAdapter: クリックによる選択とポップアップメニューを処理する。
 */
class PopupMouseListener extends MouseAdapter {
   final SceneListPanel owner;
   private final L2DAnimeDoc doc;

   PopupMouseListener(SceneListPanel sceneListPanel, L2DAnimeDoc l2DAnimeDoc) {
      super();
      this.owner = sceneListPanel;
      this.doc = l2DAnimeDoc;
   }

   @Override
   public void mouseReleased(MouseEvent mouseEvent) {
      if (mouseEvent.isPopupTrigger()) {
         this.owner.showContextMenu(mouseEvent, this.doc);
      }
   }

   @Override
   public void mousePressed(MouseEvent mouseEvent) {
      // When the trigger arrives on press, the menu is requested before the selection refresh
      // below runs.
      if (mouseEvent.isPopupTrigger()) {
         this.owner.showContextMenu(mouseEvent, this.doc);
      }
      // A left press also refreshes the selection, even when it was a popup trigger.
      if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
         this.owner.refreshSelection(this.doc);
      }
   }

   @Override
   public void mouseClicked(MouseEvent mouseEvent) {
      if (mouseEvent.isPopupTrigger()) {
         this.owner.showContextMenu(mouseEvent, this.doc);
      }
   }
}
