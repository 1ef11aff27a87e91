/*
 * Rebuilds the top and bottom pager bars from the same PagerInfo, then revalidates and repaints
 * the view once. It needs panel.libraryData to be non-null, which updatePagers checks first; any
 * Throwable is printed.
 */
package jp.telvifen.cubism.ui.libraryOnline;

class RefreshPanelsTask implements Runnable {

	final LibraryOnlinePanel panel;

	RefreshPanelsTask(final LibraryOnlinePanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		try {
			panel.buildPager(panel.libraryData.getPagerInfo(), panel.view.topCenterPanel, panel.view.topWestPanel, panel.view.topEastPanel);
			panel.buildPager(panel.libraryData.getPagerInfo(), panel.view.bottomCenterPanel, panel.view.bottomWestPanel, panel.view.bottomEastPanel);

			panel.view.revalidate();
			panel.view.repaint();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

}
