/*
 * A JPanel subclass that keeps a reference to its AttrUiPanel and adds nothing else.
 */
package jp.lanlanex.movie.effect.attr.ui;

import javax.swing.JPanel;

class AttrUiPanel$1 extends JPanel {
	 final AttrUiPanel this$0;

	AttrUiPanel$1(AttrUiPanel this$0) {
		this.this$0 = this$0;
	}

}
