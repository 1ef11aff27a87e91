/*
 * Scroll pane look whose installUI sets up only defaults and listeners, leaving out the keyboard
 * actions that BasicScrollPaneUI would also install.
 */
package jp.lanlanex.util;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class CustomScrollPaneUI extends BasicScrollPaneUI {

	public void installUI(JComponent c){
		this.scrollpane = (JScrollPane)c;
		installDefaults(scrollpane);
		installListeners(scrollpane);
	}

}
