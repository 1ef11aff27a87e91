/*
 * A Runnable that makes the given doc current on the host reached through the SceneListPanel's
 * controller, then calls cleanAll on that host's cleaner.
 */
package jp.lanlanex.movie.ui.info;

import jp.telvifen.anime.L2DAnimeDoc;

class RefreshDocTask implements Runnable {
   final SceneListPanel owner;
   private final L2DAnimeDoc doc;

   RefreshDocTask(SceneListPanel sceneListPanel, L2DAnimeDoc l2DAnimeDoc) {
      super();
      this.owner = sceneListPanel;
      this.doc = l2DAnimeDoc;
   }

   @Override
   public void run() {
      this.owner.controller.host.setCurrentDoc(this.doc);
      this.owner.controller.host.getCleaner().cleanAll();
   }
}
