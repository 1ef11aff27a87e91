/*
 * Task that refreshTabs queues through UtThread.invokeLater for each newly built tab; it repaints
 * that tab's canvas.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

class TabRefreshTask implements Runnable {
  final TextureRelocatorPanel panel;

  private final TextureRelocatorPanel2 tab;

  TabRefreshTask(TextureRelocatorPanel panel, TextureRelocatorPanel2 p) {
    this.panel = panel;
    this.tab = p;
  }

  public void run() {
    tab.getCanvas().repaint();
  }
}
