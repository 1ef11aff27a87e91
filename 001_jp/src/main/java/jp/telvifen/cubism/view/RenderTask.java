/*
 * Wraps renderToImage as a Runnable so renderOnSwingThread can run it on the Swing thread and
 * wait.
 */
package jp.telvifen.cubism.view;

class RenderTask implements Runnable {
   final ModelViewPanel panel;
   
   RenderTask(ModelViewPanel panel) {
      this.panel = panel;
   }
   
   @Override
   public void run() {
      this.panel.renderToImage();
   }
}
