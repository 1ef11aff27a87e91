/*
 * Rebuilds the panel's runtime model and repaints the panel on every event the image viewer
 * reports.
 */
package jp.telvifen.cubism.view;

import jp.lanlanex.graphics.imageViewer.listener.ImageViewerEvent;
import jp.lanlanex.graphics.imageViewer.listener.ImageViewerListener;

class ViewRefreshListener implements ImageViewerListener {
   final ModelViewPanel panel;
   
   ViewRefreshListener(ModelViewPanel panel) {
      this.panel = panel;
   }
   
   @Override
   public void handleEvent(ImageViewerEvent event) {
      this.panel.updateModel();
      this.panel.repaint();
   }
}
