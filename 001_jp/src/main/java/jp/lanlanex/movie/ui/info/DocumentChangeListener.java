/*
 * Forwards every change to a Swing document (insert, remove or attribute change) to the owning
 * SceneListPanel by calling its refreshList, so the list is refreshed once per document event.
 */
package jp.lanlanex.movie.ui.info;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * DocumentListener: ドキュメントが変更されたときにSceneListPanelを更新する。
 */
class DocumentChangeListener implements DocumentListener {
   final SceneListPanel owner;

   DocumentChangeListener(SceneListPanel sceneListPanel) {
      super();
      this.owner = sceneListPanel;
   }

   @Override
   public void removeUpdate(DocumentEvent documentEvent) {
      notifyChanged();
   }

   @Override
   public void insertUpdate(DocumentEvent documentEvent) {
      notifyChanged();
   }

   @Override
   public void changedUpdate(DocumentEvent documentEvent) {
      notifyChanged();
   }

   /**
    * All three callbacks meet here, and the event itself is not passed on, so refreshList cannot
    * tell which kind of change happened.
    */
   private void notifyChanged() {
      this.owner.refreshList();
   }
}
