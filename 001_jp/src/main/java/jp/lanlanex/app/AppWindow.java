/*
 * Links a view, its Swing panel and the application context.
 */
package jp.lanlanex.app;

import javax.swing.JPanel;

public interface AppWindow {
	public void setView(AppView appView);
	public JPanel getPanel();
	public AppContext getContext();
}
