/*
 * Runnable queued by scheduleIconUpdate that re-renders the selected tab's thumbnail into its tab
 * icon and stores the measured time in iconRenderTime, which picks the delay of the next update.
 * It does nothing while no tab is selected and prints any Throwable.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import jp.lanlanex.util.PerfTimer;

class TabIconUpdater implements Runnable {
  final TextureRelocatorPanel panel;

  TabIconUpdater(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void run() {
    try {
      if (panel.selectedTab != null) {
        PerfTimer.start("update tab icon @TexReloc3");

        int idx = panel.tabs.indexOfComponent(panel.selectedTab);
        panel.tabs.setIconAt(idx, panel.selectedTab.renderThumbnail());
        panel.tabs.repaint();
        panel.iconRenderTime = PerfTimer.elapsedSeconds("update tab icon @TexReloc3");
      }
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }
}
